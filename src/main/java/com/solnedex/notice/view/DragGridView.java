/*
 * A GridView that moves its items while the user drags a floating ImageView across the screen. The
 * long-click and click listeners are built with a reference to this view. The drag state they can
 * reach (isDragging, lastPosition, dragView with its tag, and dragParams) is package-visible, and
 * nothing in this class sets isDragging to true. While dragging, touch moves reposition the
 * floating view through WindowManager and ask the adapter, which must be a DragAdapter, to swap
 * items; lifting the finger ends the drag.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 拖拽GridView
 */

public class DragGridView extends GridView {
    private final static String TAG = "DragGridView";
    /**
     * Tags on dragView: REMOVE_TAG marks a view that must be taken out of the window on release,
     * and IDLE_TAG one that need not be.
     */
    private final static int IDLE_TAG = 0;
    private final static int REMOVE_TAG = 1;

    WindowManager windowManager;
    WindowManager.LayoutParams dragParams;
    ImageView dragView;

    private final static float DRAG_SCALE = 1.2f;
    int downRawX, downRawY;

    boolean isDragging = false;
    int lastPosition = -1;

    public DragGridView(Context context) {
        super(context);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor. The listener fields are already assigned, because field
     * initializers execute before the constructor body even though they are declared below.
     */
    public void initView() {
        setOnItemLongClickListener(longClickListener);
        setOnItemClickListener(itemClickListener);
        dragView = new ImageView(getContext());
        dragView.setTag(IDLE_TAG);
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private AdapterView.OnItemLongClickListener longClickListener = new DragLongClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new DragItemClickListener(this);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = (int) ev.getRawX();
            downRawY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            Log.i(TAG, ev.getRawX() + " " + ev.getRawY());
            // Centers the floating view on the finger in screen coordinates: raw X 500 with a
            // 200-pixel-wide view gives x 400.
            dragParams.x = (int) (ev.getRawX() - dragView.getWidth() / 2);
            dragParams.y = (int) (ev.getRawY() - dragView.getHeight() / 2);
            windowManager.updateViewLayout(dragView, dragParams);

            // Hit-testing uses view-local coordinates, unlike the raw screen coordinates used to
            // place the window.
            int newPosition = pointToPosition((int) ev.getX(),
                    (int) ev.getY());

            // Items are swapped only when the cell changes, and lastPosition is then updated, so
            // moving within one cell does not swap again. Each swap goes from the last position to
            // the new one.
            if (newPosition != INVALID_POSITION && newPosition != lastPosition) {
                ((DragAdapter) getAdapter()).swapItems(lastPosition, newPosition);
                lastPosition = newPosition;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isDragging) {
            ((DragAdapter) getAdapter()).onDragEnd();
            if ((int) dragView.getTag() == REMOVE_TAG) {
                windowManager.removeView(dragView);
                // Resetting the tag keeps a later release from removing a view that is no longer
                // attached.
                dragView.setTag(IDLE_TAG);
            }
            isDragging = false;
        }


        // The event always reaches GridView as well, so its own scrolling and click handling still
        // run.
        return super.onTouchEvent(ev);
    }


}
