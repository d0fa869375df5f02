package com.selnedor.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class AlarmTimer {
	
	private static final String TAG="CountDownTimer";
	
	/**
	 * Holds only the latest timer; stopTimer() cancels whichever one startTimer() created last.
	 */
	private static PendingIntent mTimer;
	
	public static void startTimer(Context context){
		Log.v(TAG, "startTimer");
		Intent intent = new Intent();   
	    intent.setAction("count_down_time_action");  
		mTimer=PendingIntent.getBroadcast(context, 0, intent, 0);
		long firstime=SystemClock.elapsedRealtime();
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Fires about every 1000 ms from now. The inexact schedule allows batching, and
		// ELAPSED_REALTIME does not wake the device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstime, 1000, mTimer);
	}

	public static void stopTimer(Context context){
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(mTimer);
	}
}
