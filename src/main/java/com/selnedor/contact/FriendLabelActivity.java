/*
 * Lets the user edit one friend's labels, at most five of them. The labels the friend already has
 * come in the "tags" extra as a comma-separated id list. They are shown as chips in addTagLayout
 * and mirrored, in the same order, in selectedTags. Every label in the label table is shown in
 * tagLayout and kept in allTags, and a chip there is activated while its label is selected.
 * Tapping a label in tagLayout toggles it into or out of the selection, and typing a name then
 * pressing Done adds a new label with id -1. The title bar's right button runs LabelSaveTask: in
 * the background, collectLabelIds inserts the new labels and builds labelIds, labelNames and
 * createdLabelIds, and ContactDbHelper writes them; when the task finishes, the activity returns
 * the names or, on failure, deletes the labels it created.
 */
package com.selnedor.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.data.LabelData;
import com.selnedor.ui.MessageDialog;
import com.selnedor.util.AppConfig;
import com.selnedor.widget.myTag.FlowLayoutWeiXinStyle;
import com.selnedor.widget.myTag.FlowTag;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.core.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑好友标签的界面
 */
public class FriendLabelActivity extends BaseActivity2
{
    private static final String TAG = "FriendLabelActivity";
    private List<LabelData> pendingLabels;
    String friendName;
    sxbTitleBarView titleBar;
    /** 好友标签layout */
    private FlowLayoutWeiXinStyle tagLayout;
    /** 好友已添加了的标签layout  */
    private FlowLayoutWeiXinStyle addTagLayout;
    /** 添加标签输入 */
    EditText addEditText;
    /**
     * Comma-separated ids of the labels the friend had on entry, taken from the "tags" extra. It
     * may be null or empty, and every reader checks for both.
     */
    private String tagIds;
    Context context;

    /**
     * Created by showProgressDialog before saving and dismissed in onSaveFinished, which checks it
     * for null.
     */
    private ProgressDialog progressDialog;
    /**
     * 系统中已存在的所有标签
     */
    private final List<FlowTag> allTags = new ArrayList<>();
    /**
     * The value indexOfTag returns when no selected tag has the given text.
     */
    private static final int INVALID_INDEX = -1;
    // 标记结果
    private int resultCode = RESULT_CANCELED;
    /**
     * 选中的标签，只显示在addTagLayout中
     */
    final List<FlowTag> selectedTags = new ArrayList<>();
    /**
     * Comma-separated ids of the labels collectLabelIds inserted during this save, trailing comma
     * kept. onSaveFinished passes it to LabelData.deleteByIds if the save fails.
     */
    private String createdLabelIds;
    /**
     * Names of every chosen label joined by commas. It is returned to the caller as the "labels"
     * extra after a successful save.
     */
    private String labelNames;
    /**
     * Ids of every chosen label joined by commas, with no trailing comma. It is written as the
     * friend's labels and passed to ContactManager.
     */
    private String labelIds;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_tags);
        context = this;
        tagIds = getIntent().getStringExtra("tags");
        friendName = getIntent().getStringExtra("friendName");
        initViews();
    }

    private void initViews()
    {
        // title
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setTitle(getResources().getString(R.string.contact_tags_list_title));
        titleBar.setOnTitleBarEventListener(titleBarListener);
        tagLayout = (FlowLayoutWeiXinStyle) findViewById(R.id.tag_layout);
        addTagLayout = (FlowLayoutWeiXinStyle) findViewById(R.id.addtag_layout);
        addEditText = (EditText) findViewById(R.id.add_edit);
        // this is for handling return key in virtual keyboard
        addEditText.setOnEditorActionListener(new FriendLabelActivity.EditorActionHandler());

        // 好友原有的标签显示在addTagLayout中
        if(tagIds != null && !tagIds.equals(""))
        {
            // The parsed ints are joined again into a new list, so the IN clause holds only
            // numbers. For example, "3,7" becomes "_id in (3,7)".
            int[] ids = AppConfig.splitToInts(tagIds, ",");
            StringBuilder idList = new StringBuilder();
            if (ids != null)
            {
                for (int labelId : ids)
                {
                    if (idList.length() > 0)
                    {
                        idList.append(',');
                    }
                    idList.append(labelId);
                }
            }
            String where = "_id in " + "(" + idList +")";
            // When no id parsed, the query is skipped, because "_id in ()" would have an empty
            // list.
            Cursor select = idList.length() > 0 ? LabelData.query(context, where) : null;
            if (select != null && select.moveToFirst())
            {
                int index = 0;
                do
                {
                    // Column 0 of each row is read as the label id and column 1 as its name, as in
                    // the full query below.
                    int id = select.getInt(0);
                    String tagName = select.getString(1);
                    FlowTag tag = new FlowTag();
                    tag.text = tagName;
                    // The friend's existing labels keep checked false, so removeTag also
                    // deactivates their chip in tagLayout.
                    tag.checked = false;
                    tag.id = id;
                    selectedTags.add(tag);
                    // 已选中的标签显示在标签栏中
                    TextView textTag = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, addTagLayout, false);
                    tag.view = textTag;
                    textTag.setText(tagName);
                    // Tapping a selected chip only shows a tip; a label is deselected by tapping
                    // it in tagLayout.
                    textTag.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showTip(getString(R.string.contact_tags_cancel_tip) + tagName);
                        }

                    });
                    // The position index keeps these chips in cursor order, so child i of
                    // addTagLayout matches selectedTags entry i.
                    addTagLayout.addView(textTag, index);
                    index++;
                } while (select.moveToNext());
                select.close();
            }
        }

        // 在tagLayout中显示所有标签
        Cursor cursor = LabelData.query(context, null);
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                final int id = cursor.getInt(0);
                final String name = cursor.getString(1);
                FlowTag tag = new FlowTag();
                tag.text = name;
                tag.checked = false;
                tag.id = id;
                allTags.add(tag);
                TextView textTag = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, tagLayout, false);
                tag.view = textTag;
                textTag.setText(name);
                // Chips for the friend's own labels start activated, matching the entries put into
                // selectedTags above.
                if(isTagSelected(id))
                {
                    textTag.setActivated(true);
                }
                textTag.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 选中了之后移入到addTagLayout
                        if(selectedTags.size() >= 5 && indexOfTag(name) == INVALID_INDEX)
                        {
                            new AlertDialog.Builder(context)
                                    .setTitle("提醒")
                                    .setMessage("最多选择5个标签")
                                    .setPositiveButton("确定", null)
                                    .show();
                            return;
                        }
                        int index = indexOfTag(name);
                        // If the text is selected but the chip is not activated, the chip is
                        // activated and its entry marked checked, rather than adding the label
                        // twice.
                        if (index != INVALID_INDEX)
                        {
                            /* it's already selected */
                            if (v.isActivated())
                            {
                                removeTag(name);
                                v.setActivated(false);
                            }
                            else
                            {
                                v.setActivated(true);
                                /* Just ensure the correctness of selection status */
                                selectedTags.get(index).checked = true;
                            }
                        }
                        else
                        {
                            // addTag refuses at five and then returns false, so the chip is
                            // activated only when the tag was really added.
                            if (addTag(name, true, id))
                            {
                                v.setActivated(true);
                            }
                        }
                    }
                });
                // 注意只添加在tagLayout中
                tagLayout.addView(textTag);
            }while(cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Parses tagIds again on each call. The answer reflects the labels the friend had on entry,
     * not later toggles.
     */
    private boolean isTagSelected(int id){
        boolean selected = false;
        if(tagIds != null && !tagIds.equals(""))
        {
            int[] ids = AppConfig.splitToInts(tagIds,",");
            for(int labelId : ids)
            {
                if(id == labelId){
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Linear search by text, so a label's name identifies it within the selection. The index
     * returned also locates its chip in addTagLayout.
     */
    protected int indexOfTag(String tagText)
    {
        int size = selectedTags.size();
        for (int i = 0; i < size; i++) {
            if (tagText.equals(selectedTags.get(i).text)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Add tag to tag layout
     *
     * @param tagText tag text
     * @param checked if set, removing the tag leaves the tag layout unchanged
     * @return if maximum not reached and tag added
     */
    final boolean addTag(final String tagText, boolean checked, int id)
    {
        // MAX tags is 5
        int size = selectedTags.size();
        // The limit is tested by equality; the click handler and this method together keep the
        // list from growing past five.
        if (size == 5)
        {
            new AlertDialog.Builder(context)
                    .setTitle("提醒")
                    .setMessage("最多选择5个标签")
                    .setPositiveButton("确定", null)
                    .show();
            return false;
        }

        FlowTag tag = new FlowTag();
        tag.text = tagText;
        // Tags added from tagLayout or typed in get checked true. removeTag then leaves
        // tagLayout's chip alone, and the tagLayout click handler deactivates it itself.
        tag.checked = checked;
        tag.id = id;
        selectedTags.add(tag);

        TextView textTag = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, addTagLayout, false);
        tag.view = textTag;
        textTag.setText(tagText);
        textTag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTip(getString(R.string.contact_tags_cancel_tip) + tagText);
            }

        });
        // The chip is inserted at index size, right after the existing chips, to keep addTagLayout
        // children paired with selectedTags entries by position.
        addTagLayout.addView(textTag, size);
        // Once the fifth tag is added, the keyboard is closed and the input box hidden so nothing
        // more can be typed. removeTag shows the box again.
        if ((size + 1) >= 5)
        {
            hideKeyboard(addEditText);
            addEditText.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Resets every selected chip to inactive and restores its text. The tags stay in selectedTags.
     */
    final void clearSelection()
    {
        int size = selectedTags.size();
        for (int i = 0; i < size; i++) {
            FlowTag tag = selectedTags.get(i);
            tag.view.setActivated(false);
            tag.view.setText(tag.text);
        }
    }

    /**
     * Finds tagLayout chips by their displayed text and deactivates only the first match.
     */
    private void deactivateTagView(String target)
    {
        int childCount = tagLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textTag = (TextView) tagLayout.getChildAt(i);
            if (target.equals(textTag.getText())) {
                textTag.setActivated(false);
                break;
            }
        }
    }

    /**
     * 从已选标签（addTagLayout）中移除某个标签
     * @param tagText 标签名
     */
    final void removeTag(String tagText)
    {
        int size = selectedTags.size();
        // The box is shown before the search, so it reappears even when no selected tag matches.
        addEditText.setVisibility(View.VISIBLE);

        for (int i = 0; i < size; i++)
        {
            FlowTag flowTag = selectedTags.get(i);
            if (tagText.equals(flowTag.text))
            {
                // Removing child i relies on addTagLayout and selectedTags sharing positions. Both
                // are removed before the loop breaks, so the cached size is not used again.
                addTagLayout.removeViewAt(i);
                selectedTags.remove(i);
                // Only the friend's original labels (checked false) are deactivated here.
                if (!flowTag.checked)
                {
                    deactivateTagView(tagText);
                }
                break;
            }
        }
    }

    /**
     * Returns true if the text exactly equals any label already in the table or any selected tag.
     * This stops typed names from duplicating either one.
     */
    final boolean tagExists(String tagText)
    {
        int size = allTags.size();
        for (int i = 0; i < size; i++)
        {
            if (tagText.equals(allTags.get(i).text))
            {
                return true;
            }
        }
        size = selectedTags.size();
        for (int i = 0; i < size; i++)
        {
            if (tagText.equals(selectedTags.get(i).text))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the Done key of the input box as "add this typed label".
     */
    private class EditorActionHandler implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only IME_ACTION_DONE is consumed; any other action returns false so default handling
            // continues.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                String tagContent = addEditText.getEditableText().toString().trim();
                if (tagContent.length() > 0)
                {
                    // A name over 10 characters only brings up a warning, and the text stays in
                    // the box for editing.
                    if(tagContent.length() > 10)
                    {
                        new AlertDialog.Builder(context)
                                .setTitle("提醒")
                                .setMessage("输入标签不能超过最大长度10")
                                .setPositiveButton("确定", null)
                                .show();
                    }else{
                        if(!tagExists(tagContent)){
                            // Typed labels get id -1, so collectLabelIds sees them as new and
                            // inserts them. The result of addTag is ignored, so at the limit the
                            // warning comes from addTag itself.
                            addTag(tagContent, true, -1);
                        }else {
                            new AlertDialog.Builder(context)
                                    .setTitle("提醒")
                                    .setMessage("输入标签已经存在")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                        // The box is cleared after adding and also after the duplicate warning.
                        addEditText.setText("");
                    }
                }
                return true;
            }
            return false;
        }
	}

    /**
     * Saves the selection off the main thread and reports 1 for success or -1 when inserting the
     * new labels fails.
     */
    class LabelSaveTask extends AsyncTask<Void,Void,Integer>
	{
		String  tags, name, friendId;
		Context context;
        boolean labelsChanged;

        public LabelSaveTask(Context context, String friendId, String friendName, String tags)
        {
            this.name = friendName;
            this.friendId = friendId;
            this.tags = tags;
            this.context = context;
		}

        @Override
        protected void onPreExecute()
        {
            showProgressDialog();
        }

		@Override
		protected Integer doInBackground(Void... par)
		{
            return saveLabels();
        }

        /**
         * collectLabelIds runs first because it fills labelIds, labelNames and createdLabelIds for
         * the steps after it. When new labels were created, the friend is updated only if
         * insertLabels succeeds.
         */
        protected Integer saveLabels()
        {
            Integer result;
            List<LabelData> list = collectLabelIds();

            if (list != null && list.size() > 0)
            {
                if(ContactDbHelper.getInstance(context).insertLabels(list))
                {
                    ContactDbHelper.getInstance(context).updateFriendLabels(friendId, labelIds);
                    result = 1;
                }else{
                    result = -1;
                }
            }
            else
            {
                // With no new labels, the friend is updated directly. An empty selection therefore
                // writes an empty labelIds.
                ContactDbHelper.getInstance(context).updateFriendLabels(friendId, labelIds);
                result = 1;
            }
            return result;
        }

		@Override
		protected void onPostExecute(Integer result)
		{
           onSaveFinished(result);
		}

        /**
         * Runs on the main thread. On success it records RESULT_OK, updates ContactManager and
         * returns labelNames in the "labels" extra, e.g. "A,B". On failure it deletes the labels
         * this save inserted and finishes without setResult, so the caller receives
         * RESULT_CANCELED.
         */
        protected void onSaveFinished(Integer result)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            if(result > 0){
                resultCode = RESULT_OK;
                ContactManager.getInstance().setFriendLabels(context, friendId, labelIds);
                // 提示设置成功
                FriendLabelActivity.this.showTip(FriendLabelActivity.this.getString(R.string.contact_set_label_ok));
                Intent data = new Intent();
                data.putExtra("labels", labelNames);
                resultCode = RESULT_OK;
                setResult(resultCode, data);
                finish();
            }else{
                LabelData.deleteByIds(FriendLabelActivity.this.context, createdLabelIds);
                FriendLabelActivity.this.showToast("设置好友标签失败！");
                FriendLabelActivity.this.finish();
            }

        }
	}

    /**
     * Body of the button listener that showTip passes to MessageDialog.
     */
    private void noOp()
    {
    }

    /**
     * 收集已选标签的id和名称，新键入的标签写入标签表
     * @return 新建的标签
     */
    private List<LabelData>  collectLabelIds()
    {
        int size = selectedTags.size();
        labelIds = "";
        labelNames = "";
        createdLabelIds = "";
        int id;
        List<LabelData> list = new ArrayList<LabelData>();
        for (int i = 0; i < size; i++)
        {
            FlowTag tag = selectedTags.get(i);
            labelNames += tag.text + ",";
            if(tag.id > 0)
            {
                labelIds += tag.id + ",";
            }
            else if( LabelData.insert(context, new LabelData(tag.text)) > 0)
            {
                id = LabelData.queryIdByName(context, tag.text);
                LabelData labelData = new LabelData(id, tag.text);
                list.add(labelData);
                labelIds += id + ",";
                // 保存新建的分组标签
                createdLabelIds += id + ",";
            }
        }

        // Text still in the box at save time counts as one more label. It must pass the same
        // checks as Done: 1 to 10 characters, no existing match, and fewer than five selected.
        String tagContent = addEditText.getEditableText().toString().trim();
        // 如果有键入新标签，需要判断标签是否已存在，若已存在则不添加，不存在即创建新标签
        if(tagContent.length() > 0 && tagContent.length() <= 10 && !tagExists(tagContent) && selectedTags.size() < 5)
        {
            if(LabelData.insert(context, new LabelData(tagContent)) > 0)
            {
                id = LabelData.queryIdByName(context, tagContent);
                LabelData labelData = new LabelData(id, tagContent);
                list.add(labelData);
                labelIds += id + ",";
                createdLabelIds += id + ",";
                labelNames += tagContent + ",";
            }
        }

        // 去掉末尾的逗号
        if (labelIds.length() > 0)
        {
            labelIds = labelIds.substring(0, labelIds.length()-1);
        }
        if (labelNames.length() > 0)
        {
            labelNames = labelNames.substring(0, labelNames.length()-1);
        }
        Log.d(TAG, "New labels of friend is: " + labelIds);
        Log.d(TAG, "New labels to be created is: " + createdLabelIds);
        return list;
    }

    /**
     * Shows the text in a MessageDialog whose confirm button just closes it.
     */
    protected void showTip(String title)
    {
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					noOp();
				}
			};
			final MessageDialog alertDialog = new MessageDialog(context, R.style.MyDialog, 1, true, "", "", dialogListener);
			alertDialog.setContentText(title);
			alertDialog.setOnSureClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    }
            );
			alertDialog.show();
    }

    /**
     * Makes a new spinner dialog on each call. Back can cancel it, and taps outside it cannot.
     */
    protected void showProgressDialog()
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在更新...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        progressDialog.show();

    }

    private void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The left button closes without saving, so the caller gets RESULT_CANCELED. The right button
     * starts the save.
     */
    com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener()
    {
        @Override
        public void onLeftClick()
        {
            finish();
        }

        @Override
        public void onRightClick()
        {
            new LabelSaveTask(context, friendName, friendName, tagIds).execute();
        }
    };



}
