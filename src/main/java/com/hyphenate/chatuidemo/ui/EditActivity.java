/*
 * Single-field editor screen. onCreate fills the EditText from the "data" extra and puts the
 * cursor at its end. The title bar's save button hands the trimmed text back. The back button
 * finishes without setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selnedor.base.BaseActivity3;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * Edits one line of text: it starts with the "data" extra, and save returns the text typed as
 * "data" (RESULT_OK); back returns nothing.
 */
public class EditActivity extends BaseActivity3 {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_edit);
		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.account2_edit_title);
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onBackImgBtn() {
				finish();
			}

			@Override
			public void onSaveBtn() {
				save();
			}
		});
		editText = (EditText) findViewById(R.id.edittext);
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			editText.setText(data);
			// The cursor goes to the end so that typing adds to the existing text.
			editText.setSelection(data.length());
		}
	}

	private void save() {
		// The text is trimmed, so input made only of spaces comes back as an empty string.
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString().trim()));
		finish();
	}
}
