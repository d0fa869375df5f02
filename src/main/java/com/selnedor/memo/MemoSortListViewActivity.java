/*
 * Shows memo labels from MemoRecord in a cursor-backed list and lets the user add new ones.
 * initViews queries the labels on the main thread, binds them to a SimpleCursorAdapter and
 * switches between the list and an empty view. The title bar's save button opens an add dialog,
 * and its back button finishes. Adding checks the typed label against every existing one and
 * inserts through the content resolver only if it is new, then re-queries and swaps the fresh
 * cursor into the adapter. The activity keeps one open list cursor in the cursor field, closing it
 * on replacement and in onDestroy.
 */
package com.selnedor.memo;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.selnedor.base.BaseActivity2;
import com.selnedor.data.MemoRecord;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
分类管理--适配器
 */
public class MemoSortListViewActivity extends BaseActivity2 {
    private static final String TAG = "MemoSortListView";

    private ListView listView;
    private SimpleCursorAdapter adapter;
    private sxbTitleBarView titleBar;

    private LinearLayout emptyLayout;
    /**
     * The cursor the adapter currently shows; this activity is responsible for closing it.
     */
    Cursor cursor;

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
        // Releases the last list cursor when the activity is destroyed.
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

//---------------------------------------自定义函数---------------------------------------------------
    
    //初始化视图
    private void initViews() {
        //title Bar 
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        // The save button is labelled "new" and opens the add dialog through SortTitleBarHandler.
        titleBar.setTitle(R.string.title_memo_sort);
        titleBar.setSaveBtn(getResources().getString(R.string.contact_tags_list_new));
        titleBar.setOnTitleBarEventListener(new SortTitleBarHandler());

        listView = (ListView) findViewById(R.id.memo_sort_listView);
        emptyLayout = (LinearLayout) findViewById(R.id.no_remind_line);

        // This first query runs on the main thread while the screen is being built.
        cursor = MemoRecord.queryLabels(context);
        // When the query returns null no adapter is set and both views keep the visibility the
        // layout gives them.
        if (cursor != null) {
            adapter = new SimpleCursorAdapter(this, R.layout.tag_list_item, cursor,
                    new String[] {MemoRecord.Columns.LABEL}, new int[] {R.id.contact_tag_TextView}, 2);
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            // An empty cursor hides the list and shows the empty layout instead.
            if (cursor.getCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        // Tapping a label has no effect on this screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    //返回
    private void goBack() {
        // Finishes without setting a result.
        finish();
    }

    //显示添加  标签分类
    private void showAddLabelDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        InputFilter[] filters = {new InputFilter.LengthFilter(5)};//GroupName最多五个字
        // Input is capped at five characters.
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is cleared so the tag never holds just spaces.
                if (s.toString().trim().equals("")) {
                    s.clear();
                }
                // The EditText's tag mirrors the current text and is what the confirm button
                // reads.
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
        builder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Cursor existCursor = MemoRecord.queryLabels(context);
                // The label is trimmed; a dialog confirmed without typing gives "".
                String tag = (editText.getTag() == null) ? "" : editText.getTag().toString().trim();
                boolean find = false;
                if (existCursor != null) {
                    existCursor.moveToFirst();
                    // A linear scan of all labels with a case-sensitive exact match; it stops at
                    // the first hit.
                    for (int j = 0; j < existCursor.getCount(); j++) {
                        if (tag.equals(existCursor.getString(existCursor.getColumnIndex(MemoRecord.Columns.LABEL)))) {
                            find = true;
                            break;
                        }
                        existCursor.moveToNext();
                    }
                    // The check cursor is closed at once; it is separate from the list's cursor.
                    existCursor.close();
                    existCursor = null;
                }
                if (!find) {
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues cValues = new ContentValues();
                    cValues.put(MemoRecord.Columns.LABEL, tag);
                    // A null Uri means the insert failed, and the list is left unchanged.
                    Uri p = contentResolver.insert(MemoRecord.Columns.CONTENT_URI, cValues);
                    if (null != p) {
                        // This local cursor shadows the field, hence the explicit
                        // MemoSortListViewActivity.this.cursor below.
                        Cursor cursor = MemoRecord.queryLabels(context);
                        if (cursor == null) {
                            Toast.makeText(context, "已存在此标签名", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // The adapter gets the new cursor before the old owned one is closed,
                            // so the list never points at a closed cursor.
                            adapter.changeCursor(cursor);
                            if (MemoSortListViewActivity.this.cursor != null) {
                                MemoSortListViewActivity.this.cursor.close();
                            }
                            MemoSortListViewActivity.this.cursor = cursor;
                            listView.invalidate();
                            // The list may have been empty before the insert, so both views are
                            // switched again.
                            if (MemoSortListViewActivity.this.cursor.getCount() > 0) {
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

    final void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    //--------------------------------------titleBar事件--------------------------------------
    
    private class SortTitleBarHandler implements com.selnedor.widget.TitleBarEventListener {

        public void onTitleClick() {
        }

        public void onBackBtnClick() {
            goBack();
        }

        public void onSaveBtnClick() {
            // Opens the add dialog, which refreshes the list on a successful insert.
            showAddLabelDialog();
        }
    }
    
    //------------------------------------------异步任务------------------------------------------------
    //异步处理标签加载
    class SortLabelLoadTask extends  AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // Queries the labels off the main thread; onPostExecute hands the cursor to updateList
            // on the main thread.
            return loadLabels(params);
        }

        protected Cursor loadLabels(Void... params) {
            return MemoRecord.queryLabels(context);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            updateList(result);
        }

        protected void updateList(Cursor result) {
            if (result != null && result.getCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The new cursor goes into the adapter before the previous field cursor is closed
                // and replaced.
                adapter.changeCursor(result);
                cursor.close();
                cursor = result;
            } else {
                // A null or empty result shows the empty layout, and the adapter keeps its
                // previous cursor.
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
