/*
 * Bottom bar that switches between record, search, chat and push layouts by setting the visibility
 * of child views it finds in onFinishInflate. It also owns a PopupMenu anchored to the "more"
 * view, and a speech recognition dialog whose result fills the query field and switches to the
 * search layout. Every public method uses those child fields, so none may be called before
 * inflation finishes. The clear-click methods first empty the query text, then apply a layout.
 */
package com.selnedor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.cyrorel.assistant.R;

public class BottomControlBar extends LinearLayout {

	private final String TAG = "BottomControlBar";

	private Context mContext;
	/**
	 * All of these are looked up in onFinishInflate and stay null until then.
	 */
	private View mMore, mChatCenter;
    private EditText mQueryEdit;
    private ImageButton msearch_clear;
	private RecordBtn mRecordBtn;
	private View msearchLeftImgV, mchat_add_friend, maddress_book, munread_address_new_friend, munread_address_group;
    private RelativeLayout mmore_container_right;

	/**
	 * Created in onFinishInflate, so setMenuItemClickListener, setMoreMenu and showPopup work only
	 * after inflation.
	 */
	PopupMenu mPopupMenu;
	/**
	 * -1 means no menu is set. setMoreMenu disables the more view for this value.
	 */
	int mMenuRes = -1;
	
	private boolean searchLeftImgVClick = false;

	public BottomControlBar(Context context) {
	        super(context);
	        init(context);
	    }

    public BottomControlBar(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BottomControlBar(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
			init(context);
	    }
	private void init(Context context) {
		mContext = context;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mMore = findViewById(R.id.more_ImageView);
        mRecordBtn  = (RecordBtn) findViewById(R.id.record_btn);

        // The click listener is attached only if the layout contains the more view. A click opens
        // the popup.
        if(mMore !=null){
            mMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopup(v);

                }
            });
        }
		mPopupMenu = new PopupMenu(mContext,mMore);

	    msearchLeftImgV = findViewById(R.id.search_Left_ImgView);
	    mQueryEdit = (EditText) findViewById(R.id.query);
	    msearch_clear = (ImageButton) findViewById(R.id.search_clear);
	    maddress_book = findViewById(R.id.address_book_TextView);
		munread_address_new_friend = findViewById(R.id.unread_address_new_friend);
		mchat_add_friend = findViewById(R.id.chat_add_friend);
		munread_address_group = findViewById(R.id.unread_address_group);
		mmore_container_right = (RelativeLayout) findViewById(R.id.more_container_right);
		mChatCenter = findViewById(R.id.Chat_container_center);
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
    public void setMenuItemClickListener(PopupMenu.OnMenuItemClickListener l) {
        mPopupMenu.setOnMenuItemClickListener(l);
    }
   
    /**
     * The view argument is ignored. The popup opens at the anchor given when it was constructed.
     */
    public void showPopup(View v) {
        mPopupMenu.show();
    }
	/**
	 * Clears the old items first, so a second call replaces the menu instead of adding to it.
	 * setMoreMenu(-1) leaves the menu empty and disables the more view.
	 */
	public void setMoreMenu(int menures){
		mMenuRes = menures;
		mPopupMenu.getMenu().clear();
		if(menures ==-1){
			mMore.setEnabled(false);
		}else{
			mMore.setEnabled(true);
			mPopupMenu.inflate(menures);
		}
	}
	/**
	 * Besides enabling or disabling, it swaps the icon: accent when enabled, light when disabled.
	 * The cast needs the more view to be an ImageView.
	 */
	public void setMoreEnable(Boolean bool){
		mMore.setEnabled(bool);
		ImageView imgV = (ImageView)mMore;
		if(bool)
			imgV.setImageResource(R.drawable.ic_action_add_accent);
		else
			imgV.setImageResource(R.drawable.ic_action_add_light);
	}

	//---control all------------------------------------------------------------------------------------------
	public void setMoreInvisible(){
		// INVISIBLE hides the view but keeps its layout space. GONE at setMoreGone also removes
		// the space.
		mMore.setVisibility(View.INVISIBLE);
	}
	public void setMoreGone(){
		mMore.setVisibility(View.GONE);
	}
	public void setMoreVisible(){
		mMore.setVisibility(View.VISIBLE);
	}
	//---control record
	public void setRecordBtnInvisible(){
		// Uses the same INVISIBLE/GONE/VISIBLE trio as the more-view methods, here for the record
		// button.
		mRecordBtn.setVisibility(View.INVISIBLE);
	}
	public void setRecordBtnGone(){
		mRecordBtn.setVisibility(View.GONE);
	}
	public void setRecordBtnVisible(){
		mRecordBtn.setVisibility(View.VISIBLE);
	}
	//---control ordinary query key item
	   public void setSearchLayoutInvisible(){
		   // The query field and its clear button always change together.
		   mQueryEdit.setVisibility(View.INVISIBLE);
		   msearch_clear.setVisibility(View.INVISIBLE);
	   }
	    public void setSearchLayoutGone(){
	    	mQueryEdit.setVisibility(View.GONE);
	    	msearch_clear.setVisibility(View.GONE);
	    }
	    public void setSearchLayoutVisible(){
	    	mQueryEdit.setVisibility(View.VISIBLE);
	    	msearch_clear.setVisibility(View.VISIBLE);
	    }
	//---control address_book item
	   public void setChatContainerLayoutInvisible(){
		   maddress_book.setVisibility(View.INVISIBLE);
		   mchat_add_friend.setVisibility(View.INVISIBLE);
	   }
	    public void setChatContainerLayoutGone(){
	    	maddress_book.setVisibility(View.GONE);
	    	mchat_add_friend.setVisibility(View.GONE);
	    }
	    public void setChatContainerLayoutVisible(){
	    	maddress_book.setVisibility(View.VISIBLE);
	    	mchat_add_friend.setVisibility(View.VISIBLE);
	    }

	/**
	 * Record layout: the voice icon, record button and more view are shown; the query field and
	 * clear button are hidden but keep their space; the chat center is removed. Friend and address
	 * views are left as they were.
	 */
	public void setRecordVisible(){
		msearchLeftImgV.setVisibility(View.VISIBLE);
		mRecordBtn.setVisibility(View.VISIBLE);
		mMore.setVisibility(View.VISIBLE);

	    mQueryEdit.setVisibility(View.INVISIBLE);
	    msearch_clear.setVisibility(View.INVISIBLE);
 		mmore_container_right.setVisibility(View.VISIBLE);
		mChatCenter.setVisibility(View.GONE);
	}
	   /**
	    * Search layout: the record button and more view are hidden, the query field and clear
	    * button are shown, and all chat and unread views are hidden. The chat center keeps its
	    * previous state.
	    */
	   public void setSearchVisible(){
		  msearchLeftImgV.setVisibility(View.VISIBLE);
		   mRecordBtn.setVisibility(View.INVISIBLE);
		   mMore.setVisibility(View.INVISIBLE);

		   mQueryEdit.setVisibility(View.VISIBLE);
		   msearch_clear.setVisibility(View.VISIBLE);
		   mchat_add_friend.setVisibility(View.INVISIBLE);
		   maddress_book.setVisibility(View.INVISIBLE);
		   munread_address_new_friend.setVisibility(View.INVISIBLE);
		   munread_address_group.setVisibility(View.INVISIBLE);
		   mmore_container_right.setVisibility(View.VISIBLE);
	   }
	    /**
	     * Chat layout: the record button is removed, and the chat center, add-friend and
	     * address-book views are shown. The query field is hidden.
	     */
	    public void setChatVisible(){
	    	msearchLeftImgV.setVisibility(View.VISIBLE);
	    	mRecordBtn.setVisibility(View.GONE);
	    	mMore.setVisibility(View.VISIBLE);
			mChatCenter.setVisibility(View.VISIBLE);

	    	mQueryEdit.setVisibility(View.INVISIBLE);
	    	msearch_clear.setVisibility(View.INVISIBLE);
	    	mchat_add_friend.setVisibility(View.VISIBLE);
	    	maddress_book.setVisibility(View.VISIBLE);
			munread_address_new_friend.setVisibility(View.INVISIBLE);
			munread_address_group.setVisibility(View.INVISIBLE);
			mmore_container_right.setVisibility(View.VISIBLE);
	    }	
	    /**
	     * Same as the search layout, but it also removes the chat center.
	     */
	    public void setPushVisible(){
	    	msearchLeftImgV.setVisibility(View.VISIBLE);
	    	mRecordBtn.setVisibility(View.INVISIBLE);
	    	mMore.setVisibility(View.INVISIBLE);

	    	mQueryEdit.setVisibility(View.VISIBLE);
	    	msearch_clear.setVisibility(View.VISIBLE);
			mchat_add_friend.setVisibility(View.INVISIBLE);
	    	maddress_book.setVisibility(View.INVISIBLE);
			munread_address_new_friend.setVisibility(View.INVISIBLE);
			munread_address_group.setVisibility(View.INVISIBLE);
			mmore_container_right.setVisibility(View.VISIBLE);
			mChatCenter.setVisibility(View.GONE);
	    }
	    //---control ordinary query text item
		public EditText getQueryEditText(){
			return mQueryEdit;
		}
	    //---control ordinary search clear item
		public ImageButton getSearchClearImageButton(){
			return msearch_clear;
		}
	    //---control ordinary voice item
		public ImageView getsearchLeftImageView(){
			// The cast needs the search_Left_ImgView view to be an ImageView.
			return (ImageView)msearchLeftImgV;
		}
	    //---control ordinary use voice speech
		 public void setsearchLeftImgVClickListener(OnClickListener onClickListener){
			 msearchLeftImgV.setOnClickListener(onClickListener);
		 }
		 /**
		  * str_id is ignored, so this acts exactly like the one-argument version.
		  */
		 public void setsearchLeftImgVClickListener(int str_id, OnClickListener onClickListener){
			 msearchLeftImgV.setOnClickListener(onClickListener);
		 }
		 public void setsearchLeftImgVTouchListener(OnTouchListener onTouchListener){
				msearchLeftImgV.setOnTouchListener(onTouchListener);
			}
		 public void setsearchLeftImgVLongClickListener(OnLongClickListener onLongClickListener){
				msearchLeftImgV.setOnLongClickListener(onLongClickListener);
             }
		 
		 //---reg click listener
		 public void setQueryClickListener(OnClickListener onClickListener){
			 mQueryEdit.setOnClickListener(onClickListener);
		 }
		 public void setSearchClearClickListener(OnClickListener onClickListener){
			 msearch_clear.setOnClickListener(onClickListener);
		 }
	//---reg click listener
		 public void setChatAddFriendClickListener(OnClickListener onClickListener){
			 mchat_add_friend.setOnClickListener(onClickListener);
		 }
		public void setChatCreateGroupClickListener(OnClickListener onClickListener){

		}
		public void setAddressBookClickListener(OnClickListener onClickListener){
		    maddress_book.setOnClickListener(onClickListener);
		 }

	/**
	 * Each press creates a new dialog and replaces the field, reusing the shared result callback.
	 */
	public void recordBthPressed(){
		 Log.d(TAG, "recordBthPressed");
	    mDialog = new MyRecognizerDialog( mContext);
		mDialog.setMyRecognizeDialogListener(mdialogcallbackListenr);
		mDialog.show();
	}
	/**
	 * Stops recording on the most recently created dialog. It does nothing if no press has
	 * happened yet.
	 */
	public void recordBthUP(){
		 Log.d(TAG, "recordBthUP");
		if(mDialog != null)
		mDialog.stopRecord();
	}
	/**
	 * Puts the recognized speech, without punctuation, into the query field
	 * and switches to the search layout.
	 */
	MyRecognizerDialog.MyRecognizeDialogListener mdialogcallbackListenr = new MyRecognizerDialog.MyRecognizeDialogListener() {
			@Override
			public void onResult(String result) {
			    // Removes the Chinese full stop, question mark and full-width comma, plus the
			    // ASCII comma. For example, "a，b。" becomes "ab".
			    String recFullString = result.replaceAll("。|？|，|,","");
			    mQueryEdit.setText(recFullString);
			    setSearchVisible();
			}
		};
	MyRecognizerDialog mDialog;
	//---control procedure order operate chat search clear item
	   public void ChatSearchClearClick(){
		   // Empties the text in place and then returns to the chat layout.
		   mQueryEdit.getText().clear();
		   setChatVisible();
	   }
	//---control procedure order operate query text item search clear
	   public void SearchClearClick(){
		   mQueryEdit.getText().clear();
		   setRecordVisible();
	   }
	//---control procedure order operate push text item search clear
	   public void PushClearClick(){
		mQueryEdit.getText().clear();
		setPushVisible();	
	   }
	//---control procedure order operate memo text item search clear
	   public void MemoClearClick(){
		// setRecordVisible shows the more view, and setMoreGone then removes it, so the order of
		// these two calls matters.
		mQueryEdit.getText().clear();
		setRecordVisible();
		setMoreGone();
	   }
	//---control procedure order operate address text item search clear
	   public void AddressClearClick(){
		// Only the text and the more view change. The other views keep their current visibility.
		mQueryEdit.getText().clear();
		setMoreGone();
	   }
}
