/*
 * A ViewAware that places loaded images as the top compound drawable of the Button it wraps, at
 * the size stored by setDrawableSize. ViewAware calls the two protected hooks with the wrapped
 * view. As with ButtonImageAware, the size starts at 0×0 until it is set.
 */
package com.selnedor.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.selnedor.debug.BkLog;

public class ButtonViewAware extends ViewAware {
    private static final String TAG = "ButtonViewAware";
    private int referenceWidth;
    private int referenceHeight;

    public ButtonViewAware(View view) {
        super(view);
    }

    public void setDrawableSize(int w, int h){
        referenceWidth=w;
        referenceHeight=h;
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        BkLog.d(TAG,"==setImageDrawableInto==");
        // The wrapped view must be a Button, or this cast throws ClassCastException.
        Button b = (Button) view;
        // Bounds are needed because setCompoundDrawables does not measure the drawable itself.
        drawable.setBounds(0,0,referenceWidth,referenceHeight);
        b.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        BkLog.d(TAG,"==setImageDrawableInto==");
        Button b = (Button) view;
        // Builds the same top drawable as the drawable path, at the same stored size.
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0,0,referenceWidth,referenceHeight);
        b.setCompoundDrawables(null,drawable,null,null);
    }
}
