/*
 * Animates an alarm dialog's container in an endless up-and-down bob and switches two hint texts
 * in step with it. The constructor reads the motion distance and durations from resources and
 * builds three TranslateAnimations linked by their listeners. The optional drop-in (firstDownAnim)
 * leads to the upward move (firstBoundsAnim), then to the downward move (boundsAnim), and back to
 * the upward move. The loop runs for as long as mView is non-null. Each upward move schedules
 * mDelayRunnable, which shares mShowStopHint and mTextSelectorCounter with the listeners. Building
 * the object starts the animation, so no further call is needed.
 */
package com.selnedor.reminder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cyrorel.assistant.R;

public class AnimationHelp {
	private static final int BASE_INTERVAL = 30;
	/**
	 * Sentinel marking that mDelayRunnable has not run yet; boundsAnim's start listener checks it
	 * to set the first hint state.
	 */
	private static final int ANIMATION_CREATED = -1;
	/**
	 * The hints swap on every second run of mDelayRunnable, not on every run.
	 */
	private static final int TEXT_ANIMATION_DELAY_MULTIPLIER = 2;
	private static final int TEXT_ANIMATION_DURATION = 300;

	private int mFirstDownDuration, mBoundStopDuration, mBoundUpDuration,
			mBoundDownDuration;
	private int mAlarmMotionDistance;
	private int mScreenWidth, mScreenHeight;
	private int mAlarmDialogHeight;

	private boolean mShowStopHint;
	private int mTextSelectorCounter;

	private View mView;

	private TextView mHintSnooze, mHintStop;

	private Handler mHandler;

	/**
	 * Counter trace from -1: the first run gives 0, so the flag flips to false (stop hint shown);
	 * the next gives 1, with no change; the next gives 0 and flips back to true (snooze hint
	 * shown).
	 */
	private final Runnable mDelayRunnable = new Runnable() {
		@Override
		public void run() {
			mTextSelectorCounter = ++mTextSelectorCounter % TEXT_ANIMATION_DELAY_MULTIPLIER;
			mShowStopHint = mTextSelectorCounter == 0 ? !mShowStopHint
					: mShowStopHint;

			if (mShowStopHint) {
				AnimationUtils.Fade.hide(mHintStop, View.INVISIBLE,
						TEXT_ANIMATION_DURATION);
				AnimationUtils.Fade.show(mHintSnooze, TEXT_ANIMATION_DURATION);
			} else {
				AnimationUtils.Fade.show(mHintStop, TEXT_ANIMATION_DURATION);
				AnimationUtils.Fade.hide(mHintSnooze, View.INVISIBLE,
						TEXT_ANIMATION_DURATION);
			}
		}
	};

	private Animation boundsAnim;
	private Animation firstBoundsAnim;
	private Animation firstDownAnim;

	public AnimationHelp(View container, TextView hintSnooze,
			TextView hintStop, Context context, Handler handler,
			boolean hasDownAnimation, int screenWidth, int screenHeight,
			int height2) {
		final Resources res = context.getResources();

		mView = container;
		mHintSnooze = hintSnooze;
		mHintStop = hintStop;

		mHandler = handler;

		this.mScreenHeight = screenHeight;
		this.mScreenWidth = screenWidth;
		this.mAlarmDialogHeight = height2;

		mShowStopHint = true;
		mTextSelectorCounter = ANIMATION_CREATED;

		// getDimension returns pixels as a float, truncated here to whole pixels.
		mAlarmMotionDistance = (int) res
				.getDimension(R.dimen.alarm_motion_distance);
		mFirstDownDuration = res.getInteger(R.integer.bound_down_duration);
		mBoundStopDuration = res.getInteger(R.integer.bound_stop_duration);
		mBoundUpDuration = res.getInteger(R.integer.bound_up_duration);
		mBoundDownDuration = res.getInteger(R.integer.bound_down_duration);

		// Moves up by the motion distance; the start offset of mBoundStopDuration serves as the
		// pause at rest before each rise.
		firstBoundsAnim = new TranslateAnimation(0, 0, 0, -mAlarmMotionDistance);
		firstBoundsAnim.setStartOffset(mBoundStopDuration);
		firstBoundsAnim.setDuration(mBoundUpDuration);
		firstBoundsAnim.setInterpolator(new LinearInterpolator());
		firstBoundsAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				if (mView != null) {
					if (mHandler != null) {
						// Drops a hint toggle that is still pending when the rise ends, so toggles
						// do not pile up across loops.
						mHandler.removeCallbacks(mDelayRunnable);
					}
					mView.startAnimation(boundsAnim);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

				if (mHandler != null) {
					mHandler.removeCallbacks(mDelayRunnable);
					// The delay equals the start offset, so the toggle is timed against the rise
					// rather than the start of the pause.
					mHandler.postDelayed(mDelayRunnable, mBoundStopDuration);
				}
			}
		});

		// Brings the view from the raised offset back to its rest position, closing one bob.
		boundsAnim = new TranslateAnimation(0, 0, -mAlarmMotionDistance, 0);
		boundsAnim.setDuration(mBoundDownDuration);
		boundsAnim.setInterpolator(new LinearInterpolator());
		boundsAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mView != null)
					mView.startAnimation(firstBoundsAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

				// Only before mDelayRunnable has ever run, so the first cycle shows the stop hint
				// and hides the snooze hint.
				if (mTextSelectorCounter == ANIMATION_CREATED) {
					AnimationUtils.Fade.show(mHintStop,
							TEXT_ANIMATION_DURATION);
					AnimationUtils.Fade.hide(mHintSnooze, View.INVISIBLE,
							TEXT_ANIMATION_DURATION);
				}
			}
		});

		// Drops in from one screen height above. Example: with a screen height of 1920 and a
		// dialog height of 600, the view moves from -1920 to -1320, speeding up as it falls.
		firstDownAnim = new TranslateAnimation(0, 0, -mScreenHeight,
				mAlarmDialogHeight - mScreenHeight);
		firstDownAnim.setDuration(mFirstDownDuration);
		firstDownAnim.setInterpolator(new AccelerateInterpolator());
		firstDownAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mHintStop.setVisibility(View.VISIBLE);
				mHintSnooze.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation does not move the view's layout, so the final offset is
				// committed here. Top becomes dialogHeight minus screenHeight and bottom becomes
				// dialogHeight, keeping the height at one screen.
				mView.layout(0, mAlarmDialogHeight - mScreenHeight,
						mScreenWidth, mAlarmDialogHeight);

				if (mView != null)
					mView.startAnimation(firstBoundsAnim);
			}
		});

		// Without the drop-in, the bob loop starts at once from the current position.
		if (hasDownAnimation) {
			mView.startAnimation(firstDownAnim);
		} else {
			mView.startAnimation(firstBoundsAnim);
		}
	}
}
