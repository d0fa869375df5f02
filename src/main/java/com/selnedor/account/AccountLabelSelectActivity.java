/*
 * Lets the user pick one category label for a bookkeeping entry from a flow layout of tags read
 * from the label store, and returns the chosen id to the calling screen as an activity result.
 * onCreate reads the starting id, group id and mode from the intent, sets up the title bar and the
 * name input, then loadTags builds a FlowTag and a TextView for each stored label. Tapping a tag
 * clears every activation and activates only that tag. Save runs saveSelection, which stores any
 * newly typed names and resolves the activated id before a result is set. ResultHandler maps
 * message codes to toasts and results, and each branch it handles closes the screen.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.selnedor.base.BaseActivity3;
import com.selnedor.data.AccountData;
import com.selnedor.data.AccountLabel;
import com.selnedor.data.AccountRecord;
import com.selnedor.user.UserManager;
import com.selnedor.widget.myTag.FlowLayoutWeiXinStyle;
import com.selnedor.widget.myTag.FlowTag;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择记账记录所属的分类
 */
public class AccountLabelSelectActivity extends BaseActivity3
{
    /**
     * Cap on the tags list, counting both loaded and typed tags; addTag refuses once the size is
     * exactly 35 and hides the input when the 35th tag is added.
     */
    private static final int MAX_TAG_COUNT  = 35;
    private static final int MODE_NORMAL    = 1;
    /**
     * Same value as Activity.RESULT_OK, so callers checking that constant see these results as
     * successful.
     */
    private static final int RESULT_OK      = -1;

    /**
     * Codes read by ResultHandler from msg.what; a message whose what is 1 reaches the
     * MSG_CREATE_FAILED branch through the MODE_NORMAL case label, since both share the value 1.
     */
    private static final int MSG_NO_CHANGE      = 2;
    private static final int MSG_RETRY          = 3;
    private static final int MSG_CREATE_FAILED  = 4;
    private static final int MSG_UPDATE_OK      = 5;
    private static final int MSG_NETWORK_ERROR  = 6;
    private static final int MSG_SERVER_ERROR   = 7;
    private static final int MSG_EXTRA_A        = 8;
    private static final int MSG_UPDATE_DONE    = 9;
    private static final int MSG_UPDATE_DONE_ALT    = 10;
    private static final int MSG_SORT_RESULT     = 11;
	private static final int MSG_UPDATE_FAILED= 12;


    /**
     * Any value other than MODE_NORMAL shows the name input, lists every stored label, and makes
     * save compare the result against initialSortId.
     */
    private int mode = MODE_NORMAL;
    private Context context;

    private sxbTitleBarView titleBar;
    private FlowLayoutWeiXinStyle flowLayout;
    EditText sortAddEdit;

    private final List<FlowTag> tags = new ArrayList<FlowTag>();
    final ArrayList<AccountLabel> newSorts = new ArrayList<AccountLabel>();
    /**
     * Holds an integer id as text, with "-1" meaning nothing chosen; loadTags runs
     * Integer.parseInt on it for every loaded row, so a missing or non-numeric "sort" extra throws
     * NumberFormatException as soon as one tag is loaded.
     */
    String sortId = "-1";
    /**
     * Starting id, kept so save can report that the choice did not change.
     */
    String initialSortId = "-1";
    AccountData accountData = null;
    private ProgressDialog progressDialog;
    String groupId = "";
    /**
     * A Handler built with only a callback uses the looper of the thread creating the activity, so
     * the callback runs on that thread.
     */
    protected Handler resultHandler = new Handler(new ResultHandler());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_label_select);

        sortId = getIntent().getStringExtra("sort");
        initialSortId = sortId;
        accountData = getIntent().getParcelableExtra("account_extra_data");

        groupId = getIntent().getStringExtra("groupId");

        mode = getIntent().getIntExtra("mode", MODE_NORMAL);


        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.setSaveBtn("确定");
        titleBar.setTitle("选择分类");

        sortAddEdit = (EditText) findViewById(R.id.sort_add_edit);
        // The length filter already cuts input at 5 characters, and trimming can only shorten it,
        // so typed names stay within the 5-character limit that addTag also checks.
        sortAddEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        sortAddEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text =s.toString().trim();
                if (text.length()>5)
                {
                    showToast("分类名称的长度不能大于5");
                }


            }


        });
        sortAddEdit.setOnEditorActionListener(new EditorActionHandler());

        // With the input hidden, the default mode only allows choosing among existing labels.
        if (mode == MODE_NORMAL){
            sortAddEdit.setVisibility(View.GONE);
        }
        
        flowLayout = (FlowLayoutWeiXinStyle) findViewById(R.id.account_all_label_flowlayout);
        loadTags();
    }

    private void loadTags(){
        // Column 0 of each row is read as the label id and column 1 as its name.
        Cursor cursor = AccountLabel.query(mContext,null);
        
        if (cursor != null && cursor.moveToFirst()){
            int index = 0;
            int id;
            do {
                id = cursor.getInt(0);

                // 普通模式只显示id不大于14的分类
                if (mode == MODE_NORMAL && id>14){
                    continue;
                }

                String name = cursor.getString(1);
                
                FlowTag tag = new FlowTag();
                tag.name= name;
                tag.selected= false;
                tag.id=id;
                tags.add(tag);

                TextView tagTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, flowLayout, false);
                tag.view = tagTextView;
                tagTextView.setText(name);

                // The starting choice is shown only through view activation; FlowTag.selected
                // stays false here, and later code reads activation, not that field.
                if (id == Integer.parseInt(sortId)) {
                    tagTextView.setActivated(true);
                }
                tagTextView.setOnClickListener(tagClickListener);

                flowLayout.addView(tagTextView, index);
                index++;

            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Case-sensitive exact match against names held in memory only; addTag separately checks the
     * label store.
     */
    private boolean hasTag(String name)
    {
        int count = tags.size();
        for (int i = 0; i < count; i++)
        {
            if (name.equals(tags.get(i).name))
                return true;
        }
        return false;
    }

	/**
	 * Checks run in order: the count cap, then whether the store already has the name, then
	 * length; the first failure shows its message and returns false without touching the list. New
	 * tags get id -1 from the editor handler, which saveSelection later replaces with the stored
	 * id.
	 */
	private boolean addTag(String name, boolean checked, int id)
    {
        int currentCount = tags.size();
        if (currentCount == MAX_TAG_COUNT)
        {
            Toast.makeText(mContext, "最多创建35个类别", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (AccountLabel.exists(mContext,name)){
            new AlertDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage("输入标签已经存在")
                    .setPositiveButton("确定", null)
                    .show();
            return false;
        }
        
        else if (name.length()>5){
        	new AlertDialog.Builder(mContext)
    		.setTitle("提醒")
    		.setMessage("记账分类的名称的长度不能超过5")
    		.setPositiveButton("确定", null)
    		.show();
        	return false;
        }
        FlowTag tag = new FlowTag();
        tag.name = name;
        tag.selected = checked;
        tag.id=id;

        tags.add(tag);
        TextView tagTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.addtag_text, flowLayout, false);
        tag.view=tagTextView;
        tagTextView.setText(name);
        tagTextView.setOnClickListener(tagClickListener);
        // Inserting at the old size places the new view after the tags already added by loadTags
        // and earlier addTag calls.
        flowLayout.addView(tagTextView, currentCount);

        // For example, with 34 tags the new one makes 35, the input is hidden, and any later call
        // would hit the cap.
        if (currentCount + 1 == MAX_TAG_COUNT)
        {
            sortAddEdit.setVisibility(View.GONE);
        }
        return true;
    }

    private class EditorActionHandler implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent)
        {
            // 6 is EditorInfo.IME_ACTION_DONE; other editor actions are left to the default
            // handling by returning false.
            if (i != 6)
                return false;
            
            String text = sortAddEdit.getEditableText().toString().trim();
            if (text.length()>0)
            {
                // 不重复
                if (! hasTag(text))
                    addTag(text, true,-1);
                // The field is cleared even when the name was a duplicate or addTag rejected it,
                // and returning true consumes the action.
                sortAddEdit.setText("");
            }
            return true;
        }
    }
    
    private View.OnClickListener tagClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view){
            // Clearing all tags first keeps at most one view activated, which saveSelection relies
            // on to pick a single id.
            deactivateAll();
            view.setActivated(true);
        }
    };

    final void deactivateAll(){
        int count = tags.size();
        for (int i = 0; i < count; i++)
        {
            FlowTag tag = tags.get(i);
            tag.view.setActivated(false);
        }
    }

    /**
     * Walks all tags to rebuild newSorts and find the activated one. Tags created in this screen
     * carry id -1 until their label is stored, and then take its id. If nothing is activated and
     * no typed name matches, sortId ends as "-1".
     */
    final void saveSelection(){
        // Starts empty so the final check can turn the case where nothing was found into "-1".
        sortId = "";
        int count = tags.size();
        newSorts.clear();
        for (int i = 0; i < count; i++){
            FlowTag tag = tags.get(i);


            // Only tags without a positive id are resolved by name, and stored first when new;
            // tags loaded from storage keep their ids.
            if (tag.id <= 0)
            {
                // Inserts the name only if the store lacks it, then reads back its id; for
                // example, a typed tag with id -1 gets the id the store assigned, so a second save
                // skips it because the id is now positive.
                AccountLabel sort = new AccountLabel(tag.name);
                if (AccountLabel.countExisting(mContext,sort) == 0)
                    AccountLabel.insert(mContext,sort);
                sort.id = AccountLabel.getIdByName(mContext,tag.name);
                tag.id = sort.id;
                // newSorts records every label resolved this way so the failure branch in
                // ResultHandler can delete them by id.
                newSorts.add(sort);
            }

            // Later activated tags would overwrite earlier ones, but tagClickListener keeps at
            // most one active.
            if (tag.view.isActivated()){
                //选中id
                sortId = ""+tag.id;
            }
        }
        
        //新的类别
        String sortNew = sortAddEdit.getEditableText().toString().trim();
        // Text left in the input overrides the tag choice, but only when that name already exists
        // in the store; it is not inserted here.
        if (!sortNew.equals("") && AccountLabel.countExisting(mContext,new AccountLabel(sortNew)) > 0){
            AccountLabel sort = new AccountLabel(sortNew);
            sort.id = AccountLabel.getIdByName(mContext,sortNew);
            //新添加具体类别的id
            sortId = ""+sort.id;
            newSorts.add(sort);
        }
        if (sortId.equals("")){
            sortId = "-1";
        }
    }
    
    /**
     * Creates and shows a dialog only when none is open; ResultHandler dismisses it and nulls the
     * field, so the next call builds a new one.
     */
    private void showProgress(Context context)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在创建保存新的记账分类...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    final AccountRecord findByName(final String name){
        // 转义单引号，避免拼接SQL出错
        String where = AccountRecord.Columns.nameColumn + "=\'" + String.valueOf(name).replace("'", "''") + "\'";

        Cursor cursor = AccountRecord.query(mContext,where);
        AccountRecord record = null;
        // Only the first matching row is used; null is returned when there is none.
        if (cursor != null && cursor.moveToFirst()){
            record = new AccountRecord(cursor);
            cursor.close();
        }
        return record;
    }

    private AccountRecord createRecord(AccountData recordData){
        // Copies the entry data, then fills the sort id, the group id from the intent, the sort
        // name looked up by id, and the current user id.
        AccountRecord record = new AccountRecord(recordData);
        record.sortId = recordData.sortId;
        record.groupId = groupId;
        record.sortName = AccountRecord.getSortName(mContext,recordData.sortId);
        record.userId = UserManager.getUserId(mContext);
        return record;
    }

    //发送信息消息
    private void sendMessage3(EMMessage message) {
        // Hands the message to the Hyphenate chat manager of the shared EMClient instance.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    class ResultHandler implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg) {

            boolean ret = true;
            // Any message, including unhandled codes, dismisses an open progress dialog.
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (msg.what){

                case MSG_SORT_RESULT:{
                    Intent intent = new Intent();
                    intent.putExtra("sort",sortId);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                case MSG_UPDATE_DONE:{
                    showToast("记账分类更新成功");
                    Intent intent = new Intent();
                    intent.putExtra("sortChange",true);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                case MSG_UPDATE_DONE_ALT:{
                    showToast("记账分类更新成功");
                    Intent intent = new Intent();
                    intent.putExtra("sortChange",true);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                case MSG_CREATE_FAILED:
                case MODE_NORMAL:{

                    // Joins the ids of labels stored by saveSelection, e.g. ids 20 and 21 give
                    // "20,21," and the substring drops the trailing comma; the list is passed to
                    // deleteByNames to remove them before the screen closes.
                    String names = "";
                    String sort = "";
                    if (newSorts!=null && newSorts.size()>0){
                        for (int i = 0; i < newSorts.size(); i++){
                            names+= newSorts.get(i).id+",";
                        }
                        sort = names.substring(0,names.length()-1);
                        AccountLabel.deleteByNames(mContext,sort);
                    }
                    showToast("网络问题，新建记账分类失败");

                    finish();
                    break;
                }

                // Reports sortChange false to the caller before the toast; finish only schedules
                // the close, so the toast still shows.
                case MSG_UPDATE_FAILED:
                {
                    Intent intent = new Intent();
                    intent.putExtra("sortChange",false);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    showToast("更新记账分类失败，您修改的群记录不存在");
                    break;
                }

                case MSG_SERVER_ERROR:{
                    showToast("服务器异常，更新记账分类失败！");
                    finish();
                    break;
                }

                case MSG_NETWORK_ERROR:{
                    showToast("网络错误，请稍后再试！");
                    finish();
                    break;
                }

                case MSG_UPDATE_OK:{
                    showToast("记账分类更新成功");

                    Intent intent = new Intent();
                    intent.putExtra("sortChange",true);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                case MSG_NO_CHANGE:{
                    Intent intent = new Intent();
                    intent.putExtra("sortChange",false);
                    AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                default:{

                    // Returning false lets the Handler's own handleMessage run for codes not
                    // listed here.
                    ret = false;
                    break;
                }
            }

            return ret;
        }
    }


    com.selnedor.widget.TitleBarEventListener titleBarListener  = new com.selnedor.widget.TitleBarEventListener()
    {
        @Override
        public void onBackImgBtn()
        {
            finish();
        }

        @Override
        public void onLeftBtn() {
        }

        @Override
        public void onRightBtn() {
        }

        @Override
        public void onSaveBtn() {
            // saveSelection may insert new labels into the store before either branch below runs.
            saveSelection();
            // In normal mode the chosen id is returned right away and the method ends here, so
            // the comparison below does not replace that result.
            if (mode == MODE_NORMAL){
                Intent intent = new Intent();
                intent.putExtra("sort",sortId);
                AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                finish();
                return;
            }

            // In the other mode an unchanged id tells the caller that nothing changed.
            if (sortId.equals(initialSortId)){
                Intent intent = new Intent();
                intent.putExtra("sortChange",false);
                AccountLabelSelectActivity.this.setResult(RESULT_OK, intent);
                finish();
                return;
            }

        }

    };

}
