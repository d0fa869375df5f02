/*
 * Base cursor adapter for record lists. It registers a content observer on the cursor and forwards
 * data-set and content changes to one optional listener. It also turns clicks on record controls
 * into Handler messages and keeps a font factor used to scale text. bindView does nothing and
 * newView returns null, so subclasses such as RecordDetailsAdapter build and fill the rows.
 */
package com.selnedor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnedor.base.RecordBaseFragment;
import com.selnedor.widget.ScaleViewGroupTextSize;
import com.cyrorel.assistant.R;

/**
 * 
 * 记事头item  adapter
 */
public class RecordAdapter1 extends CursorAdapter {
	private static final String TAG = "RecordAdapter";
	private static final boolean DEBUG = false;
	private OnDataSetChangedListener mOnDataSetChangedListener;
	protected Context mContext;
	protected LayoutInflater inflater;
	protected Handler mListItemHandler;
	protected ScaleViewGroupTextSize mScaleViewGroupTextSize;
	protected float mScale = 1.0f;
	public RecordAdapter1(Context context, Cursor c) {
		// FLAG_REGISTER_CONTENT_OBSERVER makes content changes on the cursor call onContentChanged
		// below.
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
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
		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onDataSetChanged(this);
		}
	}
	
	@Override
	protected void onContentChanged() {
		// super is not called, so no automatic requery happens and the listener decides what to
		// do. Nothing is reported when the cursor is missing or closed.
		if (getCursor() == null || getCursor().isClosed()) {
			return;
		}
		if (mOnDataSetChangedListener != null) {
			mOnDataSetChangedListener.onContentChanged(this);
		}
	}
	
    public interface OnDataSetChangedListener {
        void onDataSetChanged(RecordAdapter1 adapter);
        void onContentChanged(RecordAdapter1 adapter);
    }
    
    /**
     * Each branch sends a message whose what is a RecordBaseFragment code and whose obj is the
     * clicked view's tag. The handler is used without a null check, so setListItemHandler must be
     * called before any click on a listed id. Ids not listed are ignored.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message message;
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
			case R.id.reocrd_forward:
				message = mListItemHandler.obtainMessage(RecordBaseFragment.MSG_RECORD_FORWARD, v.getTag());
				message.sendToTarget();
				break;
			default:
				break;
			}
		}
	};

    /**
     * Stores the factor that later scaleTextSize calls pass to ScaleViewGroupTextSize.
     */
    public void setFontScale(float scale) {
        	mScale = scale;
    }
    
    /**
     * Both overloads return early on null and otherwise hand the view to ScaleViewGroupTextSize
     * with the current mScale.
     */
    protected void scaleTextSize(ViewGroup group) {
        if (group == null) {
            return;
        }
        
        mScaleViewGroupTextSize.scaleTextSize(group, mScale);
    }
    
    protected void scaleTextSize(View v) {
        if ((v == null) ) {
            return;
        }
        
        mScaleViewGroupTextSize.scaleTextSize(v, mScale);
    }
    
    
}
