/*
 * Feeds a list of OperationData items into rows built from operation_list_item_layout, showing
 * each item's text, its icon and its text size in pixels. Each row view is inflated once per
 * position and kept in a SparseArray, so the convertView the list offers is ignored and a position
 * always gets back its own view. Rows 4, 5 and 6 are reported as disabled, and an item that cannot
 * be clicked gets a gainsboro background on its row.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.data.OperationData;
import com.cyrorel.assistant.R;

import java.util.ArrayList;

public class OperationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private int selectItem = -1;
	/**
	 * Row views keyed by position. getView adds entries and nothing here removes them, so the
	 * cache holds one view for every position ever shown.
	 */
	private SparseArray<View> hashMap = new SparseArray<View>();
	private ArrayList<OperationData> operationDatas;
	private Fragment mFragment;

	public OperationAdapter(Fragment f,
			ArrayList<OperationData> remindDatas) {
		mFragment = f;
		mContext = mFragment.getActivity();
		inflater = LayoutInflater.from(mContext);
		this.operationDatas = remindDatas;
	}

	@Override
	public int getCount() {
		return operationDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return operationDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
	
		// The non-short-circuit | gives the same result as || here. Positions 4, 5 and 6 are never
		// clickable, whatever their data, and every other position falls back to BaseAdapter's
		// answer.
		if (position == 4 | position == 5 | position == 6) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View viewItem;

		// The first request for a position inflates and caches a view. Later requests reuse that
		// view and its holder, clearing the text and icon before the item is bound again.
		if (hashMap.get(position) == null) {
			viewItem = inflater.inflate(
					R.layout.operation_list_item_layout, null);
			holder = new ViewHolder();
			holder.tipImageView = (ImageView) viewItem
					.findViewById(R.id.ope_item_imageview);
			holder.tipTextView = (TextView) viewItem.findViewById(R.id.ope_item_text);
			holder.opeLinearLayout = (LinearLayout)viewItem.findViewById(R.id.ope_list_item_line);
			
			hashMap.put(position, viewItem);
			viewItem.setTag(holder);
		} else {
			viewItem = hashMap.get(position);
			holder = (ViewHolder) viewItem.getTag();
			resetViewHolder(holder);
		}

		if (operationDatas.size() > 0) {
			OperationData operationData = operationDatas.get(position);
			String cmdString = operationData.getOpeString();
			int resId = operationData.getDrawableId();
			float size = operationData.getOpeTextSize();
			boolean flag = operationData.isCanClick();

			if (cmdString != null) {
				holder.tipTextView.setText(cmdString);
			} else {
				holder.tipTextView.setText("unknow");
			}
			// The row container carries the item string as its tag, and setBackColor compares
			// against that tag.
			holder.opeLinearLayout.setTag(cmdString);
			if(!flag){
				setBackColor(holder.opeLinearLayout,cmdString);
			}
			holder.tipTextView.setText(cmdString);
			
			// The stored size is applied as raw pixels, not as scaled points.
			holder.tipTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
					size);
			
			holder.tipImageView.setImageResource(resId);
		}
		return viewItem;// 关键是这个view要return，否则看不到数据

	}

	private void setBackColor(LinearLayout ll, String tagString) {
		// getView calls this right after setting the tag to the same string, so from there the
		// comparison matches and the row turns gainsboro.
		String curTagString = (String)ll.getTag();
		// The tag is null when the item's string is null; a null tag matches only a null string.
		if(curTagString == null ? tagString == null : curTagString.equals(tagString)){
			ll.setBackgroundColor(mContext.getResources().getColor(R.color.gainsboro));
		}
		
	}

	private void resetViewHolder(ViewHolder holder) {
		holder.tipTextView.setText("");
		// Resource id 0 clears the image.
		holder.tipImageView.setImageResource(0);
	}

	class ViewHolder {
		ImageView tipImageView;
		TextView tipTextView;
		LinearLayout opeLinearLayout;
	}

	public void setSelectItem(int position) {
		selectItem = position;
	}

}
