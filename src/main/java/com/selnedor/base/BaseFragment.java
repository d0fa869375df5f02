/*
 * Base fragment for the app's screens. When created it looks up the application object and a
 * private shared-preferences store, and keeps the host activity as its context. It reports resume
 * and pause to the Umeng analytics agent, and shows short toasts only while showToastFlag is true.
 * Subclasses override the empty action hooks (help, undo, settings, back, save, publish) to react
 * to shared toolbar actions.
 */
package com.selnedor.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.Toast;

import com.selnedor.ui.RemindApplication;
import com.selnedor.util.SpUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

	/**
	 * Set true in onResume and false in onStop, so showToast does nothing before the first resume
	 * or after the fragment stops. A paused but not yet stopped fragment can still show toasts.
	 */
	protected boolean showToastFlag = false;
	
	protected Context mContext;
	protected RemindApplication remindApplication;
	protected SharedPreferences sharedPreferences;
	
	static final long interval = 3000L;
	
	
	

	MenuItem mSettingMenu;
	
	

	public BaseFragment() {
		super();
	}

	long toastTime = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast assumes the application object is a RemindApplication; any other application
		// class makes this throw ClassCastException.
		remindApplication = (RemindApplication) 
				getActivity().getApplicationContext();
		sharedPreferences = getActivity().getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME,
				Activity.MODE_PRIVATE);
		
		// Keeps a context that is already set instead of overwriting it with the activity.
		if(mContext == null) {
			mContext = getActivity();
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fills the context again if it is still null, so the analytics call below gets the host
		// activity.
		if(mContext == null) {
			mContext = getActivity();
		}
		MobclickAgent.onResume(mContext);
		showToastFlag = true;
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		showToastFlag = false;
	}
	
	/**
	 * 弹出提示信息,文本参数
	 * 
	 * @param textString
	 *            所要显示的文本字符串
	 */
	public void showToast(String textString) {
		// Uses getActivity() rather than mContext; the toast is short.
		if (showToastFlag)
			Toast.makeText(getActivity(), textString, Toast.LENGTH_SHORT)
					.show();
	}
	
	/**
	 * 弹出提示信息,文本资源ID参数
	 * 
	 * @param strId
	 *            所要显示的文本字符串ID
	 */
	public void showToast(int strId) {
		if (showToastFlag)
			Toast.makeText(getActivity(), strId, Toast.LENGTH_SHORT).show();
	}
	
	public void help() {
		
	}
	
	public void undoData() {
		
	}
	
	public void settings() {
		
	}
	
	public void back() {
		
	}
	
	/**save bottom*/
	public void savebottom() {
		
	}
	
	/**
	 * publish bottom
	 */
	public void publish() {
	}

}
