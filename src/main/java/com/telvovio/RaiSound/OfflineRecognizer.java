/*
 * Keeps one process-wide recognizer that owns a background HandlerThread. Messages sent to its
 * handler become callbacks on mListener on that thread. A result message carries the text in obj
 * and a last-result flag in arg1; an empty-result message produces an ErrorAsrData with id 3. The
 * listening, audio, parameter and lifecycle methods return fixed values without doing any work.
 */
package com.telvovio.RaiSound;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selnedor.data.ErrorAsrData;

public class OfflineRecognizer {
	private final static String TAG ="OfflineRecognizer";
	public static final int MSG_RCONGINITION_RESULT = 1; 
	public static final int MSG_RCONGINITION_NULL = 2; 
	/**
	 * Shared instance, created lazily by createRecognizer.
	 */
	static OfflineRecognizer mOfflineRecognizer;
	HandlerThread mHandlerThread = new HandlerThread("OfflineRecognizer");
	Handler mHandler;
	Context mContext;
	String mSaveRecordPath;
	RecognizerWrapperListener mListener;
	
	/**
	 * Creates the instance on first call only. Every call overwrites mContext with the context
	 * given most recently.
	 */
	static OfflineRecognizer createRecognizer(Context context) {
		if (mOfflineRecognizer == null) {
			mOfflineRecognizer = new OfflineRecognizer();
		}
		
		mOfflineRecognizer.mContext = context;
		return mOfflineRecognizer;
	}
	
	private OfflineRecognizer() {
		// The thread must be started before getLooper(), which returns null for an unstarted
		// thread and otherwise waits until its looper is ready.
		mHandlerThread.start();
		mHandler = new MyHandler(mHandlerThread.getLooper());
	}

	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			  case MSG_RCONGINITION_RESULT: {
				  
				  String result = (String)msg.obj;
				  // Only arg1 == 1 marks the final result; any other value, including the default
				  // 0, means more results may follow.
				  boolean isLast = (msg.arg1==1) ? true : false;
				  mListener.onResult(result, isLast);
				  
			  }
			  break;
			  case MSG_RCONGINITION_NULL: {
				  
				  ErrorAsrData error = new ErrorAsrData();
				  error.errorId = 3;
				  error.errorString = "识别没有结果";
				  mListener.onError(error);
				  
			  }
			  break;
			  default:
				  break;
			}
	
		}
		
	}
	
	/**
	 * Sets only what, so obj stays null and arg1 stays 0. A MSG_RCONGINITION_RESULT sent this way
	 * delivers a null result with isLast false.
	 */
	protected void sendMsg(int what) {
		if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what);
            msg.sendToTarget();
		}
	}
	
	/**
	 * Returns 0 regardless of the listener, which it does not store.
	 */
	public int startListening(RecognizerWrapperListener listener) {
		
		return 0;
	}
	
	public int stopListening() {
		return 0;
	}
	
	public boolean isListening() {
		return false;
	}
	
	public void cancel() {
	}
	
	
	public boolean destroy() {
		return false;	
	}
	public boolean setParameter(String name, String value) {		
		return false;	
	}
	
	public boolean writeAudio(byte[] buffer, int offset, int length) {
				
		return false;	
	}
	/**
	 * Only stores the path; nothing in this class reads it.
	 */
	public void setSaveRecordPath(String path) {		
		mSaveRecordPath = path;
	}
	
}
