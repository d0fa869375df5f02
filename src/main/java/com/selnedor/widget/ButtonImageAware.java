/*
 * Universal Image Loader hands a loaded bitmap to setImageBitmap, which wraps it in a
 * BitmapDrawable and passes it on to setImageDrawable. setImageDrawable gives the drawable the
 * size stored by setDrawableSize. Call setDrawableSize before a load: the stored size starts at
 * 0×0, which would give an empty drawable.
 */
package com.selnedor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** 
 * A Button that serves as an ImageAware for Universal Image Loader.
 * The loaded image is shown as the button's top compound drawable,
 * sized by setDrawableSize.
*/
public class ButtonImageAware extends Button implements ImageAware{
    /**
     * Both stay 0 until setDrawableSize is called.
     */
    private int referenceWidth;
    private int referenceHeight;

    public ButtonImageAware(Context context) {
        super(context);
    }

    public ButtonImageAware(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonImageAware(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableSize(int w, int h){
        referenceWidth=w;
        referenceHeight=h;
    }

    @Override
    public ViewScaleType getScaleType() {
        // CROP tells the loader to scale the image so it fills the target area.
        return ViewScaleType.CROP;
    }

    @Override
    public View getWrappedView() {
        return this;
    }

    @Override
    public boolean isCollected() {
        // Returning false means the loader never treats this view as collected, so it always
        // delivers the image.
        return false;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // setCompoundDrawables draws using the drawable's existing bounds, so the bounds must be
        // set here or nothing shows. The left, right and bottom slots are cleared.
        drawable.setBounds(0,0,referenceWidth,referenceHeight);
        setCompoundDrawables(null,drawable,null,null);
        // true tells the loader the image was displayed.
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        Drawable currentDrawable = new BitmapDrawable(bitmap);
        return setImageDrawable(currentDrawable);
    }

}
