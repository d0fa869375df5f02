/*
 * Multiplies the text size of a TextView, or of every TextView in a view group tree, by a scale
 * factor and rounds the result to whole pixels. Groups are walked recursively, but ViewPager
 * children and everything under them are skipped. Only the constructor that takes a group sets the
 * default group used by scaleTextSize(float).
 */
package com.selnedor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScaleViewGroupTextSize {
	Context mContext;
	ViewGroup mViewGroup;
	DisplayMetrics mMetrics;

	public ScaleViewGroupTextSize(Context context, ViewGroup view_group) {
		mViewGroup = view_group;
		mContext = context;
		Resources r;
		// A null context falls back to system resources, so mMetrics is set either way.
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		mMetrics = r.getDisplayMetrics();
	}

	/**
	 * Without a group, scaleTextSize(float) does nothing, so use the overloads that take a view or
	 * a group.
	 */
	public ScaleViewGroupTextSize(Context context) {
		mContext = context;
		Resources r;
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		mMetrics = r.getDisplayMetrics();
	}

	private void scaleTextSize(ViewGroup view_group, float scale, float density) {
		// Each call multiplies the current size again, so two calls at 1.5 scale by 2.25 overall:
		// 20 px becomes 30, then 45.
		int count = view_group.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = view_group.getChildAt(i);
			if (child instanceof TextView) {
				float px = ((TextView) child).getTextSize();
				// Rounds to whole pixels, so 20 px at scale 1.5 becomes 30 px.
				float scale_px = (int) (px * scale + 0.5f);
				((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale_px);
			} else if (child instanceof ViewPager) {
				// view pagers are left unscaled
			} else if (child instanceof ViewGroup) {
				// Nested groups are scaled at every depth except under a ViewPager.
				scaleTextSize((ViewGroup) child, scale, density);
			}
		}
	}

	public void scaleTextSize(float scale) {
		if (mViewGroup != null) {
			scaleTextSize(mViewGroup, scale, mMetrics.density);
		}
	}

	public void scaleTextSize(ViewGroup group, float scale) {
		if (group != null) {
			scaleTextSize(group, scale, mMetrics.density);
		}
	}

	/**
	 * A lone TextView is scaled directly, a group is walked like the group overload, and any other
	 * view is left as it is.
	 */
	public void scaleTextSize(View view, float scale) {
		if (view instanceof TextView) {
			float px = ((TextView) view).getTextSize();
			// Rounds to whole pixels, like the group path: 20 px at scale 1.5 gives 30, and 21
			// px gives 32.
			float scale_px = (int) (px * scale + 0.5f);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale_px);
		} else if (view instanceof ViewPager) {
			// view pagers are left unscaled
		} else if (view instanceof ViewGroup) {
			scaleTextSize((ViewGroup) view, scale, mMetrics.density);
		}
		Log.v("ScaleViewGroupTextSize", "scaleTextSize " + scale);

	}
}
