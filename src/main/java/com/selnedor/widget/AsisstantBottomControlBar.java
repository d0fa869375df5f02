/*
 * LinearLayout bar that wraps four buttons from its own inflated layout. onFinishInflate finds
 * them by id, and each public setter attaches a click listener to one of them. The setters must
 * run only after inflation has finished, because before that the button fields are null and a call
 * throws NullPointerException. The attach and detach overrides only call the superclass.
 */
package com.selnedor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrorel.assistant.R;

public class AsisstantBottomControlBar extends LinearLayout {

	private final String TAG = "AsisstantBottomControlBar";

	private Button mselfAssistentbtn, mrequestAssistentbtn, mselfMediabtn, mMyselfbtn;
	private Context mContext;
	public AsisstantBottomControlBar(Context context) {
	        super(context);
	        init(context);
	    }

    public AsisstantBottomControlBar(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }

    public AsisstantBottomControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	        init(context);
	    }   
    
    private void init(Context context) {
    	mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
         // A lookup returns null if the inflated children have no view with that id, and the
         // matching setter would then fail.
         mselfAssistentbtn = (Button) findViewById(R.id.self_assistent_btn);
         mrequestAssistentbtn = (Button) findViewById(R.id.request_assistent_btn);
         mselfMediabtn = (Button) findViewById(R.id.self_media_btn);
         mMyselfbtn = (Button) findViewById(R.id.myself_btn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }

	/**
	 * The listener replaces any earlier one on the same button. Passing null removes the click
	 * handling.
	 */
	public void setselfAssistentbtnClickListener(View.OnClickListener l) {
		mselfAssistentbtn.setOnClickListener(l);
	}
	public void setrequestAssistentbtnClickListener(View.OnClickListener l) {
		mrequestAssistentbtn.setOnClickListener(l);
	}
	public void setselfMediabtnClickListener(View.OnClickListener l) {
		mselfMediabtn.setOnClickListener(l);
	}
	public void setMyselfbtnClickListener(View.OnClickListener l) {
		mMyselfbtn.setOnClickListener(l);
	}
}
