/*
 * Binds reminder rows from a database cursor into list items. Each row is read into an Alarm,
 * whose sender or recipient, label, schedule and enabled state fill the cached child views. Sender
 * and recipient ids are resolved to group names through the chat group manager, or to contact
 * display names through the application. The on and off images each carry the row's Alarm as their
 * tag. Their click handlers switch the alarm through Alarms, or, when enabling would give no
 * future time, hand the alarm to the list handler with the re-parse message. Enabled rows run a
 * countdown toward their next trigger time.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.chat.domain.Contact;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.CountDownTime;
import com.selnedor.reminder.LogAlarm;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.util.TimeUtil;
import com.cyrorel.assistant.R;

/**
 * The context, inflater, list handler and text scaling used below come from the parent adapter.
 */
public class RemindRecordAdapter extends RecordAdapter1 {

    private static final String TAG = "RemindRecordAdapter";
    private static final boolean DEBUG = false;

    /**
     * Holds the enabled state of the row bound last or the switch tapped last; bindView and both
     * click handlers overwrite it.
     */
    private boolean mchecked = false;
    public RemindRecordAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View v, final Context context, Cursor cursor) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so the id lookups run once per
        // inflated view.
        if (v.getTag() == null) {
            holder = new  ViewHolder();

            holder.itemLayout = v.findViewById(R.id.item_layout);
            holder.contentTextView = (TextView) v.findViewById(R.id.result_textview);
            holder.timeTextView = (TextView) v.findViewById(R.id.time_textview);
            holder.fromTextView = (TextView) v.findViewById(R.id.from);
            holder.mCountDownTime = (CountDownTime) v.findViewById(R.id.count_down_time);
            holder.mClockOnOff =(RelativeLayout) v.findViewById(R.id.rl_switch);
            holder.iv_switch_open = (ImageView) v.findViewById(R.id.iv_switch_open);
            holder.iv_switch_close = (ImageView) v.findViewById(R.id.iv_switch_close);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A new Alarm is built from the cursor's current row on every bind, and the switch views
        // then hold this object as their tag.
        Alarm data = new Alarm(cursor);

        // Set on every bind so that a recycled view also shows the standard list item background.
        holder.itemLayout.setBackgroundResource(R.drawable.mm_listitem);

        if (data.fromContact != null && !data.fromContact.isEmpty()) {
            String from = data.fromContact;
            String displayname = from;
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            // A group conversation shows the group name followed by the group suffix string. If
            // the group or contact is not found, the raw id is shown.
            if(conversation.isGroup()){
            	EMGroup group = EMGroupManager.getInstance().getGroup(from);
            	if(group != null){
            	    displayname = group.getGroupName() + mContext.getString(R.string.group);
            	}
            }else{
            	Contact c = RemindApplication.getInstance().getContact(from);
            	if(c != null){
            	    displayname = c.getDisplayName();
            	}
            }
            holder.fromTextView.setText(displayname);
            holder.fromTextView.setVisibility(View.VISIBLE);
        }else{
            // 收件人为自己的标记
            holder.fromTextView.setText(R.string.me);
            // The "me" text is kept even though the view is hidden, because the next block tests
            // for it to decide whether to show the recipient.
            holder.fromTextView.setVisibility(View.GONE);
        }
        
        String fromText = (String)holder.fromTextView.getText();
        // Runs only when the sender block left the "me" text (a reminder with no sender) and a
        // recipient is set. The recipient is resolved the same way and shown through the
        // reminder_to format string.
        if (!data.to.isEmpty() && fromText.equalsIgnoreCase(mContext.getString(R.string.me))) {
        	// sent by me: show the recipient instead
            String to = data.to;
            String displayname = to;
            EMConversation conversation = EMChatManager.getInstance().getConversation(to);
            if(conversation.isGroup()){
            	EMGroup group = EMGroupManager.getInstance().getGroup(to);
            	if(group != null){
            	    displayname = group.getGroupName() + mContext.getString(R.string.group);
            	}
            }else{
            	Contact c = RemindApplication.getInstance().getContact(to);
            	if(c != null){
            	    displayname = c.getDisplayName();
            	}
            }
            String s = mContext.getString(R.string.reminder_to, displayname);
            holder.fromTextView.setText(s);
            holder.fromTextView.setVisibility(View.VISIBLE);
        }

        if (data.label != null) {
            // The label is passed through CmdTipUtil.ToSBC before it is displayed.
            String showString = CmdTipUtil.ToSBC(data.label);
            holder.contentTextView.setText(showString);
        }

        // repeatType picks the schedule text: 5 shows the interval, 1 the every_day string, 2 the
        // day-of-week names, 3 a day of month, 4 a month and day, and 6 a countdown prefix. Any
        // other value shows the full date. Times use two digits per field, so hour 7, minutes 5,
        // second 0 gives 07:05:00.
        if(data.repeatType == 5){
        	holder.timeTextView.setText("间隔"+TimeUtil.timetoString3(data.interval));
        }else if(data.repeatType == 1){
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            holder.timeTextView.setText(mContext.getString(R.string.every_day)+timeStr);
        }else if(data.repeatType == 2){
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            String weekString = data.daysOfWeek.toString(mContext, true);
            holder.timeTextView.setText(weekString+timeStr);
        }else if(data.repeatType == 3){
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            String datestr = String.format("%02d日",data.day);
            holder.timeTextView.setText("每月"+datestr+timeStr);
        } else if(data.repeatType == 4){
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            String datestr = String.format("%02d月%02d日",data.month,data.day);
            holder.timeTextView.setText("每年"+datestr+timeStr);
        } else if(data.repeatType == 6){
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            holder.timeTextView.setText("倒计时"+timeStr);
        } else {
            String datestr = String.format("%4d年%02d月%02d日",data.year,data.month,data.day);
            String timeStr = String.format("%02d:%02d:%02d",data.hour,data.minutes,data.second);
            holder.timeTextView.setText(datestr+" "+timeStr);
        }
        
        // Each switch view is tagged with this row's own Alarm on every bind, so a click acts on
        // the row currently shown, even in a recycled view.
        holder.mClockOnOff.setTag(data);
        if (data.enabled) {
            holder.iv_switch_open.setVisibility(View.VISIBLE);
            holder.iv_switch_close.setVisibility(View.INVISIBLE);
        } else {
             holder.iv_switch_open.setVisibility(View.INVISIBLE);
             holder.iv_switch_close.setVisibility(View.VISIBLE);
        }
        mchecked = data.enabled;
        holder.iv_switch_open.setTag(data);
        holder.iv_switch_close.setTag(data);

        // Tapping the visible "on" image marks the tagged alarm disabled and passes that state to
        // Alarms.enableAlarm by id.
        holder.iv_switch_open.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final Alarm alarm = (Alarm) v.getTag();
                mchecked = false;
                alarm.enabled = mchecked;
                LogAlarm.d("adapter: disable alarm-2");
                Alarms.enableAlarm(mContext, alarm.id, alarm.enabled);
            }
        });
        
        holder.iv_switch_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final Alarm alarm = (Alarm) v.getTag();
                mchecked = true;

                // Enabling goes ahead only when caculateTimeForEnable gives a time still ahead of
                // now. Otherwise the alarm is posted to mListItemHandler with
                // MSG_RE_PARASE_RECORD, and its enabled flag is left unchanged here.
                long time = Alarms.caculateTimeForEnable(alarm);
                if (time - System.currentTimeMillis() > 0) {
                    alarm.enabled = mchecked;
                    LogAlarm.d("adapter: enable alarm");
                    Alarms.enableAlarm(mContext, alarm.id, true);
                } else {
                    String label = alarm.label;
                    Message msg;
                    msg = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RE_PARASE_RECORD, alarm);
                    msg.sendToTarget();
                }
        
            }
        });

        // Enabled rows restart the countdown from a cleared cache toward the time from
        // Alarms.calculateAlarm; disabled rows stop it.
        holder.mCountDownTime.setVisibility(View.VISIBLE);
        if (data.enabled) {
            long time = Alarms.calculateAlarm(data);
            holder.mCountDownTime.clearCache();
            holder.mCountDownTime.setClickable(false);
            holder.mCountDownTime.start(mContext, time);
        } else {
            holder.mCountDownTime.stop(mContext);
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.record_remind_item_layout, parent, false);
        scaleTextSize(view);
        return view;
    }

    /**
     * Caches a row's child views; an instance is stored as the row's tag on its first bind.
     */
    private class ViewHolder {

        View itemLayout;
        TextView fromTextView;
        TextView contentTextView;
        TextView timeTextView;

        CountDownTime mCountDownTime;
        RelativeLayout mClockOnOff;
        ImageView iv_switch_open;
        ImageView iv_switch_close;
    }

    /**
     * Applies the same enable and disable rules as the image click handlers, for a CompoundButton
     * whose tag holds the Alarm. It acts only when the checked state differs from alarm.enabled,
     * so setting the same state again does nothing.
     */
    final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Alarm alarm = (Alarm) compoundButton.getTag();
            if(checked != alarm.enabled){
                if(checked){
                    long time = Alarms.caculateTimeForEnable(alarm);
                    if (time - System.currentTimeMillis() > 0) {
                         //if disabled, enable it
                        alarm.enabled = checked;
                        LogAlarm.d("adapter: enable alarm");
                        Alarms.enableAlarm(mContext, alarm.id, true);
                     }else{
                        String label = alarm.label;
                        Message msg;

                        msg = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RE_PARASE_RECORD, alarm);
                        msg.sendToTarget();
                     }
                }else{
                    //if enabled, disable it
                    alarm.enabled = checked;
                    LogAlarm.d("adapter: disable alarm-2");
                    Alarms.enableAlarm(mContext, alarm.id, alarm.enabled);
                }
            }
        }
    };
}
