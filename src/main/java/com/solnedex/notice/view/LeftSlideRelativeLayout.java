/*
 * A horizontal layout that takes over a gesture once it moves mostly sideways, and tells a
 * listener about a left swipe when the finger lifts. onInterceptTouchEvent stores the down point
 * and sums the travel of each move. After it intercepts, onTouchEvent measures the up point
 * against that stored start. reset() sets the start back to -1.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 限制右滑和下滑,左滑和较小的斜滑可以触发翻页事件
 * 
 */
public class LeftSlideRelativeLayout extends LinearLayout {

    private SlideDeleteListener slideDeleteListener = null;
    /**
     * These hold the down position of pointer 0. Both touch handlers write them and ACTION_UP
     * reads them; -1 means no gesture has started yet.
     */
    private float myLastX = -1.0f;
    private float myLastY = -1.0f;
    /**
     * These are used only for the intercept decision: the sums of travel, plus the previous move
     * position.
     */
    private float yLast, xLast, xDistance, yDistance;
    private boolean delete = false;

    public LeftSlideRelativeLayout(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public LeftSlideRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        // 按下
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                // The start is saved here too. After an intercept on a move, onTouchEvent gets no
                // down event, so without this it would measure from an old start.
                this.myLastX = ev.getX(0);
                this.myLastY = ev.getY(0);
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                // 累加x，y方向的移动距离，横向够大且纵向较小时拦截事件
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute steps are added up, so back-and-forth motion all counts: moving right
                // 15 and then left 10 gives xDistance 25.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > 20 && yDistance < 50)
                    return true;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN: {
                // Pointer 0 is recorded here and compared on ACTION_UP; myLastX and myLastY stay
                // -1 until a down event reaches this layout.
                this.myLastX = ev.getX(0);
                this.myLastY = ev.getY(0);
                break;
            }
            // 移动
            case MotionEvent.ACTION_MOVE:
                break;
            // 抬起
            case MotionEvent.ACTION_UP: {
                float deltaX = ev.getX() - this.myLastX;// deltaX <0向左滑
                float deltaY = Math.abs(ev.getY() - this.myLastY);
                Log.e("deltaX", Float.toString(deltaX));
                Log.e("deltaY", Float.toString(deltaY));
                // Only a left swipe counts. A down at x=300 and an up at x=150 gives deltaX -150,
                // and with vertical drift under 300 the listener is called. A right swipe of any
                // length is ignored.
                if ((deltaX < -100) && deltaY < 300) {
                    delete = true;
                } else {
                    delete = false;
                }
                if (delete) {
                    if (null != this.slideDeleteListener) {
                        this.slideDeleteListener.filpperDelete();
                    }
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void reset() {
        delete = false;
        myLastX = -1.0f;
        myLastY = -1.0f;
    }

    public interface SlideDeleteListener {
        void filpperDelete();
    }

    public void setFilpperDeleteListener(SlideDeleteListener l) {
        slideDeleteListener = l;
    }
}
