/*
 * Turns a mode code into a vibration on the system vibrator, which the constructor fetches once
 * from the given Context. Callers build one instance and call vibrate with a mode constant.
 * NO_VIBRATE and unknown codes do nothing. The pattern arrays alternate off and on durations in
 * milliseconds, and a repeat index of -1 plays them once.
 */
package com.selnedor.util;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class VibratorHelper  {
	private static String TAG = "VibratorHelper";

    /**
     * 震动
     */
    public static final int NO_VIBRATE = 0x00;
    public static final int VIBRATE_SHORT = 0x01;
    public static final int VIBRATE_LONG = 0x02;
    public static final int VIBRATE_SHORT_SHORT = 0x03; //短短震动
    public static final int VIBRATE_SHORT_LONG = 0x04;  //短长震动
    public static final int VIBRATE_SHORT_3TIMES = 0x05;

    public static final long VIBRATE_SHORT_TIME = 200;
    /**
     * 600 ms, three times the short pulse.
     */
    public static final long VIBRATE_LONG_TIME = 300*2;

    Context mContext;
    Vibrator mVibrator;

    public VibratorHelper(Context context) {
        super();
        mContext = context;
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    //震动
    public void vibrate(int mode) {

        switch(mode){
        case NO_VIBRATE:
            break;
        case VIBRATE_SHORT:
            mVibrator.vibrate(VIBRATE_SHORT_TIME);
            break;
        case VIBRATE_LONG:
            mVibrator.vibrate(VIBRATE_LONG_TIME);
            break;
            case VIBRATE_SHORT_SHORT:
                Log.v(TAG, "VIBRATE_SHORT_SHORT");
                // Starts with no delay, then 200 ms on, 200 off, 200 on, and a trailing 200 ms
                // off.
                mVibrator.vibrate(new long[]{0, 200, 200, 200, 200}, -1);
                break;
            case VIBRATE_SHORT_LONG:
                Log.v(TAG, "VIBRATE_SHORT_LONG");
                // A 200 ms pulse, a 200 ms pause, then a 600 ms pulse.
                mVibrator.vibrate(new long[]{0, 200, 200, 600, 600}, -1);
                break;
            case VIBRATE_SHORT_3TIMES:
                Log.v(TAG, "VIBRATE_SHORT_3TIMES");
                // Three 200 ms pulses, separated by 200 ms pauses.
                mVibrator.vibrate(new long[]{0, 200, 200, 200, 200, 200,200}, -1);
                break;
        default:
        	break;
        }
    }
}
