/*
 * Fragment base that links a fragment to its host activity through OnFragmentStateListener, so the
 * fragment can toggle the activity's undo control. onAttach stores the host as the callback when
 * it implements the interface, and leaves it null otherwise. The undo helpers then become no-ops.
 * The remaining methods are default hooks: the result handlers do nothing, there is no extra menu
 * (-1), and no menu item is handled (false). Subclasses override these hooks.
 */
package com.selnedor.base;

import android.app.Activity;
import android.view.MenuItem;

import com.selnedor.ui.HomeListItem;
import com.selnedor.widget.BottomControlBar;
import com.selnedor.widget.ScaleViewGroupTextSize;

public class MainBaseFragment extends ScaleBaseFragment {
	
	public interface OnFragmentStateListener {
		void disableUndoBtn();
		void enableUndoBtn();
		
		void setUndoMenuState(boolean hasRecord);
		
		void goToSpecifcTab(int which);
	}

	ScaleViewGroupTextSize mScaleViewGroupTextSize;
	
	boolean canScale = false;
	
	protected OnFragmentStateListener mActivityCallBack = null;

	public MainBaseFragment() {
		super();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the cast fails, the stack trace is
			// printed, and the callback stays null.
			mActivityCallBack = (OnFragmentStateListener) activity;
		} catch (ClassCastException e) {
			mActivityCallBack = null;
			e.printStackTrace();
		}
	}
	
	public void onResult(String result) {
		
	}
	
	public void onResult(HomeListItem item) {
		
	}
	
	/**
	 * Returns -1 unless a subclass overrides it with a menu resource id.
	 */
	public int getMoreMenuResId() {
		return  -1;
	}
	
	public boolean onMoreMenuItemSelected(MenuItem item) {
		return false;
	}
	
	public void setBottomControlBar(BottomControlBar bar) {
		if(isDetached()) {
			
		}
	}

	/** Drops the search listeners that another tab (push, bookkeeping) left on the shared bar. */
	protected void dropSearchListeners(BottomControlBar bar) {
		// Passing null to each setter detaches all four search listeners, so taps on the shared
		// bar stop reaching their earlier owner.
		bar.setsearchLeftImgVClickListener(null);
		bar.setsearchLeftImgVLongClickListener(null);
		bar.setsearchLeftImgVTouchListener(null);
		bar.setSearchClearClickListener(null);
	}
	
	protected void disableUndoMneu() {
		// The null check lets fragments hosted by an activity without the interface call this
		// safely.
		if(mActivityCallBack != null) {
			 mActivityCallBack.disableUndoBtn();
		}
	}
	protected void enableUndoMenu() {
		if(mActivityCallBack != null) {
			 mActivityCallBack.enableUndoBtn();
		}
	}
	
	protected void hideUndoMenu() {

	}
	
	protected void enableSettingMenu() {

	}
	
	protected void hideSettingMenu() {
		
	}
}
