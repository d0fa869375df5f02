/*
 * Computes items on demand from the bounds and keeps no list.
 */
package com.selnedor.widget.mypicker;

/**
 * Items of a WheelView: the numbers from minValue to maxValue, item 0 being minValue, each shown
 * through the given format (e.g. "%02d").
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Both bounds count, so 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        // Index is not checked; getItem(5) on 0 to 59 with "%02d" returns "05".
        return String.format(format, minValue + index);
    }
}
