/*
 * Base class for the app's server AsyncTasks. It keeps the Context given at construction and holds
 * a result message and an error code, which subclasses set through the protected setters and
 * callers read through the public getters.
 */
package com.cyrorel.assistant.server;

import android.content.Context;

import android.os.AsyncTask;

public abstract class ServerBaseAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    protected static final String TAG = "Server";

    protected Context mContext;
    /**
     * Both stay null until a subclass sets them.
     */
    protected String mResultMsg;
    protected String mErrorCode;

    public ServerBaseAsyncTask(Context context) {
        mContext = context;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    protected void setResultMsg(String resultMsg) {
        this.mResultMsg = resultMsg;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    protected void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

}
