/*
 * Shows a list of command tips, each with an icon and text taken from a CmdTipData, in a fixed
 * item layout. getView keeps one inflated view per position in a SparseArray and ignores
 * convertView. Each position therefore keeps its own view for as long as the adapter lives, but
 * text, size and icon are rebound on every call.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.data.CmdTipData;
import com.selnedor.util.CmdTipUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class CmdTipAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CmdTipData> cmdTipDatas;
	private SparseArray<View> sparseArray = new SparseArray<View>();
	
	protected float mContentTextSize = 22.0f;
	
	private Fragment mFragment;
	
	public CmdTipAdapter(Context context,ArrayList<CmdTipData> cmdTipDatas){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.cmdTipDatas = cmdTipDatas;
	}
	
	/**
	 * The context comes from fragment.getActivity(), so the fragment must be attached when this
	 * constructor runs.
	 */
	public CmdTipAdapter(Fragment fragment,ArrayList<CmdTipData> cmdTipDatas){
		mFragment = fragment;
		mContext = fragment.getActivity();
		inflater = LayoutInflater.from(mContext);
		this.cmdTipDatas = cmdTipDatas;
	}
	
	@Override
	public int getCount() {
		return cmdTipDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return cmdTipDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;
		// Views are cached by position rather than recycled, so each distinct position inflates
		// exactly once.
		if(sparseArray.get(position) == null){
			itemView = inflater.inflate(R.layout.cmd_tip_item_layout, null);
			holder = new ViewHolder();
			holder.tipImageView = (ImageView) itemView.findViewById(R.id.cmd_tip_item_imageview);
			holder.tipTextView = (TextView) itemView.findViewById(R.id.cmd_tip_item_text);
			
			sparseArray.put(position, itemView);
			
			itemView.setTag(holder);
		}else{
			itemView = sparseArray.get(position);
			holder = (ViewHolder) itemView.getTag();
		}
		
		CmdTipData cmdTipData = cmdTipDatas.get(position);
		String cmdString = cmdTipData.getTipString();
		int resId = cmdTipData.getDrawableId();
		
		String cmdStringD = CmdTipUtil.ToSBC(cmdString);
		
		holder.tipTextView.setText(cmdStringD);
		// The size is in dip and is read on every bind. A setFontSize change therefore shows once
		// rows are bound again.
		holder.tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
		holder.tipImageView.setImageResource(resId);
		
		return itemView;
	}
	
	class ViewHolder{
		ImageView tipImageView;
		TextView tipTextView;
	}

    /**
     * Only stores the size. The list must be redrawn for the new size to appear.
     */
    public void setFontSize(float contentSize) {
        mContentTextSize = contentSize;

    }
}
