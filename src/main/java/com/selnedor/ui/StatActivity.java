/*
 * Account statistics screen hosted by TitleActivity.
 */
package com.selnedor.ui;

import com.selnedor.account.FragmentAccountStatistics;
import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

/**
 * Hosts the account statistics. The title bar's right button carries the settings label, so
 * TitleActivity hands its click to the fragment's settings().
 */
public class StatActivity extends TitleActivity {

	@Override
	protected BaseFragment getFragment() {
		setTitle(getResources().getString(R.string.lay_menu_account_stat));
		// The title and button text are set inside getFragment, so mTitleBarView must exist by the
		// time TitleActivity calls this method.
		mTitleBarView.setSaveBtn(getResources().getString(R.string.settings));
		return new FragmentAccountStatistics();
	}
}
