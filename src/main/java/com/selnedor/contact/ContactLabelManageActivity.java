/*
 * Manages contact tags. The list shows the tagname column of a LabelData cursor through a
 * SimpleCursorAdapter, the title bar's save button opens a create dialog, and a long-press menu
 * offers edit or delete. Each change runs in an AsyncTask that writes through LabelData and
 * ContactDbHelper, then re-queries the tag content URI. The fresh cursor replaces the field cursor
 * in the adapter. The field cursor belongs to the activity and is closed in onDestroy, and a
 * result arriving after that is closed instead of installed.
 */
package com.selnedor.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.BaseActivity2;
import com.selnedor.data.LabelData;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.core.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactLabelManageActivity extends BaseActivity2 {
	Context context;
	private TitleListener titleListener;
	private sxbTitleBarView titleBar;
	private ListView tagListView;
	private SimpleCursorAdapter cursorAdapter;
	private static final String LOG_TAG = "ContactLabelManage";
	/**
	 * The cursor bound to cursorAdapter. Edit reads rows from it by menu position, so it has to
	 * match what the list is showing.
	 */
	Cursor cursor;
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_all_contact_tags);
		context = this;
		initViews();
	}
	
	public void onResume(){
		super.onResume();
	}
	
	public void onDestroy(){
		if(cursor != null){
			cursor.close();
			// Nulling the field tells task callbacks the screen is gone, so they close their new
			// cursor rather than swap it in.
			cursor = null;
		}
		super.onDestroy();
	}
	
	protected void onStop(){
		super.onStop();
	}
	
	public void onPause(){
		super.onPause();
		// Closes any soft keyboard left open by a tag dialog's EditText when the screen leaves the
		// foreground.
		hideKeyboard();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.add(0, 0, 0, R.string.contact_tags_list_edit);
		// Ids 0 and 1 are what onContextItemSelected matches for edit and delete.
		menu.add(0, 1, 0, R.string.contact_tags_list_delete);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if(item.getItemId() == 0){
			Log.d(LOG_TAG, "Edit menu is selected, select tag name is: "+((TextView)menuInfo.targetView.findViewById(R.id.contact_tag_TextView)).getText().toString());
			// Edit takes the id and name from columns 0 and 1 of the bound cursor, so it depends
			// on the id coming first in the cursor's columns.
			cursor.moveToPosition(menuInfo.position);
			int id = cursor.getInt(0);
			String tagname = cursor.getString(1);
			Log.d(LOG_TAG, "Current tag id is: "+id+", and tag name is: "+tagname);
			showEditTagDialog(id, tagname);
			return true;
		}else if(item.getItemId() == 1){
			int position = menuInfo.position;
			// Delete passes the visible tag name instead, and DeleteTagTask resolves it back to an
			// id.
			String tagname = ((TextView)menuInfo.targetView.findViewById(R.id.contact_tag_TextView)).getText().toString();
			new DeleteTagTask().execute(tagname);
			return true;
		}else{
			return super.onContextItemSelected(item);
		}
	}

	
	private class DeleteTagTask extends AsyncTask<String, Void, Cursor>{
		@Override
		protected Cursor doInBackground(String... params) {
			return this.deleteTag(params);
		}
		
		@Override
		protected void onPostExecute(Cursor cursor){
			this.onTagDeleted(cursor);
		}
		
		protected Cursor deleteTag(String... params){
			Cursor cursor = null;
			String tagName = params[0];
			// The id is fetched before LabelData.delete removes the label, because deleteTagRecord
			// still needs it afterwards.
			int tagId = LabelData.getTagId(context, tagName);
			LabelData tag = new LabelData(tagName);
			int number = LabelData.delete(context, tag);
			// A count of zero means nothing was deleted. The task then returns null and
			// onTagDeleted shows a failure toast.
			if(number > 0){
				if(ContactDbHelper.getInstance(context).deleteTagRecord(""+tagId)){

				}
				cursor = getContentResolver().query(LabelData.TagColumns.contentUri, LabelData.TagColumns.projection, null, null, null);
			}
			return cursor;
	
		}
		
		protected void onTagDeleted(Cursor cursor){
			if(cursor != null){
				// The field is null after onDestroy, or when the first query failed and no adapter
				// exists. In either case the new cursor is closed so it is not left open.
				if(ContactLabelManageActivity.this.cursor == null){
					cursor.close();
					return;
				}
				// CursorAdapter.changeCursor installs the new cursor and closes the one it
				// replaces. The field is then moved to the new cursor, so later edit lookups read
				// the rows on screen.
				cursorAdapter.changeCursor(cursor);
				ContactLabelManageActivity.this.cursor.close();
				ContactLabelManageActivity.this.cursor = cursor;
			}else{
				Toast.makeText(context, "删除标签失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Re-queries the whole tag table and swaps the result in, the same way the edit, create and
	 * delete tasks finish.
	 */
	private class ReloadTagsTask extends AsyncTask<Void, Void, Cursor>{
		@Override
		protected Cursor doInBackground(Void... params) {
			return this.queryCursor(params);
		}
		
		@Override
		protected void onPostExecute(Cursor cursor){
			this.updateCursor(cursor);
		}
		
		protected Cursor queryCursor(Void... params){
			return getContentResolver().query(LabelData.TagColumns.contentUri, LabelData.TagColumns.projection, null, null, null);
		}
		
		protected void updateCursor(Cursor cursor){
			cursorAdapter.changeCursor(cursor);
			ContactLabelManageActivity.this.cursor.close();
			ContactLabelManageActivity.this.cursor = cursor;
		}
	}
	
	private class TitleListener implements com.selnedor.widget.TitleBarEventListener{
		public void onTitleClick(){
		}
		public void onBackBtnClick(){
			closeActivity();
		}
		public void onSaveBtnClick(){
			showCreateTagDialog();
		}		
	}
	
	private void initViews(){
		titleBar = (sxbTitleBarView) this.findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.contact_tags_list_title);
		String newtag = this.getResources().getString(R.string.contact_tags_list_new);
		titleBar.setSaveBtn(newtag);
		titleListener = new TitleListener();
		titleBar.setOnTitleBarEventListener(titleListener);	
		
		tagListView = (ListView) this.findViewById(R.id.tag_listView);
		cursor = queryTags();
		if(cursor != null){
			// Binds the tagname column to each row's text view. FLAG_REGISTER_CONTENT_OBSERVER
			// makes the adapter watch the cursor for content changes.
			cursorAdapter = new SimpleCursorAdapter(this,  
        			R.layout.tag_list_item, 
        			cursor, 
        			new String[] {"tagname"},
        			new int[] {R.id.contact_tag_TextView}, 
        			CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			if(cursorAdapter != null){
				tagListView.setAdapter(cursorAdapter);
			}
		}
		// Taps go to TagItemClickListener. Edit and delete are reached only through
		// registerForContextMenu on the next line.
		tagListView.setOnItemClickListener(new TagItemClickListener(this));
		registerForContextMenu(tagListView);
	}
	
	private Cursor queryTags(){
		return LabelData.queryLabels(context, null);
	}
	
	private void closeActivity(){
		this.finish();
	}
	
	private void hideKeyboard(){
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(view != null){
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    /**
     * Prefills the field with the current name and gives the field, old name and id to
     * EditTagConfirmListener for the OK button. Cancel only closes the dialog.
     */
    final void showEditTagDialog(final int tagId, String tagName){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		final EditText editText = new EditText(this.context);
		editText.setText(tagName);
		builder.setTitle("编辑标签");
		builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        builder.setPositiveButton("确定", new EditTagConfirmListener(this, editText, tagName, tagId));  
        builder.setNegativeButton("取消", null);  
        builder.create().show();	
    }
    
    /**
     * Opens an empty field. CreateTagConfirmListener receives it for the OK button.
     */
    private void showCreateTagDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		final EditText editText = new EditText(this.context);
		builder.setTitle("创建新的标签");
		builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        builder.setPositiveButton("确定", new CreateTagConfirmListener(this, editText));  
        builder.setNegativeButton("取消", null);  
        builder.create().show();	
    }

	class EditTagTask extends AsyncTask<String, Void, Cursor>{
		
		@Override
		protected Cursor doInBackground(String... params) {
			return this.editTag(params);
		}
		
		@Override
		protected void onPostExecute(Cursor cursor){
			this.onTagEdited(cursor);
		}
		
		protected Cursor editTag(String... params){
			Cursor cursor = null;
			String tagIdString = params[0];
			String tagName = params[1];
			// params are the id as a decimal string, then the new name. Integer.parseInt throws on
			// a non-numeric id, which would fail the background work.
			LabelData tag = new LabelData(Integer.parseInt(tagIdString), tagName);
			int number = LabelData.updateLabel(context, tag);
			// Only an update that touched at least one row goes on to save the tag through
			// ContactDbHelper and re-query. Otherwise null leads to the edit failure toast.
			if(number > 0){
				List<LabelData> tags = new ArrayList<LabelData>();
				tags.add(tag);
				if(ContactDbHelper.getInstance(context).saveTags(tags)){

				}
				cursor = getContentResolver().query(LabelData.TagColumns.contentUri, LabelData.TagColumns.projection, null, null, null);
			}
			return cursor;
		}
		
		protected void onTagEdited(Cursor cursor){
			if(cursor != null){
				if(ContactLabelManageActivity.this.cursor == null){
					cursor.close();
					return;
				}
				cursorAdapter.changeCursor(cursor);
				ContactLabelManageActivity.this.cursor.close();
				ContactLabelManageActivity.this.cursor = cursor;
			}else{
				Toast.makeText(context, "编辑标签失败！", Toast.LENGTH_SHORT).show();
			}
		}	
	}

	class CreateTagTask extends AsyncTask<String, Void, Cursor>{
		
		@Override
		protected Cursor doInBackground(String... params) {
			return this.createTag(params);
		}
		
		@Override
		protected void onPostExecute(Cursor cursor){
			this.onTagCreated(cursor);
		}
		
		/**
		 * countTags decides the outcome. A count above zero reads the id back by name, saves the
		 * tag through saveTags and re-queries the list. A count of zero returns null, which shows
		 * the create failure toast.
		 */
		protected Cursor createTag(String... params){
			Cursor cursor = null;
			String tagName = params[0];
			LabelData tag = new LabelData(tagName);
			long c = LabelData.countTags(context, tag);
			if(c > 0){
				int tagId = LabelData.getTagId(context, tagName);
				tag.tagId = tagId;
				List<LabelData> tags = new ArrayList<LabelData>();
				tags.add(tag);
				if(ContactDbHelper.getInstance(context).saveTags(tags)){

				}
				cursor = getContentResolver().query(LabelData.TagColumns.contentUri, LabelData.TagColumns.projection, null, null, null);
			}
			return cursor;
		}
		
		protected void onTagCreated(Cursor cursor){
			if(cursor != null){
				if(ContactLabelManageActivity.this.cursor == null){
					cursor.close();
					return;
				}
				cursorAdapter.changeCursor(cursor);
				ContactLabelManageActivity.this.cursor.close();
				ContactLabelManageActivity.this.cursor = cursor;
			}else{
				Toast.makeText(context, "新建标签失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
      
}
