/*
 * Sets the activity's title from a string resource, hides the title bar's save button, and
 * supplies a new PushPublishFragment as the content each time it is asked.
 */
package com.selnedor.push;

import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

/**
 * Hosts the publish form. Tapping the title publishes, the back button keeps the post as a draft.
 */
public class PushPublishActivity extends TitleActivity {

	@Override
	protected BaseFragment getFragment() {
		setTitle(getResources().getString(R.string.push_publish_activity_title));
		mTitleBarView.InvisibleSaveBtn();
		return new PushPublishFragment();
	}
}
