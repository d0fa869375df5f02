/*
 * Lists alarm sorts the same way as the plain list screen and adds management. New sorts are
 * created from the title bar, and a long-press context menu renames or deletes a sort. onCreate
 * reads recordId (default -1) before initViews builds the cursor-backed list and registers the
 * list for the context menu. Both back paths return that recordId with RESULT_OK. SaveSortTask
 * writes the change and requeries off the main thread, ReloadSortTask only requeries, and each
 * swaps its result into the adapter and closes the previous cursor held in the field.
 */
package com.selnedor.reminder;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class AlarmSortManageActivity extends BaseActivity2 {
	private static final String TAG = "AccountGroupListActivity";
	private sxbTitleBarView titleBar;
	private ListView listView;
	private SimpleCursorAdapter adapter;
	private Cursor cursor;
	private AlarmSortManageTitleListener listener;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	/**
	 * Taken from the launching intent and returned unchanged as the result, so the caller gets
	 * back the record it passed in.
	 */
	private int recordId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordId = getIntent().getIntExtra("recordId", -1);
		setContentView(R.layout.activity_all_contact_tags);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {  
		// System back returns the same result as the title bar's back button, so the caller
		// receives recordId on either path.
		Intent data = new Intent();
		data.putExtra("recordId", recordId);
		setResult(RESULT_OK, data);
		super.onBackPressed();  
	}  

	@Override
	public void onDestroy() {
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


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 (edit) and 1 (delete) are the values onContextItemSelected compares against.
		menu.add(0, 0, 0, R.string.memo_label_edit);
		menu.add(0, 1, 0, R.string.memo_label_delete);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The sort name is read from the long-pressed row's displayed text, which is the "sort"
		// column value bound by the adapter.
		TextView textView = (TextView)((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).targetView.findViewById(R.id.contact_tag_TextView);
		String name = textView.getText().toString(); 
		if(item.getItemId() == 0){
			showEditDialog(name);
			return true;
		}else if(item.getItemId() == 1){
			// An empty second argument makes SaveSortTask treat the action as a delete.
			new SaveSortTask().execute(name, "");
			return true;
		}
		return super.onContextItemSelected(item);
	}


	//列表初始化
	private void initViews(){
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.title_alarm_sort_manage);
		//添加标签
		titleBar.setSaveBtn("新建");
		listener = new AlarmSortManageTitleListener();
		titleBar.setOnTitleBarEventListener(listener);
		emptyLayout = (LinearLayout) findViewById(R.id.no_remind_line);
		emptyText = (TextView) findViewById(R.id.no_sort_data_tv);
		emptyText.setText(R.string.no_alarm_sort);

		listView = (ListView) findViewById(R.id.tag_listView);
		// If queryAll returns null, no adapter is set, but the click listener and the context menu
		// are still registered.
		cursor = AlarmInfo.queryAll(context);

		if(cursor!=null){
			adapter = new SimpleCursorAdapter(this,R.layout.tag_list_item,
					cursor, new String[]{"sort"},
					new int[]{R.id.contact_tag_TextView},
					CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			if(adapter!=null){
				listView.setAdapter(adapter);
			}
			if (cursor.getCount() > 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

		listView.setOnItemClickListener(new ManageItemClickListener(AlarmSortManageActivity.this));

		// Without this registration a long press would not reach onCreateContextMenu.
		registerForContextMenu(listView);

	}


	private  class AlarmSortManageTitleListener
	implements com.selnedor.widget.TitleBarEventListener {
		@Override
		public void onBackBtnClick() {
			// The cursor is closed here before finish, so onDestroy then finds null and skips
			// closing it.
			if(cursor!=null){
				cursor.close(); 
				cursor = null;
			}
			Intent data = new Intent();
			data.putExtra("recordId", recordId);
			setResult(RESULT_OK, data);
			finish();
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

	private void hideKeyboard(View v){
		InputMethodManager manager = (InputMethodManager)getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	//编辑dialog
	private void showEditDialog(final String name){
		AlertDialog.Builder rename = new AlertDialog.Builder(context);
		final EditText editRename = new EditText(context);
		// The field starts with the current name, limited to five characters. That same name goes
		// to EditSortConfirmListener as the old name.
		editRename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		editRename.setText(name);
		editRename.addTextChangedListener(new AddSortNameWatcher(this, editRename));

		rename.setTitle(R.string.sort_edit_title_with_max);
		rename.setIcon(android.R.drawable.ic_dialog_info);
		rename.setView(editRename);
		rename.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new EditSortConfirmListener(this, editRename, name));
		rename.setNegativeButton(context.getResources().getString(R.string.cancel), null);

		rename.create().show();
	}

	//新建dialog
	private void showAddDialog(){

		AlertDialog.Builder addBuilder = new AlertDialog.Builder(context);
		final EditText tagAdd = new EditText(context);
		tagAdd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		tagAdd.addTextChangedListener(new AddSortNameWatcher(this, tagAdd));

		addBuilder.setTitle(R.string.sort_title_with_max);//添加标签
		addBuilder.setIcon(android.R.drawable.ic_dialog_info);
		addBuilder.setView(tagAdd);
		addBuilder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new ManageAddSortConfirmListener(this, tagAdd));
		addBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);

		addBuilder.create().show();
	}

	class SaveSortTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected Cursor doInBackground(String... strings) {
			return saveSort(strings);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			updateList(cursor);
		}

		/**
		 * strings[0] is the existing name and strings[1] the new one. For ("Work", "") the method
		 * first calls deleteSort for "Work" and then still calls updateSort(context, "", "Work").
		 * After either path the full sort list is queried again.
		 */
		protected Cursor saveSort(String... strings){
			String name = strings[0];
			String newName = strings[1];
			if(newName.equals("")){
				AlarmInfo.deleteSort(context, name);
			}
			AlarmInfo.updateSort(context, newName, name);
			return  AlarmInfo.queryAll(context);
		}
		protected void updateList(Cursor cursor){
			// A non-empty result is swapped in and the old field cursor closed. A null or empty
			// result only switches to the empty layout.
			if (cursor != null && cursor.getCount() > 0) {
				adapter.changeCursor(cursor);
				if(AlarmSortManageActivity.this.cursor!=null){
					AlarmSortManageActivity.this.cursor.close();
				}
				AlarmSortManageActivity.this.cursor = cursor;
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}	
	}

	class ReloadSortTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected Cursor doInBackground(String... strings) {
			return reloadCursor(strings);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			updateList(cursor);
		}

		/**
		 * Ignores the passed strings and only requeries.
		 */
		protected Cursor reloadCursor(String... strings){
			return AlarmInfo.queryAll(context);
		}
		protected void updateList(Cursor cursor){
			// Unlike SaveSortTask, a non-empty result here also makes the list visible again.
			if (cursor != null && cursor.getCount() > 0) {

				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.changeCursor(cursor);
				if(AlarmSortManageActivity.this.cursor!=null){
					AlarmSortManageActivity.this.cursor.close();
				}
				AlarmSortManageActivity.this.cursor = cursor;
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

		}

	}


}
