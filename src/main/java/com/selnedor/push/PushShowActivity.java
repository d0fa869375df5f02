/*
 * Chooses which push fragment the title screen hosts, based on a string intent extra, and sets the
 * matching title. The draft and published types get their own fragments, and any other value gets
 * the general show fragment.
 */
package com.selnedor.push;

import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

public class PushShowActivity extends TitleActivity {
	public static final String EXTRA_FRAGMENT_TYPE = "fragment_type";
	public static final String DRAFT_PUSH = "draft_push";
	public static final String PUBLISHED_PUSH = "publish_push";
	public static final String SHOW_PUSH = "show_push";

	@Override
	protected BaseFragment getFragment() {
		String type = getIntent().getStringExtra(EXTRA_FRAGMENT_TYPE);
		// A missing extra becomes an empty string so the equals checks below cannot throw. It then
		// falls through to the show fragment.
		if(type == null) 
			type = "";
		BaseFragment fragment;
		if(type.equals(DRAFT_PUSH)) {
			fragment = new PushDraftFragment();
			setTitle(getResources().getString(R.string.push_draft));
		} else if(type.equals(PUBLISHED_PUSH)) {
			fragment = new PushPublishedFragment();
			setTitle(getResources().getString(R.string.push_published));
		} else {
			fragment = new PushShowFragment();
			setTitle(getResources().getString(R.string.self_media));
			// Only the show screen hides the title bar's save button.
			mTitleBarView.InvisibleSaveBtn();
		}
		return fragment;
	}
}
