/*
 * Supplies the base screen with an ActionFragment picked by the launch intent's "type" extra, and
 * sets a fixed title with the save and menu buttons hidden. It closes itself when the
 * forward-record request returns.
 */
package com.selnedor.ui;

import android.content.Intent;

import com.selnedor.base.ActionFragment;
import com.selnedor.base.BaseFragment;
import com.selnedor.base.TitleActivity;
import com.selnedor.util.IntentUtil;
import com.cyrorel.assistant.R;

public class MoreActionActivity extends TitleActivity {

    @Override
    protected BaseFragment getFragment() {
        return buildFragment();
    }


    protected ActionFragment buildFragment() {
        Intent intent = getIntent();
        String TYPE = intent.getStringExtra("type");
        ActionFragment noticeFragment = null;
        // Matching ignores case. Alarm and memo fragments also receive the "mode" extra, account
        // does not, and any other type leaves the fragment null.
        if (TYPE.equalsIgnoreCase("alarm")){
                noticeFragment = new AlarmFragment();
                noticeFragment.setDisplayMode(intent.getStringExtra("mode")) ;
        }else if(TYPE.equalsIgnoreCase("account")){

                noticeFragment = new AccountFragment();

        }else if (TYPE.equalsIgnoreCase("memo")){

                noticeFragment = new MemoFragment();
                noticeFragment.setDisplayMode(intent.getStringExtra("mode"));
        }

        // The title and the hidden buttons are the same for every type.
        setTitle(getResources().getString(R.string.more_item_action));
        mTitleBarView.hideSaveButton();
        mTitleBarView.hideMenuButton();
        return noticeFragment;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any result for the forward-record request finishes the screen, whatever its
            // resultCode; super is still called afterwards.
            case IntentUtil.REQUEST_CODE_FORWARD_RECORD:
                finish();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
