/*
 * Supplies a UserInfoFragment through getFragment; after the base onCreate it hides the title
 * bar's save button and sets the title from the userinfo_name resource.
 */
package com.selnedor.user;

import android.os.Bundle;

import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.cyrorel.assistant.R;

public class UserInfoActivity extends TitleActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBarView.InvisibleSaveBtn();
        setTitle(getResources().getString(R.string.userinfo_name));
    }

    @Override
    protected BaseFragment getFragment() {
        return new UserInfoFragment();
    }
}
