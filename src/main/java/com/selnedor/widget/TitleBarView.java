/*
 * A title bar that, once inflated, finds its title text and up to six child views by id and
 * forwards their clicks to one OnTitleBarEventListener. The home button is the exception: it
 * starts MainActivity itself. Each lookup is null-checked, so a layout may leave out any child and
 * still inflate. The show, hide, enable and disable methods use the fields without checks, so each
 * needs its view to be in the layout.
 */
package com.selnedor.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.ui.MainActivity;
import com.cyrorel.assistant.R;

public class TitleBarView extends LinearLayout {

	private ImageButton mHelpBtn;
	private View mSetBtn;
	private View mHomeBtn;
	private ImageButton mSubBtn;
	private ImageButton mAddBtn;
	private ImageButton mUndoBtn;
	private TextView mTitleTextView;
	/**
	 * Receives every click except the home button's. It must be set before any wired view is
	 * tapped, because the click handlers call it without a null check.
	 */
	OnTitleBarEventListener mOnTitleBarEventListener;

	/**
	 * One callback per child view wired in onFinishInflate.
	 */
	public interface OnTitleBarEventListener {

		void onTitleClick();

		void onSetBtnClick();
		
		void onHelpBtnClick();

		void onUndoBtnClick();

		void onAddBtnClick();

		void onSubBtnClick();

	}

	public TitleBarView(Context context) {
		super(context);

	}


	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		// Children are attached only after inflation, so this is the first point where
		// findViewById can see them. A view missing from the layout keeps a null field and gets no
		// click handler.
		mTitleTextView = (TextView) findViewById(R.id.title);
		if (null != mTitleTextView) {

			mTitleTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onTitleClick();
				}
			});
		}
		
		mHomeBtn = findViewById(R.id.common_action_home);
		if(null != mHomeBtn){
			mHomeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// NEW_TASK lets startActivity work when the view's context is not an Activity.
					// CLEAR_TOP removes the activities above an existing MainActivity in the task
					// rather than stacking a new copy.
					Intent goHome = new Intent(getContext(), MainActivity.class);
					goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					goHome.putExtra("type", 0);
					getContext().startActivity(goHome);
				}
			});
		}
			
		mSetBtn = findViewById(R.id.common_action_set);
		if (null != mSetBtn) {

			mSetBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onSetBtnClick();
				}
			});
		}

		mUndoBtn = (ImageButton) findViewById(R.id.common_action_undo);
		if (null != mUndoBtn) {

			mUndoBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onUndoBtnClick();
				}
			});

		}
		
		mAddBtn = (ImageButton) findViewById(R.id.text_size_add_btn);
		if(null != mAddBtn){
			mAddBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onAddBtnClick();
				}
			});
		}
		
		mSubBtn = (ImageButton) findViewById(R.id.text_size_sub_btn);
		if(null != mSubBtn){
			mSubBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onSubBtnClick();
				}
			});
		}
		
		mHelpBtn = (ImageButton) findViewById(R.id.common_action_help);
		if(null != mHelpBtn){
			mHelpBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnTitleBarEventListener.onHelpBtnClick();
				}
			});
		}
		
		
	}

	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	public void setOnTitleBarEventListener(OnTitleBarEventListener listener) {
		mOnTitleBarEventListener = listener;
	}

	/**
	 * Keeps undo visible but not clickable, unlike hideUndoBtn, which removes it from layout with
	 * GONE.
	 */
	public void disableUndoBtn() {
		mUndoBtn.setEnabled(false);
	}

	public void enableUndoBtn() {
		mUndoBtn.setEnabled(true);
	}

	public void hideUndoBtn() {
		mUndoBtn.setVisibility(View.GONE);

	}

	/**
	 * Shows the view found under common_action_set, so it has the same effect as showSetBtn.
	 */
	public void showBackBtn() {
		mSetBtn.setVisibility(View.VISIBLE);
	}
	
	public void hideTitle(){
		mTitleTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the undo, add, sub and help buttons; the title, set and home views keep their
	 * state. All four must exist in the layout.
	 */
	public void hideAllBtn(){
		mUndoBtn.setVisibility(View.GONE);
		mAddBtn.setVisibility(View.GONE);
		mSubBtn.setVisibility(View.GONE);
		mHelpBtn.setVisibility(View.GONE);
	
	}
	
	public void showAllBtn(){
		mUndoBtn.setVisibility(View.VISIBLE);
		mAddBtn.setVisibility(View.VISIBLE);
		mSubBtn.setVisibility(View.VISIBLE);
		mHelpBtn.setVisibility(View.VISIBLE);
	}
	
	public void showSetBtn(){
		mSetBtn.setVisibility(View.VISIBLE);
	}


	public void showHomeBtn() {
		mHomeBtn.setVisibility(View.VISIBLE);
	}

}
