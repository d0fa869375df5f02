/*
 * A LinearLayout that, once given an outer ViewGroup, asks that group not to intercept touches
 * each time a touch passes through this view's dispatch, intercept check or touch handler. The
 * gesture therefore stays with this view and its children. Until setNestedpParent supplies a
 * group, or after null is passed, it acts as a plain LinearLayout.
 */
package com.selnedor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InterceptContainerView extends LinearLayout {  
	  
    private ViewGroup nestedParent;  
  
    public InterceptContainerView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public InterceptContainerView(Context context) {  
        super(context);  
    }  
  
    /**
     * Passing null turns off the intercept blocking.
     */
    public void setNestedpParent(ViewGroup parent){  
        this.nestedParent =parent;  
    }  
  
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        if(nestedParent!=null){  
            // ViewGroup clears the disallow-intercept flag when a new gesture starts, so the
            // request is repeated on each event rather than made once.
            nestedParent.requestDisallowInterceptTouchEvent(true);  
        }  
          
        return super.dispatchTouchEvent(ev);  
    }  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        if(nestedParent!=null){  
            nestedParent.requestDisallowInterceptTouchEvent(true);  
        }  
        return super.onInterceptTouchEvent(ev);  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if(nestedParent!=null){  
            nestedParent.requestDisallowInterceptTouchEvent(true);  
        }  
        return super.onTouchEvent(event);  
    }  
  
  
}
