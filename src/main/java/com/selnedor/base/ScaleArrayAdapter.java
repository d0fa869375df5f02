/*
 * ArrayAdapter that carries a font scale factor and a ScaleViewGroupTextSize helper. Each
 * constructor forwards to the matching ArrayAdapter constructor and then builds the helper for the
 * same context. Subclasses set the factor with setFontScale and pass row views or groups to
 * scaleTextSize. The factor starts at 1.0.
 */
package com.selnedor.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnedor.widget.ScaleViewGroupTextSize;

import java.util.List;

public class ScaleArrayAdapter<T> extends ArrayAdapter<T> {

	private ScaleViewGroupTextSize mScaleViewGroupTextSize;
	
	/**
	 * 1.0 means text keeps its size until setFontScale is called.
	 */
	private float mScale = 1.0f;

    public ScaleArrayAdapter(Context context, int resource) {
        super(context, resource);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }

    public ScaleArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }

    public ScaleArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }

    public ScaleArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }

    public ScaleArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }

    public ScaleArrayAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
        mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
    }
    
    /**
     * Only views passed to scaleTextSize after this call use the new factor; rows scaled earlier
     * keep the old one.
     */
    public void setFontScale(float scale) {
    	mScale = scale;
    }
    
    /**
     * A null group is skipped. This overload passes a whole ViewGroup to the helper; the View
     * overload below handles a single view.
     */
    protected void scaleTextSize(ViewGroup group) {
    	if(group != null) {
    		mScaleViewGroupTextSize.scaleTextSize(group, mScale);
    	}
    }
    
    protected void scaleTextSize(View view) {
    	if(view != null) {
    		mScaleViewGroupTextSize.scaleTextSize(view, mScale);
    	}
    }
}
