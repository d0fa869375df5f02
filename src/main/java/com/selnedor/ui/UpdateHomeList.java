/*
 * Refresh worker for the home list. It takes a snapshot of the current items, looks each record up
 * again by its id, and posts the rebuilt list to the given handler. Only reminder, account and
 * memo items are read again; other types keep their existing value object. The old list and its
 * items are never modified.
 */
package com.selnedor.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.fragment.FragmentHome;
import com.selnedor.reminder.Alarm;
import com.selnedor.reminder.Alarms;

import java.util.ArrayList;

/**
 * Refresh worker of the home list, run on its own thread. It reads every record card again from
 * its table, so changes made on other screens show; a card whose record is gone is dropped, and
 * hint and help rows are kept. The new list goes back to the handler as message 0x13
 * (FragmentHome.MSG_DATA_UPDATED) in msg.obj.
 */
public class UpdateHomeList implements Runnable {

    private static final String TAG = "UpdateHomeList";

    private Context mContext;
    /**
     * Private snapshot, read only by run.
     */
    private ArrayList<HomeListItem> mList;
    private Handler mHandler;

    /**
     * The list is copied here, on the caller's thread, so the worker never reads a list the UI
     * thread is changing.
     */
    public UpdateHomeList(Context context, ArrayList<HomeListItem> list, Handler handler) {
        mContext = context;
        mList = new ArrayList<HomeListItem>(list);
        mHandler = handler;
    }

    @Override
    public void run() {
        ArrayList<HomeListItem> list = new ArrayList<HomeListItem>();
        // The output keeps the input order, minus any dropped cards.
        for (HomeListItem item : mList) {
            Object value = item.getValue();
            switch (item.getType()) {
            case HomeListItem.TYPE_REMINDER:
                // Looks the record up by its stored id. A null result means the record no longer
                // exists.
                value = Alarms.getAlarm(mContext.getContentResolver(), ((Alarm) value).id);
                break;
            case HomeListItem.TYPE_ACCOUNT:
                value = AccountData.query(mContext, ((AccountData) value).id);
                break;
            case HomeListItem.TYPE_MEMO:
                value = MemoData.query(mContext, ((MemoData) value).id);
                break;
            default:
                break;
            }
            // Example: a memo card whose row was deleted gets null from MemoData.query and is
            // skipped. A hint row that started with a null value is kept, because item.getValue()
            // is also null.
            if (value == null && item.getValue() != null) {
                Log.v(TAG, "record gone:" + item.getType());
                continue;
            }
            // A new item is built even when the value has not changed, so the items in the old
            // list are never touched.
            list.add(new HomeListItem(item.getType(), value));
        }
        // obtainMessage puts the list in msg.obj, and sendToTarget hands it to the handler's
        // thread. An empty list is delivered as well.
        mHandler.obtainMessage(FragmentHome.MSG_DATA_UPDATED, list).sendToTarget();
    }
}
