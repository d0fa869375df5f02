/*
 * A relative layout that takes over mostly sideways drags and tells a listener about a swipe in
 * either direction when the finger lifts. The intercept handler adds up the move distances and
 * stores the down point in myLastX and myLastY. onTouchEvent measures the up point against that
 * point, and reset() sets it back to -1.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlideDelRelativeLayout extends RelativeLayout {
    
    private SlideDeleteListener slideDeleteListener = null;
    private float myLastX = -1.0f;
    private float myLastY = -1.0f;
    private boolean delete = false;
    private float yLast, xLast, xDistance, yDistance;

    public SlideDelRelativeLayout(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public SlideDelRelativeLayout(Context context) {
        super(context);
    }
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		//按下
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			// The start is saved here because onTouchEvent gets no down event when the gesture is
			// taken over during a move.
			this.myLastX = xLast;
			this.myLastY = yLast;
			break;
		//移动
		case MotionEvent.ACTION_MOVE:
			//累加x，y方向的移动距离，横向够大且纵向较小时拦截事件
			final float curX = ev.getX();
			final float curY = ev.getY();
			
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// The gesture is taken over after more than 20 pixels of total sideways travel, as
			// long as vertical travel stays under 50.
			if(xDistance>20 && yDistance<50){
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN: {
                this.myLastX = ev.getX(0);
                this.myLastY = ev.getY(0);
                break;
            }
            // 移动
            case MotionEvent.ACTION_MOVE:
                break;
            // 抬起
            case MotionEvent.ACTION_UP: {
                // This is the straight offset from the start, not the summed travel, and its
                // absolute value lets either direction count. A down at x=100 and an up at x=130
                // gives 30, which is above 20, so with vertical drift under 140 the listener is
                // called.
                float deltaX = Math.abs(ev.getX() - this.myLastX);
                float deltaY = Math.abs(ev.getY() - this.myLastY);
                if (deltaX > 20&&deltaY<140) {
                    delete = true;
                } else{
                    delete = false;
                }
                if(delete){
                    if(null!=this.slideDeleteListener){
                        this.slideDeleteListener.filpperDelete();
                    }
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void reset(){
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
