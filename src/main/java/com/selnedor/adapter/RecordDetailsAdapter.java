/*
 * Builds account record rows from a cursor on top of RecordAdapter1. newView inflates
 * record_details_item_layout and scales its text. bindView reads an AccountData from the current
 * cursor row and fills in the amount, the content and the update time. Income and expense amounts
 * each get their own format string and colour. A click listener toggles the content text between
 * one ellipsized line and full wrapping.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnedor.data.AccountData;
import com.selnedor.util.CmdTipUtil;
import com.cyrorel.assistant.R;

public class RecordDetailsAdapter extends RecordAdapter1{
	private static final String TAG = "RecordDetailsAdapter";
	private static final boolean DEBUG = true;
	boolean flag = true;
	public RecordDetailsAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	   AccountData recordData = new AccountData(cursor);
		// A new holder is built and set as the tag on every bind, so the child views are looked up
		// each time.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentTextView = (TextView) view.findViewById(R.id.result_textview);
		viewHolder.numberTextView = (TextView) view.findViewById(R.id.result_number_textview);
		viewHolder.timeTextView = (TextView) view.findViewById(R.id.time_textview);
		view.setTag(viewHolder);
		
		if(viewHolder.numberTextView !=null){
			String amountString = null;
			// Income and expense each pick a format resource and a colour. Any other type shows
			// the bare amount, for example 12.5 as "12.5".
			if(recordData.type==AccountData.TYPE_INCOME){
				 amountString = context.getString(R.string.listitem_income,recordData.amount);
				viewHolder.numberTextView.setTextColor(context.getResources().getColor(R.color.item_from_bg));
			}else if(recordData.type==AccountData.TYPE_EXPAND){
				 amountString = context.getString(R.string.listitem_expand,recordData.amount);
				viewHolder.numberTextView.setTextColor(context.getResources().getColor(R.color.item_income_bg));
			}else{
				 amountString = Double.toString(recordData.amount);
			}
			viewHolder.numberTextView.setText(amountString);
		}
		if(recordData.content!=null){
			String contentString = CmdTipUtil.ToSBC(recordData.content);
			viewHolder.contentTextView.setText(contentString);
		}
		
		String day =null;
		if(recordData.dayString != null){
			day = String.format("%02d日 ", recordData.day);
		}
		
		String time = null;
		if(recordData.timeString!=null){
			time = recordData.timeString.substring(0, 5);
		}
		
		String dateTime = null;
		if(recordData.updated_str!=null){
			// Keeps the first 16 characters. A shorter update string makes substring throw
			// StringIndexOutOfBoundsException.
			dateTime = recordData.updated_str.substring(0, 16);
			viewHolder.timeTextView.setText(dateTime);
		}
		
		
		view.setBackgroundResource(R.drawable.mm_listitem);
		
	}
	
	
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating against parent with attachToRoot false applies the parent's layout params
		// without adding the view, which the CursorAdapter adds itself.
		View view = inflater.inflate(R.layout.record_details_item_layout, parent, false);
		scaleTextSize(view);
		return view;
	}
	
	
	/**
	 * This field has the same name as RecordAdapter1's and hides it, so code in the superclass
	 * still sees its own listener. flag is one per adapter, so all rows share it. The first click
	 * removes the ellipsis and allows multiple lines, and the next click restores one line ending
	 * in an ellipsis.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.result_textview:
			    TextView textview = (TextView) v;
			    if(flag){
					flag=false;
					textview.setEllipsize(null);
					textview.setSingleLine(flag);
				}else{
					flag=true;
					textview.setEllipsize(TextUtils.TruncateAt.END);
					textview.setSingleLine(flag);
				}
				break;

			default:
				break;
			}
		}
	};
	
	class ViewHolder{
		TextView contentTextView;
		TextView numberTextView;
		TextView date;
		TextView from;
		TextView timeTextView;
	}
}
