/*
 * Confirmation screen that shows the layout's text, replaced by the "deleteToast" extra when that
 * extra is non-empty. exit and cancel are public and take a View, the form an android:onClick
 * attribute calls. Only exit sets RESULT_OK.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnedor.base.BaseActivity;
import com.cyrorel.assistant.R;

/**
 * Asks to confirm leaving a group, or, with the "deleteToast" extra as its text, dissolving it;
 * confirming returns RESULT_OK.
 */
public class ExitGroupDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_exit_group_dialog);
		String toast = getIntent().getStringExtra("deleteToast");
		if (!TextUtils.isEmpty(toast)) {
			((TextView) findViewById(R.id.tv_text)).setText(toast);
		}
	}

	public void exit(View view) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * No result is set, so the caller receives RESULT_CANCELED.
	 */
	public void cancel(View view) {
		finish();
	}
}
