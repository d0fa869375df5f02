/*
 * Shows a list of RecordBaseData entries in expandable_list_item rows. Each row shows the entry's
 * content with spaces removed, at the entry's own text size in pixels. Like OperationAdapter, it
 * inflates one view per position and caches it in a map. It ignores convertView and clears the
 * content text before a cached view is bound again.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnedor.data.RecordBaseData;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordMangerListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
	private ArrayList<RecordBaseData> remindDatas;

	public RecordMangerListAdapter(Context context,
			ArrayList<RecordBaseData> remindDatas) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.remindDatas = remindDatas;
	}

	@Override
	public int getCount() {
		return remindDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return remindDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View viewItem;

		if (hashMap.get(position) == null) {
			viewItem = inflater.inflate(R.layout.expandable_list_item, null);
			holder = new ViewHolder();
			holder.contentTextView = (TextView) viewItem
					.findViewById(R.id.text);
			holder.typeTextView = (TextView) viewItem
					.findViewById(R.id.result_type_textview);
			holder.numberTextView = (TextView) viewItem
					.findViewById(R.id.result_number_textview);
			viewItem.setTag(holder);
			hashMap.put(position, viewItem);
		} else {
			viewItem = hashMap.get(position);
			holder = (ViewHolder) viewItem.getTag();
			resetHolder(holder);
		}

		RecordBaseData recordContentData = remindDatas.get(position);
		String contentString = recordContentData.content;
		String amountMoney = recordContentData.amountMoney;
		float contentTextSize = recordContentData.contentTextSize;

		// Removes every space, so "buy milk 5" becomes "buymilk5". content must not be null here,
		// since replace is called on it.
		contentString = contentString.replace(" ", "");

		if (contentString != null) {
			holder.contentTextView.setText(contentString);
			holder.contentTextView.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, contentTextSize);
			holder.contentTextView.invalidate();
		}

		// The type and amount views are looked up but get no text here. If the layout has them,
		// they are only redrawn.
		if (holder.typeTextView != null) {
			holder.typeTextView.invalidate();
		}
		if (holder.numberTextView != null) {
			holder.numberTextView.invalidate();
		}

		return viewItem;
	}

	private void resetHolder(ViewHolder holder) {
		// Only the content text is cleared; the type and amount views keep what they showed.
		holder.contentTextView.setText(null);
	}

	class ViewHolder {
		TextView contentTextView;
		TextView typeTextView;
		TextView numberTextView;
	}

}
