/*
 * Shows the alarm sorts returned by AlarmInfo.queryAll as a list, binding each row's "sort" column
 * to a text view, and lets the user add a sort through a dialog opened from the title bar.
 * initViews runs once from onCreate. It opens the cursor kept in the cursor field, wraps it in a
 * SimpleCursorAdapter and picks between the list and the empty-state layout by row count.
 * LoadCursorTask queries the sorts again off the main thread and swaps the fresh cursor into the
 * adapter. onDestroy closes whichever cursor the field holds at that point.
 */
package com.selnedor.reminder;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class AlarmSortListViewActivity extends BaseActivity2 {
	private static final String TAG = "AlarmSortListView";
	private sxbTitleBarView titleBar;
	private ListView listView;
	private SimpleCursorAdapter adapter;
	/**
	 * Holds the cursor that currently backs the adapter. LoadCursorTask replaces it, and onDestroy
	 * closes it and sets it to null.
	 */
	Cursor cursor;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_sort_list_view);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Setting the field to null also tells a LoadCursorTask that finishes later to close its
		// own cursor instead of swapping it in.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	//列表初始化
	private void initViews(){
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.title_alarm_sort);
		//添加标签
		titleBar.setSaveBtn(getResources().getString(R.string.contact_tags_list_new));
		titleBar.setOnTitleBarEventListener(new AlarmSortListTitleListener());
		listView = (ListView) findViewById(R.id.memo_sort_listView);
		emptyLayout = (LinearLayout) findViewById(R.id.no_remind_line);
		emptyText = (TextView) findViewById(R.id.no_data_note_tv);
		emptyText.setText(R.string.no_alarm_sort);

		// If queryAll returns null, no adapter is set and neither layout's visibility changes, but
		// the item click listener is still attached below.
		cursor = AlarmInfo.queryAll(context);

		if(cursor!=null){
			// FLAG_REGISTER_CONTENT_OBSERVER registers the adapter for content-change
			// notifications on this cursor.
			adapter = new SimpleCursorAdapter(this,R.layout.tag_list_item,
					cursor, new String[]{"sort"},
					new int[]{R.id.contact_tag_TextView},
					CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			if(adapter!=null){
				listView.setAdapter(adapter);
			}
			// With 0 rows the list is hidden and the no_alarm_sort text shows instead.
			if (cursor.getCount() > 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}


	//返回操作
	private void goBack() {
		finish();
	}

	private  class  AlarmSortListTitleListener
	implements com.selnedor.widget.TitleBarEventListener {
		@Override
		public void onBackBtnClick() {
			// 点击标题栏返回按钮的动作
			goBack();
		}

		@Override
		public void onTitleClick() {
			// 点击标题栏标题的动作
		}

		@Override
		public void onSaveBtnClick() {
			// 点击新增标签按钮的动作
			showAddDialog();
		}
	}

	//执行新增标签操作
	private void showAddDialog(){
		AlertDialog.Builder addBuilder = new AlertDialog.Builder(context);
		final EditText tagAdd = new EditText(context);
		// LengthFilter(5) caps the typed name at five characters before AddSortNameWatcher sees
		// any change.
		tagAdd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		tagAdd.addTextChangedListener(new AddSortNameWatcher(this, tagAdd));
		addBuilder.setTitle(R.string.sort_title_with_max);//添加标签
		addBuilder.setIcon(android.R.drawable.ic_dialog_info);
		addBuilder.setView(tagAdd);
		addBuilder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new AddSortConfirmListener(this, tagAdd));
		addBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
		addBuilder.create().show();
	}

	/**
	 * The keyboard is hidden for whichever window the given view is attached to, because the token
	 * comes from that view.
	 */
	final void hideKeyboard(View v){
		InputMethodManager manager = (InputMethodManager)getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	class LoadCursorTask  extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... arg0) {
			return queryCursor(arg0);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			updateList(cursor);
		}

		/**
		 * Ignores its arguments and runs the same full query as initViews.
		 */
		protected Cursor queryCursor(Void... arg0){	
			return AlarmInfo.queryAll(context);
		}
		protected void updateList(Cursor cursor){
			// A null or empty result only switches to the empty layout, while a non-empty one
			// shows the list and replaces the cursor.
			if (cursor != null && cursor.getCount() > 0) {

				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// After onDestroy the field is null, so the fresh cursor is closed and dropped
				// rather than handed to the adapter of a finished activity.
				if (AlarmSortListViewActivity.this.cursor == null) {
					cursor.close();
					return;
				}
				// The adapter gets the new cursor first, then the field is pointed at it so
				// onDestroy closes the one in use.
				adapter.changeCursor(cursor);
				AlarmSortListViewActivity.this.cursor.close();
				AlarmSortListViewActivity.this.cursor = cursor;
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

		}

	}

}
