package com.selnedor.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AlarmTimer {
	
	private static final String TAG="CountDownTimer";
	
	/**
	 * Holds only the latest timer; stopTimer() cancels whichever one startTimer() created last.
	 */
	private static Runnable mTimer;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	
	public static void startTimer(final Context context){
		Log.v(TAG, "startTimer");
		final Intent intent = new Intent();   
	    intent.setAction("count_down_time_action");  
		// Sends the tick every 1000 ms from now; a repeating alarm is held to a minute or more on
		// current platforms.
		mTimer = new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
				mHandler.postDelayed(this, 1000);
			}
		};
		mHandler.post(mTimer);
	}

	public static void stopTimer(Context context){
		mHandler.removeCallbacks(mTimer);
	}
}
