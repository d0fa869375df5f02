/*
 * Lets the user tick contacts as account-group members and returns the ticked usernames. onCreate
 * reads the "users" list of current members and the "add" flag, which defaults to true. It lists
 * every contact in add mode, or only current members otherwise, leaving out special items and
 * strangers. The list is sorted with ContactComparator before MemberPickAdapter is built, so the
 * adapter's checked array lines up with the sorted rows. save collects the rows whose checked flag
 * is set and returns them as a "members" string array with RESULT_OK.
 */
package com.selnedor.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selnedor.chat.Constant;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.selnedor.base.BaseActivity3;
import com.selnedor.ui.RemindApplication;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountGroupMemberPickActivity extends BaseActivity3 {

    sxbTitleBarView titleBar;
    MemberPickAdapter adapter;
    private ListView listView;
    protected boolean pickMode;
    boolean addMode;
    boolean readOnly;
    /**
     * Usernames already in the group; never null once onCreate has run, because the adapter
     * constructor and getView both call contains on it.
     */
    List<String> existingUsers;

    com.selnedor.widget.TitleBarEventListener titleListener = new PickTitleListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_pick_contacts);
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleListener);

        existingUsers = getIntent().getStringArrayListExtra("users");
        addMode = getIntent().getBooleanExtra("add", true);
        titleBar.setTitle(super.getResources().getString(R.string.Select_the_contact));

        if (existingUsers == null) {
            existingUsers = new ArrayList<String>();
        }

        // 获取好友列表
        List<EaseUser> contactList = new ArrayList<EaseUser>();
        // With no contact map, the list stays empty, the adapter has zero rows, and save returns
        // an empty array.
        if (RemindApplication.getInstance().getContacts() != null) {
            for (EaseUser user : RemindApplication.getInstance().getContacts().values()) {
                String name = user.getUsername();
                if (!Constant.isSpecialItem(name) && !user.getIsStranger()) {
                    // skip system accounts and strangers
                    if (addMode) {
                        contactList.add(user);
                    } else {
                        if (existingUsers.contains(name)) {
                            contactList.add(user);
                        }
                    }
                }
            }
        }
        // sort
        Collections.sort(contactList, new ContactComparator(this));
        listView = (ListView) findViewById(R.id.list);
        // Built after sorting, so index i in checked matches row i on screen.
        adapter = new MemberPickAdapter(this, R.layout.em_row_contact_with_checkbox, contactList);

        listView.setAdapter(adapter);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        listView.setOnItemClickListener(new PickItemClickListener(this));

        scaleFontSize(titleBar);
    }

    /**
     * Example: rows [a, b, c] with checked [true, false, true] return members {a, c}.
     */
    public void save() {
        Intent intent = new Intent().putExtra("members",
                getSelectedUsers().toArray(new String[0]));
        setResult(RESULT_OK, intent);
        finish();
    }

    private List<String> getSelectedUsers() {
        List<String> selectedMembers = new ArrayList<String>();
        // checked was sized from the same list the adapter holds, so every index is a valid row.
        int CheckedCount = adapter.checked.length;

        for (int i = 0; i < CheckedCount; i++) {
            String name = adapter.getItem(i).getUsername();

            if (adapter.checked[i] == true) {
                selectedMembers.add(name);
            }
        }

        return selectedMembers;
    }

    public void back() {
        finish();
    }

    class MemberPickAdapter extends EaseContactAdapter {
        /**
         * Holds each row's selection apart from the views, since ListView reuses row views as the
         * user scrolls.
         */
        boolean[] checked;

        public MemberPickAdapter(Context context, int resource,
                                 List<EaseUser> objects) {
            super(context, resource, objects);
            checked = new boolean[objects.size()];

            // Every existing member starts selected, in add mode too, where rows never drawn
            // must still be returned.
            for (int i = 0; i < checked.length; i++) {
                if (existingUsers.contains(objects.get(i).getUsername())) {
                    checked[i] = true;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            String username = getItem(position).getUsername();
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            if (checkBox != null) {
                if (existingUsers != null && existingUsers.contains(username)) {
                    if (addMode) {
                        checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
                    } else {
                        checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
                    }
                } else {
                    checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
                }
                // A new listener on each bind replaces the one a reused view held, so it points at
                // this row's username and position; it is attached before setChecked, so those
                // setChecked calls reach it.
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, username, checkBox, position));

                // In add mode, existing members are ticked again on every bind and their flag is
                // set to true; other rows get back the stored state.
                if (existingUsers.contains(username) && addMode) {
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
