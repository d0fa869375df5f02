/*
 * Activity base that turns a stored font-size level into a scale factor and applies it to the
 * title bar and the content layout. onCreate reads the level from shared preferences. initTitleBar
 * must run after the layout is set, because it finds the title bar by id, wires its listener, sets
 * the title, hides the save button, and scales the bar and then the content. Its touch dispatch
 * hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.selnedor.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selnedor.widget.ScaleViewGroupTextSize;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class ScaleBaseActivity extends BaseActivity {
	
	ScaleViewGroupTextSize mScaleViewGroupTextSize;
	
	private float mScale = 1.0f;
	
	sxbTitleBarView mTitleBarView;
	
	protected ScaleBaseActivity() {
		super();
	}
	protected ScaleBaseActivity(String contentTextStr) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Levels 0 to 3 map to 0.6, 0.8, 1.0 and 1.2. The default level 2, and any other value,
		// gives 1.0. A stored 3, for example, makes text 20% larger.
		int fontType = sharedPreferences.getInt("FONT_SIZE_SCALE", 2);
		Log.v("Scale", "SpUtil.FONT_SIZE_SCALE"+fontType);
		switch(fontType) {
		case 0:
			mScale = 0.6f;
			break;
		case 1:
			mScale = 0.8f;
			break;
		case 2:
			mScale = 1.0f;
			break;
	
		case 3:
			mScale = 1.2f;
			break;
		default:
			mScale = 1.0f;
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showToastFlag = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		showToastFlag = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Requires initTitleBar to have run first, or mTitleBarView is null.
	 */
	public void setTitle(String name) {
		mTitleBarView.setTitle(name);
	}
	
	protected void initTitleBar() {
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		/**设置标题*/
		mTitleBarView.setTitle(getResources().getString(getTitleId()));
		
		mTitleBarView.InvisibleSaveBtn();
		
		// Scaling the title bar first creates a helper bound to the activity if none exists.
		// initScaleFontSize then replaces it with one bound to content_layout.
		scaleFontSize(mTitleBarView);
		initScaleFontSize();
	}
	
	protected void initTitleBar(int title_res_id) {
		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.InvisibleSaveBtn();
		
		mTitleBarView.setTitle(getResources().getString(title_res_id));
		
		scaleFontSize(mTitleBarView);
		initScaleFontSize();
	}

	/**
	 * Defaults to the back-button string. Subclasses override it to title screens that use
	 * initTitleBar().
	 */
	protected int getTitleId() {
		return com.cyrorel.assistant.R.string.btn_back;
	}
	
	protected void initScaleFontSize() {
		ViewGroup view_group;
		view_group = (ViewGroup) findViewById(R.id.content_layout);
		// Without a content_layout view nothing more is scaled, and the helper made by
		// scaleFontSize stays in use.
		if(view_group != null) {
			mScaleViewGroupTextSize = new ScaleViewGroupTextSize(
					view_group.getContext(), 
					view_group);
			mScaleViewGroupTextSize.scaleTextSize(mScale);
		}
	}
	
	protected void scaleFontSize(ViewGroup group) {
		if(mScaleViewGroupTextSize == null) {
			mScaleViewGroupTextSize = new ScaleViewGroupTextSize(this);
		}
		mScaleViewGroupTextSize.scaleTextSize(group, mScale);
	}
	
	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = 
			new sxbTitleBarView.OnsxbTitleBarEventListener() {
		
		@Override
		public void onTitleClick() {
			
		}
		
		@Override
		public void onSaveBtnClick() {
			// The save button is hidden by both initTitleBar variants, so this runs only if a
			// subclass shows it again.
			ScaleBaseActivity.this.finish();
		}
		
		@Override
		public void onBackBtnClick() {
			ScaleBaseActivity.this.finish();
			// Called right after finish so the closing screen slides out to the right.
			ScaleBaseActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	};
	
	public float getScale() {
		return mScale;
	}

	public void setScale(float mScale) {
		this.mScale = mScale;
	}
	
	
	/**
	 * 输入框软件盘隐藏
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the keyboard is hidden before dispatch, so the touched
		// view still receives the press.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			break;
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only when no view in the window consumed the event.
		return onTouchEvent(ev);
	}
	/**
	 * Compares the event's X and Y with the focused EditText's window-relative box, using strict
	 * bounds, so a touch exactly on an edge counts as outside. For example, a 300x50 field at
	 * (100, 200) spans 100..400 by 200..250, and a touch at (150, 300) returns true. A null or
	 * non-EditText focus returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		 boolean handleBack = false;
		 if (v != null && (v instanceof EditText)) {
			 int[] leftTop = { 0, 0 };
			 //获取输入框当前的location位置
			 v.getLocationInWindow(leftTop);
			 int left = leftTop[0];
			 int top = leftTop[1];
			 int bottom = top + v.getHeight();
			 int right = left + v.getWidth();
			 if (!(event.getX() > left && event.getX() < right
					 && event.getY() > top && event.getY() < bottom)) {
				 // 点击的是输入框以外的区域，需要隐藏软键盘
				 handleBack = true;
			 }
		 }
		 return handleBack;
	}

}
