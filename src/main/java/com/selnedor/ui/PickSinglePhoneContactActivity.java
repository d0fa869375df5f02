/*
 * Hosts ContactListFragment under a title bar showing the address-book title, with the save button
 * hidden. The launch intent's extras are passed on unchanged as the fragment's arguments.
 */
package com.selnedor.ui;

import android.os.Bundle;
import android.view.Window;

import com.selnedor.base.BaseActivity3;
import com.selnedor.base.BaseFragment;
import com.selnedor.fragment.ContactListFragment;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class PickSinglePhoneContactActivity extends BaseActivity3 {

    sxbTitleBarView      titleBar;
    // Contactlist
    BaseFragment contactFragment;
    com.selnedor.widget.TitleBarEventListener titleBarListener = new SingleTitleBarListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which happens in
        // initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_fragment_container);

        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.hideSaveButton();
        titleBar.setTitle(getResources().getString(R.string.addressbook));

        // Contact list of friends fragment
        if (findViewById(R.id.fragment_container) != null) {
            // The fragment is added only when the layout contains the container. Arguments are
            // null when the intent carries no extras.
            contactFragment = new ContactListFragment();
            Bundle getintent = getIntent().getExtras();
            contactFragment.setArguments(getintent);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, contactFragment).commit();
        }
        // Font scaling runs last, after the title text is set.
        scaleFontSize(titleBar);
    }

}
