/*
 * Activity base that reports resume to the Umeng analytics agent, the EaseMob chat manager and
 * JPush, and reports pause to JPush and Umeng. It shows short toasts through its own
 * showToastFlag, which onResume sets to true. mContext is set to the activity itself in onCreate.
 */
package com.selnedor.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class SXBaseActivity extends ScaleBaseActivity {
	
	protected boolean showToastFlag = false;	
	protected Context mContext;


	public SXBaseActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;		
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Restores the context if it is null so the JPush call below gets the activity.
		if(mContext == null) {
			mContext = this;
		}
		
		MobclickAgent.onResume(this);
		showToastFlag = true;
		
		EMChatManager.getInstance().activityResumed();
		JPushInterface.onResume(mContext);
	}
	
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
		MobclickAgent.onPause(this);
	}
	
	public void showToast(String textString) {
		// Toasts appear only after the first onResume.
		if (showToastFlag)
			Toast.makeText(mContext, textString, Toast.LENGTH_SHORT)
					.show();
	}
	
	public void showToast(int strId) {
		if (showToastFlag)
			Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
	}

}
