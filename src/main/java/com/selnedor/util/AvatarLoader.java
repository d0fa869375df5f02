/*
 * A thin static front to ImageLoaderHelper. displayImage and loadAvatar pass their arguments
 * through unchanged, and display takes the portrait from an EaseUser. Each returns what
 * ImageLoaderHelper.displayImage returns. The nested listeners only re-export ImageLoaderHelper's
 * first-display fade under other names.
 */
package com.selnedor.util;

import android.widget.ImageView;

import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Avatar loading for the v2 screens, done by ImageLoaderHelper.
 */
public class AvatarLoader {

	/** Fades an avatar in the first time it loads. */
	public static class AvatarDisplayer extends ImageLoaderHelper.AnimateFirstDisplayListener {
	}

	/** Fades an avatar in the first time it loads. */
	public static class DisplayListener extends ImageLoaderHelper.AnimateFirstDisplayListener {
	}

	/**
	 * Returns false, loading nothing, when url is empty.
	 */
	public static boolean displayImage(String url, ImageView view, ImageLoadingListener listener) {
		return ImageLoaderHelper.displayImage(url, view, listener);
	}

	public static boolean loadAvatar(String url, ImageView view, ImageLoadingListener listener) {
		return ImageLoaderHelper.displayImage(url, view, listener);
	}

	public static boolean display(EaseUser user, ImageView view, ImageLoadingListener listener) {
		// A null user returns false without touching the view.
		if (user == null) {
			return false;
		}
		return ImageLoaderHelper.displayImage(user.getPortrait(), view, listener);
	}
}
