/*
 * Hosts one BaseFragment in a container below a custom title bar and passes title-bar clicks on to
 * that fragment. Subclasses supply the fragment through getFragment. On a first creation it is
 * added to the container with the intent extras as its arguments. After a restore, the fragment
 * the manager brought back is looked up instead. mCurrentfragment is shared between onCreate and
 * the listener, and the listener skips the fragment while it is null.
 */
package com.selnedor.base;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public abstract class TitleActivity extends ScaleBaseActivity {
	protected sxbTitleBarView mTitleBarView;
	BaseFragment mCurrentfragment;
	/**
	 * Clicks are routed by comparing the bar's current texts with string resources, so changing
	 * those strings changes which action runs.
	 */
	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {
		@Override
		public void onTitleClick() {
			String TitleText = mTitleBarView.getTitleText();
			// A title click does something only when the title equals the publish title string.
			if (TitleActivity.this.getString(R.string.push_publish_activity_title).equals(TitleText)) {
				if (mCurrentfragment != null) {
					mCurrentfragment.publish();
				}
		}}

		@Override
		public void onBackBtnClick() {
			// finish only schedules the close, so the slide animation and the fragment's back()
			// still run after it.
			TitleActivity.this.finish();
			TitleActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			if (mCurrentfragment != null) {
				mCurrentfragment.back();
			}
		}
		@Override
		public void onSaveBtnClick() {
			Log.v("titleactivity", "onSaveBtnClick");
			String saveText = mTitleBarView.getSaveBtnText();
			// The settings text opens the fragment's settings, and the save text saves and then
			// closes the activity; any other button text only logs.
			if (TitleActivity.this.getString(R.string.settings).equals(saveText)) {
				if (mCurrentfragment != null) {
					mCurrentfragment.settings();
			}} else if (TitleActivity.this.getString(R.string.button_save).equals(saveText)) {
				if (mCurrentfragment != null) {
					mCurrentfragment.savebottom();
				}
				TitleActivity.this.finish();
			}}
	};

	protected abstract BaseFragment getFragment();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_container);
		mContext =this;
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		// After a restore the fragment manager brings back the old fragment, so mCurrentfragment
		// is taken from it instead of being recreated.
		if (findViewById(R.id.fragment_container) != null) {
			// However, don't recreate fragment if we're restored.
			if (savedInstanceState != null) {
				// getFragment also sets up the title bar; the fragment it builds is not used.
				getFragment();
				mCurrentfragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				scaleFontSize(mTitleBarView);
				return;
			}
			mCurrentfragment = getFragment();
			// getExtras can be null when the intent has no extras, and the fragment then gets no
			// arguments.
			mCurrentfragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mCurrentfragment).commit();

		}
		// The title bar's text is scaled on the first-creation path as well as on the restore
		// path.
		scaleFontSize(mTitleBarView);
	}
	@Override
	public void setTitle(String name){
		mTitleBarView.setTitle(name);
	}
}
