/*
 * Called from setCurrentItem1, so it fires once for each row stepped during a drag.
 */
package com.selnedor.widget.mypicker;

/**
 * Told by a WheelView each time its current item is set, with the old and the new item index.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
