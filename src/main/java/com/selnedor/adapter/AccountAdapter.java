/*
 * Binds a cursor of account records to list rows, where each row is either a daily summary or a
 * single income or expense entry. A fresh AccountData is built from the cursor for every bind, and
 * AccountData.type decides which sub-layouts are visible and which fields are filled. Names for
 * the entry's sender or target come from contacts in RemindApplication, or from the chat SDK for
 * group conversations. The weekday label for summary rows is produced by getWeek from a Calendar
 * weekday constant.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.AccountData;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.CalendarUtil;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.util.OtherUtil;
import com.cyrorel.assistant.R;

import java.util.Calendar;

public class AccountAdapter extends RecordAdapter1 {
	private static final String TAG = "AccountAdapter";
	private static final boolean DEBUG = false;
	
	protected int mListShowMode = 3;

	public AccountAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		// Row data is re-read from the cursor's current position on every bind, so nothing from
		// the previously bound record is carried over.
		AccountData data = new AccountData(cursor);
		LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);

		// The holder is cached in the view tag, so findViewById runs only the first time a
		// recycled row is bound.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.contentTextView = (TextView) convertView.findViewById(R.id.result_textview);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.result_number_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.income_day = (TextView) convertView.findViewById(R.id.income_day);
			holder.expand_day = (TextView) convertView.findViewById(R.id.expand_day);
			
			holder.result_type_textview = (TextView) convertView.findViewById(R.id.result_type_textview);
			holder.income_title = (TextView) convertView.findViewById(R.id.income_title);
			holder.expand_title = (TextView) convertView.findViewById(R.id.expand_title);
			
			convertView.setTag(holder);
		}
		
		View daylayoutView = convertView.findViewById(R.id.day_layout);
		View resultbarView = convertView.findViewById(R.id.result_bar_layout);
		View result_textview_RelativeLayout = convertView.findViewById(R.id.result_textview_RelativeLayout);
		//重置背景
		itemLayout.setBackgroundResource(R.drawable.mm_listitem);
		daylayoutView.setBackgroundResource(R.color.light_grey);
		
		// type 10: daily total row
		if (data.type == AccountData.TYPE_SUM) {

			// Summary rows show only the day layout, and the content, amount bar and text
			// container are hidden.
			daylayoutView.setVisibility(View.VISIBLE);
			holder.contentTextView.setVisibility(View.GONE);
			resultbarView.setVisibility(View.GONE);
			result_textview_RelativeLayout.setVisibility(View.GONE);
		
			// The date line is filled only when all three date parts are present; otherwise the
			// date and daily totals keep whatever the recycled view last showed.
			if (data.yearString != null && data.monthString != null && data.dayString != null) {
				int dayIndex = CalendarUtil.dayOfWeek(data.year, data.month, data.day);
				String week = getWeek(dayIndex);
				// Day 5 formats as "05日", and the weekday label is then appended after two spaces.
				String date = String.format("%02d日", data.day);
				date = date + "  " + week;
				holder.date.setText(date);
				holder.expand_day.setText(OtherUtil.getAmountString(data.sum_out_day));
				holder.income_day.setText(OtherUtil.getAmountString(data.sum_in_day));
			}
		} else {
			// Entry rows reverse the summary-row visibility, so a view recycled from a summary row
			// is restored.
			daylayoutView.setVisibility(View.GONE);
			holder.contentTextView.setVisibility(View.VISIBLE);
			result_textview_RelativeLayout.setVisibility(View.VISIBLE);
			resultbarView.setVisibility(View.VISIBLE);

			// A non-empty sender is shown by its contact display name, or by the raw id if no
			// contact matches; otherwise the field gets the "by self" text but stays hidden.
			if (data.from != null && !data.from.isEmpty()) {
				String from = data.from;
				String displayname = from;

				Contact c = RemindApplication.getInstance().getContact(from);
				if (c != null)
					displayname = c.getDisplayName();

				holder.from.setText(displayname);
				holder.from.setVisibility(View.VISIBLE);
			} else {
				holder.from.setText(R.string.account_byself);
				holder.from.setVisibility(View.GONE);
			}

			// When there is a target but no sender, the same view is reused to show a "reminder
			// to" line. Group targets show the group name plus a group suffix, and others show the
			// contact name or the raw id.
			if (!data.to.isEmpty() && data.from.isEmpty()) {
				String to = data.to;
				String displayname = to;

				EMConversation conversation = EMChatManager.getInstance().getConversation(to);
				if (conversation.isGroup()) {
					EMGroup group = EMGroupManager.getInstance().getGroup(to);
					if (group != null) {
						displayname = group.getGroupName() + mContext.getString(R.string.group);
					}
				} else {
					Contact c = RemindApplication.getInstance().getContact(to);
					if (c != null)
						displayname = c.getDisplayName();
				}

				String displayTip = mContext.getString(R.string.reminder_to, displayname);
				holder.from.setText(displayTip);
				holder.from.setVisibility(View.VISIBLE);
			}

			// Income and expense each pick their own label and colour for the amount and type
			// views. Any other type keeps the "￥" label and leaves the colours as the recycled
			// view had them.
			if (holder.numberTextView != null) {
				String type = "￥";
				String amountAll = "";
				// type 1: income, type 2: expense
				if(data.type == AccountData.TYPE_INCOME){
					amountAll = context.getString(R.string.listitem_income,OtherUtil.getAmountString( data.amount)) ;
					type = context.getString(R.string.listitem_income1);
					holder.numberTextView.setTextColor(context.getResources().getColor(R.color.item_income_bg));
					holder.result_type_textview.setTextColor(context.getResources().getColor(R.color.item_income_bg));
				}else if(data.type == AccountData.TYPE_EXPAND){
					amountAll =  context.getString(R.string.listitem_expand,OtherUtil.getAmountString( data.amount));
					type =context.getString(R.string.listitem_expand1);
					holder.numberTextView.setTextColor(context.getResources().getColor(R.color.item_expand_bg));
					holder.result_type_textview.setTextColor(context.getResources().getColor(R.color.item_expand_bg));
				}
				// The plain amount is shown whatever the type, using the same formatter as the
				// daily totals.
				holder.numberTextView.setText( OtherUtil.getAmountString(data.amount));
				holder.result_type_textview.setText(type);
			}

			if (data.content != null) {
				String showString;
				// Content passes through CmdTipUtil.ToSBC before display, the same conversion
				// CmdTipAdapter applies to tip text.
				showString = CmdTipUtil.ToSBC(data.content);
				holder.contentTextView.setText(showString);
			}

			if (data.timeString != null) {
				String time = data.timeString;
				// Keeps only the first five characters, so timeString must be at least five
				// characters long.
				time = time.substring(0, 5);
				holder.timeTextView.setText(time);
				
				holder.date.setText(data.updated_str);
			}
		}
		 
	}

	/**
	 * Text scaling is applied once, when the row is inflated. Recycled rows keep that scale and
	 * are not rescaled in bindView.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.record_account_item_layout, parent, false);
		scaleTextSize(v);
		return v;
	}

	/**
	 * Maps Calendar.SUNDAY through Calendar.SATURDAY to weekday labels; any other value yields an
	 * empty string.
	 */
	public static String getWeek(int day) {
		String reString;
		switch (day) {
		case Calendar.SUNDAY:
			reString = "星期日";
			break;
		case Calendar.MONDAY:
			reString = "星期一";
			break;
		case Calendar.TUESDAY:
			reString = "星期二";
			break;
		case Calendar.WEDNESDAY:
			reString = "星期三";
			break;
		case Calendar.THURSDAY:
			reString = "星期四";
			break;
		case Calendar.FRIDAY:
			reString = "星期五";
			break;
		case Calendar.SATURDAY:
			reString = "星期六";
			break;
		default:
			reString = "";
			break;

		}
		return reString;
	}
	
	/**
	 * Holds the row's text views so that later binds skip the view lookups.
	 */
	class ViewHolder {
		TextView contentTextView;
		TextView numberTextView;
		TextView timeTextView;
		
		TextView from;
		
		TextView date;
		TextView income_day;
		TextView expand_day;
		TextView result_type_textview;
		
		TextView income_title;
		TextView expand_title;
	} 

	/**
	 * Clears the content, time and number texts of a holder.
	 */
	private void resetHolder(ViewHolder holder) {
		holder.contentTextView.setText(null);
		holder.timeTextView.setText(null);
		holder.numberTextView.setText(null);
	}
}
