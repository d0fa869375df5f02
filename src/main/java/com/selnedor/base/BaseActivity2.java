/*
 * Copies the activity into a second field, context, after BaseActivity's onCreate has set mContext
 * and the preferences.
 */
package com.selnedor.base;

import android.content.Context;
import android.os.Bundle;

/**
 * BaseActivity for screens that name their context field {@code context}.
 */
public class BaseActivity2 extends BaseActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
}
