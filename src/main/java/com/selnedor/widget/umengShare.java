/*
 * Builds a popup of share choices and turns a choice into a plain-text send intent aimed at one
 * app package. createSharePopup must run before ShowSharePopup, since only it creates the window,
 * and every click, including cancel, dismisses it. After cleanumengShare drops the window and
 * layout, the popup has to be created again.
 */
package com.selnedor.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.assistant.R;

/**
 * 邀请好友的分享弹窗：微信好友、微信朋友圈、QQ、新浪微博。选中后把邀请文字（含下载地址）交给对应的应用。
 */
public class umengShare implements View.OnClickListener {

	private static final String DOWNLOAD_URL = "http://app-download.example/public/download/android";

	/**
	 * Package names that address the send intent; share_weixin and share_wxcircle both use
	 * PACKAGE_WEIXIN.
	 */
	private static final String PACKAGE_WEIXIN = "com.tencent.mm";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";
	private static final String PACKAGE_SINA = "com.sina.weibo";

	private Activity mActivity;
	private LinearLayout mSharelayout;
	private PopupWindow mSharePopup;

	public umengShare(Activity activity) {
		mActivity = activity;
	}

	public void createSharePopup() {
		mSharelayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.umeng_share_popup, null);
		mSharelayout.findViewById(R.id.share_weixin).setOnClickListener(this);
		mSharelayout.findViewById(R.id.share_wxcircle).setOnClickListener(this);
		mSharelayout.findViewById(R.id.share_qq).setOnClickListener(this);
		mSharelayout.findViewById(R.id.share_sina).setOnClickListener(this);
		mSharelayout.findViewById(R.id.share_cancel).setOnClickListener(this);
		// Focusable with a transparent background, so a touch outside or the back key closes the
		// popup.
		mSharePopup = new PopupWindow(mSharelayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSharePopup.setBackgroundDrawable(new ColorDrawable(0));
		mSharePopup.setOutsideTouchable(true);
	}

	public LinearLayout getSharelayout() {
		return mSharelayout;
	}

	public void ShowSharePopup(View parent, int gravity, int x, int y) {
		mSharePopup.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
		case R.id.share_wxcircle:
			// The clicked view is cast to TextView, and its text names the platform in the
			// not-installed message.
			share(PACKAGE_WEIXIN, (TextView) v);
			break;
		case R.id.share_qq:
			share(PACKAGE_QQ, (TextView) v);
			break;
		case R.id.share_sina:
			share(PACKAGE_SINA, (TextView) v);
			break;
		default:
			break;
		}
		mSharePopup.dismiss();
	}

	private void share(String packageName, TextView platform) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the invite string from resources, a line break, then DOWNLOAD_URL.
		intent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_sms_hint) + "\n" + DOWNLOAD_URL);
		intent.setPackage(packageName);
		// resolveActivity returns null when no installed app of that package accepts ACTION_SEND
		// text; in that case a toast is shown instead of starting anything.
		if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivity(intent);
		} else {
			Toast.makeText(mActivity, mActivity.getString(R.string.share_not_installed, platform.getText()),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 关闭弹窗，释放对界面的引用 */
	public void cleanumengShare() {
		if (mSharePopup != null && mSharePopup.isShowing()) {
			mSharePopup.dismiss();
		}
		mSharePopup = null;
		mSharelayout = null;
	}
}
