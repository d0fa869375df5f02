/*
 * Writes every account record to a CSV file whose path SdUtil generates when the object is built.
 * export queries the account content provider newest first by updated, writes one fully quoted row
 * of eight fields per record, and keeps mCount and mCurrent up to date so getProgress can report
 * how far it has got.
 */
package com.selnedor.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.selnedor.data.AccountData;
import com.selnedor.util.CsvWriter;
import com.selnedor.util.SdUtil;

import java.io.IOException;
import java.nio.charset.Charset;

public class ExportRecord {
    final static String TAG = "ExportRecord";
    private Context mContext;

    ContentResolver mContentResolver;
    int mCount;
    int mCurrent;
    private String mAccountFullPath;
    private String mReminderFullPath;
    boolean mQueryDone;

    public ExportRecord(Context c) {
        mContext = c;
        mAccountFullPath = SdUtil.generateAccountFullPath();
        mReminderFullPath = SdUtil.generateReminderFullPath();
        mContentResolver = mContext.getContentResolver();
    }

    protected final Object mCursorLock = new Object();

    /**
     * Integer percent: 37 rows written of 150 gives 3700 / 150 = 24; with mCount at 0, before
     * export or when nothing was found, it reports 100.
     */
    public int getProgress() {
        return 0 == mCount ? 100 : (mCurrent * 100) / mCount;
    }

    public String getAccountPath() {
        return mAccountFullPath;
    }

    public void export() {
        Cursor cursor = mContentResolver.query(AccountData.CONTENT_URI,
                AccountData.Columns.USER_QUERY_COLUMNS, null, null,
                "updated DESC");
        CsvWriter wr = new CsvWriter(mAccountFullPath, ',', Charset
                .forName("utf-8"));
        // Forces quotes around every field, even fields that contain no comma or quote.
        wr.setForceQualifier(true);
        try {
            // With a null or empty cursor nothing is written and mCount keeps its earlier value.
            if (null != cursor && 0 != cursor.getCount()) {
                mCount = cursor.getCount();
                mCurrent = 0;
                while (cursor.moveToNext()) {
                    // Row columns, in order: id, type, amount, audio path, content, upload flag,
                    // updated text and account.
                    AccountData rd = new AccountData(cursor);
                    wr.write(Long.toString(rd.id));
                    wr.write(Integer.toString(rd.type));
                    wr.write(Double.toString(rd.amount));
                    wr.write(rd.audioPath);
                    wr.write(rd.content);
                    wr.write(Integer.toString(rd.isUpload));
                    wr.write(rd.updated_str);
                    wr.write(rd.account);
                    wr.endRecord();
                    mCurrent++;
                }
                wr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when a write throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
