/*
 * Provides the shared base for cursor-backed record lists. It keeps the context, inflater, font
 * settings and a Handler that receives row click events. Clicks on row controls go through
 * mOnClickListener, which turns the clicked view's id into a RecordBaseFragment message code and
 * sends it with the view's tag to the handler. Data-set and content changes are forwarded to an
 * optional OnDataSetChangedListener. Subclasses inflate rows and call scaleTextSize, which applies
 * mScale through ScaleViewGroupTextSize.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.base.RecordBaseFragment;
import com.selnedor.widget.ScaleViewGroupTextSize;
import com.cyrorel.assistant.R;

public abstract class BaseCursorAdapter extends CursorAdapter {
     
	private static final String TAG ="PushAdapter";
	private static final boolean DEBUG = true;
	
	/**
	 * ListItem事件处理
	 */
	protected Handler mListItemHandler;
	
	/**
	 * ListItem显示参数
	 */
	protected float mContentTextSize = 26.0f;
	protected float mSmallTextSize = 24.0f;
	protected int mListShowMode = 3;
	
	/**
	 * ListItem比例
	 */
	protected float mScale = 1.0f;
	
	public BaseCursorAdapter(Context context, Cursor c, Handler handler) {
		// The content observer flag makes the cursor's content changes arrive in onContentChanged
		// below.
		super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mListItemHandler = handler;
		
		mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
	}
	
	public void setListItemHandler(Handler handler){
		this.mListItemHandler = handler;
	}
	
	public interface OnDataSetChangedListener {
		/**
		 * Notify that all datas observer to this adapter will be invalidated
		 * and the adapter will become non-valid.
		 */
		public void onDataSetChanged(BaseCursorAdapter adapter);

		/**
		 * Notify that all datas observer to this adapter content will be
		 * changed.
		 */
		public void onContentChanged(BaseCursorAdapter adapter);
	}
	
	private OnDataSetChangedListener mOnDataSetChangedListener;

	public void setOnDataSetChangedListener(OnDataSetChangedListener l) {
		mOnDataSetChangedListener = l;
	}
	
	protected Context mContext;
	protected LayoutInflater inflater;
	
	/**
	 * The listener is told after the base class has notified its observers.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (DEBUG)
			Log.v(TAG, "AccountRecordAdapter.notifyDataSetChanged().");

		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onDataSetChanged(this);
		}
	}
	
	/**
	 * Super is not called, so the cursor is not reloaded here. A change is only reported to the
	 * listener, and only while a cursor is set and still open, leaving the reload to the listener.
	 */
	@Override
	protected void onContentChanged() {
		if (DEBUG)
			Log.v(TAG, "onContentChanged");
		if (getCursor() != null && !getCursor().isClosed()) {
			if (mOnDataSetChangedListener != null) {
				mOnDataSetChangedListener.onContentChanged(this);
			}
		}
	}
	
	 // Message codes: 26 edit, 28 play, 30 forward, 24 delete
	 protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Message msg = null;
	            if (DEBUG) Log.e(TAG, "ID:" + String.valueOf(v.getId()));
	            switch (v.getId()) {
	                case R.id.result_textview:
	                case R.id.reocrd_edit:
	                    msg = mListItemHandler.obtainMessage(RecordBaseFragment.RECORD_EDIT, v.getTag());
	                    msg.sendToTarget();
	                    break;
	                case R.id.reocrd_play:
	                case R.id.record_item_play_imageview:
	                    msg = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RECORD_PLAY, v
	                            .getTag());
	                    msg.sendToTarget();
	                    break;
	                case R.id.reocrd_forward:
	                    msg = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RECORD_FORWARD, v
	                            .getTag());
	                    msg.sendToTarget();
	                    break;
	                case R.id.reocrd_delete:
	                case R.id.record_item_del_imageview:
	                    msg = mListItemHandler.obtainMessage(RecordBaseFragment.RECORD_DELETE, v
	                            .getTag());
	                    msg.sendToTarget();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	    
	    
	    /**
	     * The small size is always four less than the content size, so 26 gives 22.
	     */
	    public void setFontSize(float contentSize) {
	        mContentTextSize = contentSize;
	        mSmallTextSize = mContentTextSize - 4;
	    }
	    
	    public void setFontScale(float scale){
	    	mScale = scale;
	    }
	    
	    protected ScaleViewGroupTextSize mScaleViewGroupTextSize;
	    /**
	     * A null group or view is ignored; otherwise the current mScale is applied to the view.
	     */
	    protected void scaleTextSize(ViewGroup group){
	    	if(group != null){
	    		mScaleViewGroupTextSize.scaleTextSize(group, mScale);
	    	}
	    }
	    
	    protected void scaleTextSize(View view){
	    	if(view != null){
	    		mScaleViewGroupTextSize.scaleTextSize(view, mScale);
	    	}
	    }
	    

}
