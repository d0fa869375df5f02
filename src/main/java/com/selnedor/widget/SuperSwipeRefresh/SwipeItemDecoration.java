/*
 * Reserves room below each row (or to its right) for the divider in getItemOffsets, then onDraw
 * paints the divider in that room after the row's margin. Both use the drawable's intrinsic size,
 * so the space and the painted strip match; with no divider in the theme, neither happens.
 */
package com.selnedor.widget.SuperSwipeRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between the rows of a RecyclerView laid out in the given
 * orientation (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
public class SwipeItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;
	private final int orientation;

	public SwipeItemDecoration(Context context, int orientation) {
		// Reads the theme's listDivider; recycle releases the TypedArray once the drawable is
		// taken.
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The strip starts below the row's bottom margin and spans the list's width inside
				// its padding. A row ending at 200 with margin 4 and a 2 px divider gets 204 to
				// 206.
				int top = child.getBottom() + params.bottomMargin;
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + divider.getIntrinsicHeight());
			} else {
				int left = child.getRight() + params.rightMargin;
				divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
						parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
