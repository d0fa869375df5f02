/*
 * Accepts a list of any element type through an unchecked cast to List<Object>, so rows come back
 * typed as Object.
 */
package com.selnedor.base;

import android.content.Context;

import java.util.List;

/**
 * ScaleArrayAdapter over a list of any item type, for adapters that return their rows as Object.
 */
public class BaseListAdapter extends ScaleArrayAdapter<Object> {

	@SuppressWarnings("unchecked")
	public BaseListAdapter(Context context, int resource, List<?> objects) {
		super(context, resource, (List<Object>) objects);
	}
}
