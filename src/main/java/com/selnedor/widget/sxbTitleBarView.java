/*
 * A title bar with a title, a back view and a save view, whose clicks all go to one
 * OnsxbTitleBarEventListener. The three children are looked up after inflation with null checks.
 * The setters, getters and visibility methods use them directly, so the layout must contain each
 * view a method touches. The many hide and style methods all delegate to hideSaveBtn or
 * applyDefaultStyle.
 */
package com.selnedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.assistant.R;

public class sxbTitleBarView extends LinearLayout {

	private View mBackBtn;
	private View mSaveBtn;
	private TextView mTitleTextView;
	private Context mContext;
	/**
	 * Must be set before any wired view is tapped, since the click handlers call it without a null
	 * check.
	 */
	OnsxbTitleBarEventListener mOnTitleBarEventListener;

	public interface OnsxbTitleBarEventListener {

		void onTitleClick();

		void onBackBtnClick();

		void onSaveBtnClick();
	}

	public sxbTitleBarView(Context context) {
		super(context);
		mContext = context;
	}

	public sxbTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		// Runs first so the base class completes its inflation work before the children are looked
		// up.
		super.onFinishInflate();

		mTitleTextView = (TextView) findViewById(R.id.common_title_textview);
		if (null != mTitleTextView) {
			mTitleTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onTitleClick();
				}
			});
		}

		mBackBtn = findViewById(R.id.common_back_btn);
		if (null != mBackBtn) {
			mBackBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onBackBtnClick();
				}
			});
		}

		mSaveBtn = findViewById(R.id.common_save_btn);
		if (null != mSaveBtn) {
			mSaveBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onSaveBtnClick();
				}
			});
		}
	}

	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	public void setTitle(int title_id) {
		mTitleTextView.setText(title_id);
	}

	public void setSaveBtn(CharSequence title) {
		// Casts the save view to Button, so that view must be a Button. setBackBtn instead checks
		// the type before setting text.
		Button SaveBtn = (Button) mSaveBtn;
		SaveBtn.setText(title);
	}

	/**
	 * Uses the same Button cast and returns the current label as a String.
	 */
	public String getSaveBtnText() {
		Button SaveBtn = (Button) mSaveBtn;
		return SaveBtn.getText().toString();
	}

	public String getTitleText() {
		return mTitleTextView.getText().toString();
	}

	public void setOnTitleBarEventListener(OnsxbTitleBarEventListener listener) {
		mOnTitleBarEventListener = listener;
	}

	public void hideSaveBtn() {
		mSaveBtn.setVisibility(View.GONE);

	}
	public void hideBackBtn() {
		mBackBtn.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE hides the save view but keeps its space, unlike the GONE used by hideSaveBtn.
	 */
	public void InvisibleSaveBtn() {
		mSaveBtn.setVisibility(View.INVISIBLE);
	}
	public void showSaveBtn() {
		mSaveBtn.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		mTitleTextView.setVisibility(View.GONE);
	}

	/**
	 * Hides the title as well as both buttons; showAllBtn makes all three visible again.
	 */
	public void hideAllBtn() {
		mTitleTextView.setVisibility(View.GONE);
		mSaveBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.GONE);

	}

	public void showAllBtn() {
		mBackBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.VISIBLE);

	}

	public void showBackBtn() {
		mBackBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the back button's text when it is a text view (e.g. "cancel").
	 */
	public void setBackBtn(CharSequence title) {
		if (mBackBtn instanceof TextView) {
			((TextView) mBackBtn).setText(title);
		}
	}

	/**
	 * The save button is the bar's only right-hand view, so these all hide it.
	 */
	public void hideSaveButton() {
		hideSaveBtn();
	}

	public void hideRightButton() {
		hideSaveBtn();
	}

	public void hideRightView() {
		hideSaveBtn();
	}

	public void hideMenuButton() {
		hideSaveBtn();
	}

	/**
	 * Default look: title and back button shown, save button hidden but keeping its space.
	 */
	public void applyDefaultStyle() {
		mTitleTextView.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.VISIBLE);
		InvisibleSaveBtn();
	}

	/**
	 * Same as applyDefaultStyle, as is initStyle.
	 */
	public void initDefaultStyle() {
		applyDefaultStyle();
	}

	public void initStyle() {
		applyDefaultStyle();
	}

	public void refresh() {
		// Only schedules a redraw; it does not re-measure or re-lay out the children.
		invalidate();
	}

}
