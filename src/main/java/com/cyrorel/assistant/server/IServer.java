/*
 * Holds RecordSummary, a mutable value object. It tracks a count of records, the latest remote id
 * and the latest update date, with getters and setters and a debug log line; IServer only nests
 * it.
 */
package com.cyrorel.assistant.server;

import android.util.Log;

public class IServer {
    public static class RecordSummary {
        private static final String TAG = "RecordSummary";
        long lastUpdatedRemoteId;
        long lastUpdatedDate;
        int count;

        /**
         * New summaries start with remote id -1 and date 0, and count keeps the int default 0.
         */
        public RecordSummary() {
            lastUpdatedRemoteId = -1;
            lastUpdatedDate = 0;
        }

        public long getLastUpdatedRemoteId() {
            return lastUpdatedRemoteId;
        }

        public void setLastUpdatedRemoteId(long lastUpdatedRemoteId) {
            this.lastUpdatedRemoteId = lastUpdatedRemoteId;
        }

        public long getLastUpdatedDate() {
            return lastUpdatedDate;
        }

        public void setLastUpdatedDate(long lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Writes all three fields in one debug line under the RecordSummary tag.
         */
        public void log() {
            Log.d(TAG, " count:" + count + " lastUpdatedRemoteId:" + lastUpdatedRemoteId
                    + " lastUpdatedDate:" + lastUpdatedDate);
        }
    }

}
