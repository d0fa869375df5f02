/*
 * Shows account records (incomes and expenses) for a chosen period as a list, with income, expense
 * and balance totals above it, and sends the list's actions through one Handler. onResume calls
 * startAsyncQuery, which works out the totals on the calling thread with AccountData.sum and
 * starts AsyncQueryTask to load the list cursor on the thread pool. Each task's onPostExecute
 * swaps that cursor into the adapter under mCursorLock. The month arrows and the date picker
 * change the shared cal, Fyear, Fmonth, yearString and monthString, then post MSG_SET_STAT_DATE,
 * which sets the range and queries again. Long-clicking a row opens a QuickAction menu whose items
 * post messages that MyHandlerCallback carries out. Deleted records go on an undo stack, and
 * undoData reinserts them newest first.
 */
package com.selnedor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnedex.notice.view.ActionItem;
import com.solnedex.notice.view.QuickAction;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.telvovio.RaiSound.xfCloudLocalSpeechSynthesizerWrapper;
import com.selnedor.account.AccountDetailsActivity;
import com.selnedor.account.ManuallyAddAccount;
import com.selnedor.adapter.AccountAdapter;
import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.chat.activity.ChatActivity;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.AccountData;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.SetAlarm;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.ForwardRecordActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.ui.StatActivity;
import com.selnedor.util.AudioPlay;
import com.selnedor.util.IntentUtil;
import com.selnedor.util.OtherUtil;
import com.selnedor.util.RecordLog;
import com.selnedor.widget.BottomControlBar;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Supplies its query handler and adapter to RecordBaseFragment through getQueryHandler and
 * getAdapter, so those overrides must return the objects this class builds.
 */
public class FragmentAccount extends RecordBaseFragment {
	private static final boolean DEBUG = false;
	private static final String TAG = "FragmentAccount";

	private static final int START_YEAR = 2012;
	private View mRootView;

	private ListView mListView;
	private AccountAdapter mAdapter;
	private MyQueryHandler mQueryHandler;
	/**
	 * The cursor now bound to the adapter. Every query or search result replaces it, the previous
	 * one is closed first, and onDestroy closes the last one.
	 */
	private Cursor mCursor;

	private Activity mActivity;
	private LinearLayout noRemindLinearLayout;
	/**
	 * Starts at the current time. lastmonth and nextmonth step it one month at a time and read the
	 * year and month back from it.
	 */
	final Calendar cal = Calendar.getInstance();
	LinearLayout myearmonthLayout;
	/**
	 * The selected period. Fmonth is 1-based (1 to 12), unlike Calendar.MONTH, and Fweek is the
	 * week of the year taken when the view is created.
	 */
	int Fyear, Fmonth, Fday, Fweek;

	private View mStatArea;
	TextView mTextviewIncome;
	TextView mTextviewExpand;
	TextView mTextviewBalance;
	TextView mTextviewIncomeTitle;
	TextView mTextviewExpandTitle;

	TextView mTextviewyear;
	TextView mTextviewmonth;
	/**
	 * String forms of Fyear and Fmonth passed to AccountData.sum. monthString is zero-padded, so
	 * month 3 becomes "03". Every date change updates them together with Fyear and Fmonth.
	 */
	String yearString;
	String monthString;
	View mStatisticLayout;
	Button mlast_month;
	Button mnext_month;

	private LinearLayout statistic_monthlayout;
	String mIncomeTitle;
	String mExpandTitle;
	/**
	 * Indexed by the date range value. Each array must have an entry for every range that
	 * getDateRange can return, or the lookup throws.
	 */
	String[] mIncomeTitles;
	String[] mExpandTitles;

	/**
	 * True while the bottom bar is in search mode. updateView hides the statistics strip while it
	 * is set.
	 */
	private boolean searchLeftImgVClick = false;
	/**
	 * Set by the long press that starts recording, so ACTION_UP or ACTION_CANCEL stops recording
	 * only if it was started.
	 */
	private boolean isSearchBtnLongClick = false;

	// quickaction
	QuickAction mQuickAction;
	/**
	 * Built from the row cursor at long-click time. Every QuickAction item posts this object as
	 * msg.obj, so it must be set before the menu is shown.
	 */
	AccountData mLongClickdata;

	/**
	 * Both sums are written only by the week and day token branches of onQueryComplete.
	 */
	private double mExpandSum = 0;
	private double mIncomeSum = 0;

	/**
	 * Used as a stack: oneDelRecord pushes onto the end and undoData pops from the end.
	 */
	private ArrayList<AccountData> undoArrayList = new ArrayList<AccountData>();

	/**
	 * Bound to the looper of the thread that constructs the fragment. The adapter and AudioPlay
	 * post to it as well, so every message listed in MyHandlerCallback may arrive from either
	 * source.
	 */
	protected Handler mMyHandler = new Handler(new MyHandlerCallback());

	/**
	 * Created on the first playback and reused, so a new clip stops the previous one.
	 */
	AudioPlay mAudioPlayer;
	private xfCloudLocalSpeechSynthesizerWrapper mspeechSynthesizerWrapper; // 语音合成

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.fragment_record, container,
				false);
		mActivity = getActivity();

		// Must run before the title and date setup below, because that setup writes to text views
		// that initLayout looks up.
		initLayout(mRootView);

		mIncomeTitles = mActivity.getResources().getStringArray(
				R.array.income_title_items);
		mExpandTitles = mActivity.getResources().getStringArray(
				R.array.expand_title_items);
		// Picks the titles for the stored range. startAsyncQuery repeats this each time it runs,
		// so later range changes are picked up.
		mIncomeTitle = mIncomeTitles[getDateRange()];
		mExpandTitle = mExpandTitles[getDateRange()];
		Fyear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January (0) is stored as 1.
		Fmonth = cal.get(Calendar.MONTH) + 1;
		Fday = cal.get(Calendar.DAY_OF_MONTH);
		Fweek = cal.get(Calendar.WEEK_OF_YEAR);

		yearString = Integer.toString(Fyear);
		String myear = mActivity.getString(R.string.choose_year_spinner, Fyear);

		// "%02d" turns 7 into "07", the same padding composeWhere uses in its month filter.
		monthString = String.format("%02d", Fmonth);
		String tempmonthString = mActivity.getString(
				R.string.choose_month_spinner, Fmonth);

		mTextviewmonth.setText(tempmonthString);
		mTextviewyear.setText(myear);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Font scaling is applied once the view tree exists, to both the statistics strip and the
		// adapter.
		scaleFontSize(statistic_monthlayout);
		mAdapter.setFontScale(getFontScale());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onCreateView, after the views it updates on completion have
		// been found.
		mQueryHandler = new MyQueryHandler(getActivity().getContentResolver());
		mspeechSynthesizerWrapper = xfCloudLocalSpeechSynthesizerWrapper
				.createSpeechSynthesizer(getActivity());
		Log.v(TAG, "FragmentRemind onCreateView创建 讯飞语音合成");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Querying again on every resume shows changes made in the edit, forward or alarm screens
		// started from this fragment.
		startAsyncQuery();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the range and list mode whenever the fragment stops being visible.
		saveData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the last cursor and detaches the adapter from it so the list holds no cursor
		// after the fragment is gone.
		if (mCursor != null) {
			mCursor.close();
		}

		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initLayout(View rootView) {
		mListView = (ListView) rootView.findViewById(R.id.remind_content_list);
		// Starts with no cursor; the first query result fills it.
		mAdapter = new AccountAdapter(getActivity(), null);
		// The adapter posts list item events to the same handler that the QuickAction menu uses.
		mAdapter.setListItemHandler(mMyHandler);
		mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
		mListView.setAdapter(mAdapter);

		initmenu();

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The adapter's item is cast to a Cursor standing on the clicked row, and
						// AccountData copies that row's values.
						Cursor cursor = (Cursor) mAdapter.getItem(position);
						mLongClickdata = new AccountData(cursor);

						// Rows of TYPE_SUM get no menu, but the long click is still consumed.
						if (mLongClickdata.type == AccountData.TYPE_SUM) {
							Log.d(TAG, "no push menu");
						} else {
							// The reply item, id 5, is made anew on each long press. It gets a
							// title and is added only when from names a known contact, and it is
							// removed when from is empty. When from is set but matches no contact,
							// the menu is left as it was.
							ActionItem ReplyItem = new ActionItem(5, "");
							if (!TextUtils.isEmpty(mLongClickdata.from)) {
								Contact c = RemindApplication.getInstance()
										.getContact(mLongClickdata.from);
								if (c != null) {
									String s = mContext
											.getString(R.string.reminder_reply1);
									ReplyItem.setTitle(s);
									mQuickAction.addActionItemTitle(ReplyItem);
								}
							} else {
								mQuickAction.RemoveActionItem(ReplyItem);
							}
							mQuickAction.show(view);
						}
						// Returning true consumes the long press, so the context menu registered
						// below is not shown for list rows.
						return true;
					}
				});

		noRemindLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.no_remind_line);

		statistic_monthlayout = (LinearLayout) rootView
				.findViewById(R.id.statistic_layout);

		mTextviewIncome = (TextView) rootView.findViewById(R.id.sum_income);
		mTextviewExpand = (TextView) rootView.findViewById(R.id.sum_expand);

		mTextviewBalance = (TextView) rootView.findViewById(R.id.sum_banlance);

		mTextviewIncomeTitle = (TextView) rootView
				.findViewById(R.id.income_title);
		mTextviewExpandTitle = (TextView) rootView
				.findViewById(R.id.expand_title);

		mTextviewmonth = (TextView) rootView.findViewById(R.id.month);
		mTextviewyear = (TextView) rootView.findViewById(R.id.year);

		myearmonthLayout = (LinearLayout) rootView.findViewById(R.id.yearmonth);
		mlast_month = (Button) rootView.findViewById(R.id.last_month);
		mlast_month.setOnClickListener(mOnClickListener);

		mnext_month = (Button) rootView.findViewById(R.id.next_month);
		mnext_month.setOnClickListener(mOnClickListener);

		registerForContextMenu(mListView);
	}

	/**
	 * Builds the menu once. Ids 0 to 4 are fixed here, and id 5 (reply) is handled per long press
	 * in initLayout.
	 */
	private void initmenu() {
		ActionItem forwardItem = new ActionItem(0,
				getString(R.string.record_forward));
		ActionItem editItem = new ActionItem(1,
				getString(R.string.record_edit));
		ActionItem deleteItem = new ActionItem(2,
				getString(R.string.record_delete));
		ActionItem playItem = new ActionItem(3,
				getString(R.string.record_play));
		ActionItem setAsRemind = new ActionItem(4,
				getString(R.string.record_set_as_remind));

		mQuickAction = new QuickAction(mContext);
		mQuickAction.addActionItem(forwardItem);
		mQuickAction.addActionItem(editItem);
		mQuickAction.addActionItem(deleteItem);
		mQuickAction.addActionItem(playItem);
		mQuickAction.addActionItem(setAsRemind);

		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,
							int actionId) {
						// Each case only posts mLongClickdata. The work runs later on the
						// handler's looper, after the popup callback has returned.
						switch (actionId) {
						case 0:
							mMyHandler.obtainMessage(MSG_RECORD_FORWARD,
									mLongClickdata).sendToTarget();
							break;
						case 1:
							mMyHandler.obtainMessage(RECORD_EDIT,
									mLongClickdata).sendToTarget();
							break;
						case 2:
							mMyHandler.obtainMessage(RECORD_DELETE,
									mLongClickdata).sendToTarget();
							break;
						case 3:
							mMyHandler.obtainMessage(
									MSG_RECORD_PLAY,
									mLongClickdata).sendToTarget();
							break;
						case 4:
							mMyHandler.obtainMessage(
									RECORD_SAVE_AS_REMIND,
									mLongClickdata).sendToTarget();
							break;
						case 5:
							// Posts a reply only when the record has a sender.
							if (mLongClickdata.from != null
									&& !mLongClickdata.from.isEmpty()) {
								mMyHandler.obtainMessage(
										MSG_RECORD_REPLY, mLongClickdata)
										.sendToTarget();
							}
							break;
						default:
							// Any id not listed here only shows a toast.
							showToast("待完成!");
						}
					}
				});
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * cal.add carries across year boundaries: from January it goes to December, giving Fmonth 12
	 * and Fyear one less.
	 */
	private void lastmonth() {

		cal.add(Calendar.MONTH, -1);

		Fyear = cal.get(Calendar.YEAR);
		Fmonth = cal.get(Calendar.MONTH) + 1;
		yearString = Integer.toString(Fyear);
		monthString = String.format("%02d", Fmonth);

		String mmonth = mActivity.getString(R.string.choose_month_spinner,
				Fmonth);
		String myear = mActivity
				.getString(R.string.choose_year_spinner, Fyear);
		mTextviewmonth.setText(mmonth);
		mTextviewyear.setText(myear);
		Log.d("TAG", Fyear + "-" + Fmonth + "-" + Fday);

		if (mMyHandler != null) {
			// Range 2 is the month range, the one composeWhere turns into a year and month filter.
			// MSG_SET_STAT_DATE stores it and queries again.
			Message msg = mMyHandler.obtainMessage(MSG_SET_STAT_DATE);
			msg.arg1 = 2;
			msg.sendToTarget();
		}
	}

	private void nextmonth() {

		// The forward counterpart of lastmonth: from December it goes to January, giving Fmonth 1
		// and Fyear one more.
		cal.add(Calendar.MONTH, 1);

		Fyear = cal.get(Calendar.YEAR);
		Fmonth = cal.get(Calendar.MONTH) + 1;
		yearString = Integer.toString(Fyear);
		monthString = String.format("%02d", Fmonth);
		String mmonth = mActivity.getString(R.string.choose_month_spinner,
				Fmonth);
		String myear = mActivity
				.getString(R.string.choose_year_spinner, Fyear);
		mTextviewmonth.setText(mmonth);
		mTextviewyear.setText(myear);
		Log.d("TAG", Fyear + "-" + Fmonth + "-" + Fday);

		if (mMyHandler != null) {
			Message msg = mMyHandler.obtainMessage(MSG_SET_STAT_DATE);
			msg.arg1 = 2;
			msg.sendToTarget();
		}
	}

	/**
	 * One listener is shared by both arrow buttons and chooses the action by view id; other ids do
	 * nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.last_month:
				lastmonth();
				break;
			case R.id.next_month:
				nextmonth();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The index of the tapped row is posted as the new date range. The order of
	 * R.array.stat_date_items must therefore match the range values the other methods switch on.
	 */
	public void chooseStatDate(View source) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_date_range).setItems(
						R.array.stat_date_items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mMyHandler != null) {
									Message msg = mMyHandler
											.obtainMessage(MSG_SET_STAT_DATE);
									msg.arg1 = which;
									msg.sendToTarget();
								}
							}
						});
		builder.show();
	}

	/**
	 * Writes the range only when it has changed, and clears the flag so the next stop does not
	 * write it again. The list mode is written every time. commit writes synchronously on the
	 * calling thread.
	 */
	private void saveData() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (mDateRangeChanged) {
			editor.putInt("RECORD_STAT_DATE_RANGE", mDateRange);
			mDateRangeChanged = false;
		}
		editor.putInt("RECORD_SHOW_MODE", mListShowMode);
		editor.commit();
	}

	@Override
	public void help() {

	}

	/**
	 * Shows the empty-list hint when count is 0. INVISIBLE hides the hint but keeps its space in
	 * the layout.
	 */
	private void updateView(int count) {
		if (count == 0) {
			if (noRemindLinearLayout.getVisibility() != View.VISIBLE) {
				noRemindLinearLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (noRemindLinearLayout.getVisibility() == View.VISIBLE) {
				noRemindLinearLayout.setVisibility(View.INVISIBLE);
			}
		}

		if (searchLeftImgVClick) {
			statistic_monthlayout.setVisibility(View.GONE);
		} else {
			statistic_monthlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a selection string from the current range: 0 filters by year, month and day, 1 by
	 * year and week, 2 by year and month, 3 by year only. Any other range returns null. For
	 * example, range 0 with month 3 and day 9 gives " year='....' AND month='03' AND day='09'",
	 * with the year padded to four digits.
	 */
	protected String composeWhere(int year, int month, int week, int day) {
		String where = null;
		if (getDateRange() == 0) {
			where = String.format(" year='%04d' AND month='%02d' AND day='%02d'",
					year, month, day);
		} else if (getDateRange() == 1) {

			where = String.format(" year='%04d' AND week='%02d'", year, week);

		} else if (getDateRange() == 2) {
			where = String.format(" year='%04d' AND month='%02d' ", year, month);
		} else if (getDateRange() == 3) {
			where = String.format(" year='%04d'", year);
		}
		return where;
	}

	/**
	 * Works out the totals on the calling thread, since sum is called directly, and sends only the
	 * list query to a background task. Type argument 1 feeds the income total and 2 the expense
	 * total.
	 */
	@Override
	public void startAsyncQuery() {
		Log.d(TAG, "startAsyncQuery");
		int token;
		int dateRange = getDateRange();

		mIncomeTitle = mIncomeTitles[dateRange];
		mExpandTitle = mExpandTitles[dateRange];

		String year = String.format("%04d", Fyear);
		String month = String.format("%02d", Fmonth);
		switch (dateRange) {
		// Day, week and month ranges share one branch: their totals cover the whole of yearString
		// and monthString, not a single day or week.
		case DATE_RANGE_DAY:
		case DATE_RANGE_WEEK:
		case DATE_RANGE_MONTH:
			token = RECORD_STAT_MONTH_TOKEN;

			double sum_income1 = AccountData.sum(getActivity(), 1, yearString,
					monthString);
			double sum_expand1 = AccountData.sum(getActivity(), 2, yearString,
					monthString);

			mTextviewIncome.setText(OtherUtil.getAmountString(sum_income1));
			mTextviewExpand.setText(OtherUtil.getAmountString(sum_expand1));

			// Balance is income minus expense, for example 500 - 320 = 180.
			mTextviewBalance.setText(OtherUtil.getAmountString(sum_income1
					- sum_expand1));

			setBalanceTextColor(sum_income1, sum_expand1);

			// The thread-pool executor lets this task run alongside others instead of waiting
			// behind them on the serial executor. The token travels as a string and is compared as
			// a string in doInBackground.
			new AsyncQueryTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { year, month,
							Integer.toString(token) });
			break;
		case DATE_RANGE_YEAR:
			token = RECORD_STAT_YEAR_TOKEN;
			// Passes null in place of the month, unlike the other two branches.
			double sum_income = AccountData.sum(getActivity(), 1, yearString,
					null);
			double sum_expand = AccountData.sum(getActivity(), 2, yearString,
					null);

			mTextviewIncome.setText(OtherUtil.getAmountString(sum_income));
			mTextviewExpand.setText(OtherUtil.getAmountString(sum_expand));

			setBalanceTextColor(sum_income, sum_expand);

			mTextviewBalance.setText(OtherUtil.getAmountString(sum_income
					- sum_expand));

			new AsyncQueryTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { year, month,
							Integer.toString(token) });
			break;
		default:
			// Any range value not listed above gets the list token but the same year and month
			// totals as the month branch.
			token = RECORD_LIST_QUERY_TOKEN;

			double sum_income11 = AccountData.sum(getActivity(), 1, yearString,
					monthString);
			double sum_expand11 = AccountData.sum(getActivity(), 2, yearString,
					monthString);

			mTextviewIncome.setText(OtherUtil.getAmountString(sum_income11));
			mTextviewExpand.setText(OtherUtil.getAmountString(sum_expand11));

			mTextviewBalance.setText(OtherUtil.getAmountString(sum_income11
					- sum_expand11));

			setBalanceTextColor(sum_income11, sum_expand11);

			new AsyncQueryTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { year, month,
							Integer.toString(token) });
			break;

		}
	}

	/**
	 * Runs on AsyncTask's default executor. The record is put on the undo stack by the caller, not
	 * here.
	 */
	public void startAsyncDelete(AccountData data) {
		new DeleteAsyncQueryTask().execute(data);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Handle async query, insert and delete
	// ///////////////////////////////////////////////////////////////////////

	private final class MyQueryHandler extends AsyncQueryHandler {
		/**
		 * Delivers its callbacks on the thread that creates it, so the views can be updated in the
		 * callbacks.
		 */
		public MyQueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// RECORD_STAT_ALL_TOKEN has no body of its own and falls through to the month and year
			// handling.
			mQueryDone = true;
			switch (token) {
			case RECORD_STAT_ALL_TOKEN:

			case RECORD_STAT_MONTH_TOKEN:
			case RECORD_STAT_YEAR_TOKEN:
				// Holds the same lock as the onPostExecute methods of AsyncQueryTask and
				// SearchAsyncQueryTask, so only one cursor swap runs at a time.
				synchronized (mCursorLock) {
					if (cursor != null) {
						// Closes the old cursor before its reference is overwritten; otherwise it
						// would stay open.
						if (mCursor != null) {
							mCursor.close();
						}
						mCursor = cursor;
						// Builds a new adapter with the same setup as initLayout if the adapter is
						// null.
						if (mAdapter == null) {
							mAdapter = new AccountAdapter(getActivity(), null);
							mAdapter.setListItemHandler(mMyHandler);
							mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
							mAdapter.setFontScale(getFontScale());
							mListView.setAdapter(mAdapter);
						}
						mAdapter.changeCursor(mCursor);
						updateView(cursor.getCount());

					} else {
						updateView(0);
					}
				}
				mTextviewIncomeTitle.setText(mIncomeTitle);
				mTextviewExpandTitle.setText(mExpandTitle);
				break;
			case RECORD_STAT_WEEK_TOKEN:
			case RECORD_STAT_DAY_TOKEN:

				// For week and day tokens, the cursor is folded into income and expense sums
				// instead of being shown as the list.
				StatDataElement elem = initStatData(cursor);
				mIncomeSum = elem.income;
				mExpandSum = elem.expand;
				mTextviewIncome
						.setText(OtherUtil.getAmountString(mIncomeSum));
				mTextviewExpand
						.setText(OtherUtil.getAmountString(mExpandSum));
				mTextviewBalance.setText(OtherUtil.getAmountString(mIncomeSum
						- mExpandSum));
				setBalanceTextColor(mIncomeSum, mExpandSum);
				mTextviewIncomeTitle.setText(mIncomeTitle);
				mTextviewExpandTitle.setText(mExpandTitle);
				break;
			}
		}

		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri) {
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			// The cookie carries the deleted record, which goes onto the undo stack.
			if (cookie != null) {
				oneDelRecord((AccountData) cookie);
			}
		}

		@Override
		protected void onUpdateComplete(int token, Object cookie, int result) {
			// Only an update with token 9006 shows a toast; other update results are ignored.
			if (token == 9006) {
				showToast("你已修改本条记录");
			}
		}
	}

	/**
	 * Pushes the record and turns the undo menu on as soon as the stack holds anything.
	 */
	protected void oneDelRecord(AccountData recordContentData) {
		if (undoArrayList != null) {
			undoArrayList.add(recordContentData);
		}
		if (undoArrayList.size() > 0) {
			enableUndoMenu();
		}

	}

	/**
	 * Pops the newest record and reinserts it. With A deleted and then B, the first undo restores
	 * B and keeps the menu on; the second restores A and, since len was 1, turns the menu off
	 * first.
	 */
	@Override
	public void undoData() {
		int len = undoArrayList.size();
		if (len > 0) {
			if (len == 1) {
				disableUndoMneu();
			}
			AccountData reContentData = undoArrayList.get(len - 1);
			AccountData.insert(getActivity(), null, reContentData);
			undoArrayList.remove(len - 1);
		} else {
			showToast("没有撤销操作");
		}
	}

	private class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * Built when the fragment is made, so it opens on the Fyear, Fmonth and Fday of that
		 * moment. Fmonth - 1 converts back to the 0-based month DatePickerDialog expects.
		 */
		public Dialog mDialog = new DatePickerDialog(mContext, this, Fyear,
				Fmonth - 1, Fday);

		DatePickerFragment() {

		}

		public void showDatePicker() {
			// The dialog must be shown before its decor view holds the DatePicker that is searched
			// for below.
			mDialog.show();
			DatePicker dp = findDatePicker((ViewGroup) (mDialog.getWindow()
					.getDecorView()));
			if (dp != null) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE);
			}
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Fyear = year;
			// monthOfYear is 0-based, so 0 becomes 1.
			Fmonth = monthOfYear + 1;
			Fday = dayOfMonth;
			yearString = Integer.toString(Fyear);
			monthString = String.format("%02d", Fmonth);

			String mmonth = mActivity.getString(R.string.choose_month_spinner,
					Fmonth);
			String myear = mActivity.getString(R.string.choose_year_spinner,
					Fyear);
			mTextviewmonth.setText(mmonth);
			mTextviewyear.setText(myear);
			Log.d("TAG", Fyear + "-" + Fmonth + "-" + Fday);
			if (mMyHandler != null) {
				Message msg = mMyHandler.obtainMessage(MSG_SET_STAT_DATE);
				// Uses the same month range (2) as the arrow buttons, so the list then shows the
				// picked month.
				msg.arg1 = 2;
				msg.sendToTarget();
			}
		}

		/**
		 * A depth-first search that returns the first DatePicker found, or null when the tree has
		 * none.
		 */
		private DatePicker findDatePicker(ViewGroup group) {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
							return result;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Returning false for an unknown what lets the Handler fall back to its own handleMessage.
	 */
	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			AccountData accountData;
			boolean ret = true;
			switch (msg.what) {
			case RECORD_DELETE:
				accountData = (AccountData) msg.obj;
				// The delete runs in the background while the record goes on the undo stack at
				// once, so undo works even before the delete finishes.
				startAsyncDelete(accountData);
				oneDelRecord(accountData);
				break;

			case MSG_RECORD_PLAY:

				Log.v(TAG, "FragmentAccount语音播放");
				AccountData data = (AccountData) msg.obj;
				// Plays the recorded file when isFileExit is set; otherwise the record's text is
				// spoken by the synthesizer.
				if (data.isFileExit) {
					if (mAudioPlayer == null) {
						mAudioPlayer = new AudioPlay(getActivity()
								.getApplicationContext(), mMyHandler);
					} else {
						// Stops any clip already playing so only one plays at a time.
						mAudioPlayer.stop();
					}
					mAudioPlayer.playAudio(data.audioPath);
					Log.v(TAG, "FragmentAccount语音播放isFileExit");
				} else {
					String voicetext = data.content;
					mspeechSynthesizerWrapper.startSpeechSynthesizer(voicetext);
					Log.v(TAG, "FragmentAccount语音播放 讯飞");

				}
				break;
			case MSG_RECORD_FORWARD:
				Intent intent = new Intent(getActivity(),
						ForwardRecordActivity.class);
				intent.putExtra("type", "account");
				// putExtra compiles here only because AccountData is Parcelable or Serializable.
				intent.putExtra("account_extra_data",
						(AccountData) msg.obj);
				startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD);
				break;
			case RECORD_EDIT:
				accountData = (AccountData) msg.obj;
				Intent accountintent = new Intent(getActivity(),
						ManuallyAddAccount.class);
				accountintent.putExtra("type", "account");
				accountintent.putExtra("account_extra_data", accountData);
				// Request code 19. onActivityResult handles only 21 itself and passes this one to
				// super.
				startActivityForResult(accountintent, 19);
				break;
			case RECORD_SAVE_AS_REMIND:
				AccountData record = (AccountData) msg.obj;
				Alarm alarm = new Alarm();
				// The new alarm's label is the record's content, which SetAlarm receives as a
				// preset.
				alarm.label = record.content;
				intent = new Intent(getActivity(), SetAlarm.class);
				intent.putExtra("type", "alarm");
				intent.putExtra("save", "save_as_remind");
				intent.putExtra("com.selnedor.intent.extra.alarm", alarm);
				startActivityForResult(intent, 20);
				break;
			case MSG_RECORD_REPLY:
				AccountData mconentContentData = (AccountData) msg.obj;
				String from = mconentContentData.from;
				Contact c = RemindApplication.getInstance().getContact(from);
				if (c != null) {
					String username = c.getUsername();
					Log.v(TAG, "回复username" + username);
					intent = new Intent(getActivity(), ChatActivity.class);
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(username);
					// Group conversations are opened with chatType 2 and groupId; all others are
					// opened with userId.
					if (conversation.isGroup()) {
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", username);
					} else {
						intent.putExtra("userId", username);
					}
					startActivity(intent);
				}
				break;
			case MSG_RECORD_SEARCH:

				String search = (String) msg.obj;
				// Each search string starts its own task, and the cursor from the last task to
				// finish is the one shown.
				new SearchAsyncQueryTask().execute(search);
				break;
			case MSG_RECORD_REFRESH:
				startAsyncQuery();
				break;
			case MSG_SET_STAT_DATE:
				int which = msg.arg1;
				// Stores the range from arg1, then queries so the titles and totals follow it.
				setDateRange(which);
				startAsyncQuery();
				break;

			default:
				ret = false;
				break;
			}
			return ret;
		}
	}

	@Override
	protected AsyncQueryHandler getQueryHandler() {
		return mQueryHandler;
	}

	@Override
	protected RecordAdapter1 getAdapter() {
		return mAdapter;
	}

	class AsyncQueryTask extends AsyncTask<String, Void, Cursor> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Cursor doInBackground(String... params) {
			// The order year, month, token must match the array built in startAsyncQuery.
			String year = params[0];
			String month = params[1];
			String token = params[2];
			Cursor cursor;
			// Each token branch makes the same queryAndSum call, so the token does not change the
			// cursor returned.
			if (token.equals(Integer.toString(RECORD_STAT_MONTH_TOKEN))) {

				cursor = AccountData.queryAndSum(getActivity(), year, month);

			} else if (token.equals(Integer.toString(RECORD_STAT_YEAR_TOKEN))) {
				cursor = AccountData.queryAndSum(getActivity(), year, month);

			} else {
				cursor = AccountData.queryAndSum(getActivity(), year, month);
			}

			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// Runs on the main thread and does the same locked swap as onQueryComplete, but does
			// not set the titles.
			synchronized (mCursorLock) {
				if (cursor != null) {
					if (mCursor != null) {
						mCursor.close();
					}
					mCursor = cursor;
					if (mAdapter == null) {
						mAdapter = new AccountAdapter(getActivity(), null);
						mAdapter.setListItemHandler(mMyHandler);
						mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
						mAdapter.setFontScale(getFontScale());
						mListView.setAdapter(mAdapter);
					}
					mAdapter.changeCursor(mCursor);
					updateView(cursor.getCount());

				} else {
					updateView(0);
				}
			}
		}
	}

	class DeleteAsyncQueryTask extends AsyncTask<AccountData, Void, Integer> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Integer doInBackground(AccountData... params) {
			// Only the first argument is used; the return value is the count from
			// AccountData.delete.
			AccountData data = params[0];
			Log.d(TAG, "DeleteAsyncQueryTask: ID:" + data.id);
			return AccountData.delete(mContext, data);
		}

		@Override
		protected void onPostExecute(Integer num) {
		}
	}

	class SearchAsyncQueryTask extends AsyncTask<String, Void, Cursor> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Cursor doInBackground(String... params) {
			// Runs off the main thread with the raw text typed into the search box.
			String searchString = params[0];
			Log.d(TAG, "SearchAsyncQueryTask: searchString:" + searchString);

			Cursor cursor = AccountData
					.Searchquery(getActivity(), searchString);

			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// The same locked swap as AsyncQueryTask, except that a new adapter does not get the
			// font scale.
			synchronized (mCursorLock) {
				if (cursor != null) {
					if (mCursor != null) {
						mCursor.close();
					}
					mCursor = cursor;
					if (mAdapter == null) {
						mAdapter = new AccountAdapter(getActivity(), null);
						mAdapter.setListItemHandler(mMyHandler);
						mAdapter.setOnDataSetChangedListener(mDataSetChangedListener);
						mListView.setAdapter(mAdapter);
					}
					mAdapter.changeCursor(mCursor);
					updateView(cursor.getCount());

				} else {
					updateView(0);
				}
			}
		}
	}

	/**
	 * Opens an editor dialog filled with the record's content, and on OK passes the new text to
	 * updateRecord with field code 6.
	 */
	protected void editRecContent(final AccountData account) {
		Log.v(TAG, "editRecContent函数");
		String contentString = account.content;

		final EditText input = new EditText(getActivity());

		float size = getResources().getDimension(R.dimen.edit_edittext_text_size);

		input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setSingleLine(false);
		input.setHorizontallyScrolling(false);
		input.setKeepScreenOn(true);
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels; scaling again would
		// enlarge the text.
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		input.setText(contentString);
		// Puts the cursor after the last character, so "abc" gets selection position 3 and typing
		// appends.
		CharSequence text = input.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		AlertDialog builder = new AlertDialog.Builder(getActivity())
				.setTitle("修改识别结果")
				.setView(input)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String value = input.getText().toString();
								updateRecord(account, 6, value);
							}
						})
				.setNegativeButton("取消", null).create();
		builder.show();

	}

	@Override
	public void onResult(HomeListItem item) {
		super.onResult(item);
		// Item type 6 switches to tab 4 and type 7 to tab 2. Other types get only the base
		// handling.
		switch (item.getType()) {
		case 6:
			mActivityCallBack.goToSpecifcTab(4);
			break;
		case 7:
			mActivityCallBack.goToSpecifcTab(2);
			break;
		}
	}

	/**
	 * Hides the keyboard only while the view is attached to a window (its token is non-null). Any
	 * exception is printed, not thrown.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDatePickerFragemnt() {
		// Creates the fragment and shows its dialog directly through showDatePicker.
		DatePickerFragment fragment = new DatePickerFragment();
		fragment.showDatePicker();
	}

	@Override
	public int getMoreMenuResId() {
		return R.menu.fragment_record_more_menu;
	}

	/**
	 * Opens the details or statistics screen, and returns false for every item.
	 */
	@Override
	public boolean onMoreMenuItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.account_details:
			Intent detailIntent = new Intent();
			detailIntent.setClass(getActivity(), AccountDetailsActivity.class);
			startActivity(detailIntent);
			break;

		case R.id.account_stat:
			intent = new Intent();
			intent.setClass(getActivity(), StatActivity.class);
			startActivity(intent);
			break;

		}
		return false;
	}

	/**
	 * A content change in the adapter starts a fresh query. A data set change does nothing.
	 */
	private final RecordAdapter1.OnDataSetChangedListener mDataSetChangedListener = new RecordAdapter1.OnDataSetChangedListener() {

		@Override
		public void onContentChanged(RecordAdapter1 adapter) {
			startAsyncQuery();
		}

		@Override
		public void onDataSetChanged(RecordAdapter1 adapter) {

		}
	};

	@Override
	public void setBottomControlBar(final BottomControlBar bar) {
		bar.setVisibility(View.VISIBLE);
		bar.setRecordVisible();
		EditText queryEdt = bar.getQueryEditText();
		// The old text is cleared before the watcher below is added, so the clearing does not post
		// a search.
		queryEdt.getText().clear();
		queryEdt.setHint(R.string.search_content);

		bar.setsearchLeftImgVClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap enters search mode. The second leaves it, clears the box and
				// reloads the normal list.
				if (!searchLeftImgVClick) {
					searchLeftImgVClick = true;
					bar.setSearchVisible();
				} else {
					searchLeftImgVClick = false;
					bar.SearchClearClick();
					mMyHandler.obtainMessage(MSG_RECORD_REFRESH)
							.sendToTarget();
				}
			}
		});

		queryEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text reloads the full list; any other text posts a search on each change.
				String searchString = s.toString();
				if (TextUtils.isEmpty(searchString)) {
					mMyHandler.obtainMessage(MSG_RECORD_REFRESH)
							.sendToTarget();
				} else {
					mMyHandler.obtainMessage(MSG_RECORD_SEARCH,
							searchString).sendToTarget();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		bar.setSearchClearClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bar.SearchClearClick();
				searchLeftImgVClick = false;
				mMyHandler.obtainMessage(MSG_RECORD_REFRESH)
						.sendToTarget();
			}
		});
		bar.setsearchLeftImgVLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press starts recording and sets the flag that the touch listener checks.
				isSearchBtnLongClick = true;
				bar.recordBthPressed(); // 开始录音
				return true;
			}
		});

		bar.setsearchLeftImgVTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both UP and CANCEL stop recording, but only after a long press. Returning false
				// leaves click and long-click detection to the view.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					RecordLog.e(TAG, "onTouch ACTION_UP");
					if (isSearchBtnLongClick) {
						bar.recordBthUP();
						isSearchBtnLongClick = false;

					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					if (isSearchBtnLongClick) {
						bar.recordBthUP();
						isSearchBtnLongClick = false;

					}
					Log.i(TAG, "onTouch ACTION_CANCEL");
					break;
				}
				}

				return false;
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "mListView onActivityResult");
		// Request code 21 scrolls the list to the top and refreshes the adapter; every code still
		// reaches super.
		switch (requestCode) {
		case 21:
			mListView.setSelection(0);
			Log.v(TAG, "mListView 0");
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setListTop() {
		mListView.setSelection(0);
		Log.v(TAG, "mListView 0");
	}

	/**
	 * Strictly more income uses the income color, and equal or less uses the other color, so 100
	 * against 100 gets item_from_bg. The primitive arguments are boxed on the call and unboxed to
	 * compare.
	 */
	private void setBalanceTextColor(Double IncomeSum, Double ExpandSum) {
		if (IncomeSum > ExpandSum) {
			mTextviewBalance.setTextColor(getResources().getColor(
					R.color.item_income_bg));
		} else {
			mTextviewBalance.setTextColor(getResources().getColor(
					R.color.item_from_bg));
		}
	}
}
