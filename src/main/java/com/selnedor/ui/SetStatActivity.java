/*
 * Statistics settings screen hosted by TitleActivity.
 */
package com.selnedor.ui;

import com.selnedor.account.SetStatFragment;
import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

/**
 * Hosts the statistics settings; the fragment saves them when it stops.
 */
public class SetStatActivity extends TitleActivity {

	@Override
	protected BaseFragment getFragment() {
		// The title is set and the save button hidden inside getFragment, so mTitleBarView must
		// already exist when TitleActivity calls this method.
		setTitle(getResources().getString(R.string.account_stat_settings));
		mTitleBarView.InvisibleSaveBtn();
		return new SetStatFragment();
	}
}
