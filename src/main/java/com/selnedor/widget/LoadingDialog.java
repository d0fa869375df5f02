/*
 * Dialog in the MyDialog style; its layout and text are set in onCreate, which runs when the
 * dialog is first shown rather than in the constructor.
 */
package com.selnedor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrorel.assistant.R;

/**
 * A small dialog with a spinner and the loading text.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_progress_pop);
		((TextView) findViewById(R.id.progress_textView)).setText(R.string.lay_loading);
	}
}
