/*
 * Shows the history list of one group, using the "groupId" and "groupName" intent extras. onCreate
 * puts a RecyclerView inside a SuperSwipeRefreshLayout with a custom header and footer, registers
 * pull-to-refresh and push-to-load-more listeners, and starts LoadGroupHistoryRunnable on a worker
 * thread. groupHistory, pageIndex, isLoading, progressDialog, handler and the header and footer
 * views are package-private, so the helper classes given this activity can reach them.
 */
package com.selnedor.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.SuperSwipeRefresh.RefreshHelper;
import com.selnedor.widget.SuperSwipeRefresh.SuperSwipeRefreshLayout;
import com.selnedor.widget.SuperSwipeRefresh.SwipeItemDecoration;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class AccountGroupHistoryActivity extends BaseActivity3 {

    private static final int MSG_1 = 1;
    private static final int MSG_2 = 2;
    private static final int MSG_3 = 3;
    private static final int MSG_4 = 4;
    private static final int MSG_5 = 5;
    private static final int MSG_6 = 6;
    private static final int MSG_7 = 7;
    private static final int MSG_8 = 8;

    SuperSwipeRefreshLayout swipeRefreshLayout;

    List<String> groupHistory = new ArrayList<String>();
    private LinearLayoutManager layoutManager;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    ProgressDialog progressDialog;
    private sxbTitleBarView titleBar;

    String groupId;
    int pageIndex;
    boolean isLoading;
    RecyclerView recyclerView;
    RefreshHelper refreshHelper;

    Handler handler = new GroupHistoryHandler(this);

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_group_history_view);
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.hideRightView();

        groupId = getIntent().getStringExtra("groupId");
        String name = getIntent().getStringExtra("groupName");

        // The group name fills the title_group_history format string.
        titleBar.setTitle(mContext.getString(R.string.title_group_history, name));

        recyclerView = (RecyclerView) findViewById(R.id.account_group_history_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 设置分割线
        recyclerView.addItemDecoration(new SwipeItemDecoration(this, 1));

        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.account_group_history_swipe_ly);
        // Opaque grey (alpha FF) behind the pull-down header.
        swipeRefreshLayout.setHeaderViewBackgroundColor(0xFF888888);
        // Must run after swipeRefreshLayout is assigned, because both factory methods inflate with
        // its context.
        swipeRefreshLayout.setHeaderView(createHeaderView());// add headerView
        swipeRefreshLayout.setFooterView(createFooterView());
        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new HistoryPullRefreshListener(this));

        swipeRefreshLayout.setOnPushLoadMoreListener(new HistoryLoadMoreListener(this));

        // The dialog is only configured here, not shown; code outside onCreate decides when to
        // show it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u6570\u636e...");
            progressDialog.setCanceledOnTouchOutside(false);
        }


        // Loading runs off the main thread; the handler created at field initialization is passed
        // along through this activity.
        new Thread(new LoadGroupHistoryRunnable(this)).start();
    }

    @Override
    public void showToast(String text) {
        // Uses a short duration, unlike the long toast in AccountGroupDetailActivity.
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建Recycler View在底部加载更多的视图
     */
    private View createFooterView() {
        // Starts with the arrow and hint text visible and the progress bar hidden; the footer
        // views are kept in fields so the load-more listener can switch them.
        View footer = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footProgress = (ProgressBar) footer.findViewById(R.id.footer_pb_view);
        footImage = (ImageView) footer.findViewById(R.id.footer_image_view);
        footText = (TextView) footer.findViewById(R.id.footer_text_view);
        footProgress.setVisibility(View.GONE);
        footImage.setVisibility(View.VISIBLE);
        footImage.setImageResource(R.drawable.down_arrow);
        footText.setText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a...");
        return footer;
    }

    private View createHeaderView() {
        // Same idle state for the pull-down header: arrow and text shown, progress bar hidden.
        View header = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        headProgress = (ProgressBar) header.findViewById(R.id.pb_view);
        headText = (TextView) header.findViewById(R.id.text_view);
        headText.setText("\u4e0b\u62c9\u5237\u65b0");
        headImage = (ImageView) header.findViewById(R.id.image_view);
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.drawable.down_arrow);
        headProgress.setVisibility(View.GONE);
        return header;
    }

    /**
     * Initialized during construction, before onCreate registers it with the title bar, even
     * though it is declared further down.
     */
    com.selnedor.widget.TitleBarEventListener titleBarListener = new GroupHistoryTitleBarListener(this);

    ProgressBar headProgress;
    TextView headText;
    ImageView headImage;

    ProgressBar footProgress;
    TextView footText;
    ImageView footImage;
}
