/*
 * Builds the rows of a statistics list from StatDataItem objects through an ArrayAdapter. A title
 * row shows its left marker, larger accent-coloured text and a top margin, and hides the value. A
 * value row shows an amount formatted by OtherUtil, coloured according to the item type. Text
 * sizes come from dimension resources multiplied by mScale, which setFontScale sets and which
 * affects only rows bound after the call.
 */
package com.selnedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.data.AccountData;
import com.selnedor.data.StatDataItem;
import com.selnedor.util.OtherUtil;
import com.selnedor.widget.ScaleViewGroupTextSize;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class StatListAdapter  extends ArrayAdapter<StatDataItem> {
    /**
     * The given list becomes both the ArrayAdapter's backing list and mDatas, so getItem reads
     * from this same list.
     */
    public StatListAdapter(Activity activity, ArrayList<StatDataItem> objects) {
        super(activity, R.layout.record_statistics_list_item_layout,objects);
        mActivity = activity;
        mContext = activity;

        mInflater = LayoutInflater.from(mContext);
		mDatas = objects;
		
		mScaleViewGroupTextSize = new ScaleViewGroupTextSize(mContext);
    }
	float mContentTextSize;
    private Activity mActivity;
    private Context mContext;
    private LayoutInflater mInflater;
    private Handler mHandler;
	ArrayList<StatDataItem> mDatas;
    /**
     * These view fields are reassigned on every getView call, so they refer to the row bound last.
     */
    private TextView mTitle,mValue;
    private String TAG = "StatListAdapter";

	protected ScaleViewGroupTextSize mScaleViewGroupTextSize;
	protected float mScale = 1.0f;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }
    private int mResource = R.layout.record_statistics_list_item_layout;

    private TextView stat_title_left;
    private Resources resourceRes;
    private LinearLayout content_layout;
    float PX_font_size;
    /**
     * Reuses convertView when one is given; otherwise it inflates the resource against parent
     * without attaching it.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        View view;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // If a view with one of these ids has the wrong type, the cast fails and is rethrown as an
        // IllegalStateException.
        try {
                mTitle = (TextView) view.findViewById(R.id.stat_title);
                mValue = (TextView) view.findViewById(R.id.stat_value);
				content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
				stat_title_left = (TextView) view.findViewById(R.id.stat_title_left);
        } catch (ClassCastException e) {
             Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        final StatDataItem data = getItem(position);
		// color stays 0 for title rows, whose value view is hidden and whose value text is set to
		// null.
		int color = 0;
		String value = OtherUtil.getAmountString(data.mValue);
		mValue.setVisibility(View.VISIBLE);
		resourceRes = mContext.getResources();
        content_layout.setBackgroundResource(R.drawable.stat_total_selector);
		// Margins are in pixels, applied to a copy of the current parameters. Both branches set
		// them because views are reused: title rows get 50 at the top, and other rows get none.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_layout.getLayoutParams());
		if(data.mType == AccountData.TYPE_STAT_TITLE){
			mValue.setVisibility(View.GONE);
		    stat_title_left.setVisibility(View.VISIBLE);
            PX_font_size = resourceRes.getDimension(R.dimen.title_font_size);
            // A 20 px dimension with mScale 1.5 gives 30 px text; COMPLEX_UNIT_PX stops
            // setTextSize from scaling the value again.
            PX_font_size = PX_font_size * mScale;
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PX_font_size);
 			mTitle.setTextColor(resourceRes.getColor(R.color.top_bar_select_bg));
			lp.setMargins(0, 50, 0, 0);
			content_layout.setLayoutParams(lp);
			value = null;
		}else{
		    stat_title_left.setVisibility(View.GONE);
            PX_font_size = resourceRes.getDimension(R.dimen.add_item_text_size);
            PX_font_size = PX_font_size * mScale;
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PX_font_size);
 			mTitle.setTextColor(resourceRes.getColor(R.color.black));
			lp.setMargins(0, 0, 0, 0);
			content_layout.setLayoutParams(lp);
            PX_font_size = resourceRes.getDimension(R.dimen.title_font_size);
            PX_font_size = PX_font_size * mScale;
            mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, PX_font_size);
	 		// Balance items use item_from_bg, and all other value items use the same accent colour
	 		// as title rows.
	 		if(data.mType == AccountData.TYPE_BALANCE){
				 color =mContext.getResources().getColor(R.color.item_from_bg);
	 		}else{
				 color = mContext.getResources().getColor(R.color.top_bar_select_bg);
	 		}
		}

        mTitle.setText(data.mTitle);
        mValue.setText(value);
        mValue.setTextColor(color);
                
        return view;
    }
    /**
     * Sets the {@link Handler} associated with this adapter.
     */
    public void setListItemHandler(Handler h) {
        mHandler = h;
    }

	/**
	 * Stores and logs the size; getView sizes its text from mScale instead.
	 */
	public void setFontSize(float contentTextSize) {
	   mContentTextSize = contentTextSize;
	   Log.v(TAG, "mContentTextSize:" + mContentTextSize);
	}

	/**
	 * Rows bound before this call keep their old text sizes until they are bound again.
	 */
	public void setFontScale(float scale){
        Log.v("ContactAdapter", "scale " + scale);
		mScale = scale;
	}


	/**
	 * Skips a null group; otherwise it scales all text in the group by the current mScale.
	 */
	protected void scaleTextSize(ViewGroup group){
		if(group != null){
			mScaleViewGroupTextSize.scaleTextSize(group, mScale);
		}
	}
	
	/**
	 * The single-view form of the helper above, with the same null check and scale factor.
	 */
	protected void scaleTextSize(View view){
		if(view != null){
			mScaleViewGroupTextSize.scaleTextSize(view, mScale);
		}
	}
}
