/*
 * Adds pull-up loading to a SwipeRefreshLayout that wraps a ListView. After a layout, it takes the
 * child at index 1 as the list if that child is a ListView and registers itself as the list's
 * scroll listener. Touch dispatch records the raw Y of the press and of the latest move. On
 * release, and on every scroll callback, it calls onLoad when the last row is visible, no load is
 * running, and the finger has moved up by at least the touch slop. setLoading(true) adds a footer,
 * and only setLoading(false) removes it and allows the next load.
 */
package com.selnedor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyrorel.assistant.R;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView listView;
    private View footerView;
    private int startY; //按下时的Y值
    private int currentY; //当前Y值
    private int touchSlop; //系统常量，滑动的最小距离，小于这个距离不触发上拉刷新
    private LoadListener loadListener;
    private boolean loading = false; //是否正在加载

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup repeats on each layout until a ListView is found.
        if (listView == null) {
            getListView();
        }
    }

    /**
     * 获取listView
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // SwipeRefreshLayout adds its own refresh indicator as child 0, so the content sits at
            // 1; with only one child this returns null and no list is set.
            View childView = getChildAt(1);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                //设置滚动监听器给ListView，使得滚动的情况下也可以自动加载
                listView.setOnScrollListener(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are not affected by the list scrolling under the finger.
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoadMore()) {
                    triggerLoad();
                }
                break;
        }
        // Events are always passed on, so the list and the pull-down refresh still receive them.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部,listview不在加载中,且为上拉操作.
     */
    private boolean canLoadMore() {
        return isAtListEnd() && !loading && isDraggedEnough();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isAtListEnd() {
        // This is an exact match with the last index; an empty list reports -1 against a count of
        // 0, so it counts as being at the end.
        return listView != null && listView.getAdapter() != null &&
                listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    /**
     * 是否滑动的最小距离，小于这个距离不触发上拉刷新
     */
    private boolean isDraggedEnough() {
        // An upward drag makes startY larger; for example, 800 minus 760 is 40, which passes a
        // slop of 16.
        return startY - currentY >= touchSlop;
    }

    private void triggerLoad() {
        if (loadListener != null) {
            // The flag is set before onLoad so a scroll callback arriving during the load sees
            // loading and does not trigger again.
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * 设置加载状态，是否加载传入boolean值进行判断
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            //正在加载，显示加载界面
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            //重置
            startY = 0;
            currentY = 0;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Scroll callbacks keep coming during a fling after release, so a load can start when
        // momentum reaches the end, using the last recorded drag.
        if (canLoadMore()) {
            triggerLoad();
        }
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 加载监听器
     */
    public interface LoadListener {
        void onLoad();
    }
}
