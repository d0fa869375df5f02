/*
 * A list view with no behaviour of its own: its three constructors only pass their arguments to
 * the matching ListView constructors.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StatListView extends ListView {

	public StatListView(Context context) {
		super(context);
	}
	
	public StatListView(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	}  
	  
	public StatListView(Context context, AttributeSet attrs, int defStyle) { 
	        super(context, attrs, defStyle);  
	}  

}
