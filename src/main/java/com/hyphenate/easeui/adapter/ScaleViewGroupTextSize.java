/*
 * Scales the pixel text size of one TextView, or of every TextView nested in a view group, by a
 * factor, skipping ViewPager subtrees entirely. Display metrics come from the context's resources,
 * or from system resources when the context is null. scaleTextSize(float) acts only on the group
 * given to the two-argument constructor and does nothing otherwise. Each call reads the current
 * size, so repeated calls compound: 1.5 twice turns 14px into 21px and then 32px.
 */
package com.hyphenate.easeui.adapter;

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
	DisplayMetrics mMetrics;
	ViewGroup mViewGroup;
	Context mContext;
	public ScaleViewGroupTextSize(Context context) {
		mContext = context;
		Resources resources = context == null ? Resources.getSystem() : context.getResources();
		mMetrics = resources.getDisplayMetrics();
	}
	public ScaleViewGroupTextSize(Context mContext, ViewGroup viewgroup) {
		mViewGroup = viewgroup;
		this.mContext = mContext;
		Resources resources = mContext == null ? Resources.getSystem() : mContext.getResources();
		mMetrics = resources.getDisplayMetrics();
	}
	/**
	 * Walks children depth first, recursing into nested groups other than ViewPager.
	 */
	private void scaleTextSize(ViewGroup viewgroup, float scale, float def) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewgroup.getChildAt(i);
			if (view instanceof TextView) {
				// Adding 0.5 and truncating to int rounds the pixel size, e.g. 14px times 1.5 gives
				// 21, like the View overload.
				float textsize = (int) (((TextView) view).getTextSize() * scale + 0.5f);
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			} else if (view instanceof ViewPager) {
				// ViewPager contents are left unscaled
			} else if (view instanceof ViewGroup) {
				scaleTextSize((ViewGroup)view, scale, def);
			}
		}
	}
	public void scaleTextSize(float factor) {
		if (mViewGroup != null) {
			scaleTextSize(mViewGroup, factor, mMetrics.density);
		}
	}
	public void scaleTextSize(ViewGroup viewgroup, float factor) {
		if (viewgroup != null) {
			scaleTextSize(viewgroup, factor, mMetrics.density);
		}
	}
	public void scaleTextSize(View view, float factor) {
		if (view instanceof TextView) {
			// Rounded the same way as the group walk, so a lone TextView and one inside a group
			// end up the same size.
			float textsize = ((TextView) view).getTextSize() * factor + 0.5f;
			textsize = (int)textsize;
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		} else if (view instanceof ViewPager) {
			// ViewPager contents are left unscaled
		} else if (view instanceof ViewGroup) {
			scaleTextSize((ViewGroup)view, factor, mMetrics.density);
		}
		// Logs the factor on every call, even when the view is neither a TextView nor a group.
		Log.v("ScaleViewGroupTextSize", "scaleTextSize " + factor);
	}
}
