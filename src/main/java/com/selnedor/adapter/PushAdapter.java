package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.selnedor.push.PushData;
import com.cyrorel.assistant.R;

import java.util.Date;

/**
 * Cursor-backed list of push messages; rows come from newView and are filled in bindView.
 */
public class PushAdapter extends BaseCursorAdapter implements View.OnClickListener{
	private static final String TAG = "PushAdapter";
	private static final boolean DEBUG = true;

	/**
	 * These view fields point at the most recently bound row only; setViewStyle relies on them
	 * being set by bindView first.
	 */
	private TextView mMessageTextView;
	private TextView mTimeTextView;
	private TextView mDelView;
	private TextView mTitleTextView;
	
	TextView unreadLabel;
	TextView from;
	
	
	/**
	 * Mode 2 shows the message body; any other value hides it.
	 */
	private int mListShowMode = 2;

	public PushAdapter(Context context, Cursor c,Handler handler) {
		super(context, c,handler);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// Builds the row's data from the cursor at its current position.
		PushData pushData = new PushData(cursor);
		
		
		LinearLayout item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
		cursor.getPosition();
		item_layout.setBackgroundResource(R.drawable.mm_listitem);
		
		mMessageTextView = (TextView) view.findViewById(R.id.message_textview);
		unreadLabel = (TextView) view.findViewById(R.id.unread_msg_number);
		mTitleTextView = (TextView) view.findViewById(R.id.title_textview);
		
		mTimeTextView = (TextView) view.findViewById(R.id.date);
		from = (TextView) view.findViewById(R.id.from);
		
		mDelView = (TextView) view.findViewById(R.id.record_item_del_textview);
		
		
		if (!TextUtils.isEmpty(pushData.title)) {
			String contentString = pushData.title.replace('\n',' ');
			// The result is discarded, so whitespace stays in the title; only newlines were turned
			// into spaces above.
			contentString.replaceAll("\\s*", "");
			mTitleTextView.setText(contentString);
			
		}
		
		if (!TextUtils.isEmpty(pushData.author)) {
			String contentString = pushData.author.replace('\n',' ');
			// Wraps the author in the push_author format string.
			contentString = mContext.getString(R.string.push_author,contentString);
			from.setText(contentString);
		}
		

		if (mListShowMode==2) {
			if(!TextUtils.isEmpty(pushData.message)){
				mMessageTextView.setVisibility(View.VISIBLE);
				// Removes all whitespace from the message before showing it.
				String contentString = pushData.message.replaceAll("\\s*", "");
				mMessageTextView.setText(contentString);
			}else{
				mMessageTextView.setVisibility(View.GONE);
			}
			
		}
		else {
			mMessageTextView.setVisibility(View.GONE);
		}
		// created is taken as epoch milliseconds.
		mTimeTextView.setText(DateUtils.getTimestampString(new Date(pushData.created)));
		// The delete view carries its PushData, which onClick forwards to the handler.
		mDelView.setTag(pushData);
		mDelView.setOnClickListener(this);
		// read == 1 counts as read; any other value shows the unread marker.
		setViewStyle(context,pushData.read == 1);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.fragment_push_list_item, parent, false);
		// Text is scaled once at inflation, so later setFontScale calls affect only new rows.
		scaleTextSize(view);
		return view;
	}

	
	
	private void setViewTextSize(){
		mDelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mSmallTextSize);
	    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mContentTextSize);
		mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mSmallTextSize);
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mSmallTextSize);
		  from.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);
	}
	
	private void setViewStyle(Context context,boolean flag){
		int itemBlack = context.getResources().getColor(R.color.black);
		int itemRed = context.getResources().getColor(R.color.red);
		
		// read items hide the unread marker
		if(flag){
			unreadLabel.setVisibility(View.INVISIBLE);
		}else{
			unreadLabel.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_item_del_textview:
			// Message what 1 asks the list handler to delete the tagged PushData; mListItemHandler
			// must be set before a click.
			Message deleteMessage = mListItemHandler.obtainMessage(1,v.getTag());
			deleteMessage.sendToTarget();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 设置ListView的显示方式
	 */
	public void setShowMode(int showMode){
		mListShowMode = showMode;
	}
	
	
}
