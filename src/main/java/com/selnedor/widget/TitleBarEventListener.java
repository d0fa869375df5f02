/*
 * Chains the bar's callbacks through default methods. Overriding onLeftClick or onRightClick
 * replaces the default step on to onBackImgBtn or onSaveBtn, so a screen chooses which level it
 * handles.
 */
package com.selnedor.widget;

/**
 * Title bar listener for sxbTitleBarView with empty defaults, so a screen overrides only the
 * clicks it handles. The back button reaches onLeftClick and then onBackImgBtn, the save (right)
 * button onRightClick and then onSaveBtn; the bar has no separate left/right buttons, so
 * onLeftBtn and onRightBtn are never called by it.
 */
public interface TitleBarEventListener extends sxbTitleBarView.OnsxbTitleBarEventListener {

	/**
	 * Title clicks do nothing unless overridden.
	 */
	@Override
	default void onTitleClick() {
	}

	@Override
	default void onBackBtnClick() {
		onLeftClick();
	}

	@Override
	default void onSaveBtnClick() {
		onRightClick();
	}

	default void onLeftClick() {
		onBackImgBtn();
	}

	default void onRightClick() {
		onSaveBtn();
	}

	default void onBackImgBtn() {
	}

	default void onLeftBtn() {
	}

	default void onRightBtn() {
	}

	default void onSaveBtn() {
	}
}
