/*
 * Lists memo labels from MemoRecord in a cursor-backed list and lets the user pick, add, rename or
 * delete one. The caller's "recordId" extra goes back in every result. Tapping a label returns it
 * as "recordTag"; the back key and the title back button return RESULT_OK with the id alone. The
 * title bar's save button opens an add dialog that rejects duplicates before inserting through the
 * content resolver. The context menu's edit and delete run LabelSaveTask, which writes in the
 * background and swaps the fresh cursor into the adapter. The activity owns one open list cursor
 * at a time, closing the old one on replacement and in onDestroy.
 */
package com.selnedor.memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.BaseActivity2;
import com.selnedor.data.MemoRecord;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * 备忘录标签管理
 *
 */
public class MemoLabelManageActivity extends BaseActivity2 {

    private static final String TAG = "AccountGroupListActivity";

    private sxbTitleBarView titleBar;
    private TitleBarEventHandler titleBarHandler;
    private LinearLayout emptyLayout;
    private ListView listView;
    private SimpleCursorAdapter adapter;
    private Cursor cursor;

    /**
     * -1 when the extra is missing; it is passed back unchanged in every result.
     */
    private int recordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        recordId = intent.getIntExtra("recordId", -1);
        setContentView(R.layout.activity_all_contact_tags);
        initViews();
    }

    //生命周期函数
    @Override
    public void onResume() {
        super.onResume();
    }

    //点击手机返回键
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("recordId", recordId);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Closes the cursor the adapter shows; the null check covers the title-bar back path,
        // which has already closed it.
        if (null != cursor) {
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

    /* This is the callback method used by the context menu is created, you will need to fill the menu.
     * When the context menu for a view is requested, the View will call trigger this function to allow the activity to discover the exact object in the specific context menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 0 and 1 are the values onContextItemSelected branches on.
        menu.add(0, 0, 0, R.string.memo_label_edit);
        menu.add(0, 1, 0, R.string.memo_label_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The label is taken from the long-pressed row's text, and MemoRecord is addressed by that
        // text, not by a row id.
        TextView tv = (TextView)info.targetView.findViewById(R.id.contact_tag_TextView);
        String tag = tv.getText().toString();
        int id = item.getItemId();
        if (id == 0) {
            showEditLabelDialog(tag);
            return true;
        } else if (id == 1){
            LabelSaveTask task = new LabelSaveTask();
            // An empty new name tells LabelSaveTask to delete the label.
            task.execute(tag, "");
            return true;
        }
        return super.onContextItemSelected(item);
    }

    
    
 //----------------------------------------------------自己定义函数--------------------------------   
  //初始化
    private void initViews() {
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setTitle("备忘分类管理");
        titleBar.setSaveBtn("新建");
        titleBarHandler = new TitleBarEventHandler();
        titleBar.setOnTitleBarEventListener(titleBarHandler);

        emptyLayout = (LinearLayout) findViewById(R.id.no_remind_line);
        listView = (ListView) findViewById(R.id.tag_listView);

        // This first query runs on the main thread; its cursor becomes the one the activity owns.
        cursor = MemoRecord.queryLabels(context);

        // When the query returns null no adapter is set and the visibility of both views stays as
        // the layout defines it.
        if (cursor != null) {
            adapter = new SimpleCursorAdapter(this, R.layout.tag_list_item, cursor, new String[] {MemoRecord.Columns.LABEL}, new int[] {R.id.contact_tag_TextView}, 2);
            if (adapter != null) {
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // For a cursor adapter the item at a position is the shared cursor moved to that
                // row, so the label is read straight from it.
                Cursor c = (Cursor) arg0.getItemAtPosition(position);
                if (c != null) {
                    Intent intent = new Intent();
                    intent.putExtra("recordId", recordId);
                    intent.putExtra("recordTag", c.getString(c.getColumnIndex(MemoRecord.Columns.LABEL)));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        //Register a context menu to be shown for the given view.
        registerForContextMenu(listView);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //显示编辑标签
    private void showEditLabelDialog(String tag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        //限制输入长度最多为五
        InputFilter[] filters = {new InputFilter.LengthFilter(5)};
        // Input is capped at five characters.
        editText.setFilters(filters);
        editText.setText(tag);
        // The EditText's tag carries the value sent on confirm; it starts as the old label, so
        // confirming without editing sends the same name.
        editText.setTag(tag);
        final String oldTag = tag;
        editText.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is cleared, so "  " leaves a tag of "" and confirming
                // would delete the label.
                if (s.toString().trim().equals("")) {
                    s.clear();
                }
                editText.setTag(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                    int start, int before, int count) {

            }
        });
        builder.setTitle(R.string.sort_edit_title_with_max);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        builder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                LabelSaveTask task = new LabelSaveTask();
                // Old and new label are passed in that order; a missing tag becomes "".
                task.execute(oldTag, editText.getTag() == null ? "" : editText.getTag().toString());
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    //显示增加标签
    private void showAddLabelDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        InputFilter[] filters = {new InputFilter.LengthFilter(5)};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is cleared so it cannot be saved as a label of spaces.
                if (s.toString().trim().equals("")) {
                    s.clear();
                }
                editText.setTag(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                    int start, int before, int count) {
            }
        });
        builder.setTitle(R.string.sort_title_with_max);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        builder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Cursor existCursor = MemoRecord.queryLabels(context);
                // The label is trimmed before the duplicate check and the insert; a dialog
                // confirmed without typing gives "".
                String tag = (editText.getTag() == null) ? "" : editText.getTag().toString().trim();
                boolean find = false;
                if (existCursor != null) {
                    existCursor.moveToFirst();
                    // A linear scan of all labels with a case-sensitive exact match; it stops at
                    // the first hit.
                    for (int i = 0; i < existCursor.getCount(); i++) {
                        if (tag.equals(existCursor.getString(existCursor.getColumnIndex(MemoRecord.Columns.LABEL)))) {
                            find = true;
                            break;
                        }
                        existCursor.moveToNext();
                    }
                    // The check cursor is closed at once; it is separate from the cursor the list
                    // shows.
                    existCursor.close();
                    existCursor = null;
                }
                if (!find) {
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues cValues = new ContentValues();
                    cValues.put(MemoRecord.Columns.LABEL, tag);
                    // A null Uri means the insert failed, and the list is left as it was.
                    Uri p = contentResolver.insert(MemoRecord.Columns.CONTENT_URI, cValues);
                    if (null != p) {
                        Cursor cursor = MemoRecord.queryLabels(context);
                        if (cursor == null) {
                            Toast.makeText(context, "已存在此标签名", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // The new cursor goes into the adapter before the old owned cursor is
                            // closed, so the list never points at a closed cursor.
                            adapter.changeCursor(cursor);
                            if (MemoLabelManageActivity.this.cursor != null) {
                                MemoLabelManageActivity.this.cursor.close();
                            }
                            MemoLabelManageActivity.this.cursor = cursor;
                            listView.invalidate();
                            // The list may have been empty before this insert, so both views are
                            // switched again.
                            if (MemoLabelManageActivity.this.cursor.getCount() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "已存在此标签名", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    
  //--------------------------------------------TitleBar--------------------------------
    
    private class TitleBarEventHandler implements com.selnedor.widget.TitleBarEventListener {

        public void onTitleClick() {
        }

        public void onBackBtnClick() {
            // The cursor is closed and nulled here, so onDestroy skips it.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            Intent intent = new Intent();
            intent.putExtra("recordId", recordId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        /**
         * Opens the add dialog, which performs the insert and refreshes the list itself.
         */
        public void onSaveBtnClick() {
            //显示添加标签
            showAddLabelDialog();
        }
    }

    
   //---------------------------------------异步任务-----------------------------------------
    
    //异步处理标签保存、删除
    class LabelSaveTask extends
            AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... arg0) {
            // Runs on a background thread; the returned cursor reaches onPostExecute on the main
            // thread.
            return saveLabel(arg0);
        }

        protected Cursor saveLabel(String... arg0) {
            //oldTag是之前的tag,newTag是新的tag，为空表示删除
            String oldTag = arg0[0];
            // Callers always send two strings, so arg0[1] exists and is not null.
            String newTag = arg0[1];
            // When newTag is "" deleteLabel runs first; updateLabel is called in both cases, for
            // example ("a", "b") renames a to b.
            if (newTag.equals("")) {
                MemoRecord.deleteLabel(context, oldTag);
            }
            MemoRecord.updateLabel(context, oldTag, newTag);
            // The query runs after the writes, so the cursor reflects the change.
            return MemoRecord.queryLabels(context);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            updateList(result);
        }

        protected void updateList(Cursor result) {
            // A non-empty result replaces the adapter's cursor and becomes the owned one; a null
            // or empty result shows the empty view and the old cursor stays.
            if (result != null && result.getCount() > 0) {
                adapter.changeCursor(result);
                if (cursor != null) {
                    cursor.close();
                }
                cursor = result;
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    //异步处理标签加载
    class LabelLoadTask extends
            AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... arg0) {
            return loadLabels(arg0);
        }

        protected Cursor loadLabels(String... arg0) {
            // Same query as initViews, but off the main thread.
            return MemoRecord.queryLabels(context);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            updateList(result);
        }

        protected void updateList(Cursor result) {
            // Unlike LabelSaveTask, a non-empty result also makes the list visible again.
            if (result != null && result.getCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.changeCursor(result);
                if (cursor != null) {
                    cursor.close();
                }
                cursor = result;
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
