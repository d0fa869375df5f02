/*
 * Collects a name, introduction and member list for a new accounting group and starts its
 * creation. Members come back from a selection screen in onActivityResult as a username array;
 * that array becomes mMemberIds, and mMembers is reconciled with it so existing rows keep their
 * checkbox state while new ones start with both boxes checked. MemberAdapter renders mMembers with
 * avatar, display name and two checkboxes. createGroup validates the name and members, shows a
 * progress dialog and runs CreateGroupRunnable on a new thread, and buildGroupInfo assembles the
 * AccountGroupData from the current fields.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.base.BaseActivity3;
import com.selnedor.base.BaseListAdapter;
import com.selnedor.data.AccountGroupData;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.UserManager;
import com.selnedor.util.AvatarLoader;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CreateAccountGroupActivity extends BaseActivity3 {
    private static String TAG = "CreateAccountGroupActivity";
    /**
     * Request code matched in onActivityResult for the member selection result.
     */
    private final static int REQUEST_SELECT_MEMBERS = 0;
    private static final int CHECK_DETAIL = 1;
    private static final int MODE_ONE = 0x01;
    private static final int MODE_TWO = 0x02;
    private static final int MODE_THREE = 0x03;
    private static final int MODE_FOUR = 0x04;
    private static final int MODE_FIVE = 0x05;
    private static final int MODE_SIX = 0x06;
    private static final int MODE_SEVEN = 0x07;
    private static final int MODE_TWO_ALT = 0x02;
    private static final int CHECK_SUMMARY = 0x01;
    String groupId;
    sxbTitleBarView titleBar;
    com.selnedor.widget.TitleBarEventListener titleListener = new BackClickListener(this);
    EditText nameEdit;
    EditText introEdit;
    private ListView memberListView;
    MemberAdapter memberAdapter;
    private CheckBox summaryCheckBox;
    private CheckBox detailCheckBox;
    private ImageView addMemberIcon;
    private ImageView selectIcon;
    private LinearLayout selectMemberLayout;
    private LinearLayout membersLayout;
    /**
     * Usernames from the latest selection, in the order returned; an empty list blocks createGroup
     * and its size becomes the group's member count.
     */
    ArrayList<String> mMemberIds;
    /**
     * Rows shown in the list; this same list object is handed to MemberAdapter, so changes to it
     * appear only after notifyDataSetChanged.
     */
    List<AccountMember> mMembers;
    String groupIntro = "";
    // 记账群信息
    AccountGroupData mAcGroup;
    private ProgressDialog createProgress;
    ProgressDialog mProgressDialog;
    private View.OnClickListener mClickListener = new SelectMemberClickListener(this);
    Handler mHandler = new ResultHandler(this);
    private boolean mFlagSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account_group);

        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleListener);
        titleBar.setTitle(getResources().getString(
                R.string.The_new_group_account));

        nameEdit = (EditText) findViewById(R.id.edit_account_group_name);
        nameEdit.addTextChangedListener(new GroupNameWatcher(this));
        introEdit = (EditText) findViewById(R.id.edit_account_group_introduction);
        detailCheckBox = (CheckBox) findViewById(R.id.account_group_member_detail);
        summaryCheckBox = (CheckBox) findViewById(R.id.account_group_member_summary);
        detailCheckBox.setOnCheckedChangeListener(new DetailCheckedListener(this));
        summaryCheckBox.setOnCheckedChangeListener(new JumpClickListener(this));
        membersLayout = (LinearLayout) findViewById(R.id.account_group_members_Layout);
        addMemberIcon = (ImageView) findViewById(R.id.account_group_add_member_iv);
        selectMemberLayout = (LinearLayout) findViewById(R.id.account_group_select_member);
        selectMemberLayout.setOnClickListener(mClickListener);

        // Both lists must exist before the adapter is built, because the adapter keeps a reference
        // to mMembers.
        mMemberIds = new ArrayList<String>();
        mMembers = new ArrayList<AccountMember>();
         memberListView = (ListView) findViewById(R.id.member_listView);
         memberAdapter = new MemberAdapter(this, R.layout.new_account_group_list_item, mMembers);
        memberAdapter.setFontScale(super.getScale());
        memberListView.setAdapter(memberAdapter);
        // The member area stays hidden until a selection returns at least one member.
        setMemberListVisible(false);
        super.initScaleFontSize();
    }

    // set all members' checkboxes
    private void setAllMemberChecks(int checkBox, boolean isChecked) {
        int i;
        int size = mMembers.size();
        // CHECK_DETAIL sets the detail flag on every member; any other value, including
        // CHECK_SUMMARY, sets the summary flag.
        if (checkBox == CHECK_DETAIL) {
            for (i = 0; i < size; i++) {
                mMembers.get(i).setDetailChecked(isChecked);
            }
        } else {
            for (i = 0; i < size; i++) {
                mMembers.get(i).setSummaryChecked(isChecked);
            }
        }
    }

    final void createGroup() {
        String warnning = getResources().getString(
                R.string.Group_name_cannot_be_empty);
        // The name is checked first, then members; with a name but no members, the dialog says the
        // members cannot be empty.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            new AlertDialog.Builder(mContext).setTitle("提醒").setMessage(warnning)
                    .setPositiveButton("确定", null).show();
        } else if (mMemberIds.size() <= 0) {
            new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("记账成员不能为空")
                    .setPositiveButton("确定", null).show();
        } else {
            // Any earlier progress dialog is dismissed so only one is ever showing.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mProgressDialog = AccountUtils.createProgressDialog(mContext,
                    "正在创建记账群，请稍等...");
            mProgressDialog.show();
            // Creation runs off the main thread; this method does not dismiss the progress dialog.
            new Thread(new CreateGroupRunnable(this)).start();
        }
    }

    final AccountGroupData buildGroupInfo() {
        AccountGroupData g = new AccountGroupData();
        String name = UserManager.getUserName(mContext);
        g.setCreator(name);
        g.setGroupId(groupId);
        g.setIntroduction(introEdit.getText().toString());
        // The member limit is fixed at 50, and the member count is the number of selected ids.
        g.setMaxMemberCount(50);
        g.setMemberCount(mMemberIds.size());
        return g;
    }

    private String findPortrait(String memberId) {
        // Linear search of the cached contacts by username; an empty string comes back when there
        // are no contacts or no match.
        if (RemindApplication.getInstance().getContacts() != null) {
            Iterator<EaseUser> iterator = RemindApplication.getInstance().getContacts().values().iterator();
            while (iterator.hasNext()) {
                EaseUser u = iterator.next();
                if (memberId.equals(u.getUsername())) {
                    return u.getPortrait();
                }
            }
            return "";
        }
        return "";
    }

    // get activity result from members select activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check result status
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //从当前数据更新到List中去
            case REQUEST_SELECT_MEMBERS:
                // With RESULT_OK the intent is expected to be present and carry the "members"
                // array.
                String[] members = data.getStringArrayExtra("members");
                if(mMemberIds != null) {
                    mMemberIds.clear();
                }
                if (null != members && (members.length > 0)){
                    AccountMember member;
                    List<String> mems = new ArrayList<String>();
                    mems = Arrays.asList(members);
                    // Walks backwards so remove(i) never shifts entries not yet visited. For
                    // example rows [a,b,c] with selection [c,d]: a and b are removed, c keeps its
                    // flags, and d is appended below.
                    if(mMembers != null && mMembers.size() > 0) {
                        for(int i = mMembers.size() - 1; i >= 0; i--) {
                            int j = 0;
                            boolean contained = false;
                            for(; j < members.length; j++) {
                                if(mMembers.get(i).getUserName().equals(members[j])) {
                                    contained = true;
                                    break;
                                }
                            }
                            if(!contained) {
                                mMembers.remove(i);
                            }
                        }
                    }
                    // mMemberIds is rebuilt in selection order; a name repeated in the array is
                    // added twice to mMemberIds but containsMember keeps it to one row.
                    for (int i = 0; i < members.length; i++) {
                        mMemberIds.add(members[i]);
                        if(!containsMember(members[i], mMembers)) {
                            String portrait = findPortrait(members[i]);
                            member = new AccountMember(members[i], portrait);
                            // Newly selected members start with both detail and summary checked.
                            member.setDetailChecked(true);
                            member.setSummaryChecked(true);
                            mMembers.add(member);
                        }
                    }
                    setMemberListVisible(true);
                    memberAdapter.notifyDataSetChanged();
                }else {
                    // 删除全部成员也要实现
                    if(mMembers != null && mMembers.size() > 0){
                        // An empty selection removes every row before the list is hidden.
                        for(int j = mMembers.size() - 1; j >= 0; j--){
                            mMembers.remove(j);
                        }
                    }
                    setMemberListVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    private void setMemberListVisible(boolean visible) {
        if(visible) {
            membersLayout.setVisibility(View.VISIBLE);
            memberListView.setVisibility(View.VISIBLE);
        }else {
            membersLayout.setVisibility(View.GONE);
            memberListView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by username with a linear scan; a null or empty list yields false.
     */
    private boolean containsMember(String memberId, List<AccountMember> list) {
        boolean contained = false;
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                if(memberId.equals(list.get(i).getUserName())) {
                    contained = true;
                    break;
                }
            }
        }
        return contained;
    }

    /**
     * Adapter over the activity's shared mMembers list; it renders each AccountMember and writes
     * checkbox changes back through position-bound listeners.
     */
    class MemberAdapter extends BaseListAdapter {

        private List<AccountMember> members;
        private Context context;
        private LayoutInflater inflater;
        private int itemLayoutRes;
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener avatarDisplayer;

        public MemberAdapter(Context context, int itemLayoutRes, List<AccountMember> members) {
            super(context, itemLayoutRes, members);
            this.members = members;
            this.itemLayoutRes = itemLayoutRes;
            this.context = context;
            // One displayer instance is reused for every avatar load in this adapter.
            avatarDisplayer = new AvatarLoader.AvatarDisplayer();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        public AccountMember getMember(int position) {
            return (AccountMember) super.getItem(position);
        }


        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
             if(convertView == null){
                 // Text is scaled only on fresh inflation, so recycled views are not scaled a
                 // second time.
                 view = inflater.inflate(itemLayoutRes, null);
                 scaleTextSize(view);
             }else {
                 view = convertView;
             }
            ImageView avatar = (ImageView) view.findViewById(R.id.new_group_member_avatar);
            TextView name = (TextView) view.findViewById(R.id.new_group_member_name);
            CheckBox detailCb = (CheckBox) view.findViewById(R.id.detail_checkbox);
            CheckBox summaryCb = (CheckBox) view.findViewById(R.id.summary_checkbox);

            AccountMember member = getMember(position);
            String id = member.getUserName();
            // Only a null portrait falls back to the default image; the empty string from
            // findPortrait is passed to AvatarLoader.
            if(member.getPortrait() != null){
                AvatarLoader.displayImage(member.getPortrait(), avatar, avatarDisplayer);
            }else {
                avatar.setImageResource(R.drawable.default_avatar);
            }
            EaseUser user = RemindApplication.getInstance().getCachedContact(id);
            // The cached contact's display name is shown when one exists, otherwise the raw
            // username.
            String displayName = (user != null) ? user.getDisplayName() : id;
            name.setText(displayName);
            // The old listeners are cleared before the checkbox states are set. On a recycled row,
            // setChecked would otherwise fire the listener left over from that row's previous
            // position.
            detailCb.setOnCheckedChangeListener(null);
            summaryCb.setOnCheckedChangeListener(null);
            summaryCb.setChecked(member.isSummaryChecked());
            detailCb.setChecked(member.isDetailChecked());
            // The new listeners capture this row's position, so a recycled view reports changes
            // for the member it now shows.
            detailCb.setOnCheckedChangeListener(new MemberDetailCheckListener(this, position));
            summaryCb.setOnCheckedChangeListener(new MemberSummaryCheckListener(this, position));
            return view;
        }
    }
}
