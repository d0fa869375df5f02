/*
 * Shows the time left until a target moment as text in the child TextView with id timeDisplay.
 * Ticks come from outside. While the view is attached to a window, it listens for
 * COUNT_DOWN_TIMER_ACTION broadcasts, and each broadcast received while running posts a redraw.
 * start sets the target and marks the view running; stop clears both and shows the stopped text.
 * onFinishInflate must have found the TextView before any update, start or stop call.
 */
package com.selnedor.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrorel.assistant.R;

import java.util.Calendar;

public class CountDownTime extends RelativeLayout {
    private static final boolean DEBUG = false;
    private static final String TAG = "CountDownTime";
    public static final String COUNT_DOWN_TIMER_ACTION = "count_down_time_action";

    /**
     * Absolute wall-clock target in milliseconds; 0 makes the remaining time negative, so the
     * stopped text is shown.
     */
    private long mTargetTimeMillis;
    private boolean running;
    private Context mContext;
    private TextView mTimeDisplay;
    private boolean mAttached = false;
    
    /**
     * Created with no arguments, so it is bound to the looper of the thread that constructs the
     * view.
     */
    private final Handler mHandler = new Handler();
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while not running are ignored, leaving the last text on screen.
            if(running){
                if (intent.getAction().equals(COUNT_DOWN_TIMER_ACTION)) {
                	mHandler.post(new Runnable() {
						@Override
						public void run() {
							updateTime();
						}
					});
                }
            }
        }
    };
   
    public CountDownTime(Context context) {
        this(context, null);
    }

    public CountDownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTargetTimeMillis = 0;
        running = false;
        mContext = context;
    }
    
    public void setTargetTimeMillis(long targetTimeMills){
    	mTargetTimeMillis = targetTimeMills;
    }
    
    public void clearCache(){
    	this.mAttached = false;
    	this.mTargetTimeMillis = 0;
    	this.running = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeDisplay = (TextView)findViewById(R.id.timeDisplay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listen for count down tick broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(COUNT_DOWN_TIMER_ACTION);
        // Registered here and unregistered on detach, so ticks are only taken while the view is in
        // a window.
        getContext().registerReceiver(mIntentReceiver, filter);
        
        // Draws once at attach time instead of waiting for the first tick.
        updateTime();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mIntentReceiver);
    }

    public void updateTime(final int hour, final int minute){
    	Calendar instance = Calendar.getInstance();
    	instance.set(Calendar.HOUR_OF_DAY, hour);
    	instance.set(Calendar.MINUTE, minute);
    	updateTime();
    }
    
    private void updateTime() {
    	final String text = formatCountDownTime(mContext, mTargetTimeMillis);
    	mTimeDisplay.setText(text);
    }

    // start counting down to the target time
    public void start(Context context, long countDownTimeMillis) {
        mTargetTimeMillis = countDownTimeMillis;
        if (!running) {
        	running = true;
        }
        updateTime();
    }

    // stop counting down
    public void stop(Context context) {
        if (running) {
            running = false;
        }
        mTargetTimeMillis = 0;
        mTimeDisplay.setText(R.string.alarm_stopped);
    }
    
    /**
     * Computes the remaining time from the current clock at each call. Example: 90,061,000 ms
     * gives 25 whole hours, 1501 minutes mod 60 = 1, and 90061 seconds mod 60 = 1. That splits
     * into 1 day and 1 hour, so the text gets 1, 1, 1, 1 in day, hour, minute, second order.
     */
    static String formatCountDownTime(Context mContext, long countDownTimeMill){
    	String formatedTimeStr;
    	long currentTime = System.currentTimeMillis();
    	long deltaMilsec = countDownTimeMill - currentTime;
    	
    	// A target in the past, including the cleared target of 0, shows the stopped string rather
    	// than negative numbers.
    	if (deltaMilsec < 0) {
    		formatedTimeStr = mContext.getString(R.string.alarm_stopped);
    	}else if(deltaMilsec == 0){
    		formatedTimeStr = "\u8FD8\u6709:0\u59290\u5C0F\u65F60\u5206\u949F0\u79D2";
    	}else {
    		long hours = deltaMilsec /(60*60*1000);
    		long minutes = deltaMilsec /(60*1000) %60;
    		long seconds = deltaMilsec /1000 %60;
    		long days = hours / 24;
    		hours = hours % 24;
    		formatedTimeStr = String.format("\u8FD8\u6709:%d\u5929%d\u5C0F\u65F6%d\u5206\u949f%d\u79d2", days,hours,minutes,seconds);
		}
    	return formatedTimeStr;
    }
    
    public void setTextSize(float size) {
    	mTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    
    public void setTextColor(int color) {
    	mTimeDisplay.setTextColor(color);
    }

    public void setText(int resId) {
    	mTimeDisplay.setText(resId);
    }
}
