package com.selnedor.base;

/**
 * Base of the fragments shown by MoreActionActivity; keeps the display mode the activity passes
 * from its "mode" extra.
 */
public class ActionFragment extends BaseFragment {

	protected String mDisplayMode;

	public void setDisplayMode(String displayMode) {
		mDisplayMode = displayMode;
	}
}
