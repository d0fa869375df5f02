/*
 * Login screen: the title base class hosts the LoginFragment from getFragment, and onCreate sets
 * the login title and hides all title bar buttons.
 */
package com.selnedor.user;

import android.os.Bundle;

import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

public class LoginActivity extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 可以设置标题栏状态了
		mTitleBarView.setTitle(R.string.login_name);
		// 设置标题栏那些按钮显示或隐藏
		mTitleBarView.hideSaveBtn();
		mTitleBarView.hideBackBtn();
		mTitleBarView.hideAllBtn();
	}

	@Override
	protected BaseFragment getFragment() {
		return new LoginFragment();
	}
}
