/*
 * Version info screen. onCreate fills two text views once, from the installed version name and the
 * intent, then applies font scaling.
 */
package com.selnedor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnedor.base.BaseActivity3;
import com.selnedor.util.DeviceUtil;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * 版本说明：当前版本号和随"updateLog"传入的更新说明，没有说明时显示"暂无内容"。
 */
public class VersionContentActivity extends BaseActivity3 {

	sxbTitleBarView titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_content);
		titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.lay_version_content));
		titleBar.applyDefaultStyle();

		((TextView) findViewById(R.id.version_code)).setText(getResources().getString(R.string.versionNO)
				+ DeviceUtil.getVerName(this));
		// A missing extra and an empty string both fall back to lay_no_content through
		// TextUtils.isEmpty.
		String updateLog = getIntent().getStringExtra("updateLog");
		((TextView) findViewById(R.id.version_content)).setText(TextUtils.isEmpty(updateLog)
				? getResources().getString(R.string.lay_no_content) : updateLog);
		// Scaling runs after the texts are set, as in PersonSetUi. The title bar is passed to
		// scaleFontSize separately.
		super.initScaleFontSize();
		super.scaleFontSize(titleBar);
	}

	/**
	 * Handles only the left button, which closes the screen.
	 */
	com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener() {
		@Override
		public void onLeftClick() {
			finish();
		}
	};
}
