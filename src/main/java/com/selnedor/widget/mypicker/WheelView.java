/*
 * Drag input accumulates in scrollOffset, and onTouchEvent turns each half row of it into a call
 * to setCurrentItem1, which updates currentItem and tells every listener. onDraw then draws the
 * rows around currentItem, shifted by the leftover offset, so the wheel follows the finger. Item
 * text comes only from a NumericWheelAdapter, and all sizes follow a 20 sp text size.
 */
package com.selnedor.widget.mypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle row with the label to its right,
 * its neighbours above and below. Dragging up or down moves the current item one row per row
 * height dragged; a cyclic wheel wraps from the last item to the first and back.
 */
public class WheelView extends View {
    /**
     * Rows that fit the measured height; onDraw draws one more on each side so rows sliding in are
     * already painted.
     */
    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter adapter;
    private String label;
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final int gap;
    /** Pixels dragged since the current item last moved. */
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        // A row is twice the text size and gap a quarter of it: 60 px text gives 120 px rows and a
        // 15 px gap.
        itemHeight = (int) (textSize * 2);
        gap = (int) (textSize / 4);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at item 0, without telling the listeners.
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Makes index the current item (wrapped on a cyclic wheel, kept in range otherwise) and tells
     * the listeners, also when the wheel already stood there, so they hold the value shown.
     */
    public void setCurrentItem1(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negatives too: -1 with 10 items gives 9, while a non-cyclic wheel clamps 12 to
            // 9.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        int old = currentItem;
        currentItem = index;
        // Clears the drag offset; onTouchEvent saves and restores it around this call.
        scrollOffset = 0;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Widest formatted item over the whole range, so the width does not change while scrolling;
     * every item is measured on each call.
     */
    private float getItemsWidth() {
        float width = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            width = Math.max(width, centerPaint.measureText(adapter.getItem(i)));
        }
        return width;
    }

    private float getLabelWidth() {
        return label == null ? 0 : centerPaint.measureText(label) + gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the item column, the label and four gaps: items 80, label 40 plus gap 15, and
        // gap 15 give 195 before padding.
        int width = (int) (getItemsWidth() + getLabelWidth()) + 4 * gap
                + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float labelWidth = getLabelWidth();
        // Centres the item column in the width left after the label, which centres column and
        // label together.
        float itemsX = (getWidth() - labelWidth) / 2f;
        float centerY = getHeight() / 2f;
        // ascent is negative, so this is the offset from baseline to the text's middle;
        // subtracting it centres each text on its row's y.
        float textCenter = (centerPaint.descent() + centerPaint.ascent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            canvas.drawText(adapter.getItem(index), itemsX, y - textCenter, i == 0 ? centerPaint : itemPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (label != null) {
            // Right edge of the widest item, then the gap, then half the label's own width, since
            // labelWidth already includes the gap.
            float labelX = itemsX + getItemsWidth() / 2f + gap + (labelWidth - gap) / 2f;
            canvas.drawText(label, labelX, centerY - textCenter, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the item above into the middle, dragging up the one below.
                while (Math.abs(scrollOffset) > itemHeight / 2f) {
                    // Each pass moves one row and keeps the remainder: with 120 px rows and 150 px
                    // dragged down, step is -1, the item above becomes current and 30 px remain.
                    int step = scrollOffset > 0 ? -1 : 1;
                    int next = currentItem + step;
                    // At either end of a non-cyclic wheel the drag is dropped, so it cannot pull
                    // past the first or last item.
                    if (!cyclic && (next < 0 || next >= getItemsCount())) {
                        scrollOffset = 0;
                        break;
                    }
                    // Computed before setCurrentItem1, which zeroes scrollOffset.
                    float rest = scrollOffset + step * itemHeight;
                    setCurrentItem1(next);
                    scrollOffset = rest;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover drag is discarded, not animated, so the current item snaps back to the
                // middle.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
