/*
 * Shows the user's account groups in a RecyclerView inside a pull-to-refresh layout, and lets the
 * user create a group or pick one to hand back to the caller. onCreate reads the "mode" extra and
 * calls initViews, which builds the title bar, the refresh header and footer, shows a progress
 * dialog and starts the first background load. Group loading and permission checks run on new
 * threads through GroupLoadTask and PermissionCheckTask, with load results going to the shared
 * LoadHandler. The title bar's create button and onActivityResult share request code 37, so a
 * newly created group triggers a reload. selectGroup finishes at once for a group the current user
 * owns, and otherwise starts a permission check.
 */
package com.selnedor.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.adapter.GroupListAdapter;
import com.selnedor.data.AccountGroupData;
import com.selnedor.user.UserManager;
import com.selnedor.widget.RefreshLayout;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;
import com.selnedor.widget.SuperSwipeRefresh.SwipeHeaderCallback;
import com.selnedor.widget.SuperSwipeRefresh.SwipeItemDecoration;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.List;

public class AccountGroupListActivity extends BaseActivity2 {
    private static final String TAG = "AccountGroupList";
    /**
     * Shared by the initial load, the reload after creating a group and the permission check; the
     * null checks before showing it keep a second dialog from opening while one is still
     * referenced.
     */
    ProgressDialog progressDialog;
    private Cursor cursor;
    private LinearLayoutManager layoutManager;
    private TitleBarListener titleBarListener;
    private sxbTitleBarView titleBar;
    private ListView listView;
    private int mode;

    List<AccountGroupData> groups;
    private GroupListAdapter adapter;
    RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    SwipeHeaderCallback divider;
    SuperSwipeRefreshLayout swipeRefresh;

    Context context;

    int loadState;

    ProgressBar headerProgress;
    TextView headerText;
    ImageView headerArrow;

    ProgressBar footerProgress;
    TextView footerText;
    ImageView footerArrow;

    /**
     * Both loadGroups calls pass this one handler, so results from the first load and from reloads
     * all come back through it.
     */
    Handler handler = new LoadHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_group_list_view);

        context = this;

        // Falls back to AccountUtils.DEFAULT_MODE when the starting intent carries no "mode"
        // extra.
        mode = getIntent().getIntExtra("mode", AccountUtils.DEFAULT_MODE);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closing releases the cursor's resources, and nulling it stops later code from reaching a
        // closed cursor.
        if (cursor != null) {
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

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 0 and 1 are the values onContextItemSelected branches on, so both places must
        // change together.
        menu.add(0, 0, 0, R.string.contact_tags_list_edit);
        menu.add(0, 1, 0, R.string.contact_tags_list_new);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
                .getMenuInfo();

        if (item.getItemId() == 0) {
            // edit tag
            String name = ((TextView) menuInfo.targetView
                    .findViewById(R.id.contact_tag_TextView)).getText()
                    .toString();
            // The clicked row's position is used as the cursor row, so the cursor must hold rows
            // in the same order as the list; only tags whose column 1 type is null or empty are
            // passed to editTag.
            cursor.moveToPosition(menuInfo.position);
            String tagtype = cursor.getString(1);
            if (null == tagtype || tagtype.equals("")) {
                AccountUtils.editTag(name);
            }
        } else if (item.getItemId() == 1) {
            int position = menuInfo.position;
            // Started without a request code, so unlike the title bar's create button, no reload
            // follows when it returns.
            startActivity(new Intent(context, CreateAccountGroupActivity.class));
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 37 is the request code used in onSaveBtnClick; other codes, and any result other
                // than RESULT_OK, are ignored.
                case 37:
                    String groupId = intent.getStringExtra("groupId");
                    if (groupId != null && !groupId.equals("")) {
                        if (progressDialog == null) {
                            progressDialog = AccountUtils.showProgressDialog(context, "正在刷新记账群列表...");
                        }
                        // An offset of 0 reloads from the start rather than appending.
                        loadGroups(handler, 0);
                    }
                    break;
            }
        }
    }

    private void initViews() {
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setTitle(R.string.account_group);
        titleBar.setSaveBtn(getResources().getString(R.string.contact_tags_list_new));
        titleBarListener = new TitleBarListener();
        titleBar.setOnTitleBarEventListener(titleBarListener);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SwipeItemDecoration(this, LinearLayoutManager.VERTICAL));
        swipeRefresh = (SuperSwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        swipeRefresh.setHeaderViewBackgroundColor(Color.GRAY);
        // createHeaderView and createFooterView use swipeRefresh.getContext(), so they must run
        // only after swipeRefresh is assigned above.
        swipeRefresh.setHeaderView(createHeaderView());
        swipeRefresh.setFooterView(createFooterView());
        swipeRefresh.setTargetScrollWithLayout(true);
        swipeRefresh.setOnPullRefreshListener(new PullRefreshListener(this));
        swipeRefresh.setOnPushLoadMoreListener(new LoadMoreListener(this));

        // The dialog is shown before the thread starts, so the user sees it during the whole first
        // load.
        progressDialog = AccountUtils.showProgressDialog(context, "正在获取用户记账群信息...");
        loadGroups(handler, 0);
    }

    /**
     * Each call starts a new thread, and nothing here stops two loads from overlapping; last is
     * passed to GroupLoadTask unchanged, and both callers shown pass 0.
     */
    private void loadGroups(Handler handler, int last) {
        new Thread(new GroupLoadTask(this, last, handler)).start();
    }

    /**
     * A null ownerId, or one that differs from the current user id, takes the permission-check
     * path; for an owner, the result carries isOwner=true and detail and summary set to 1, then
     * the activity closes.
     */
    final void selectGroup(String groupId, String groupName, String ownerId) {
        if (ownerId != null && UserManager.getUserId(context).equals(ownerId)) {
            Intent data = new Intent();
            data.putExtra("groupId", groupId);
            data.putExtra("groupName", groupName);
            data.putExtra("isOwner", true);
            data.putExtra("detail", 1);
            data.putExtra("summary", 1);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            if (progressDialog == null) {
                progressDialog = AccountUtils.showProgressDialog(context, "正在查询记账群权限...");
            }

            // The activity stays open on this path; the check runs off the main thread.
            new Thread(new PermissionCheckTask(this, groupId, groupName)).start();
        }
    }

    private void goBack() {
        finish();
    }

    private class TitleBarListener implements com.selnedor.widget.TitleBarEventListener {
        public TitleBarListener() {
        }

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onBackBtnClick() {
            goBack();
        }

        @Override
        public void onSaveBtnClick() {
            // Request code 37 is what onActivityResult matches to reload the list.
            startActivityForResult(new Intent(context, CreateAccountGroupActivity.class), 37);
        }
    }

    private View createFooterView() {
        // The inflated widgets are stored in fields; the footer starts with its down arrow shown
        // and its progress bar hidden.
        View footer  =  LayoutInflater.from(swipeRefresh.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footer.findViewById(R.id.footer_image_view);
        footerText = (TextView) footer.findViewById(R.id.footer_text_view);

        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText( "上拉加载更多..." );
        return footer;
    }

    /**
     * Same start state as the footer: arrow visible, progress hidden, with the pull-to-refresh
     * prompt text.
     */
    private View createHeaderView() {
        View header  =  LayoutInflater.from(swipeRefresh.getContext()).inflate(R.layout.layout_head, null);
        headerProgress = (ProgressBar) header.findViewById(R.id.pb_view);
        headerText = (TextView) header.findViewById(R.id.text_view);
        headerText.setText( "下拉刷新" );
        headerArrow = (ImageView) header.findViewById(R.id.image_view);
        headerArrow.setVisibility(View.VISIBLE);
        headerArrow.setImageResource(R.drawable.down_arrow);
        headerProgress.setVisibility(View.GONE);
        return header;
    }
}
