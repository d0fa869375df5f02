/*
 * Lays out three cyclic number wheels, hours 0–23 and minutes and seconds 0–59, and mirrors each
 * wheel change into one shared Calendar. Each of the three change listeners writes one field into
 * the calendar, then reports hour, minute and second together to the optional
 * OnTimeWithSecondsChangeListener. Getters read that calendar, which changes only in those
 * callbacks, while setters only move the wheels.
 */
package com.selnedor.widget.mypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

public class MyTimePickerIncs extends LinearLayout {
    /**
     * Holds the time at construction, current second included; any field no wheel callback has
     * written yet keeps that initial value.
     */
    Calendar calendar = Calendar.getInstance();
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    OnTimeWithSecondsChangeListener onChangeListener;

    public MyTimePickerIncs(Context c) {
        super(c);
        initViews(c);
    }

    public MyTimePickerIncs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * The three listener fields are set before this runs, since field initializers execute right
     * after super() and before the constructor body continues.
     */
    private void initViews(Context context) {
        hourWheel = new WheelView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.rightMargin = 50;
        hourWheel.setLayoutParams(params);
        minuteWheel = new WheelView(context);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        params1.rightMargin = 50;
        minuteWheel.setLayoutParams(params1);
        secondWheel = new WheelView(context);
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        // Only the hour and minute wheels get a 50-pixel right margin, so the last wheel in the
        // row has no gap after it; all three share spare width equally through weight 1.
        secondWheel.setLayoutParams(params2);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hourWheel.setLabel("时");
        hourWheel.setCyclic(true);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setLabel("分");
        minuteWheel.setCyclic(true);

        secondWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        secondWheel.setLabel("秒");
        secondWheel.setCyclic(true);

        hourWheel.addChangingListener(hourListener);
        minuteWheel.addChangingListener(minuteListener);
        secondWheel.addChangingListener(secondListener);

        // Adding order fixes the left-to-right order in the horizontal LinearLayout: hour, minute,
        // second.
        addView(hourWheel);
        addView(minuteWheel);
        addView(secondWheel);
    }

    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            if (onChangeListener != null) {
                onChangeListener.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
            }
        }

    };
    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            if (onChangeListener != null) {
                onChangeListener.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
            }
        }
    };
    private OnWheelChangedListener secondListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Only SECOND changes here; if the other wheels last set 14 and 5, moving this wheel
            // to 30 makes the callback report 14, 5, 30.
            calendar.set(Calendar.SECOND, newValue);
            if (onChangeListener != null) {
                onChangeListener.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
            }
        }
    };

    public void setOnChangeListener(OnTimeWithSecondsChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setHour(int hour) {
        hourWheel.setCurrentItem1(hour);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public void setMinute(int minute) {
        minuteWheel.setCurrentItem1(minute);
    }
    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * getSecond reads the calendar, so it shows this value once the seconds wheel reports the
     * change through its callback.
     */
    public void setSecond(int second) {
        secondWheel.setCurrentItem1(second);
    }
    public interface OnTimeWithSecondsChangeListener {
        void onTimeChanged(int hour, int minute, int second);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
