/*
 * Lets the user tick several contacts from a list that is loaded in the background. When a group
 * is given, its current members show pre-ticked with a gray checkbox. One contacts list is shared:
 * LoadContactsTask fills it, and CheckableContactAdapter is built over it with one checked flag
 * per row. The selection helpers walk that flag array to return display names, mobile numbers or a
 * count. A result code of 26 from any launched screen closes the activity.
 */
package com.selnedor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class PickMultiPhoneContactsActivity extends BaseActivity3 {

    sxbTitleBarView titleBar;

    private ListView listView;
    /**
     * Final, so the load task and the adapter work on the same list instance.
     */
    private final List<EaseUser> contacts = new ArrayList<EaseUser>();

    /**
     * True only when no groupId extra was passed.
     */
    protected boolean pickAll;

    CheckableContactAdapter contactAdapter;
    /**
     * Usernames already in the group; replaced by an empty list when there is no group, so
     * contains() never receives null here.
     */
    List<String> existingMembers;

    boolean multiSelect;

    /**
     * Both listeners are created at field initialisation and hold this activity.
     */
    private LoadContactsTask.LoadContactsCallback loadCallback = new ContactsLoadListener(this);

    com.selnedor.widget.TitleBarEventListener titleBarListener = new MultiTitleBarListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactsHelper.prepare(this,null);

        LoadContactsTask loadTask = new LoadContactsTask(this, contacts);
        loadTask.setCallback(loadCallback);
        loadTask.execute();
    }

    /**
     * init views
     */
    final void initViews() {
        // Must run after the contacts list is filled, because the adapter sizes its checked array
        // from the list's size at construction.
        setContentView(R.layout.activity_pick_phone_contacts);
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.setTitle(getResources().getString(R.string.Select_the_contact));

        Button shareBtn = (Button)findViewById(R.id.common_save_btn);
        shareBtn.setText(getResources().getString(R.string.btn_ok));

        // With no groupId the screen works in default pick-all mode; otherwise the group's member
        // list is read from the chat SDK.
        String groupId = getIntent().getStringExtra("groupId");

        //如果没有群组ID
        if (groupId == null) {
            //默认模式
            pickAll = true;
        } else {
            existingMembers = EMClient.getInstance().groupManager().getGroup(groupId).getMembers();
        }

        if (existingMembers == null) existingMembers = new ArrayList<String>();
        listView = (ListView) findViewById(R.id.list);

        contactAdapter = new CheckableContactAdapter(this, R.layout.row_contact_with_checkbox, contacts);
        contactAdapter.setFontScale(getScale());

        listView.setAdapter(contactAdapter);
        ((EaseSidebar) findViewById(R.id.sidebar)).setListView(listView);
        listView.setOnItemClickListener(new ContactItemClickListener(this));
        scaleFontSize(titleBar);
    }

    /**
     * 获取选择的人员姓名
     */
    final List<String> getSelectedNames() {
        List<String> strs = new ArrayList<String>();
        // Rows are visited in list order, and the mobile number stands in when a display name is
        // null. Example: checked = [true, false, true], where row 0 is named "Ann" and row 2 has
        // no name, gives ["Ann", row 2's mobile].
        for (int i = 0, j = contactAdapter.checked.length; i < j; i++) {
            if (contactAdapter.checked[i]) {
                if (contactAdapter.getItem(i).getDisplayName() != null) {
                    strs.add(contactAdapter.getItem(i).getDisplayName());
                } else {
                    strs.add(contactAdapter.getItem(i).getMobile());
                }
            }
        }
        return strs;
    }

    /**
     * 获取选择的人员号码
     */
    final List<String> getSelectedMobiles() {
        // Returns only mobiles, in the same order as getSelectedNames, so the two lists line up by
        // index.
        List<String> strs = new ArrayList<String>();
        for (int i = 0, j = contactAdapter.checked.length; i < j; i++) {
            if (contactAdapter.checked[i]) {
                strs.add(contactAdapter.getItem(i).getMobile());
            }
        }
        return strs;
    }

    final boolean hasSelection() {
        // Existing group members count as selected, since getView sets their flags whenever their
        // rows are shown.
        return countSelected() != 0;
    }

    private int countSelected() {
        int count = 0;
        for (int i = 0, j = contactAdapter.checked.length; i < j; i++) {
            if (contactAdapter.checked[i]) {
                count++;
            }
        }
        return count;
    }

    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns result code 26 closes this screen.
        if (resultCode == 26) {
            finish();
        }
    }

    public interface OnSelectionListener {
        void onSelectionDone();
    }

    class CheckableContactAdapter extends EaseContactAdapter {
        /**
         * One flag per row, sized once in the constructor from the list's size at that time.
         */
        boolean[] checked;

        public CheckableContactAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
            checked = new boolean[objects.size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            String username = getItem(position).getUsername();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // choice mode
            if (existingMembers != null && existingMembers.contains(username)) {
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
            } else {
                checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
            }
            if (checkBox != null) {
                // A new listener is attached on every bind with the current position, so a
                // recycled row reports its new row. Because it is attached before setChecked, the
                // calls below also reach it whenever they change the state.
                checkBox.setOnCheckedChangeListener(new ContactCheckChangeListener(this, username, checkBox, position));
                // Existing members are forced checked, and their flag is set on every bind; other
                // rows take back their stored flag.
                if (existingMembers.contains(username)) {
                    checkBox.setChecked(true);
                    checked[position] = true;
                } else {
                    checkBox.setChecked(checked[position]);
                }
            }
            return view;
        }
    }

}
