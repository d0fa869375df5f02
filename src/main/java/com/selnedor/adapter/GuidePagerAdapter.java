/*
 * Serves a fixed list of ready-made guide page views to a ViewPager. A page's view is added to the
 * container when it is instantiated and removed when it is destroyed.
 */
package com.selnedor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.ui.GuideActivity;

import java.util.List;

/**
 * Pages of the guide screen: one prepared view per page.
 */
public class GuidePagerAdapter extends PagerAdapter {

	private final List<View> mViews;

	/** The guide pages look the same in about mode; the activity handles that mode itself. */
	public GuidePagerAdapter(List<View> views, GuideActivity activity, Boolean aboutMode) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so this is an identity test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
