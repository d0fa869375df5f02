/*
 * A Serializable holder for one titled, typed numeric value; the constructor takes type before
 * value.
 */
package com.selnedor.data;

import java.io.Serializable;

public class StatDataItem implements Serializable{
	public String mTitle;
	public double mValue;
	public int mType;	

	public StatDataItem(String title, int type, double value){	
		mTitle = title;
		mValue = value;
		mType = type;
	}
}
