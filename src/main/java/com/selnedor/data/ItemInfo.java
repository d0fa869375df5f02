/*
 * Pairs an ImageView with an arbitrary object in two public fields.
 */
package com.selnedor.data;

import android.widget.ImageView;

public class ItemInfo {
	public ImageView dragImgView;
	public Object obj;
}
