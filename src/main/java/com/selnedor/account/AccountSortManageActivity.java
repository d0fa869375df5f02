/*
 * Shows the account categories stored through AccountLabel in a list and lets the user create,
 * rename and delete them. A cursor from AccountLabel.querySorts backs a SimpleCursorAdapter; the
 * title bar's save button opens the create dialog, and a long-press context menu opens the rename
 * dialog or starts a delete task. Each change runs in an AsyncTask that pairs a ServerClient call
 * with a local AccountLabel write and then requeries the table. On the main thread the fresh
 * cursor is swapped into the adapter and the old one closed. The activity owns the field cursor
 * and closes it in onDestroy.
 */
package com.selnedor.account;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.selnedor.data.AccountLabel;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;

public class AccountSortManageActivity extends BaseActivity2 {
    private static final String TAG = "SortManageActivity";
    private sxbTitleBarView titleBar;
    private TitleBarListener titleListener;
    private ListView tagListView;
    private SimpleCursorAdapter adapter;
    Context context;
    /**
     * Cursor currently bound to the adapter; task callbacks replace it, and onDestroy closes it.
     * It stays null when queryTags returned null.
     */
    Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_contact_tags);
        context = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null also matters for tasks still running: their callbacks see a
        // null cursor and close their fresh result instead of binding it to a destroyed screen.
        if (cursor != null) {
            cursor.close();//关闭数据库游标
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

    private class TitleBarListener implements com.selnedor.widget.TitleBarEventListener {

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onBackBtnClick() {
            exitActivity();
        }

        @Override
        public void onSaveBtnClick() {
            // show add new tag dialog
            showCreateDialog();
        }
    }

    // create context menu for edit tags
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 0 (edit) and 1 (delete) are the values matched in onContextItemSelected.
        menu.add(0, 0, 0, R.string.contact_tags_list_edit);
        menu.add(0, 1, 0, R.string.contact_tags_list_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // get selected item info
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        if (item.getItemId() == 0) {
            Log.d(TAG, "Edit menu is selected, select tag name is: "
                    + ((TextView) info.targetView
                    .findViewById(R.id.contact_tag_TextView)).getText()
                    .toString());
            // The cursor row at the clicked list position supplies the id from column 0 and the
            // name from column 1, so list positions and cursor rows must line up one to one.
            cursor.moveToPosition(info.position);
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            Log.d(TAG, "Current tag id is: " + id + ", and tag name is: "
                    + name);
            // Only ids above 14 open the rename dialog; for example id 20 opens it, while id 3
            // gets the toast saying default categories cannot be changed.
            if (id > 14) {
                showEditDialog(id, name);
            } else {
                showToast("默认分类，不支持修改！");
            }
            return true;
        } else if (item.getItemId() == 1) {
            final int position = info.position;
            final String tagName = ((TextView) info.targetView
                    .findViewById(R.id.contact_tag_TextView)).getText()
                    .toString();
            // Deletion reads the name from the row's TextView and looks its id up by name rather
            // than reading the cursor, but it applies the same above-14 rule.
            boolean isAC = isCustomSort(context, tagName);
            if (isAC) {
                // 执行删除
                DeleteSortTask dt = new DeleteSortTask();
                // The task receives only the name and resolves the id itself on the background
                // thread.
                dt.execute(tagName);
            } else {
                showToast("默认分类，不支持修改！");
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    // query the tags from database
    private Cursor queryTags() {
        return AccountLabel.querySorts(context, null);
    }

    private boolean isCustomSort(Context context, String name) {

        // The id found for the name is compared with 14; for example a name stored with id 15
        // counts as custom and can be deleted.
        long min = AccountLabel.getSortId(context, name);
        return min > 14;
    }

    private void exitActivity() {
        finish();
    }

    /**
     * hide the soft keyboard
     *
     * @param v the controlling view
     */
    final void hideKeyboard(View v) {
        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token of the given view identifies which window's input method to close; flag
        // 0 means no extra conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showCreateDialog() {
        android.app.AlertDialog.Builder editDialog = new android.app.AlertDialog.Builder(
                context);
        EditText nameTxt = new EditText(context);
        // LengthFilter caps typed input at 5 characters, matching the limit shown in the dialog
        // title.
        nameTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        nameTxt.addTextChangedListener(new CreateNameWatcher(this, nameTxt));
        editDialog.setTitle("创建新分类(最多5个字)");
        editDialog.setIcon(android.R.drawable.ic_dialog_info);
        editDialog.setView(nameTxt);
        // The positive button's listener holds the EditText and reads the name only when clicked;
        // the negative button just dismisses.
        editDialog.setPositiveButton("确定", new CreatePositiveListener(this, nameTxt));
        editDialog.setNegativeButton("取消", null);
        editDialog.create().show();
    }

    private void showEditDialog(int id, String name) {
        android.app.AlertDialog.Builder editDialog = new android.app.AlertDialog.Builder(
                context);
        EditText nameTxt = new EditText(context);
        nameTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        nameTxt.addTextChangedListener(new EditNameWatcher(this, nameTxt));
        // The text is set after the watcher is attached, so EditNameWatcher also sees the
        // prefilled original name.
        nameTxt.setText(name);
        editDialog.setTitle("编辑标签(最多5个字)");
        editDialog.setIcon(android.R.drawable.ic_dialog_info);
        editDialog.setView(nameTxt);
        // The listener receives the field together with the original name and id of the row being
        // edited.
        editDialog.setPositiveButton("确定", new EditPositiveListener(this, nameTxt,
                name, id));
        editDialog.setNegativeButton("取消", null);
        editDialog.create().show();
    }

    // query tags and initiate the list view
    private void initViews() {
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setTitle(R.string.account_sort_title);
        titleBar.setSaveBtn(getResources().getString(R.string.account_sort_new));
        titleListener = new TitleBarListener();
        titleBar.setOnTitleBarEventListener(titleListener);
        tagListView = (ListView) findViewById(R.id.tag_listView);
        // If querySorts returns null no adapter is created and the list stays empty.
        cursor = queryTags();
        if (cursor != null) {
            // The "sort" column fills each row's TextView; the observer flag registers a content
            // observer on the cursor so content changes notify the adapter.
            adapter = new SimpleCursorAdapter(this, R.layout.tag_list_item,
                    cursor, new String[]{"sort"},
                    new int[]{R.id.contact_tag_TextView},
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
            );
            if (adapter != null) {
                tagListView.setAdapter(adapter);
            }
        }
        tagListView
                .setOnItemClickListener(new TagItemClickListener(this));
        // Registering the list enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(tagListView);

    }

    class AddSortTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return addInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAddFinished((Cursor) o);
        }

        /**
         * 新建分类需要去服务器注册
         */
        protected Cursor addInBackground(String... params) {
            // params[0] is the new category name.
            final String name = params[0];
            Cursor csr = null;
            AccountLabel al = new AccountLabel(name);
            //先插入数据库，让sort_id自增,并得到插入后的sort_id,用于注册，注册后不成功，则删除当前记录
            long sort_id = AccountLabel.insert(context, al);
            if (sort_id > 0) {
                //将自增后的id添加到注册的对象中去
                al.id = AccountLabel.getSortId(context, name);
                ArrayList<AccountLabel> list = new ArrayList<AccountLabel>();
                list.add(al);
                boolean b = ServerClient.getInstance().uploadSorts(context, list);
                if (b) {
                    //重新获得数据库操作游标，在主线程完成更新界面操作
                    csr = getContentResolver().query(AccountLabel.SortContract.CONTENT_URI,
                            AccountLabel.SortContract.PROJECTION, null, null,
                            null);
                } else {
                    //删除记录
                    AccountLabel.delete(context, al);
                }
            }
            // A null result covers failed insert, failed upload and rolled-back insert alike.
            return csr;
        }

        protected void onAddFinished(Cursor result) {
            // Three outcomes: a result after the activity's cursor was cleared is closed; a result
            // otherwise replaces the bound cursor, bound before the old one is closed; no result
            // shows a toast.
            if (result != null && cursor == null) {
                result.close();
            } else if (result != null) {
                adapter.changeCursor(result);
                cursor.close();
                cursor = result;
            } else {
                //result==null分两种情况，1是注册失败，2是网络错误
                if (ServerClient.getInstance().getErrorCode() == -2) {
                    // Taken when ServerClient.getErrorCode() returns -2; every other code gets the
                    // server-failure toast below.
                    Toast.makeText(context, "网络错误，无法新建分类！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "服务器异常，新建分类失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class EditSortTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return editInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onEditFinished((Cursor) o);
        }

        protected Cursor editInBackground(String... params) {
            String sortId = params[0];
            String sortName = params[1];
            Cursor csr = null;
            // params are the id as a decimal string and the new name; a non-numeric id makes
            // parseInt throw NumberFormatException.
            AccountLabel al = new AccountLabel(Integer.parseInt(sortId), sortName);
            ArrayList<AccountLabel> list = new ArrayList<AccountLabel>();
            list.add(al);
            // Editing is server first: the local update and requery run only after the upload
            // succeeds, so a failed upload leaves the local name unchanged.
            boolean b = ServerClient.getInstance().uploadSorts(context, list);
            if (b) {
                AccountLabel.update(context, al);
                csr = getContentResolver().query(AccountLabel.SortContract.CONTENT_URI,
                        AccountLabel.SortContract.PROJECTION, null, null,
                        null);
            }
            return csr;
        }

        /**
         * Same three-way handling as adding: close if the activity's cursor is gone, swap on
         * success, toast by error code on failure.
         */
        protected void onEditFinished(Cursor result) {
            if (result != null && cursor == null) {
                result.close();
            } else if (result != null) {
                adapter.changeCursor(result);
                cursor.close();
                cursor = result;
            } else {
                //result==null分两种情况，1是注册失败，2是网络错误
                if (ServerClient.getInstance().getErrorCode() == -2) {
                    Toast.makeText(context, "网络错误，无法编辑分类！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "服务器异常，编辑分类失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class DeleteSortTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String[] objects) {
            return deleteInBackground(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDeleteFinished((Cursor) o);
        }

        protected Cursor deleteInBackground(String... params) {
            Cursor csr = null;
            String lablename = params[0];
            // The id is found from the name and sent to the server as a decimal string.
            int labelid = AccountLabel.getSortId(context, lablename);
            boolean b = ServerClient.getInstance().deleteSort(context, labelid + "");
            if (b) {
                AccountLabel al = new AccountLabel(lablename);
                // After the server accepts, the local row is deleted through an AccountLabel
                // carrying only the name.
                AccountLabel.delete(context, al);
                csr = getContentResolver().query(AccountLabel.SortContract.CONTENT_URI,
                        AccountLabel.SortContract.PROJECTION, null, null,
                        null);
            }
            return csr;
        }

        /**
         * Same handling as the other tasks, with delete-specific toast messages.
         */
        protected void onDeleteFinished(Cursor result) {
            if (result != null && cursor == null) {
                result.close();
            } else if (result != null) {
                adapter.changeCursor(result);
                cursor.close();
                cursor = result;
            } else {
                //result==null分两种情况，1是注册失败，2是网络错误
                if (ServerClient.getInstance().getErrorCode() == -2) {
                    Toast.makeText(context, "网络错误，无法删除分类！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "服务器异常，删除分类失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private class RefreshSortTask extends AsyncTask<Void, Object, Object> {
        @Override
        protected Object doInBackground(Void[] objects) {
            return loadInBackground(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onRefreshFinished((Cursor) o);
        }

        protected Cursor loadInBackground(Void... params) {
            // Requeries the local table only, without any server call.
            Cursor c = getContentResolver().query(AccountLabel.SortContract.CONTENT_URI,
                    AccountLabel.SortContract.PROJECTION, null,
                    null, null);
            return c;
        }

        //再次绑定数据源到适配器将数据再次显示
        protected void onRefreshFinished(Cursor result) {
            // The fresh cursor is bound before the previous one is closed and the field updated.
            adapter.changeCursor(result);
            cursor.close();
            cursor = result;
        }
    }
}
