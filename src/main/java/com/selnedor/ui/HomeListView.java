/*
 * Shows HomeListAdapter rows as child views of a vertical LinearLayout inside a ScrollView, in
 * reverse order: the last adapter position is the top child and position 0 is the bottom one.
 * initView builds the children once; the observer set in setAdapter runs refreshView on every data
 * change, which offers each child back to the adapter, trims children beyond the row count and
 * scrolls to the top when rows were added. setScrollView must be called before any change that
 * adds rows, since refreshView then posts to mScrollView.
 */
package com.selnedor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selnedor.adapter.HomeListAdapter;

public class HomeListView extends LinearLayout {

    private final Rect mTempRect = new Rect();

    HomeListAdapter mAdapter;

    private ScrollView mScrollView;
    private Context mContext;

    private static final int DEFAULT_ITEM_NUM = 0;

    private static final String TAG = "HomeListView";
    private Handler mHandler;

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHandler = new Handler();
        mContext = context;
    }

    public void setScrollView(ScrollView view) {
        mScrollView = view;
    }

    public void setAdapter(HomeListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshView();
            }

        });
    }

    /**
     * With three rows, adapter positions 2, 1 and 0 become children 0, 1 and 2.
     */
    public void initView() {
        removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int count = mAdapter.getCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = mAdapter.getView(i, null, this);
            addView(child, params);
        }
    }

    private void refreshView() {
        Log.v(TAG, "refreshView");
        int count = mAdapter.getCount();
        int currentCount = getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // j walks children from the top as i walks positions down, so child j is the convertView
        // offered for position count - 1 - j.
        for (int i = count - 1, j = 0; i >= 0; i--, j++) {
            View v = getChildAt(j);
            View child = mAdapter.getView(i, v, this);
            if (v == null) {
                addView(child, j, params);
            } else if (v != child) {
                addView(child, j, params);
            }

        }
        // Children past the row count are dropped from the end: five children and three rows
        // removes indices 3 and 4.
        int viewcount = getChildCount();
        if (count < viewcount) {
            removeViews(count, viewcount - count);
        }
        // currentCount was read before the loop, so this fires only when the data grew; the 100 ms
        // delay lets layout take in the new children before fullScroll moves to the top.
        if (count > currentCount) {
            mScrollView.postDelayed(new Runnable() {
                public void run() {
                    Log.d(TAG, "move to the up!");
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 100);
        }
    }

    /**
     * Scrolls by the smallest amount that brings the child fully into view: with scrollY 200 and
     * height 800 the window is 200 to 1000, so a child ending at 1100 scrolls down 100 and one
     * starting at 150 scrolls up 50; the bottom edge is checked first.
     */
    private void scrollToChild(View child) {
        int scrollDelta = 0;
        int height = mScrollView.getHeight();
        mTempRect.bottom = child.getBottom();
        mTempRect.top = child.getTop();
        int screenTop = mScrollView.getScrollY();
        int screenBottom = screenTop + height;
        if (mTempRect.bottom > screenBottom) {
            scrollDelta = mTempRect.bottom - screenBottom;
        } else if (mTempRect.top < screenTop) {
            scrollDelta = mTempRect.top - screenTop;
        }
        if (scrollDelta != 0) {
            mScrollView.smoothScrollBy(0, scrollDelta);
        }
    }

    private void scrollToTop(View child) {
        Log.v("MainListView", "scrollToTop");
        int height = mScrollView.getHeight();
        mTempRect.bottom = child.getBottom();
        mTempRect.top = child.getTop();
        int childHeight = child.getHeight();
        int screenTop = mScrollView.getScrollY();
        int screenBottom = screenTop + height;
        if (mTempRect.bottom > screenBottom) {
            int scrollDelta = mTempRect.bottom - screenBottom;
        } else if (mTempRect.top < screenTop) {
            int scrollDelta = mTempRect.top - screenTop;
        }
        // Jumps without animation to the child's bottom plus its own height: a bottom of 900 and a
        // height of 300 scroll to 1200.
        mScrollView.scrollTo(0, mTempRect.bottom + childHeight);
    }
}
