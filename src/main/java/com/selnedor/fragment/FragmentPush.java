/*
 * Lists push records from a content provider, filtered by where(), and loads them through an
 * AsyncQueryHandler whose query callback swaps the adapter's cursor and shows or hides the empty
 * view. Deletes go from the long-press menu through a Handler message to startAsyncDelete, and
 * each deleted record is pushed on an undo stack so undoData can reinsert the latest one. Text
 * typed in the bottom bar's search box reruns the query with a LIKE filter on the same token, so
 * results replace the list in place. The line mode is read from preferences when the view is built
 * and written back when it is destroyed. mQueryHandler is only created in onActivityCreated, so
 * every start* call needs that step to have run.
 */
package com.selnedor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnedex.notice.view.ActionItem;
import com.solnedex.notice.view.QuickAction;
import com.selnedor.adapter.BaseCursorAdapter;
import com.selnedor.adapter.PushAdapter;
import com.selnedor.base.MainBaseFragment;
import com.selnedor.push.Push;
import com.selnedor.push.PushData;
import com.selnedor.push.PushPublishActivity;
import com.selnedor.push.PushShowActivity;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.MainActivity;
import com.selnedor.util.PreferencesUtils;
import com.selnedor.util.RecordLog;
import com.selnedor.widget.BottomControlBar;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class FragmentPush extends MainBaseFragment {

	private static final String TAG = "FragmentPush";
	private static boolean DEBUG = true;
	/**
	 * Query tokens identify the operation in the handler callbacks; onQueryComplete acts only on
	 * PUSH_LIST_QUERY_TOKEN, which both the full list query and the search query use.
	 */
	private static final int PUSH_LIST_QUERY_TOKEN = 1;
	private static final int PUSH_LIST_DELETE_TOKEN = 2;
	private static final int PUSH_LIST_INSERT_TOKEN = 3;
	private static final int PUSH_LIST_CLEAR_READ_FLAG_TOKEN = 4;
	/**
	 * What codes that MyHandler switches on; mHandler is also passed to PushAdapter.
	 */
	public static final int MSG_RECORD_DELETE = 0x01;
	public static final int MSG_RECORD_SEARCH = 0x21;
	public static final int MSG_UPDATE_ADAPTER = 0x02;
	public static final int MSG_SHOW_PUSH = 0x03;

	public static final int MSG_CHANG_SHOW_MODE = 0x1D;

	/**
	 * initData clamps the stored mode to 1..2 and MSG_CHANG_SHOW_MODE toggles between those two,
	 * while listLineChoice can set any dialog index plus one.
	 */
	public static final int LIST_SHOW_1_LINE = 1;
	public static final int LIST_SHOW_2_LINE = 2;
	public static final int LIST_SHOW_3_LINE = 3;
	public static final int LIST_SHOW_4_LINE = 4;

	/**
	 * One-based line count; listLineChoice converts it to the zero-based dialog index by
	 * subtracting one.
	 */
	protected int mListShowMode = LIST_SHOW_2_LINE;
	protected Context mContext;
	protected ListView mListView;
	AsyncQueryHandler mQueryHandler;
	private Cursor mCursor;
	/**
	 * Held around each start* call on mQueryHandler; the completion callbacks do not take it.
	 */
	final Object mCursorLock = new Object();
	View mNoContentLayout;
	QuickAction mQuickAction;
	PushData mLongClickdata;
	/**
	 * Used as a stack: oneDelRecord appends and undoData takes from the end, so undo restores the
	 * most recently deleted record first.
	 */
	ArrayList<PushData> mUndoArrayList;
	View mRootView;
	PushAdapter mAdapter;
	private Handler mHandler;
	/**
	 * 长按搜索状态量
	 */
	private boolean searchLeftImgVClick = false;
	private boolean isSearchBtnLongClick = false;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.v(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");

		mUndoArrayList = new ArrayList<PushData>();
		// Created before onCreateView so initLayout can hand a non-null handler to the adapter and
		// menu.
		mHandler = new MyHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_push, container, false);
		// initLayout must run before initData, because initData calls setShowMode on the adapter
		// it creates.
		initLayout(mRootView);
		initData();

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter.setFontScale(getFontScale());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first query comes from onResume, which runs after this, so the handler exists by
		// then.
		mQueryHandler = new PushQueryHandler(getActivity().getContentResolver());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the unfiltered query on every resume, which also replaces any search results left
		// from before.
		startAsyncQuery();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveData();
	}

	private void initLayout(View rootView) {
		// Starts with no cursor; onQueryComplete supplies one once the first query finishes.
		mAdapter = new PushAdapter(getActivity(), null, mHandler);
		mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
		mListView = (ListView) rootView.findViewById(R.id.content_list);
		mListView.setAdapter(mAdapter);
		initmenu();
		mNoContentLayout = rootView.findViewById(R.id.no_content_layout);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		registerForContextMenu(mListView);

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Cursor cursor = (Cursor) mAdapter.getItem(position);
						// The row is copied into PushData now, since the cursor may be replaced by
						// a later query before the user picks an action.
						mLongClickdata = new PushData(cursor);
						mQuickAction.show(view);
						return true;
					}
				});

	}

	private void initmenu() {
		final ActionItem delItem = new ActionItem(0,
				getString(R.string.record_delete));
		mQuickAction = new QuickAction(mContext);
		mQuickAction.addActionItem(delItem);
		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						switch (actionId) {
						// Id 0 matches the delete item built above; any other id falls to the
						// toast.
						case 0:
							mHandler.obtainMessage(MSG_RECORD_DELETE,
									mLongClickdata).sendToTarget();
							break;
						default:
							showToast("\u5f85\u5b8c\u6210!");
							break;
						}
					}
				});
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	void initData() {
		mListShowMode = PreferencesUtils.getInt(mContext,
				"PUSH_SHOW_MODE", LIST_SHOW_2_LINE);
		// Example: a stored 4 becomes 2 and a stored 0 becomes 1, so a 3 or 4 saved after
		// listLineChoice is reduced to 2 on the next view.
		if (mListShowMode > LIST_SHOW_2_LINE) {
			mListShowMode = LIST_SHOW_2_LINE;
		}
		if (mListShowMode < LIST_SHOW_1_LINE) {
			mListShowMode = LIST_SHOW_1_LINE;
		}
		mAdapter.setShowMode(mListShowMode);
	}

	private void saveData() {
		PreferencesUtils.putInt(mContext, "PUSH_SHOW_MODE",
				mListShowMode);
	}

	private final BaseCursorAdapter.OnDataSetChangedListener mDataSetChangedListener = new BaseCursorAdapter.OnDataSetChangedListener() {
		@Override
		public void onContentChanged(BaseCursorAdapter adapter) {
			// A content change reruns the full list query rather than any active search.
			startAsyncQuery();
			if (DEBUG)
				Log.v(TAG, "onContentChanged");
		}

		@Override
		public void onDataSetChanged(BaseCursorAdapter adapter) {
			if (DEBUG)
				Log.v(TAG, "onDataSetChanged");
		}
	};

	private void startAsyncQuery() {
		synchronized (mCursorLock) {
			Log.d(TAG, "startAsyncQuery");
			mQueryHandler.startQuery(PUSH_LIST_QUERY_TOKEN, 0,
					PushData.Columns.CONTENT_URI,
					PushData.Columns.QUERY_COLUMNS, where(), null, null);
		}
	}

	void startAsyncDelete(PushData data) {
		synchronized (mCursorLock) {
			// Deletes address the row by CONTENT_URI_PATH with the id appended, e.g. id 7 gives
			// that path ending in /7, unlike queries and inserts which use CONTENT_URI.
			Uri url = ContentUris.withAppendedId(
					PushData.Columns.CONTENT_URI_PATH, data.id);

			// The record travels as the cookie so onDeleteComplete can put it on the undo stack.
			mQueryHandler.startDelete(PUSH_LIST_DELETE_TOKEN, data, url, null,
					null);
		}
	}

	private void startAsyncClearReadFlag() {
		synchronized (mCursorLock) {
			ContentValues cValues = new ContentValues(1);
			// Sets read to 1 on every row where read is 0, with no type filter from where().
			cValues.put("read", 1);
			String where = "read=0";
			mQueryHandler.startUpdate(PUSH_LIST_CLEAR_READ_FLAG_TOKEN, null,
					PushData.Columns.CONTENT_URI, cValues, where, null);
		}
	}

	private void startAsyncInsert(PushData data) {
		try {
			synchronized (mCursorLock) {
				ContentValues cValues = Push.createContentValues(data);
				Log.v(TAG, "startAsyncInsert");
				mQueryHandler.startInsert(PUSH_LIST_INSERT_TOKEN, 0,
						PushData.Columns.CONTENT_URI, cValues);
			}
		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * The empty view and the unread label in the main activity are both refreshed from the row
	 * count. The label is skipped after detach and in other hosts (drafts, published).
	 */
	private void updateView(int count) {
		// Visibility is only set when it differs from the wanted state.
		if (count == 0) {
			if (mNoContentLayout.getVisibility() != View.VISIBLE) {
				mNoContentLayout.setVisibility(View.VISIBLE);
			}
		} else {

			if (mNoContentLayout.getVisibility() == View.VISIBLE) {
				mNoContentLayout.setVisibility(View.GONE);
			}
		}

		// The unread label is only refreshed when the host activity is a MainActivity.
		MainActivity mActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
		if (mActivity != null) {
			mActivity.updateUnreadPushLable();
		}
	}

	private final class PushQueryHandler extends AsyncQueryHandler {
		public PushQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (DEBUG)
				Log.v(TAG, "onQueryComplete:" + token);
			switch (token) {
			case PUSH_LIST_QUERY_TOKEN:
				if (cursor != null) {
					if (mCursor != null) {
						// The previous cursor is closed before the new one takes its place.
						mCursor.close();
					}
					mCursor = cursor;
					// Rebuilds and reattaches the adapter if it is missing, including the data-set
					// listener so content changes still trigger requeries.
					if (mAdapter == null) {
						mAdapter = new PushAdapter(getActivity(), null,
								mHandler);
						mAdapter.setListItemHandler(mHandler);
						mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
						mListView.setAdapter(mAdapter);
					}
					mAdapter.changeCursor(mCursor);
					updateView(cursor.getCount());
				} else {
					// A null cursor shows the empty view but leaves the previous cursor in the
					// adapter.
					updateView(0);
				}
				break;
			default:
				break;
			}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			if (DEBUG)
				Log.v(TAG, "onDeleteComplete" + token);

			// The delete result count is not checked; any non-null cookie goes on the undo stack.
			if (cookie != null) {
				PushData pushData = (PushData) cookie;
				oneDelRecord(pushData);
			}

		}

		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri) {
			if (DEBUG) {
				Log.v(TAG, "onInsertComplete" + token);
				Log.v(TAG, "onInsertComplete" + uri);
			}
		}

		@Override
		protected void onUpdateComplete(int token, Object cookie, int result) {
			if (DEBUG) {
				Log.v(TAG, "onUpdateComplete" + token);
				Log.v(TAG, "onUpdateComplete" + result);
			}
		}
	}

	class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RECORD_DELETE:
				PushData data = (PushData) msg.obj;
				startAsyncDelete(data);
				break;
			case MSG_UPDATE_ADAPTER:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			case MSG_CHANG_SHOW_MODE:
				// Toggles between one and two lines; a mode of 3 or 4 is left unchanged, though
				// the adapter is still refreshed.
				if (mListShowMode == LIST_SHOW_1_LINE) {
					mListShowMode = LIST_SHOW_2_LINE;
				} else if (mListShowMode == LIST_SHOW_2_LINE) {
					mListShowMode = LIST_SHOW_1_LINE;
				}
				if (mAdapter != null) {
					mAdapter.setShowMode(mListShowMode);
					// The refresh is posted as its own message, so it runs after this one
					// finishes.
					mHandler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
				}
				break;

			case MSG_RECORD_SEARCH:
				String search = (String) msg.obj;
				startAsyncQuerySearch(search);
				break;
			}
		}
	}

	protected void oneDelRecord(PushData data) {
		if (mUndoArrayList != null) {
			mUndoArrayList.add(data);
		}
		if (mUndoArrayList.size() > 0) {
			// Each delete reenables the undo menu item.
			enableUndoMenu();
		}
	}

	public void undoData() {
		int len = mUndoArrayList.size();
		if (len > 0) {
			// With one entry left the undo menu is disabled before it is taken, since the stack
			// will then be empty.
			if (len == 1) {
				disableUndoMneu();
			}
			// Example: after deleting A, B and C, the first undo reinserts C and the second B.
			PushData data = mUndoArrayList.get(len - 1);
			startAsyncInsert(data);
			mUndoArrayList.remove(len - 1);
		} else {
			showToast("\u6ca1\u6709\u64a4\u9500\u64cd\u4f5c");
		}
	}

	protected String where() {
		// Both the list query and the search selection start from this filter, so a subclass that
		// overrides it changes both.
		return "type=0";
	}

	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The cursor comes from the list's own adapter, positioned at the clicked row.
		Cursor cursor = (Cursor) mListView.getAdapter().getItem(position);
		PushData push = new PushData(cursor);
		Intent it = new Intent(mContext, PushShowActivity.class);
		it.putExtra("intent.extra.push", push);
		push.log();
		mContext.startActivity(it);
		MainActivity mActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
		if (mActivity != null) {
			mActivity.updateUnreadPushLable();
		}
	}

	public void onResult(HomeListItem item) {
		super.onResult(item);
		int type = item.getType();
		switch (type) {
		// Home item types map to fixed tab indexes: account to 3, memo to 4, reminder to 2; other
		// types do nothing here.
		case HomeListItem.TYPE_ACCOUNT:
			mActivityCallBack
					.goToSpecifcTab(3);
			break;
		case HomeListItem.TYPE_MEMO:
			mActivityCallBack
					.goToSpecifcTab(4);
			break;
		case HomeListItem.TYPE_REMINDER:
			mActivityCallBack
					.goToSpecifcTab(2);
			break;
		}
	}

	public boolean onMoreMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.push_msg:
			Intent i = new Intent(mContext, PushPublishActivity.class);
			mContext.startActivity(i);
			break;
		case R.id.push_draft:
			Intent draft = new Intent(mContext, PushShowActivity.class);
			draft.putExtra("fragment_type", "draft_push");
			mContext.startActivity(draft);
			break;
		case R.id.push_published:
			Intent published = new Intent(mContext, PushShowActivity.class);
			published.putExtra("fragment_type", "publish_push");
			mContext.startActivity(published);
			break;

		default:
			break;
		}
		// Returns false whichever item was chosen.
		return false;
	}

	public int getMoreMenuResId() {
		return R.menu.fragment_push_more_menu;
	}

	private int mWhich;

	protected void listLineChoice() {
		// Preset to the current mode so confirming without touching the list keeps it.
		mWhich = mListShowMode - 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.list_line_choice).setSingleChoiceItems(
						R.array.memo_list_line_items, mListShowMode - 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mWhich = which;
							}
						});
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mAdapter != null) {
					// Example: choosing the third item (which 2) sets three lines; this value is
					// saved, but initData clamps it to 2 when the view is next built.
					mListShowMode = mWhich + 1;
					mAdapter.setShowMode(mListShowMode);
					mHandler.sendEmptyMessage(FragmentPush.MSG_UPDATE_ADAPTER);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * 底部导航栏具体操作
	 * 
	 * @param bar
	 */
	public void setBottomControlBar(final BottomControlBar bar) {
		bar.setVisibility(View.VISIBLE);
		bar.setPushVisible();
		// 重置编辑框的搜索字符
		EditText queryEdt = bar.getQueryEditText();
		// The text is cleared before the watcher below is added, so this clear sends no search
		// message from it.
		queryEdt.getText().clear();
		queryEdt.setHint(R.string.search_content);

		// 搜索左边图标的点击监听
		bar.setsearchLeftImgVClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 编辑框的输入监听
		queryEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change sends a search, so each keystroke starts a new query; clearing
				// the box searches with an empty string.
				String searchString = s.toString();
				mHandler.obtainMessage(MSG_RECORD_SEARCH, searchString)
						.sendToTarget();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 清除按钮的监听

		bar.setSearchClearClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bar.PushClearClick();
			}
		});

		// 长按时获取监听
		bar.setsearchLeftImgVLongClickListener(new View.OnLongClickListener() {
			// Shares the list query token, so the list callback shows its results in place of the
			// full list. The search keeps to where(), so only records of this list's type match.
			// The text is bound as an argument, but % and _ typed by the user still act as
			// wildcards. An empty search matches every row that has a MESSAGE or TITLE.
			@Override
			public boolean onLongClick(View v) {
				// Marks that a long press began, so the touch listener knows a release must end
				// the recording.
				isSearchBtnLongClick = true;
				bar.recordBthPressed();
				return true;
			}
		});
		// Touch监听松开时
		bar.setsearchLeftImgVTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					RecordLog.e(TAG, "onTouch ACTION_UP");
					// 取消长按录音
					if (isSearchBtnLongClick) {
						bar.recordBthUP();
						isSearchBtnLongClick = false;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (isSearchBtnLongClick) {
						bar.recordBthUP();
						isSearchBtnLongClick = false;
					}
					Log.i(TAG, "onTouch ACTION_CANCEL");
					break;
				}
				// Returns false so the view still handles the touch and can detect the long click.
				return false;
			}
		});
	}

	void startAsyncQuerySearch(String searchString) {
		Log.v(TAG, "startAsyncQuerySearch\u51fd\u6570");
		try {
			synchronized (mCursorLock) {
				// Example: searching abc gives the selection type=0 and (MESSAGE like ? or TITLE
				// like ?) with both arguments set to %abc%.
				String like = where() + " and (MESSAGE like ? or TITLE like ?)";
				String pattern = "%" + searchString + "%";
				String[] likeArgs = new String[] { pattern, pattern };
				Log.v(TAG, "startAsyncQuery");
				// Uses the list token so onQueryComplete puts the matches into the adapter and
				// updates the empty view from their count.
				mQueryHandler.startQuery(PUSH_LIST_QUERY_TOKEN, 0,
						PushData.Columns.CONTENT_URI,
						PushData.Columns.QUERY_COLUMNS, like, likeArgs, null);

			}
		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
		}
	}
}
