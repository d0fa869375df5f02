/*
 * Reuses the message dialog layout as a one-button notice: the title and cancel views are hidden,
 * the content shows the "msg" extra, and OK finishes the activity.
 */
package com.selnedor.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.assistant.R;

/**
 * A dialog-styled screen that shows the "msg" extra; OK closes it.
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog);
		findViewById(R.id.message_dialog_title).setVisibility(View.GONE);
		findViewById(R.id.message_dialog_cancel).setVisibility(View.GONE);
		((TextView) findViewById(R.id.message_dialog_content)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.message_dialog_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
