/*
 * Builds a horizontal popup of text items from a list of ActionItem entries and shows it as a
 * drop-down below an anchor view. The list may change between shows, because show rebuilds the row
 * from the list on every call. A click reports the item's list position at show time and its
 * action id to the listener, then dismisses the popup; dismissing also fires any dismiss listener
 * set on the window.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with a row of action items, shown under the view that was long-pressed. A click on an item
 * reports its position and action id to the listener and closes the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	/**
	 * The order here is the display order and the pos given to the listener; addActionItem does
	 * not check ids, so with duplicates indexOf finds the first.
	 */
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		mTrack.setBackgroundColor(Color.DKGRAY);
		// The last argument makes the popup focusable, so it takes focus while shown.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);
	}

	/**
	 * Adds the item, or gives its title to the item already there with the same action id, so
	 * calling this on every show does not add the item twice.
	 */
	public void addActionItemTitle(ActionItem action) {
		int index = indexOf(action.getActionId());
		if (index == -1) {
			mActionItems.add(action);
		} else {
			mActionItems.get(index).setTitle(action.getTitle());
		}
	}

	/**
	 * Removes the item with the same action id, if there is one.
	 */
	public void RemoveActionItem(ActionItem action) {
		int index = indexOf(action.getActionId());
		if (index != -1) {
			mActionItems.remove(index);
		}
	}

	/**
	 * Linear search for the first item with this id; -1 when there is none, which both callers
	 * test for.
	 */
	private int indexOf(int actionId) {
		for (int i = 0; i < mActionItems.size(); i++) {
			if (mActionItems.get(i).getActionId() == actionId) {
				return i;
			}
		}
		return -1;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void show(View anchor) {
		// Clears the views of the previous show so items are not doubled when the popup is shown
		// again.
		mTrack.removeAllViews();
		// Converts 10 dp to pixels for this screen, for example 20 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				mContext.getResources().getDisplayMetrics());
		for (int i = 0; i < mActionItems.size(); i++) {
			// pos and action are captured when the row is built, so every click reports the values
			// from this show.
			final int pos = i;
			final ActionItem action = mActionItems.get(i);
			TextView item = new TextView(mContext);
			item.setText(action.getTitle());
			item.setTextColor(Color.WHITE);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
					}
					// The popup closes after every click, even when no listener is set.
					dismiss();
				}
			});
			mTrack.addView(item);
		}
		mWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
