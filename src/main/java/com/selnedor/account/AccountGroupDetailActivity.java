/*
 * Shows the detail screen of the group named by the "groupId" intent extra and lets the user act
 * on it. onCreate starts LoadGroupDetailRunnable on a worker thread; initViews then reads
 * groupInfo and members and builds one of two layouts, depending on whether the current user is
 * the owner. Owners get a member ListView with add and non-remind icons, plus clear-history,
 * rename and dissolve actions. Other users get a member grid that includes the owner, the owner's
 * name and an exit button. Each confirmation returns through onActivityResult, which uses the
 * request code to start the matching background work.
 */
package com.selnedor.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.EditActivity;
import com.hyphenate.chatuidemo.ui.ExitGroupDialog;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.selnedor.adapter.GroupMemberListAdapter;
import com.selnedor.base.BaseActivity;
import com.selnedor.contact.ContactLoadTask;
import com.selnedor.contact.ContactManager;
import com.selnedor.data.AccountGroupData;
import com.selnedor.data.AccountRecord;
import com.selnedor.data.GroupMember;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.UserManager;
import com.selnedor.util.AvatarLoader;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ServerClient;

import java.util.ArrayList;
import java.util.List;

public class AccountGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AccountGroupDetail";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must not collide
     * with 35 and 36, which onClick uses for the two member-picker launches.
     */
    private static final int REQUEST_EXIT_GROUP = 1;
    private static final int REQUEST_DISSOLVE_GROUP = 2;
    private static final int REQUEST_CLEAR_RECORDS = 3;
    private static final int REQUEST_ADD_TO_BLACKLIST = 4;
    private static final int REQUEST_CHANGE_GROUP_NAME = 5;

    /**
     * Static handle to the live screen, assigned in initViews and cleared in onDestroy, so it is
     * null until the group details have loaded and after destruction; AddMembersTask,
     * DissolveGroupTask and the clearAllHistory toast use it as their Context.
     */
    public static AccountGroupDetailActivity current;

    sxbTitleBarView titleBar;
    String groupId;
    AccountGroupData groupInfo;
    /**
     * Set in initViews from the owner-id comparison and checked again by clearAllHistory.
     */
    private boolean isOwner; // 是否是群主

    private EaseExpandGridView memberGridView; // 成员列表的GridView
    private LinearLayout memberIdentityLayout; // 创建者和成员权限页面

    private ImageView addMemberIcon;
    private ImageView deleteMemberIcon;
    private LinearLayout noRemindLine; // 无消息提醒的成员ID列表的布局
    private ListView memberListView; // 成员ListView

    /**
     * Created only in the owner branch of initViews, so it stays null for other users; this is why
     * onClick and onActivityResult check it for null before use.
     */
    private ArrayList<String> memberIds; // arraylist 的成员信息

    /**
     * Must be filled before initViews runs; the owner ListView adapter is built on this same list,
     * so AddMembersTask refreshes it by mutating the list and calling notifyDataSetChanged.
     */
    ArrayList<GroupMember> members; // 全部的组成员的信息
    private ArrayList<GroupMember> localMembers;
    ArrayList<GroupMember> memberList;

    private RelativeLayout ownerArea; // 群主的区域，仅非群主才显示
    private TextView ownerValue; // 群主的昵称值
    private RelativeLayout groupIdArea; // 群ID的显示区域
    private TextView groupIdValue; // 群ID的值

    private RelativeLayout ownerIdentityArea; // 群功能设置的区域
    private RelativeLayout clearHistoryArea; // 清空聊天记录的区域
    private RelativeLayout changeGroupNameArea; // 修改群名称的区域
    private RelativeLayout bottomControlLayout; // 退群和解散群结束的区域
    private Button exitGroupButton; // 退群按钮
    private Button exitDeleteButton; // 解散群按钮

    ProgressDialog progressDialog;

    private MemberGridAdapter gridAdapter; // GridView的Adapter
    private GroupMemberListAdapter memberAdapter; // 成员ListView的Adapter
    /**
     * Taken from the intrinsic size of the add-button drawable in initViews, not from any member
     * avatar.
     */
    private int avatarWidth; // 群成员头像的宽度
    private int avatarHeight; // 群成员头像的高度

    String groupName = null;
    /**
     * When true, onBackPressed returns action "update" with the current title text instead of
     * finishing silently.
     */
    boolean infoChanged = false;

    Handler handler = new GroupDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传入的群ID
        groupId = getIntent().getStringExtra("groupId");
        // A missing or empty id shows a toast and finishes the screen.
        if (groupId == null || groupId.equals("")) {
            showToast("\u65e0\u6548\u7684\u8bb0\u8d26\u7fa4ID");
            finish();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(R.layout.activity_account_group_detail);

        // Created up front so the null checks in onActivityResult and clearAllHistory normally
        // find an existing dialog and only change its message.
        progressDialog = AccountUtils.createProgressDialog(mContext, "\u6b63\u5728\u83b7\u53d6\u8bb0\u8d26\u7fa4\u660e\u7ec6...");

        // Group details are loaded off the main thread; initViews dereferences groupInfo and
        // members, so it must not run before that load has set them.
        new Thread(new LoadGroupDetailRunnable(this)).start();
    }

    /**
     * @Function : initial all resources.
     */
    final void initViews() {

        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        // The same formatted name is later passed to EditActivity as the starting value when
        // renaming.
        String name = AccountUtils.formatName(groupInfo.name);
        titleBar.setTitle(name);
        current = this;

        clearHistoryArea = (RelativeLayout) findViewById(R.id.clear_all_history);
        changeGroupNameArea = (RelativeLayout) findViewById(R.id.rl_change_group_name);
        clearHistoryArea.setOnClickListener(this);
        changeGroupNameArea.setOnClickListener(this);

        memberGridView = (EaseExpandGridView) findViewById(R.id.gridview);
        memberIdentityLayout = (LinearLayout) findViewById(R.id.member_identity_layout);
        ownerIdentityArea = (RelativeLayout) findViewById(R.id.owner_identity_area);
        bottomControlLayout = (RelativeLayout) findViewById(R.id.bottom_control_linearLayout);
        exitGroupButton = (Button) findViewById(R.id.btn_exit_grp);
        exitDeleteButton = (Button) findViewById(R.id.btn_exitdel_grp);

        // show group id;
        groupIdArea = (RelativeLayout) findViewById(R.id.rl_group_id);
        groupIdArea.setVisibility(View.VISIBLE);
        groupIdValue = (TextView) findViewById(R.id.tv_group_id_value);
        groupIdValue.setText(groupId);

        Drawable avatarDrawable = getResources().getDrawable(R.drawable.smiley_add_btn);
        avatarWidth = avatarDrawable.getIntrinsicWidth();
        avatarHeight = avatarDrawable.getIntrinsicHeight();

        String currentUserId = UserManager.getUserId(mContext);
        // The user counts as owner only when ownerId is non-null, non-empty and equal to the
        // logged-in user id; a missing ownerId always leads to the member view.
        if (groupInfo.ownerId != null && !"".equals(groupInfo.ownerId) && groupInfo.ownerId.equals(currentUserId)) {
            // 群是属于自己的
            isOwner = true;
            exitGroupButton.setVisibility(View.GONE);
            exitDeleteButton.setVisibility(View.VISIBLE);
            exitDeleteButton.setOnClickListener(this);
            memberGridView.setVisibility(View.GONE);
            memberIdentityLayout.setVisibility(View.GONE);
            ownerIdentityArea.setVisibility(View.VISIBLE);
            noRemindLine = (LinearLayout) findViewById(R.id.no_remind_line);
            memberListView = (ListView) findViewById(R.id.group_member_listview);
            memberIds = new ArrayList<String>();
            // With no members, the no_remind_line placeholder is shown instead of the list;
            // AddMembersTask toggles the same pair of views later.
            if (members.size() > 0) {
                for (GroupMember member : members) {
                    memberIds.add(member.userId);
                }
                noRemindLine.setVisibility(View.GONE);
                memberListView.setVisibility(View.VISIBLE);
            } else {
                noRemindLine.setVisibility(View.VISIBLE);
                memberListView.setVisibility(View.GONE);
            }
            addMemberIcon = (ImageView) findViewById(R.id.account_group_add_member_iv);
            deleteMemberIcon = (ImageView) findViewById(R.id.account_group_delete_member_iv);
            addMemberIcon.setOnClickListener(this);
            deleteMemberIcon.setOnClickListener(this);
            // The adapter is given the members list itself, so later changes to that list show up
            // after notifyDataSetChanged.
            memberAdapter = new GroupMemberListAdapter(mContext, R.layout.new_account_group_list_item,
                    members);
            memberListView.setAdapter(memberAdapter);
        } else {
            isOwner = false;
            exitGroupButton.setVisibility(View.VISIBLE);
            exitGroupButton.setOnClickListener(new ExitGroupClickListener(this));
            exitDeleteButton.setVisibility(View.GONE);
            clearHistoryArea.setVisibility(View.GONE);
            titleBar.hideRightView();
            changeGroupNameArea.setVisibility(View.GONE);
            memberGridView.setVisibility(View.VISIBLE);
            memberIdentityLayout.setVisibility(View.VISIBLE);
            ownerIdentityArea.setVisibility(View.GONE);
            // 显示群组拥有者信息
            ownerArea = (RelativeLayout) findViewById(R.id.account_group_owner);
            ownerArea.setVisibility(View.VISIBLE);
            ownerValue = (TextView) findViewById(R.id.tv_account_group_owner_value);
            // The owner name comes first from the application cache. On a miss, ContactNameTask is
            // started to fill ownerValue when it finishes with result 0, and ContactManager is
            // queried at once as a fallback. The label stays empty if both lookups miss.
            EaseUser user = RemindApplication.getInstance().getCachedContact(groupInfo.ownerId);
            String displayName = "";
            if (user != null) {
                displayName = user.getDisplayName();
            } else {
                AccountGroupDetailActivity.ContactNameTask mTask = new AccountGroupDetailActivity.ContactNameTask(mContext);
                mTask.execute(new String[]{groupInfo.ownerId});

                EaseUser owner = ContactManager.getInstance().getContact(groupInfo.ownerId);
                if (owner != null) {
                    displayName = owner.getDisplayName();
                }
            }
            ownerValue.setText(displayName);
            ownerArea.setOnClickListener(new GroupOwnerClickListener(this));

            // 把群成员的id和owner的id装在一个list加载到gridview里
            ArrayList<String> memberUsers = new ArrayList<String>();
            for (GroupMember member : members) {
                memberUsers.add(member.userId);
            }
            memberUsers.add(groupInfo.ownerId);
            gridAdapter = new MemberGridAdapter(this, R.layout.em_grid, memberUsers);
            memberGridView.setAdapter(gridAdapter);
        }

        initData();

        memberGridView.setOnTouchListener(new GridTouchListener(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String beingAddedMsg = getResources().getString(R.string.being_added);
        getResources().getString(R.string.is_quit_the_group_chat);
        final String dissolvingMsg = getResources().getString(R.string.chatting_is_dissolution);
        final String clearingMsg = getResources().getString(R.string.are_empty_group_of_news);
        final String renamingMsg = getResources().getString(R.string.is_modify_the_group_name);
        getResources().getString(R.string.Modify_the_group_name_successful);
        final String renameFailedMsg = getResources().getString(R.string.change_the_group_name_failed_please);
        getResources().getString(R.string.Are_moving_to_blacklist);
        getResources().getString(R.string.failed_to_move_into);
        getResources().getString(R.string.Move_into_blacklist_success);
        // Only confirmed results act; a cancelled dialog or picker does nothing.
        if (resultCode == RESULT_OK) {
            // 点击确定按钮
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(beingAddedMsg);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            switch (requestCode) {
                case REQUEST_EXIT_GROUP:
                    // 退出群
                    leaveGroup();
                    break;
                case REQUEST_DISSOLVE_GROUP:
                    // 解散群
                    progressDialog.setMessage(dissolvingMsg);
                    progressDialog.show();
                    dissolveGroup();
                    break;
                case REQUEST_CLEAR_RECORDS:
                    progressDialog.setMessage(clearingMsg);
                    progressDialog.show();
                    clearAllHistory();
                    break;
                case REQUEST_CHANGE_GROUP_NAME:
                    // EditActivity returns the edited name in the "data" extra; an empty name
                    // skips the rename and leaves the dialog hidden.
                    String newName = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(newName)) {
                        progressDialog.setMessage(renamingMsg);
                        progressDialog.show();
                        new Thread(new ChangeGroupNameRunnable(this, newName, renameFailedMsg)).start();
                    }
                    break;

                // 35 comes from the add icon and 36 from the non-remind icon in onClick; in both
                // cases the picker's "members" array becomes the complete new member list.
                case 35:
                case 36: {
                    String[] selectMembers = data.getStringArrayExtra("members");
                    // refresh member list;
                    if (memberIds != null) {
                        memberIds.clear();
                    }

                    AddMembersTask task = new AddMembersTask();
                    task.execute(selectMembers);

                    // An empty selection hides the delete icon; AddMembersTask makes it visible
                    // again when the rebuilt list is non-empty.
                    if (selectMembers == null || selectMembers.length <= 0) {
                        deleteMemberIcon.setVisibility(View.GONE);
                    }

                    break;
                }
            }
        }
    }

    /**
     * @param v : not used now;
     * @Function :
     * <code>view.setOnClickListener() of R.id.btn_exit_grp.</code>
     * popup a new dialog to make sure the exit group operation.
     */
    public void exitGroup(View v) {
        // The result comes back to onActivityResult as REQUEST_EXIT_GROUP, which calls leaveGroup.
        startActivityForResult(new Intent(this, ExitGroupDialog.class), REQUEST_EXIT_GROUP);
    }

    /**
     * @param v : not used now;
     * @Function :
     * <code>view.setOnClickListener() of R.id.btn_exitdel_grp.</code>
     * popup a new dialog to make sure the exit group operation.
     * If positive, update UI and server data.
     */
    public void exitDeleteGroup(final View v) {
        // Reuses the exit dialog with a "deleteToast" extra; the result comes back as
        // REQUEST_DISSOLVE_GROUP.
        startActivityForResult((new Intent(this, ExitGroupDialog.class).putExtra("deleteToast",
                getString(R.string.dissolution_group_hint))), REQUEST_DISSOLVE_GROUP);
    }

    /**
     * @Function : <code>view.setOnClickListener() of R.id.clear_all_history.</code>
     * Clear all history records of this group.
     * Only the owner have the privilege.
     */
    public void clearAllHistory() {
        // A new dialog is created and shown only when none exists; otherwise the caller
        // (onActivityResult) has already shown it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.are_empty_group_of_news));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        // Non-owners get the dialog dismissed and a toast.
        if (!isOwner) {
            progressDialog.dismiss();
            Toast.makeText(current, "\u4e0d\u662f\u7fa4\u4e3b\u65e0\u6cd5\u6e05\u9664\u5168\u90e8\u8bb0\u5f55", Toast.LENGTH_LONG).show();
        }
        new Thread(new ClearHistoryRunnable(this)).start();
    }

    /**
     * @Function : leaveGroup.
     */
    private void leaveGroup() {
        getResources().getString(R.string.Exit_the_group_chat_failure);
        new Thread(new LeaveGroupRunnable(this)).start();
    }

    /**
     * @param v : the clicked view;
     * @Function :
     * <code>view.setOnClickListener() of all the views requested to process the click event.</code>
     * handle all the click event of this activity.
     * only view request deeply operations, we will popup a dialog to make sure.
     */
    @Override
    public void onClick(final View v) {

        getResources().getString(R.string.Is_unblock);
        getResources().getString(R.string.remove_group_of);
        switch (v.getId()) {
            case R.id.account_group_add_member_iv:// 添加群成员
                Intent todetail = new Intent();
                // "users" carries the id list when there are ids, otherwise an empty string, so
                // the picker receives either an ArrayList or a String under the same key.
                if (memberIds != null && memberIds.size() > 0)
                    todetail.putExtra("users", memberIds);
                else
                    todetail.putExtra("users", "");
                todetail.setClass(this, AccountGroupMemberPickActivity.class);
                todetail.putExtra("add", true);
                startActivityForResult(todetail, 35);
                break;
            case R.id.account_group_delete_member_iv:// 指定群成员为非提醒成员
                Intent toNoRemindPickMember = new Intent();
                if (memberIds != null && memberIds.size() > 0)
                    toNoRemindPickMember.putExtra("users", memberIds);
                else
                    toNoRemindPickMember.putExtra("users", "");
                toNoRemindPickMember.setClass(this, AccountGroupMemberPickActivity.class);
                toNoRemindPickMember.putExtra("add", false);
                startActivityForResult(toNoRemindPickMember, 36);
                break;
            case R.id.clear_all_history:
                String confirmClearMsg = getResources().getString(R.string.sure_to_clear_record);
                // Clearing goes through a confirmation dialog; its listener decides whether to
                // proceed.
                new EaseAlertDialog(this, null, confirmClearMsg, null,
                        new ClearHistoryConfirmListener(this), true)
                        .show();
                break;
            case R.id.rl_change_group_name:
                startActivityForResult(new Intent(this, EditActivity.class)
                        .putExtra("data", AccountUtils.formatName(groupInfo.name)), REQUEST_CHANGE_GROUP_NAME);
                break;
            case R.id.btn_exitdel_grp:
                exitDeleteGroup(v);
                break;
            default:
                break;
        }
    }


    protected void initData() {

    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both branches finish; only a changed group sends RESULT_OK with action "update" and the
        // title bar's current text as "groupName".
        if (infoChanged) {
            Intent intent = new Intent();
            intent.putExtra("action", "update");
            intent.putExtra("groupName", titleBar.getTitleText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the tasks that use it as a Context do not keep the destroyed screen.
        current = null;
    }

    private void dissolveGroup() {
        new Thread(new DissolveGroupRunnable(this)).start();
    }


    final void loadGroupMembers() {
        new Thread(new LoadGroupMembersRunnable(this)).start();
    }

    final void sendMessage2(EMMessage message, String uid) {
        // The conversation is fetched before sending; its return value is discarded.
        EMClient.getInstance().chatManager().getConversation(uid);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private void sendInviteMessages(List<String> list) {
        // Sends one message per user id, each built by AccountUtils.createMessage for this group
        // with type 5; a null or empty list sends nothing.
        if (list != null && list.size() > 0) {
            for (String user : list) {
                EMMessage message = AccountUtils.createMessage(mContext, user, "", groupId, 5);
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        }
    }

    private void sendAddMemberMessage(String id) {
        EMMessage message = AccountUtils.createMessage(mContext, id, "", groupId, 5);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 群成员GridView的适配器，最后两个位置为加人和减人图标
     */
    class MemberGridAdapter extends ArrayAdapter<String> {
        /**
         * When true, getView shows the delete badge on every member cell; otherwise the badge is
         * hidden.
         */
        public boolean deleteMode;
        DisplayImageOptions displayOptions;
        private List<String> items;
        private int res;
        private ImageLoadingListener animateFirstListener;

        public MemberGridAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            items = objects;
            res = resource;

            deleteMode = false;
            animateFirstListener = new AvatarLoader.DisplayListener();
            // Every failure case (loading, empty URI, load error) falls back to default_avatar;
            // images are cached in memory and on disk.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getCount() {
            // Two extra positions for the add and minus cells; for example 3 ids give a count of
            // 5, with positions 3 and 4 as the icon cells.
            return super.getCount() + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(res, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.deleteBadge = (ImageView) convertView.findViewById(R.id.badge_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout button = (LinearLayout) convertView.findViewById(R.id.button_avatar);

            // 最后一个item，减人图标
            if (position == getCount() - 1) {
                holder.name.setText("");

                holder.avatar.setImageResource(R.drawable.smiley_minus_btn);

                convertView.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 2) {
                holder.name.setText("");

                holder.avatar.setImageResource(R.drawable.smiley_add_btn);

                convertView.setVisibility(View.INVISIBLE);
            } else { // 普通item，显示群组成员
                // The last two positions are handled above, so getItem here is always within the
                // id list.
                final String item = getItem(position);
                final String username = item;
                String displayName = null;
                EaseUser user = RemindApplication.getInstance().getCachedContact(username);
                // The logged-in user, matched case-insensitively, is labelled with the "me" string
                // and shows the user's own avatar URL instead of a contact portrait.
                if (EMClient.getInstance().getCurrentUser().equalsIgnoreCase(item)) {
                    displayName = getResources().getString(R.string.me);
                    ImageLoader.getInstance().displayImage(UserManager.getAvatarUrl(getContext()),
                            holder.avatar, displayOptions, animateFirstListener);
                } else {
                    if (user != null) {  // the contact already inner cache table
                        user.log();
                    } else {
                        // On a cache miss a refresh task is started to redraw the grid when it
                        // finishes with result 0, and ContactManager is queried at once so this
                        // cell can still show a name.
                        ContactAdapterRefreshTask task = new ContactAdapterRefreshTask(mContext);
                        task.execute(new String[]{item});

                        user = ContactManager.getInstance().getContact(item);
                        if (user == null) {
                            Log.e(TAG, "\u4e0d\u80fd\u627e\u5230\u8054\u7cfb\u4eba\u4fe1\u606f");
                        }
                    }

                    if (user == null) {
                        displayName = "";
                        holder.avatar.setImageResource(R.drawable.default_avatar);
                    } else {
                        displayName = user.getDisplayName();
                        if (user.getPortrait() != null) {
                            ImageLoader.getInstance().displayImage(user.getPortrait(),
                                    holder.avatar, displayOptions, animateFirstListener);
                        } else {
                            holder.avatar.setImageResource(R.drawable.default_avatar);
                        }
                    }
                }
                holder.name.setText(displayName);

                // Recycled views may have been made INVISIBLE as icon cells, so member cells must
                // set visibility back each time.
                convertView.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);

                if (deleteMode) {
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                }

                final String cannotRemoveSelfMsg = getResources().getString(R.string.not_delete_myself);
                getResources().getString(R.string.Are_removed);
                getResources().getString(R.string.Delete_failed);
                getResources().getString(R.string.confirm_the_members);
                final EaseUser finalUser = user;
                button.setOnClickListener(new MemberDeleteClickListener(this, username, cannotRemoveSelfMsg));

                // Long-press handling is attached to the same avatar button as the click
                // listeners.
                button.setOnLongClickListener(new MemberLongClickListener(this));

                button.setOnClickListener(new MemberClickListener(this, username, finalUser));
            }
            return convertView;
        }

    }

    public class ContactAdapterRefreshTask extends ContactLoadTask {

        public ContactAdapterRefreshTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // The base task's result is an Integer; a value of 0 counts as success.
            handleResult((Integer) result);
        }

        protected void handleResult(Integer result) {
            if (result.intValue() == 0) {
                // Redraws the whole grid so the cell that missed the cache picks up the newly
                // loaded contact.
                gridAdapter.notifyDataSetChanged();
            }
        }

    }

    public class ContactNameTask extends ContactLoadTask {

        public ContactNameTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Integer) result);
        }

        protected void handleResult(Integer result) {
            if (result.intValue() == 0) {
                // On success, the contact loaded by the base task replaces the owner name set in
                // initViews.
                EaseUser user = getContact();
                ownerValue.setText(user.getDisplayName());
            }
        }

    }


    /**
     * 添加群成员
     */
    private class AddMembersTask
            extends
            AsyncTask<String[], Object, Boolean> {
        @Override
        protected void onPreExecute() {
            // Uses the static current as Context, so it needs initViews to have run; normally
            // onCreate's dialog already exists and is reused.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(AccountGroupDetailActivity.current);
                progressDialog.setMessage("\u6b63\u5728\u6dfb\u52a0\u6210\u5458...");
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }

        private String[] selection;

        @Override
        protected Boolean doInBackground(final String[]... params) {
            // The background step only stores the selection; the lists are rebuilt in
            // onPostExecute on the UI thread because they back memberAdapter.
            selection = params[0];
            return true;
        }

        /**
         * Replaces both lists with the selection, in the order the picker returned it; a selection
         * of [x, y] leaves members and memberIds each holding exactly x and y.
         */
        protected Boolean addMembers(final String[]... params) {
            String[] selectMembers = params[0];
            // refresh member list;
            memberIds.clear();
            members.clear();

            for (int i = 0; i < selectMembers.length; i++) {
                members.add(new GroupMember(selectMembers[i]));
                memberIds.add(selectMembers[i]);
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The stored array is wrapped in a one-element array to fit the varargs signature.
            addMembers(new String[][]{selection});
            memberAdapter.notifyDataSetChanged();
            if (members.size() > 0) {
                noRemindLine.setVisibility(View.GONE);
                memberListView.setVisibility(View.VISIBLE);
                deleteMemberIcon.setVisibility(View.VISIBLE);
            } else {
                noRemindLine.setVisibility(View.VISIBLE);
                memberListView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 解散记账群
     */
    private class DissolveGroupTask
            extends
            AsyncTask<String, Object, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            return dissolveInBackground(params);
        }

        /**
         * The server call decides the result; only when it succeeds are the chat-group destroy and
         * the local record delete tried, and exceptions from those two are swallowed, so the task
         * still reports success.
         */
        protected Boolean dissolveInBackground(final String... params) {
            String groupId = params[0];
            ServerClient client = ServerClient.getInstance();
            if (client.dissolveGroup(current, groupId)) {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    AccountRecord.deleteGroup(current, groupId);
                } catch (Exception ex) {
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // On success, the caller gets RESULT_OK with action "delete" and this screen closes;
            // on failure a toast is shown and the screen stays open.
            if (success) {
                Intent intent = new Intent();
                intent.putExtra("action", "delete");
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast("\u89e3\u6563\u8bb0\u8d26\u7fa4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so the listener exists when
     * initViews registers it.
     */
    com.selnedor.widget.TitleBarEventListener titleBarListener = new GroupDetailTitleBarListener(this);

    /**
     * Cached per grid cell through setTag so that recycled views skip the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView deleteBadge;
    }

}
