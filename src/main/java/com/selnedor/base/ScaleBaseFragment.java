/*
 * Reads a stored font-size level when the view is created, turns it into a text scale factor and
 * then scales the text in the created view tree through a ScaleViewGroupTextSize helper. mScale is
 * set in onCreateView, before the view exists, and onViewCreated then applies it, so that order
 * must hold. The scaler is created lazily, kept in a field and reused by later scaling calls. The
 * preferences come from the inherited sharedPreferences field.
 */
package com.selnedor.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.widget.ScaleViewGroupTextSize;
import com.cyrorel.assistant.R;

public class ScaleBaseFragment extends BaseFragment {
    ScaleViewGroupTextSize mScaleViewGroupTextSize;
    private float mScale = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Level 2 is the default when nothing is stored, so a fresh install scales by 1f.
        final int fontType = sharedPreferences.getInt("FONT_SIZE_SCALE", 2);
        Log.v("Scale", "SpUtil.FONT_SIZE_SCALE" + fontType);
        // Levels map as 0 to 0.6, 1 to 0.8, 2 to 1 and 3 to 1.2, and any other stored value falls
        // back to 1; for example a stored 3 gives mScale 1.2.
        switch (fontType) {
            case 0:
                mScale = 0.6f;
                break;
            case 1:
                mScale = 0.8f;
                break;
            case 2:
                mScale = 1f;
                break;
            case 3:
                mScale = 1.2f;
                break;
            default:
                mScale = 1f;
                break;
        }
        // The factor is already set when super builds the view, so onViewCreated can use it at
        // once.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parameter's declared type is View, so the View overload is chosen even when the root
        // is a ViewGroup.
        scaleFontSize(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    protected void initScaleFontSize(View mRootView) {
        // If the layout has no content_layout view, nothing is scaled and the existing scaler is
        // kept.
        ViewGroup view_group = (ViewGroup) mRootView.findViewById(R.id.content_layout);

        Log.v("ScaleBaseFragment", "initScaleFontSize");
        if (view_group != null) {
            // This replaces any earlier scaler with one bound to this group's context.
            mScaleViewGroupTextSize = new ScaleViewGroupTextSize(mRootView.getContext(), view_group);
            mScaleViewGroupTextSize.scaleTextSize(mScale);
        }
    }

    protected void scaleFontSize(ViewGroup group) {
            // Without an attached activity there is no context to build the scaler, so nothing is
            // scaled.
            if (getActivity() == null) {
            Log.v("ScaleBaseFragment scaleFontSize", "null");
        } else {
            if (mScaleViewGroupTextSize == null) {
                mScaleViewGroupTextSize = new ScaleViewGroupTextSize(getActivity());
                Log.v("ScaleBaseFragment scaleFontSize", "null2");
            }
            mScaleViewGroupTextSize.scaleTextSize(group,mScale);
        }
    }

    protected void scaleFontSize(View view) {
        if (getActivity() != null) {
            if (mScaleViewGroupTextSize == null) {
                mScaleViewGroupTextSize = new ScaleViewGroupTextSize(getActivity());
            }
            mScaleViewGroupTextSize.scaleTextSize(view,mScale);
        }
    }

    protected void setFontSize(float textSize) {

    }
    /**
     * Gives the factor from the last onCreateView, or 1 before that has run.
     */
    protected float getFontScale(){
        return mScale;
    }
    /**
     * Only contentTextSize is forwarded, and setFontSize does nothing here unless a subclass
     * overrides it.
     */
    public void syncFontSize(float contentTextSize, float increaseSize) {
        setFontSize(contentTextSize);
}}
