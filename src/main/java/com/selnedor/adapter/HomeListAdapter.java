/*
 * Builds the rows of a home list from HomeListItem objects, choosing one of six layouts by item
 * type and filling it with text, account, memo, reminder or example-tip content. getView passes
 * through createViewFromResource, which reuses a recycled row only when its stored type matches,
 * inflates a new one otherwise, then dispatches to a per-type init method. Button clicks on
 * account, memo and reminder rows do not act locally: they are sent as messages carrying the row's
 * HomeListItem to the Handler given by setListItemHandler. Reminder toggles instead change the
 * Alarm directly through Alarms and then rebind the list. The isLast field is shared state written
 * before each bind and read by setResultBackground.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selnedor.data.AccountData;
import com.selnedor.data.CmdTipData;
import com.selnedor.data.MemoData;
import com.selnedor.fragment.FragmentHome;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.CountDownTime;
import com.selnedor.reminder.ToastAlarmTime;
import com.selnedor.ui.CmdTipListView;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.HomeListItemView;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.util.SpUtil;
import com.selnedor.util.TimeUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends ArrayAdapter<HomeListItem> {

    private static final String TAG = "HomeListAdapter";
    private static final boolean DEBUG = true;

    private Context mContext;
    private int mResource;
    private LayoutInflater mInflater;
    /**
     * Sizes are applied in dip units; mSmallTextSize is derived from this field during field
     * initialization, so it starts at 22, and setFontSize keeps it four below.
     */
    protected float mContentTextSize = 26;
    protected float mSmallTextSize = mContentTextSize - 4;
    protected Handler mListItemHandler;
    private int mPosition = 0;
    /**
     * Ordered tips shown by the example row; filled once in initCmdData and shared by every
     * CmdTipAdapter this class creates.
     */
    private ArrayList<CmdTipData> mCmdTipDatas = new ArrayList<CmdTipData>();
    CmdTipAdapter mCmdTipAdapter;
    /**
     * Set for each row in createViewFromResource just before its content is bound, and read by
     * setResultBackground, so it only describes the row currently being bound.
     */
    boolean isLast = false;//是否是尾部

    public HomeListAdapter(Context context, int resource, int textViewResourceId, List<HomeListItem> objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
        mResource = resource;
        mInflater = LayoutInflater.from(context);
        // Runs at construction, so the saved tip order must already be in preferences when the
        // adapter is created.
        initCmdData(context);
    }

    /**
     * 从sp中读取数据用于显示在example中
     *
     * @param context
     */
    private void initCmdData(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, 0);
        String sortStr = sharedPre.getString("CMD_TIP_SORT", null);
        // The stored value is a "#"-separated list of 1-based tip numbers; for "3#1" the loop adds
        // tip index 2 and then index 0, keeping the saved order.
        String[] strArray = sortStr.split("#");
        mCmdTipDatas = new ArrayList<CmdTipData>();
        for (String str : strArray) {
            // Subtracting one turns the stored 1-based number into an index into the parallel
            // cmdIconId and cmdStrings arrays, so both arrays must hold at least as many entries
            // as the largest stored number.
            int curId = Integer.parseInt(str) - 1;
            CmdTipData mCmdTipData = new CmdTipData(
                    CmdTipUtil.cmdIconId[curId],
                    CmdTipUtil.cmdStrings[curId]);
            mCmdTipDatas.add(mCmdTipData);
        }
        // This adapter is replaced by initExample each time an example row is bound; both wrap the
        // same mCmdTipDatas list.
        mCmdTipAdapter = new CmdTipAdapter(mContext,mCmdTipDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // mResource is passed along, but the layout actually inflated is chosen per item type in
        // newView.
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        HomeListItem listItem = this.getItem(position);
        listItem.setPosition(position);
		
		//判断是否是最后一项
        int count = getCount();
        // For a list of 5 items, only position 4 sets isLast, which makes setResultBackground pick
        // the bg_webview background for that row.
        if (count == position + 1) {// 最后一项
            isLast = true;
        } else {
            isLast = false;
        }
        HomeListItemView view;
        if (convertView == null) {
            view = newView(listItem, position, convertView, parent);
        } else {
            // A recycled row is kept only if it was inflated for the same item type; otherwise a
            // fresh layout is inflated, since each type's layout has different child views that
            // the binding code looks up by id.
            if (((HomeListItemView) convertView).getType() == listItem
                    .getType())
                view = (HomeListItemView) convertView;
            else
                view = newView(listItem, position, convertView, parent);
        }

        // Info and answer rows only show the item's toString text, on the left or right text view
        // respectively; the other types hand off to their init methods.
        if (listItem.getType() == HomeListItem.TYPE_INFO) {
            TextView left_text_view = (TextView) view.findViewById(R.id.left_textView);
            left_text_view.setText(listItem.toString());
            left_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        } else if (listItem.getType() == HomeListItem.TYPE_ANSWER) {
            TextView right_text_view = (TextView) view.findViewById(R.id.right_textView);
            right_text_view.setText(listItem.toString());
            right_text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        } else if (listItem.getType() == HomeListItem.TYPE_ACCOUNT) {
            initAccountView(view, listItem);
        } else if (listItem.getType() == HomeListItem.TYPE_MEMO) {
            initMemoView(view, listItem);
        } else if (listItem.getType() == HomeListItem.TYPE_REMINDER) {
            initReminderView(view, listItem);
        } else if (listItem.getType() == HomeListItem.TYPE_EXAMPLE) {
            initExample(view);
        }

        return view;
    }

    /**
     * Inflates the layout matching the item type and stamps that type on the HomeListItemView so
     * createViewFromResource can compare it when the view is recycled; attachToRoot is false, so
     * the parent supplies layout parameters without the view being added to it.
     */
    private HomeListItemView newView(HomeListItem listItem, int position, View convertView, ViewGroup parent) {
        HomeListItemView view = null;
        if (listItem.getType() == HomeListItem.TYPE_INFO) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_left_text_item, parent, false);
            view.setType(HomeListItem.TYPE_INFO);
        } else if (listItem.getType() == HomeListItem.TYPE_ANSWER) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_right_text_item, parent, false);
            view.setType(HomeListItem.TYPE_ANSWER);
        } else if (listItem.getType() == HomeListItem.TYPE_ACCOUNT) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_account_item, parent, false);
            view.setType(HomeListItem.TYPE_ACCOUNT);
        } else if (listItem.getType() == HomeListItem.TYPE_MEMO) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_memo_item, parent, false);
            view.setType(HomeListItem.TYPE_MEMO);
        } else if (listItem.getType() == HomeListItem.TYPE_REMINDER) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_reminder_item, parent, false);
            view.setType(HomeListItem.TYPE_REMINDER);
        } else if (listItem.getType() == HomeListItem.TYPE_EXAMPLE) {
            view = (HomeListItemView) mInflater.inflate(R.layout.home_example_item, parent, false);
            view.setType(HomeListItem.TYPE_EXAMPLE);
        }
        return view;
    }

    /**
     * Must be set before any row button is clicked, because mCurOnclickListener sends every click
     * through this handler.
     */
    public void setListItemHandler(Handler handler) {
        mListItemHandler = handler;
    }

    /**
     * Binds an AccountData row: content, a type label from getTypeInfo, and an amount that is
     * hidden for type 7 and colored red for type 1 or dark blue for type 2. Each action button and
     * the show-more text gets the whole HomeListItem as its tag, which is what the click handler
     * sends on.
     */
    private void initAccountView(View mRootView, HomeListItem data) {
        AccountData record = (AccountData) data.getValue();
        setResultBackground(mRootView);

        TextView resultTextView = (TextView) mRootView.findViewById(R.id.result_textview);
        resultTextView.setText(record.content);
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);

        TextView resultTypeTextView = (TextView) mRootView.findViewById(R.id.result_type_textview);
        resultTypeTextView.setText(getTypeInfo(record.type));
        resultTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);

        TextView resultNumberTextView = (TextView) mRootView.findViewById(R.id.result_number_textview);
        // Type 7 rows have no amount to show, so the number view is removed from layout with GONE
        // rather than left blank.
        if (record.type == 7) {
            resultNumberTextView.setVisibility(View.GONE);
        } else {
            resultNumberTextView.setVisibility(View.VISIBLE);
            // Double.toString is used as is, so an amount of 12.5 shows as "12.5" and 12 shows as
            // "12.0".
            resultNumberTextView.setText(Double.toString(record.amount));
            resultNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);
        }

        if (record.type == 1) {
            resultNumberTextView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (record.type == 2) {
            resultNumberTextView.setTextColor(mContext.getResources().getColor(R.color.dark_blue));
        }

        Button playButton = (Button) mRootView.findViewById(R.id.reocrd_play);
        playButton.setTag(data);
        playButton.setOnClickListener(this.mCurOnclickListener);

        Button editButton = (Button) mRootView.findViewById(R.id.reocrd_edit);
        editButton.setTag(data);
        editButton.setOnClickListener(this.mCurOnclickListener);

        Button delButton = (Button) mRootView.findViewById(R.id.reocrd_delete);
        delButton.setTag(data);
        delButton.setOnClickListener(this.mCurOnclickListener);

        Button reocrd_forward = (Button) mRootView.findViewById(R.id.reocrd_forward);
        reocrd_forward.setTag(data);
        reocrd_forward.setOnClickListener(this.mCurOnclickListener);

        TextView showMore = (TextView) mRootView.findViewById(R.id.show_more_textView);
        showMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        showMore.setTag(data);
        showMore.setOnClickListener(mCurOnclickListener);

    }

    /**
     * Reads isLast, so it must run only after createViewFromResource has set that field for the
     * current row; the last row uses bg_webview while others use bg_item, and show-more gets the
     * same selector either way.
     */
    private void setResultBackground(View mRootView) {
        LinearLayout resultLayout = (LinearLayout) mRootView.findViewById(R.id.result_layout);
        TextView showMore = (TextView) mRootView.findViewById(R.id.show_more_textView);
        if (isLast) {
            resultLayout.setBackgroundResource(R.drawable.bg_webview);
            showMore.setBackgroundResource(R.drawable.common_button_bg_selector);
        } else {
            resultLayout.setBackgroundResource(R.drawable.bg_item);
            showMore.setBackgroundResource(R.drawable.common_button_bg_selector);
        }
    }

    /**
     * Same layout and buttons as the account row, but with no amount view and the type label fixed
     * to getTypeInfo(7).
     */
    private void initMemoView(View mRootView, HomeListItem data) {
        MemoData record = (MemoData) data.getValue();

        setResultBackground(mRootView);
        TextView resultTextView = (TextView) mRootView.findViewById(R.id.result_textview);
        resultTextView.setText(record.content);
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);

        TextView resultTypeTextView = (TextView) mRootView.findViewById(R.id.result_type_textview);
        resultTypeTextView.setText(getTypeInfo(7));
        resultTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);

        Button playButton = (Button) mRootView.findViewById(R.id.reocrd_play);
        // 设置tag存入实体对象
        playButton.setTag(data);
        playButton.setOnClickListener(this.mCurOnclickListener);

        Button editButton = (Button) mRootView.findViewById(R.id.reocrd_edit);
        editButton.setTag(data);
        editButton.setOnClickListener(this.mCurOnclickListener);

        Button delButton = (Button) mRootView.findViewById(R.id.reocrd_delete);
        delButton.setTag(data);
        delButton.setOnClickListener(this.mCurOnclickListener);

        Button forwardButton = (Button) mRootView.findViewById(R.id.reocrd_forward);
        forwardButton.setTag(data);
        forwardButton.setOnClickListener(this.mCurOnclickListener);

        TextView showMore = (TextView) mRootView.findViewById(R.id.show_more_textView);
        showMore.setTag(data);
        showMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        showMore.setOnClickListener(mCurOnclickListener);

    }

    /**
     * Reacts only when the new toggle state differs from alarm.enabled. Turning on computes the
     * next trigger time and enables the alarm only if that time is still ahead; otherwise a toast
     * reports the time and the alarm stays off. Turning off always disables it. In each case
     * notifyDataSetChanged rebinds the row, and initReminderView then resets the toggle to
     * alarm.enabled, so a refused enable shows as off again.
     */
    final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

            // The tag is the HomeListItem set in initReminderView, so its value must be an Alarm.
            HomeListItem item = (HomeListItem) buttonView.getTag();
            Alarm alarm = (Alarm) item.getValue();
            Log.v(TAG, "OnCheckedChangeListener:" + checked + " enabled:" + alarm.enabled);
            if (checked != alarm.enabled) {
                if (checked) {
                    long time = Alarms.caculateTimeForEnable(alarm);
                    // If the computed time is 5 seconds before now, the difference is negative and
                    // the else branch keeps the alarm disabled; a difference of exactly zero is
                    // refused too.
                    if (time - System.currentTimeMillis() > 0) {
                        alarm.enabled = true;
                        alarm.time = time;
                        Alarms.enableAlarm(mContext, alarm.id, true);
                    } else {
                        ToastAlarmTime.popAlarmSetToast(mContext, time);
                        alarm.enabled = false;
                        Alarms.enableAlarm(mContext, alarm.id, false);
                    }
                } else {
                    alarm.enabled = false;
                    Alarms.enableAlarm(mContext, alarm.id, alarm.enabled);
                }
                notifyDataSetChanged();//更新显示
            }
        }
    };

    /**
     * Binds an Alarm row: label, a time line, an on/off toggle, a running countdown when enabled,
     * a repeat description with a suffix that depends on the enabled state, and action buttons
     * tagged with the HomeListItem.
     */
    private void initReminderView(View mRootView, HomeListItem item) {
        Alarm data = (Alarm) item.getValue();

        setResultBackground(mRootView);
        TextView contentTextView = (TextView) mRootView.findViewById(R.id.result_textview);
        TextView timeTextView = (TextView) mRootView.findViewById(R.id.time_textview);
        TextView daysOfWeekView = (TextView) mRootView.findViewById(R.id.daysOfWeek);
        if (data.label != null) {
            String showString = CmdTipUtil.ToSBC(data.label);
            contentTextView.setText(showString);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        }
        // For repeatType 5 the time line shows data.interval through timetoString3; every other
        // repeat type formats the alarm's own time.
        if (data.repeatType == 5) {
            timeTextView.setText(TimeUtil.timetoString3(data.interval));
        } else {
            timeTextView.setText(TimeUtil.formatTime(data));
        }
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);

        LinearLayout mCountDownArea = (LinearLayout) mRootView.findViewById(R.id.cout_down_linelayout);
        CountDownTime mCountDownTime = (CountDownTime) mRootView.findViewById(R.id.count_down_time);
        // The countdown view may come from a recycled row, so its cache is cleared before it is
        // started or stopped for this alarm.
        mCountDownTime.clearCache();
        mCountDownTime.setClickable(false);
        ToggleButton mClockOnOff = (ToggleButton) mRootView.findViewById(R.id.onoff);
        mClockOnOff.setTag(item);
        // The listener is removed before setChecked and restored after, so showing the stored
        // state does not fire onCheckedChanged and enable or disable the alarm during binding.
        mClockOnOff.setOnCheckedChangeListener(null);
        mClockOnOff.setChecked(data.enabled);
        mClockOnOff.setOnCheckedChangeListener(mOnCheckedChangeListener);
        String showString = CmdTipUtil.ToSBC(data.label);
        contentTextView.setText(showString);
        mCountDownTime.setTextSize(mSmallTextSize);

        // An enabled alarm starts the countdown toward the time from calculateAlarm and shows its
        // area; a disabled one stops it and hides the area, and the repeat text gets a different
        // fixed suffix.
        if (data.enabled) {
            long time = Alarms.calculateAlarm(data);
            mCountDownTime.start(mContext, time);
            mCountDownArea.setVisibility(View.VISIBLE);

            String daysOfWeekStr = Alarms.alarmRepeatType(mContext, data);
            daysOfWeekView.setText(daysOfWeekStr + "\u5df2\u8bbe\u7f6e");
        } else {
            mCountDownTime.stop(mContext);
            mCountDownArea.setVisibility(View.GONE);

            String daysOfWeekStr = Alarms.alarmRepeatType(mContext, data);
            daysOfWeekView.setText(daysOfWeekStr + "\u5df2\u5173\u95ed");
        }
        daysOfWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSmallTextSize);

        Button playButton = (Button) mRootView.findViewById(R.id.reocrd_play);

        // When the file flag is false the play button is only disabled; a disabled button delivers
        // no clicks, so a tag left from a recycled row is never sent.
        if (data.isFileExit) {
            playButton.setEnabled(true);
            playButton.setTag(item);
            playButton.setOnClickListener(this.mCurOnclickListener);
        } else {
            playButton.setEnabled(false);
        }

        Button editButton = (Button) mRootView.findViewById(R.id.reocrd_edit);
        editButton.setTag(item);
        editButton.setOnClickListener(this.mCurOnclickListener);

        Button delButton = (Button) mRootView.findViewById(R.id.reocrd_delete);
        delButton.setTag(item);
        delButton.setOnClickListener(this.mCurOnclickListener);

        Button reocrd_forward = (Button) mRootView.findViewById(R.id.reocrd_forward);
        reocrd_forward.setTag(item);
        reocrd_forward.setOnClickListener(this.mCurOnclickListener);

        TextView showMore = (TextView) mRootView.findViewById(R.id.show_more_textView);
        showMore.setTag(item);
        showMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        showMore.setOnClickListener(mCurOnclickListener);

    }

    /**
     * Puts a new CmdTipAdapter over the shared tip list into the example row's CmdTipListView on
     * each bind, sets its font size after attaching it, then calls initView on the list view.
     */
    private void initExample(View mRootView) {
        CmdTipListView mCmdTipListView = (CmdTipListView) mRootView.findViewById(R.id.cmd_tip_list);
        mCmdTipAdapter = new CmdTipAdapter(mContext,mCmdTipDatas);
        mCmdTipListView.setAdapter(mCmdTipAdapter);

        mCmdTipAdapter.setFontSize(mContentTextSize);
        mCmdTipListView.initView();
        TextView example_textView = (TextView) mRootView.findViewById(R.id.example_textView);
        example_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
    }

    /**
     * Returns a fixed label for account types 1 and 2 and for type 7, and null for every other
     * type, which leaves the TextView empty.
     */
    String getTypeInfo(int type) {
        String ret = null;
        switch (type) {
            case 1:
                ret = "\u6536\u5165";
                break;
            case 2:
                ret = "\u652f\u51fa";
                break;

            case 7:
                ret = "\u5907\u5fd8\u5df2\u7ecf\u8bb0\u5f55";
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Maps the clicked view's id to a FragmentHome message code and sends the view's tag, the
     * row's HomeListItem, as the message object to mListItemHandler; clicks from any other id are
     * ignored.
     */
    View.OnClickListener mCurOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.reocrd_play: {
                    Message msg = mListItemHandler.obtainMessage(FragmentHome.MSG_RECORD_PLAY, v.getTag());
                    msg.sendToTarget();
                }
                break;
                case R.id.reocrd_edit: {
                    Message msg = mListItemHandler.obtainMessage(FragmentHome.MSG_RECORD_EDIT, v.getTag());
                    msg.sendToTarget();
                }
                break;
                case R.id.reocrd_delete: {
                    Message msg = mListItemHandler.obtainMessage(FragmentHome.MSG_RECORD_DELETE, v.getTag());
                    msg.sendToTarget();
                }
                break;

                case R.id.show_more_textView: {
                    Message msg = mListItemHandler.obtainMessage(FragmentHome.MSG_SHOW_MORE, v.getTag());
                    msg.sendToTarget();
                }
                break;

                case R.id.reocrd_forward: {
                    Message msg = mListItemHandler.obtainMessage(FragmentHome.MSG_RECORD_FORWARD, v.getTag());
                    msg.sendToTarget();
                }
                break;

            }
        }
    };

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * 设置页面字体大小
     *
     * @param value 主标题字体大小，其他字体由其计算获得
     */
    public void setFontSize(float value) {
        // Only stores the sizes; rows already on screen keep their old sizes until getView binds
        // them again. For a value of 30, the small size becomes 26.
        mContentTextSize = value;
        mSmallTextSize = mContentTextSize - 4;
    }
}
