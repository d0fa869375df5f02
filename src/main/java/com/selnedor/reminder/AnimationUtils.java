/*
 * Static fade and shrink animations for the alert screen's views; each call first clears any
 * running animation on the view, so a new call replaces the old one instead of stacking on it.
 */
package com.selnedor.reminder;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations of the alarm alert screen.
 */
public class AnimationUtils {

	public static class Fade {

		/** Fades the view in over duration ms and leaves it visible. */
		public static void show(View view, int duration) {
			view.clearAnimation();
			// Visibility is set before the animation starts, so the fade from alpha 0 is drawn.
			view.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(duration);
			view.startAnimation(anim);
		}

		/** Fades the view out over duration ms and then gives it the visibility passed. */
		public static void hide(View view, int visibility, int duration) {
			view.clearAnimation();
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(duration);
			view.startAnimation(anim);
			view.setVisibility(visibility);
		}

		/** Shrinks the view to nothing around (pivotX, pivotY) while fading it out. */
		public static void showScale(View view, int pivotX, int pivotY, int duration) {
			view.clearAnimation();
			// true makes both animations share the set's interpolator, and setDuration on the set
			// gives both the one duration.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.ABSOLUTE, pivotX,
					Animation.ABSOLUTE, pivotY));
			set.addAnimation(new AlphaAnimation(1f, 0f));
			set.setDuration(duration);
			// Keeps the view scaled to zero and transparent after the set ends; its visibility is
			// not changed.
			set.setFillAfter(true);
			view.startAnimation(set);
		}
	}
}
