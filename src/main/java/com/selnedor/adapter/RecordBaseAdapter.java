/*
 * Abstract cursor adapter base for record lists that leaves bindView and newView to its
 * subclasses. It registers a content observer and reports data-set and content changes to one
 * optional listener. Clicks on delete, edit and play controls become Handler messages that carry
 * the clicked view's tag. It also holds the font sizes and show mode that subclasses read when
 * they build rows.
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
import com.cyrorel.assistant.R;

/**
 * 
 * 记事头item  adapter
 */
public abstract class RecordBaseAdapter extends CursorAdapter {
	private static final String TAG = "RecordAdapter";
	private static final boolean DEBUG = true;
	private RecordBaseFragment mActivity;
	private OnDataSetChangedListener mOnDataSetChangedListener;
	protected Context mContext;
	protected LayoutInflater inflater;
	protected Handler mListItemHandler;
	/**
	 * Defaults are 26 for content and 24 for small text, until setFontSize recomputes small text
	 * as content minus 4.
	 */
	protected float mContentTextSize = 26.0f;
	protected float mSmallTextSize = 24.0f;
	protected int mListShowMode=3;
	
	public RecordBaseAdapter(Context context, Cursor c, RecordBaseFragment activity) {
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		mActivity = activity;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	
	public void setListItemHandler(Handler handler){
		this.mListItemHandler=handler;
	}
	
	public void setOnDataSetChangedListener(OnDataSetChangedListener l) {
		mOnDataSetChangedListener = l;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.v(TAG, "AccountRecordAdapter.notifyDataSetChanged().");
		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onDataSetChanged(this);
		}
	}
	
	@Override
	protected void onContentChanged() {
		if(DEBUG) {
			Log.v(TAG, "onContentChanged");
		}
		// super.onContentChanged is not called, so no automatic requery runs. A missing or closed
		// cursor is not reported to the listener.
		if (getCursor() == null || getCursor().isClosed()) {
			return;
		}
		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onContentChanged(this);
		}
	}
	
    public interface OnDataSetChangedListener {
        void onDataSetChanged(RecordBaseAdapter adapter);
        void onContentChanged(RecordBaseAdapter adapter);
    }
    
    /**
     * While DEBUG is true, every clicked id is logged. The handler must be set before any click on
     * a listed id, because it is used without a null check.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message message;
			if (DEBUG) {
				Log.e(TAG, "ID:"+v.getId());
			}
			
			switch (v.getId()) {
			
			case R.id.reocrd_delete:
			case R.id.record_item_del_imageview:
				message = mListItemHandler.obtainMessage(RecordBaseFragment.RECORD_DELETE, v.getTag());
				message.sendToTarget();
				break;
			case R.id.reocrd_edit:
			case R.id.result_textview:
				message = mListItemHandler.obtainMessage(RecordBaseFragment.RECORD_EDIT, v.getTag());
				message.sendToTarget();
				break;
		    case R.id.reocrd_play:
			case R.id.record_item_play_imageview:
				message = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RECORD_PLAY, v.getTag());
				message.sendToTarget();
				break;
			default:
				break;
			}
		}
	};

    /**
     * 设置字体大小
     */
    public void setFontSize(float contentSize) {
    	mContentTextSize = contentSize;
    	// Small text stays 4 units below the content size. For example, 30 gives 26.
    	mSmallTextSize = mContentTextSize - 4.0f;
    }
    
    
    /**
     * 设置ListView的显示方式
     */
    public void setShowMode(int showMode){
    	mListShowMode = showMode;
    }
}
