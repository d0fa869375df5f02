/*
 * Shows one stacked row for each item of a CmdTipAdapter in a vertical layout. setAdapter must run
 * before initView or refreshView, because both read the adapter. After that, each adapter change
 * notification updates the rows in place through refreshView.
 */
package com.selnedor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnedor.adapter.CmdTipAdapter;

public class CmdTipListView extends LinearLayout {

    private CmdTipAdapter mAdapter;

    public CmdTipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CmdTipAdapter adapter) {
        mAdapter = adapter;
        // Adapter change notifications rebuild the rows here, so callers only need to notify the
        // adapter.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshView();
            }

        });
    }

    public void initView() {
        removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int count = mAdapter.getCount();

        for (int i = 0; i < count; i++) {
            // Passing null makes the adapter build a new view, since initView first removes all
            // existing rows.
            View child = mAdapter.getView(i, null, this);
            addView(child, params);
        }
    }

    public void refreshView() {
        int count = mAdapter.getCount();
        int currentCount = getChildCount();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // j always equals i. getChildAt returns null past the last child, so that row is appended.
        for (int i = 0, j = i; i < count; i++, j++) {
            View v = getChildAt(j);
            View child = mAdapter.getView(i, v, this);
            if (v == null) {
                addView(child, j, params);
            } else if (v != child) {
                removeViewAt(j);
                addView(child, j, params);
            }
        }
        // Example: 5 children and 3 items removes the 2 leftover children, starting at index 3.
        if (currentCount > count) {
            removeViews(count, currentCount - count);
        }
    }
}
