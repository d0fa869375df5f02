/*
 * Runs the home tab: a list of recognized results (reminders, account entries and memos) shown
 * through a HomeListAdapter whose row buttons post play, edit, delete, forward and show-more
 * messages to the fragment's handler. New results arrive through onResult, are stored with Alarms,
 * AccountData or MemoData, and showResult appends them after dropping the leading hint answer and
 * trailing example item. Refreshes run on a worker thread started by MSG_UPDATE_DATA, and the
 * MSG_DATA_UPDATED case swaps in the list it receives. Deleted items are kept in an undo list that
 * undoData restores from the end; on destroy, a background thread passes their audio paths to
 * FileUtil.dealFile. List state, the adapter and the undo list are shared across the handler,
 * dialogs, query callbacks and that thread.
 */
package com.selnedor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.selnedor.adapter.CmdTipAdapter;
import com.selnedor.adapter.HomeListAdapter;
import com.selnedor.base.MainBaseFragment;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.selnedor.chat.activity.NewGroupActivity;
import com.selnedor.contact.AddressBookActivity;
import com.selnedor.data.AccountData;
import com.selnedor.data.CmdTipData;
import com.selnedor.data.ErrorAsrData;
import com.selnedor.data.MemoData;
import com.selnedor.data.RecordBaseData;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;
import com.selnedor.reminder.ToastMaster;
import com.selnedor.ui.HomeListItem;
import com.selnedor.ui.ForwardRecordActivity;
import com.selnedor.ui.HomeListView;
import com.selnedor.ui.UpdateHomeList;
import com.selnedor.util.AudioPlay;
import com.selnedor.util.CmdTipUtil;
import com.selnedor.util.FileUtil;
import com.selnedor.util.IntentUtil;
import com.selnedor.util.NetUtil;
import com.selnedor.util.PreferencesUtils;
import com.selnedor.widget.BottomControlBar;
import com.selnedor.widget.DialogHelper;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also acts as the click listener for the bottom bar's address book and add-friend items and
 * routes the clicks by view id.
 */
public class FragmentHome extends MainBaseFragment implements View.OnClickListener{
    
    private static final String TAG = "FragmentHome";
    private static final boolean DEBUG = true;
    /**
     * Public message codes that the list adapter and update thread can post to mHandler;
     * MSG_DATA_UPDATED carries an ArrayList of HomeListItem in obj, and the record codes carry the
     * affected HomeListItem in obj.
     */
    public static final int 
        MSG_DATA_UPDATED = 0x13, 
        MSG_UPDATE_DATA = 0x12, 
        MSG_RECORD_PLAY = 0x32, 
        MSG_RECORD_EDIT = 0x33,
        MSG_RECORD_DELETE = 0x34, 
        MSG_SHOW_MORE = 0x35,
        MSG_RECORD_FORWARD = 0x36;
    /**
     * Request codes handled in onActivityResult; both replace the value of the row saved in
     * mPosition when the result code is 1.
     */
    public static final int
        REQUEST_CODE_EDIT_ALARM = 101, 
        REQUEST_CODE_EDIT_STOPWATCH = 100;
    
    HomeListView mListView;
    private Context mContext;
    ScrollView mScrollView;
    /**
     * Backing list of mListAdapter; it is replaced by a new list, not cleared, on refresh and on
     * clearing the screen, so any code holding the old list sees stale data.
     */
    ArrayList<HomeListItem> mArrayList;
    /**
     * Deleted items kept for undo, used as a stack: undoData restores the last entry first, and
     * whatever is left when the fragment is destroyed has its audio file passed to
     * FileUtil.dealFile.
     */
    ArrayList<HomeListItem> mUndoArrayList;
    
    /**
     * Rebuilt on each view creation by initData, so its callbacks use the current activity's
     * content resolver.
     */
    private RecordQueryHandler mQueryHandler;
    private HomeListAdapter mListAdapter;
    // 当前的记录数据
    RecordBaseData curData;
    
    /**
     * Private codes handled by the same mHandler; their values differ from the public message
     * codes so the switch cases never collide.
     */
    private final int UPDATE_ADAPTER = 0x14;
    private final int UPDATE_CONTENT = 0x15;
    
    // 隐藏掉键盘
    private final int HIDE_KEYBOARD = 0x21;
    /**
     * Message whose obj is an ErrorAsrData; error ids 1 and 2 also raise the offline-mode dialog.
     */
    private final int RECORD_ASR_ERROR = 0x0405;
    
    private ArrayList<CmdTipData> mCmdTipDatas = new ArrayList<CmdTipData>();
    
    TextView example_textView;

    CmdTipAdapter mCmdTipAdapter;

    boolean isRecordBtnLongClick = false;
    
    // if the alarm selected is editing.
    private int mPosition = 0;
    private View mRootView;

    /**
     * Last refresh thread; MSG_UPDATE_DATA starts a new one only if this is null or no longer
     * alive, so at most one refresh runs at a time.
     */
    Thread updateThread = null;

    
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (DEBUG)
            Log.v(TAG, "onCreate");
        
        // The adapter is built here, before any view exists, because showAnswer below adds to it
        // and the list view is later attached to this same adapter.
        mArrayList=new ArrayList<HomeListItem>();
        mUndoArrayList=new ArrayList<HomeListItem>();
        mListAdapter=new  HomeListAdapter(getActivity(), 0, 0,mArrayList);
        // Gives the adapter this fragment's handler so taps on row controls come back as
        // MSG_RECORD_* messages.
        mListAdapter.setListItemHandler(mHandler);
        
        showAnswer("点击右上角‘？’查看例句");
        // Reset here and reloaded from preferences in onStart, so a choice made in the offline
        // dialog only lasts until the next start.
        mOfflineAsr = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (DEBUG)
            Log.v(TAG, "onCreateView");
        mContext = getActivity();

        // The inflated root view is kept across view recreation, so the command tips and list
        // wiring are built only once; on later calls the cached view is detached from its old
        // parent if it still has one, because a view that still has a parent cannot be returned
        // and attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, container, false);
            initCmdData();
            initLayout(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        // Runs on every view creation, unlike the one-time setup above, so a fresh query handler
        // replaces the previous one.
        initData();
        
        return mRootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (DEBUG)
            Log.v(TAG, "onActivityCreated");
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (DEBUG)
            Log.v(TAG, "onViewStateRestored");
    }

    public void onStart() {
        super.onStart();
        // Reads the saved offline voice mode each time the fragment starts; default false when the
        // key is absent.
        mOfflineAsr = PreferencesUtils.getBoolean(mContext, "OFFLINE_VOICE_MODE", false);
        
        if (DEBUG)
            Log.v(TAG, "onStart");
    }

    public void onResume() {
        super.onResume();
        if (DEBUG)
            Log.v(TAG, "onResume");
        // Each resume asks for a list refresh; the handler skips it if the list is empty or a
        // refresh is still running.
        mHandler.obtainMessage(MSG_UPDATE_DATA).sendToTarget();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (DEBUG)
            Log.v(TAG, "onSaveInstanceState");
    }

    public void onPause() {
        super.onPause();
        if (DEBUG)
            Log.v(TAG, "onPause");
    }

    public void onStop() {
        super.onStop();
        if (DEBUG)
            Log.v(TAG, "onStop");
    }

    public void onDestroyView() {

        super.onDestroyView();
        if (DEBUG)
            Log.v(TAG, "onDestroyView");
    }

    public void onDestroy() {
        super.onDestroy();
        if (DEBUG)
            Log.v(TAG, "onDestroy");
        
        // After destruction undo is no longer possible, so the audio files of items still waiting
        // in the undo list are handled in the background.
        handleDeleteRecord();
    }

    /**
     * The list view is given the scroll view before its adapter, and initView is called only after
     * the adapter is set.
     */
    private void initLayout(View rootView) {
        mListView = (HomeListView) rootView.findViewById(R.id.main_list);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView_list);
        mListView.setScrollView(mScrollView);
        mListView.setAdapter(mListAdapter);
        mListView.initView();
    }
    
    
    /**
     * Sets a list view's height to the sum of its rows, dividers and a fixed 5 px margin so it can
     * show every row inside a scroll view; example: 3 rows of 100 px with 2 px dividers give 300 +
     * 2 * 2 + 5 = 309 px. Does nothing when the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadapter = listView.getAdapter();

        if (listadapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listadapter.getCount(); i++) {
            // listadapter.getCount()返回数据项的数目
            View listItem = listadapter.getView(i, null, listView);
            // A measure spec of 0 means unspecified, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listadapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height += 5;
        listView.setLayoutParams(params);
    }
    
    public void initData() {
        
        // AsyncQueryHandler delivers its callbacks on the thread that created it, here the UI
        // thread, so the callbacks can touch the adapter directly.
        mQueryHandler = new RecordQueryHandler(getActivity().getContentResolver());
    }
    
    /******************************************************************************/
    /*
     * UI handler
     */
    /******************************************************************************/
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        // One player for the fragment, created on first play; later plays stop the current one
        // first so only one clip sounds at a time.
        private AudioPlay mAudioPlayer;
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case HIDE_KEYBOARD:
                // obj is the window token of the view whose keyboard is to be hidden.
                hideKeyboard((IBinder) msg.obj);
                break;
            case RECORD_ASR_ERROR:
                ErrorAsrData errorAsrData = (ErrorAsrData) msg.obj;
                showInfo(errorAsrData.errorString);

                if (1 == errorAsrData.getErrorId() || 2 == errorAsrData.getErrorId()) {
                    switchOfflineAsrDialog();
                }

                break;
            case MSG_DATA_UPDATED:

                // Before the view exists there is no list to show the refreshed items in, so the
                // result is dropped.
                if (mListView != null) {
                    
                    
                    // A new adapter is built instead of notifying the old one because the list
                    // object itself is replaced; the old adapter would still point to the previous
                    // list.
                    mArrayList = (ArrayList<HomeListItem>) msg.obj;
                    
                    mListAdapter=new  HomeListAdapter(getActivity(), 0, 0, mArrayList);
                    mListAdapter.setListItemHandler(mHandler);
                    mListView.setAdapter(mListAdapter);
                    mListView.initView();
                }
                break;
            case MSG_UPDATE_DATA:
                // Example: onResume and onHiddenChanged posting refreshes close together start
                // only one thread; the second message is ignored while the first is alive. An
                // empty list is never refreshed.
                if (mListAdapter.getCount() != 0 && (updateThread == null || !updateThread.isAlive())) {
                    // The worker gets the current list and this handler; the MSG_DATA_UPDATED case
                    // expects the list back in obj.
                    UpdateHomeList updateMainList = new UpdateHomeList(mContext, mArrayList, mHandler);
                    updateThread = new Thread(updateMainList);
                    updateThread.setName("UpdateMainList");
                    updateThread.start();
                }
                break;
            case MSG_RECORD_PLAY:
            {

                HomeListItem data = (HomeListItem) msg.obj;
                int curType = data.getType();
                String fileName = null;
                String tips = null;
                boolean isFileExit = false;
                // Type codes 7, 3 and 6 pick the value class to read the audio path from; any
                // other type leaves fileName null and it is still passed to playAudio.
                if(curType == 7){ // alarm
                    Alarm  alarm = (Alarm) data.getValue();
                    fileName = alarm.fileName;
                    tips = alarm.label;
                    isFileExit = alarm.isFileExit;
                }else if(curType == 3){ // account
                    AccountData aData = (AccountData) data.getValue();
                    fileName = aData.audioPath;
                    tips = aData.content;
                }else if(curType == 6){ // memo
                    MemoData  aData = (MemoData) data.getValue();
                    fileName = aData.audioPath;
                    tips = aData.content;
                }
                
                if (mAudioPlayer == null) {
                    mAudioPlayer = new AudioPlay(getActivity().getApplicationContext(), mHandler);
                } else {
                    mAudioPlayer.stop();
                }
                
                mAudioPlayer.playAudio(fileName);  
            }
                break;
            case MSG_RECORD_EDIT:
            {
                // 修改
                HomeListItem editData = (HomeListItem) msg.obj;
                // Saved for onActivityResult, which uses it as the adapter index of the edited
                // row.
                mPosition = editData.getPostion();
                // Only reminder rows reach the edit dialog from this message, although
                // editRecContent itself also handles accounts and memos.
                if (editData.getType() == HomeListItem.TYPE_REMINDER) {
                    /** edit alarm. */
                    final Alarm alarm = (Alarm) editData.getValue();
                    Alarms.getAlarm(getActivity().getContentResolver(), alarm.id);
                    editData.setValue(alarm);
                    editRecContent(editData);
                }
            }
                break;
            case MSG_RECORD_DELETE:
            {
                // 删除
                HomeListItem delData = (HomeListItem) msg.obj;
                // Only reminders are deleted here: the alarm is removed from storage, then the
                // item is pushed onto the undo list before leaving the adapter, so undo can
                // restore it.
                if (delData.getType() == HomeListItem.TYPE_REMINDER) {
                    /** Remove alarm. */
                    final Alarm alarm = (Alarm) delData.getValue();
                    Alarms.deleteAlarm(getActivity(), alarm);
                    addUndoData(delData);
                    
                    mListAdapter.remove(delData);
                }
            }
                break;
            case MSG_RECORD_FORWARD:
            {
                // 转发
                HomeListItem forwardData = (HomeListItem) msg.obj;
                // Each record type is sent to the forward screen with a different "type" string
                // and extra key, which that screen has to read to match.
                if (forwardData.getType() == HomeListItem.TYPE_REMINDER) {
                    final Alarm alarm = (Alarm) forwardData.getValue();
                    Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
                    intent.putExtra("type", "alarm");
                    intent.putExtra("com.selnedor.intent.extra.alarm", alarm);
                    startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD);
                } else if (forwardData.getType() == HomeListItem.TYPE_ACCOUNT){
                    AccountData accountData = (AccountData) forwardData.getValue();
                    Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
                    intent.putExtra("type", "account");
                    intent.putExtra("account_extra_data", accountData);
                    startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD);
                } else if (forwardData.getType() == HomeListItem.TYPE_MEMO){
                    MemoData memoData = (MemoData) forwardData.getValue();
                    Intent intent = new Intent(getActivity(), ForwardRecordActivity.class);
                    intent.putExtra("type", "memo");
                    intent.putExtra("memo_extra_data", memoData);
                    startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD);
                }
            }
                break;
            case MSG_SHOW_MORE:
            {
                // switch to the tab of the item's type
                HomeListItem tabItem = (HomeListItem) msg.obj;
                // Maps the item type to the index of the tab showing that kind of record; other
                // types do nothing.
                switch (tabItem.getType()) {
                
                case HomeListItem.TYPE_REMINDER:
                    mActivityCallBack.goToSpecifcTab(2);
                    break;
                case HomeListItem.TYPE_ACCOUNT:
                    mActivityCallBack.goToSpecifcTab(3);
                    break;
                case HomeListItem.TYPE_MEMO:
                    mActivityCallBack.goToSpecifcTab(4);
                    break;
                default:

                    break;
                }
            }
                break;
            case UPDATE_ADAPTER:
                mListAdapter.notifyDataSetChanged();
                
                break;
            case UPDATE_CONTENT:
                
                HomeListItem item = (HomeListItem) msg.obj;
                // The adapter is told which row changed before it is notified, so the edited row
                // can be redrawn with its new text.
                mListAdapter.setPosition(item.getPostion());
                mListAdapter.notifyDataSetChanged();
                break;
            }
        }
    };
    
    /**
     * The sendMsg overloads post to mHandler and do nothing if it is null; the value overloads put
     * their argument in obj, so an int arrives boxed as an Integer in obj, not in arg1.
     */
    protected void sendMsg(int msgValue) {

        if (mHandler != null) {
            mHandler.obtainMessage(msgValue).sendToTarget();
        }
    }

    protected void sendMsg(int msgValue, int value) {

        if (mHandler != null) {
            mHandler.obtainMessage(msgValue, value).sendToTarget();
        }
    }

    protected void sendMsg(int msgValue, String recString) {
        if (mHandler != null) {
            mHandler.obtainMessage(msgValue, recString).sendToTarget();
        }
    }

    protected void sendMsg(int msgValue, RecordBaseData recordContentData) {
        if (mHandler != null) {
            mHandler.obtainMessage(msgValue, recordContentData).sendToTarget();
        }
    }
    
    protected void sendMsg(int msgValue, ErrorAsrData recordContentData) {
        if (mHandler != null) {
            mHandler.obtainMessage(msgValue, recordContentData).sendToTarget();
        }
    }
    
    /**
     * Posts the message after time milliseconds; the runnable is stored in delayRunnable, so a
     * later call replaces it and stopDelayRunable can then cancel only the most recent one.
     */
    protected void sendMsgTime(final int msgValue, int time) {

        if (mHandler != null) {

            delayRunnable = new Runnable() {

                @Override
                public void run() {

                    sendMsg(msgValue);
                }
            };

            mHandler.postDelayed(delayRunnable, time);
        }
    }
    
    @Override
    public void onClick(View v) {

        // Id 1 empties the list the same way as the clear-screen menu item: a new empty list and
        // adapter, then the hint answer again.
        switch (v.getId()) {
            case 1: {
                mArrayList=new ArrayList<HomeListItem>();
                mListAdapter=new HomeListAdapter(getActivity(), 0, 0, mArrayList);
                mListAdapter.setListItemHandler(mHandler);        
                mListView.setAdapter(mListAdapter);
                showAnswer("点击右上角‘？’查看例句");
                mListView.initView();
            }
                break;
            case R.id.address_book_TextView:
                startActivity(new Intent(getActivity(), AddressBookActivity.class));
                break;
            case R.id.chat_add_friend:
                startActivity(new Intent(getActivity(), AddContactActivity.class));
                break;
            default: {

            }
                break;
        }
    }

    private Runnable delayRunnable;
    
    /**
     * Removes the pending delayed message, if any, set by sendMsgTime.
     */
    private void stopDelayRunable() {

        if (mHandler != null && delayRunnable != null) {

            mHandler.removeCallbacks(delayRunnable);
        }
    }

    private void showTipText(String text) {

        // The toast is handed to ToastMaster before it is shown.
        Toast toast = Toast.makeText(mContext,
                text,
                Toast.LENGTH_LONG);
        ToastMaster.setToast(toast);
        toast.show();
    }

    void showInfo(String info) {

    }

    /**
     * show answer to user.
     */
    void showAnswer(String answer) {

        // The answer is appended at the end; showResult and help remove it only when it is the
        // first row.
        HomeListItem homeListItem = new HomeListItem(HomeListItem.TYPE_ANSWER, answer);
        mListAdapter.add(homeListItem);
    }
    
    /**
     * Appends a result after removing a leading answer row and a trailing example row; example:
     * [answer, X, example] becomes [X, example], then [X], then [X, new item].
     */
    void showResult(HomeListItem homeListItem){
        if(mListAdapter.getCount()>0){
            HomeListItem item =  mListAdapter.getItem(0);
            if(item!=null&&item.getType() == HomeListItem.TYPE_ANSWER){
                mListAdapter.remove(item);
            }
        }
        removeHelp();
        mListAdapter.add(homeListItem);
    }

    private void hideKeyboard(IBinder binder) {
        Log.d(TAG, "hideKeyboard-1");
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly is left open.
        imm.hideSoftInputFromWindow(binder, 2);
    }
    
    
    /**
     *  修改提醒的记录 
     */
    private void editRecContent(final HomeListItem editData){
        // Picks the text to edit from the value's class by item type; any other type returns
        // without showing a dialog.
        String contentString = null;
        if (editData.getType() == HomeListItem.TYPE_REMINDER) {
            /** edit alarm. */
            final Alarm alarm = (Alarm) editData.getValue();
            contentString = alarm.label;
        }else if (editData.getType() == HomeListItem.TYPE_ACCOUNT) {
            AccountData aData = (AccountData) editData.getValue();
            contentString = aData.content;
        }else if (editData.getType() == HomeListItem.TYPE_MEMO) {
            MemoData aData = (MemoData) editData.getValue();
            contentString = aData.content;
        }else {
            return;
        }
        
        final EditText input = new EditText(getActivity());
        
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX below to
        // avoid scaling it a second time.
        float edit_tip_view_height = getResources().getDimension(R.dimen.edit_edittext_text_size);
        
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setSingleLine(false);
        input.setHorizontallyScrolling(false);
        input.setKeepScreenOn(true);
        /** set text size 单位要是px*/
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit_tip_view_height);
        input.setText(contentString);
        
        CharSequence text = input.getText();
        
        /* 如果是text那么此种类型就是"可编辑"的,此时的text应该是一个Spannable类型的 */  
        if(text instanceof Spannable)  
        {  
            Spannable spanText = (Spannable)text;  
            // Puts the cursor at the end of the existing text so typing continues after it.
            Selection.setSelection(spanText, text.length());  
        }  
        
        final AlertDialog dailog = new AlertDialog.Builder(getActivity())
        .setTitle("修改识别结果")
        .setView(input)
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the new text into the same value object and then to storage by type, so
                // the adapter row, which holds that object, shows it after the UPDATE_CONTENT
                // message.
                String contentString = input.getText().toString();
                if (editData.getType() == HomeListItem.TYPE_REMINDER) {
                    Alarm alarm = (Alarm) editData.getValue();
                    alarm.label = contentString;
                    Alarms.setAlarm(getActivity(), alarm);
                } else if (editData.getType() == HomeListItem.TYPE_ACCOUNT) {
                    AccountData aData = (AccountData) editData.getValue();
                    aData.content = contentString;
                    AccountData.update(getActivity(), aData);
                } else if (editData.getType() == HomeListItem.TYPE_MEMO) {
                    MemoData aData = (MemoData) editData.getValue();
                    aData.content = contentString;
                    MemoData.update(getActivity(), aData);
                }
                mHandler.obtainMessage(UPDATE_CONTENT, editData).sendToTarget();
                
                hideKeyboard(input.getWindowToken());
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(input.getWindowToken());
            }
        })
        .create();
        
        // Touching outside cannot dismiss the dialog, so it closes only through its two buttons,
        // and both hide the keyboard.
        dailog.setCanceledOnTouchOutside(false);
        dailog.show();
        
    }
    
    
    // 撤销删除的数据
    private void addUndoData(HomeListItem deletedData){
        // Appending here keeps deletion order, which undoData relies on to restore the most recent
        // deletion first.
        mUndoArrayList.add(deletedData);
        enableUndoMenu();
    }
    
    
    /**
     * Stores and schedules the alarm; Alarms.addAlarm returns the trigger time, and a time not
     * after now (0 included) leaves the in-memory alarm disabled. A returned time of 0 with
     * repeatType 5 also shows a toast before the row is shown.
     */
    private void setAlarm(Alarm alarm) {
        
        long timeInMillis = Alarms.addAlarm(getActivity(), alarm);
        
        if (timeInMillis <= System.currentTimeMillis()) {
        
            
            alarm.enabled = false;
            
        } 
        
        if(timeInMillis ==0&&alarm.repeatType == 5){
            showToast("循环提醒间隔时间必须大于1分钟!");
        }
        
        HomeListItem alarmItem= new HomeListItem(HomeListItem.TYPE_REMINDER, alarm) ;
        showResult(alarmItem);
        
        Alarms.alarmRepeatType(mContext, alarm);
        
        startUploadService();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        if(DEBUG) Log.v(TAG, "onActivityResult:" + requestCode);
        
        // Both request codes are handled the same way; the returned alarm replaces the value of
        // the row at mPosition and the list is redrawn.
        switch(requestCode){
        case REQUEST_CODE_EDIT_STOPWATCH:
            if(resultCode == 1) {
                final Alarm alarm = data.getParcelableExtra("com.selnedor.intent.extra.alarm");
                if (alarm != null) {
                    HomeListItem editData = mListAdapter.getItem(mPosition);
                    editData.setValue(alarm);
                    mListAdapter.notifyDataSetChanged();
                }
                
            }
            break;
        case REQUEST_CODE_EDIT_ALARM:
            if(resultCode == 1) {
                
                final Alarm alarm = data.getParcelableExtra("com.selnedor.intent.extra.alarm");
                if (alarm != null) {
                    HomeListItem editData = mListAdapter.getItem(mPosition);
                    editData.setValue(alarm);
                    mListAdapter.notifyDataSetChanged();
                }
            }
            break;        
        }
    }
          
    
    /**
     * Builds the command tips from the "CMD_TIP_SORT" preference, a '#'-separated list of 1-based
     * indices into CmdTipUtil's arrays; example: "2#1#3" gives entries 1, 0 and 2 in that order.
     * The preference must be set and hold only numbers in range before the view is first created.
     */
    private void initCmdData(){
        
        String[] sortStringArray = sharedPreferences.getString(
                "CMD_TIP_SORT", null).split("#");
        
        mCmdTipDatas = new ArrayList<CmdTipData>();
        
        for (String string : sortStringArray) {
            int currId = Integer.parseInt(string) - 1;
            
            CmdTipData cmdTipData = new CmdTipData(CmdTipUtil.cmdIconId[currId],
                    CmdTipUtil.cmdStrings[currId]);
            
            mCmdTipDatas.add(cmdTipData);
        }
    }
    
    /**
     * Restores the last deleted item; when it is the only one left the undo menu is disabled
     * first. Example: with 3 items, index 2 is restored and removed, leaving 2.
     */
    @Override
    public void undoData() {
        
        int curIndex =  mUndoArrayList.size();
        if(curIndex >0){
            if(curIndex ==1){   
                disableUndoMneu();
            }
        
            HomeListItem reContentData = mUndoArrayList.get(curIndex-1);
            
            saveOneDataToDb(reContentData);
            
            mUndoArrayList.remove(curIndex - 1);
        
        }else{
            showToast("没有撤销操作");
        }
    }
    
    /**
     * Reminders are stored again through Alarms.addAlarm; for every type the item is then appended
     * to the adapter.
     */
    private void saveOneDataToDb(HomeListItem item) {
        
        switch(item.getType()){
        case HomeListItem.TYPE_ACCOUNT: // account

            AccountData value = (AccountData) item.getValue();
            
            break;
        case HomeListItem.TYPE_MEMO: // memo
            MemoData memo = (MemoData) item.getValue();
            break;
        case HomeListItem.TYPE_REMINDER: // alarm
            Alarm alarm = (Alarm) item.getValue();
            Alarms.addAlarm(getActivity(), alarm);
            break;
        default:
            assert(false);
        break;
        
        }
        
        mListAdapter.add(item);
        showInfo( "记录已经恢复！");
    }
    
    private void startUploadService() {
    }

    /**
     * Called when the tab becomes visible; it posts the same refresh message as onResume.
     */
    public void selected() {
        if (DEBUG)
            Log.v(TAG, "selected");
        
        mHandler.obtainMessage(MSG_UPDATE_DATA).sendToTarget();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            selected();
        }
    }
    
    /**
     * Runs on a new thread so file work stays off the UI thread; for each item in the undo list it
     * takes the audio path from the item's value and passes any non-null path to
     * FileUtil.dealFile.
     */
    private void handleDeleteRecord(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(mUndoArrayList.size() == 0)
                    return;
                Iterator<HomeListItem> iterator = mUndoArrayList.iterator();
                String audioPathString = null;
                while (iterator.hasNext()) {
                    HomeListItem deleteData = iterator.next();
                    if(deleteData.getType() == HomeListItem.TYPE_REMINDER){
                        Alarm  alarm = (Alarm) deleteData.getValue();
                        audioPathString = alarm.fileName;
                    }else if (deleteData.getType() == HomeListItem.TYPE_ACCOUNT
                            || deleteData.getType() == HomeListItem.TYPE_MEMO) {
                        AccountData  aData = (AccountData) deleteData.getValue();
                        audioPathString = aData.audioPath;
                    }else if (deleteData.getType() == HomeListItem.TYPE_MEMO) {
                        MemoData  aData = (MemoData) deleteData.getValue();
                        audioPathString = aData.audioPath;
                    }
                    if (audioPathString != null) {
                        Log.v(TAG, "delete:" + audioPathString);
                        FileUtil.dealFile(audioPathString); 
                    }
                }
            }
        }).start();
        
    }
    
    /**
     * Removes the example row only when it is the last row, and returns whether it did.
     */
    private boolean removeHelp(){
    	boolean ret = false;
    	int count = mListAdapter.getCount();
        if (count > 0) {
            // remove the help item
        	HomeListItem help = mListAdapter.getItem(count - 1);
            if (help !=null && help.getType() == HomeListItem.TYPE_EXAMPLE) {
                mListAdapter.remove(help);
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Toggles the example row: if one was at the end, removing it is all; otherwise a leading
     * answer row is dropped and an example row with no value is appended.
     */
    public void help() {
    	if(!removeHelp()){
    		// show the help item
            if(mListAdapter.getCount()>0){
                HomeListItem item =  mListAdapter.getItem(0);
    			if(item != null && item.getType() == HomeListItem.TYPE_ANSWER){
    				mListAdapter.remove(item);
    			}
    		}
    		HomeListItem help = new HomeListItem(HomeListItem.TYPE_EXAMPLE, null);
        	mListAdapter.add(help);
    	}
    }
    
    /**
     * Offline voice mode flag, set from preferences in onStart and by the offline dialog's
     * buttons.
     */
    private boolean mOfflineAsr;
    
    
    /**
     * The choice only changes the in-memory flag; it is not written back to preferences.
     */
    private void switchOfflineAsrDialog() {
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("信息")
                .setMessage("当前网络不可用，是否切换到离线模式。").setIcon(R.drawable.ic_drawer_feedback_normal)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOfflineAsr = true;
                    }
                })
                .setNegativeButton(com.cyrorel.assistant.R.string.btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOfflineAsr = false;
                    }
                });

        builder.create().show();
    }

    /**
     * Entry point for a new recognized result: reminders go through setAlarm, while accounts and
     * memos are inserted, given the returned id and shown. Other types are ignored.
     */
    @Override
    public void onResult(HomeListItem item) {
        final int type = item.getType();
        switch (type) {
        case HomeListItem.TYPE_REMINDER: // alarm

            Alarm alarm = (Alarm) item.getValue();
            alarm.log();
            setAlarm(alarm);
            break;
        case HomeListItem.TYPE_ACCOUNT: // account
            AccountData account = (AccountData) item.getValue();
            account.id = AccountData.insert(mContext, null, account);
            showResult(item);
            startUploadService();
            break;
        case HomeListItem.TYPE_MEMO: // memo
            MemoData memo = (MemoData) item.getValue();
            memo.id = MemoData.insert(mContext, null, memo);
            showResult(item);
            startUploadService();
            break;
        }
    }

    /**
     * The home tab's bar, also when it shows again after another tab: the record button with the
     * address book and add-friend items, and no search.
     */
    @Override
    public void setBottomControlBar(BottomControlBar bar) {
        bar.setChatVisible();
        bar.setRecordBtnVisible();
        dropSearchListeners(bar);
        // Both bar items call onClick here, which tells them apart by view id.
        bar.setAddressBookClickListener(this);
        bar.setChatAddFriendClickListener(this);
    }

    @Override
    public int getMoreMenuResId() {
        
        return R.menu.fragment_home_more_menu;
    }
    
    /**
     * Clearing the screen rebuilds an empty list and adapter and re-adds the hint answer; the chat
     * actions run only while the chat manager reports a connection. Returns false in every case.
     */
    @Override
    public boolean onMoreMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.clear_screen:
            
            mArrayList=new ArrayList<HomeListItem>();
            mListAdapter=new  HomeListAdapter(mContext, 0, 0, mArrayList);
            mListAdapter.setListItemHandler(mHandler);          
            mListView.setAdapter(mListAdapter);
            showAnswer("点击右上角‘？’查看例句");
            mListView.initView();
            break;
        case R.id.create_group:
            if (EMChatManager.getInstance().isConnected()) {

                startActivityForResult(new Intent(getActivity(), NewGroupActivity.class), 0);

            } else {

                // When not connected, the message shown depends on whether the device has any
                // network at all.
                String serverUnreachableMsg = getResources().getString(R.string.Less_than_chat_server_connection);
                String noNetworkMsg = getResources().getString(R.string.the_current_network);
                if (!NetUtil.isNetWorkAvailable(mContext)) {
                    
                    new DialogHelper(mContext).simpleInfoDialog(noNetworkMsg);
                } else {
                    
                    new DialogHelper(mContext).simpleInfoDialog(serverUnreachableMsg);
                }
            }
            break;
        case R.id.add_friend:
            if (EMChatManager.getInstance().isConnected()) {
                startActivity(new Intent(getActivity(), AddContactActivity.class));
            } else {

                String serverUnreachableMsg = getResources().getString(R.string.Less_than_chat_server_connection);
                String noNetworkMsg = getResources().getString(R.string.the_current_network);
                if (!NetUtil.isNetWorkAvailable(mContext)) {
                    
                    new DialogHelper(mContext).simpleInfoDialog(noNetworkMsg);
                } else {
                    
                    new DialogHelper(mContext).simpleInfoDialog(serverUnreachableMsg);
                }
            }
            break;
        default:
            break;
        }
        return false;
    }
    
    /**
     * Callbacks for asynchronous content operations, told apart by token: 9009 and 9004 for
     * inserts and 9005 for deletes.
     */
    private final class RecordQueryHandler extends AsyncQueryHandler{

        public RecordQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            
            if(DEBUG) Log.v(TAG, "onInsertComplete"+token);
            if(DEBUG) Log.v(TAG, "onInsertComplete"+uri);
            // The new row id is the second path segment of the returned Uri; example: a path
            // /records/42 gives segments ["records", "42"] and id 42. Token 9009 only sets the id,
            // while 9004 also shows the item.
            if(9009 == token){

                if(cookie instanceof AccountData){
                    AccountData account = (AccountData) cookie;
                    
                    String id = uri.getPathSegments().get(1);
                    account.id = Integer.parseInt(id);
                }
            }else if(9004 == token){
                
                if(cookie instanceof AccountData){
                    AccountData account = (AccountData) cookie;
                    
                    String id = uri.getPathSegments().get(1);
                    account.id = Integer.parseInt(id);
                    
                    HomeListItem  homeListItem = new HomeListItem(HomeListItem.TYPE_ACCOUNT, account);
                    showResult(homeListItem);

                }else if (cookie instanceof MemoData) {

                    MemoData memo = (MemoData) cookie;
                    String id = uri.getPathSegments().get(1);
                    memo.id = Integer.parseInt(id);
                    
                    HomeListItem  homeListItem = new HomeListItem(HomeListItem.TYPE_MEMO, memo);
                    showResult(homeListItem);
                }
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            if(DEBUG) Log.v(TAG, "onDeleteComplete"+token);
            // A finished delete with token 9005 and a HomeListItem cookie pushes the item onto the
            // undo list and then removes its row.
            if(9005 == token&&(cookie!=null&&cookie instanceof HomeListItem)){
                
                addUndoData((HomeListItem)cookie);
                mListAdapter.remove((HomeListItem)cookie);
                showInfo("记录已经删除，点击上方的恢复按钮可以恢复记录！");
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            if(DEBUG) Log.v(TAG, "onUpdateComplete"+token);
        }
        
    }
}
