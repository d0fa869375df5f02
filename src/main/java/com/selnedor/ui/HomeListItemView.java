/*
 * Root view of a home list row. Its stored type lets an adapter reuse a recycled row only for an
 * item of the same kind.
 */
package com.selnedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a home list row layout. It remembers the HomeListItem type it was inflated for, so a
 * recycled row is reused only for an item of the same type.
 */
public class HomeListItemView extends LinearLayout {

    /**
     * Stays -1 until setType is called, so a freshly inflated row carries no type.
     */
    private int mType = -1;

    public HomeListItemView(Context context) {
        super(context);
    }

    public HomeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
