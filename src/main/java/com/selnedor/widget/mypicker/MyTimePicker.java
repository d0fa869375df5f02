/*
 * Lays out two cyclic number wheels side by side, hours 0–23 and minutes 0–59, and mirrors each
 * wheel change into one shared Calendar. Each wheel's change listener writes its own field into
 * the calendar, then reports the full hour and minute to the optional OnTimeChangeListener, so
 * callbacks and getters read the same calendar. The setters move only the wheels; the calendar
 * changes only inside the change callbacks.
 */
package com.selnedor.widget.mypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

public class MyTimePicker extends LinearLayout {
    /**
     * Filled in at construction, so until a wheel callback overwrites a field the getters return
     * the hour and minute from when the picker was built.
     */
    Calendar calendar = Calendar.getInstance();
    private WheelView hourWheel;
    private WheelView minuteWheel;
    OnTimeChangeListener onChangeListener;

    public MyTimePicker(Context c) {
        super(c);
        initViews(c);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The listener fields below are already assigned here: Java runs field initializers right
     * after the super call and before initViews, so addChangingListener never receives null.
     */
    private void initViews(Context context) {
        hourWheel = new WheelView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // Weight 1 on both wheels splits spare width equally in the default horizontal
        // orientation; the 50 right margin is in pixels.
        params.rightMargin = 50;
        hourWheel.setLayoutParams(params);
        minuteWheel = new WheelView(context);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        params1.rightMargin = 50;
        minuteWheel.setLayoutParams(params1);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hourWheel.setLabel("时");
        hourWheel.setCyclic(true);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setLabel("分");
        minuteWheel.setCyclic(true);
        hourWheel.addChangingListener(hourListener);
        minuteWheel.addChangingListener(minuteListener);
        addView(hourWheel);
        addView(minuteWheel);
    }

    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // newValue is written into HOUR_OF_DAY with no offset, which matches an adapter
            // starting at 0; for example 9 gives hour 09.
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            if (onChangeListener != null) {
                onChangeListener.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            }
        }

    };
    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            if (onChangeListener != null) {
                onChangeListener.onTimeChanged(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            }
        }
    };

    public void setOnChangeListener(OnTimeChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setHour(int hour) {
        hourWheel.setCurrentItem1(hour);
    }
    public void setHour1(int hour) {
        hourWheel.setCurrentItem1(hour);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public void setMinute(int minute) {
        minuteWheel.setCurrentItem1(minute);
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(int hour, int minute);
    }

}
