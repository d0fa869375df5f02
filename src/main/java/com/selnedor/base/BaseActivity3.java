/*
 * Passes both constructors straight through to ScaleBaseActivity and adds nothing.
 */
package com.selnedor.base;

/**
 * ScaleBaseActivity with a public (String) constructor for the help screens.
 */
public class BaseActivity3 extends ScaleBaseActivity {

	public BaseActivity3() {
		super();
	}

	public BaseActivity3(String contentTextStr) {
		super(contentTextStr);
	}
}
