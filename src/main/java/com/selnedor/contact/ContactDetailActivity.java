/*
 * Shows one contact's profile. The contact comes from the cached contact list or, when absent, is
 * fetched from the server by user name and saved locally as a stranger. Intent extras decide
 * whether the send-message and add-friend buttons appear, and both buttons lead to onClick. Adding
 * a friend runs the Easemob request on a worker thread and reports through a progress dialog and a
 * toast on the UI thread. initLayout has to run before intData, which fills the views from
 * mContact.
 */
package com.selnedor.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selnedor.base.SXBaseActivity;
import com.selnedor.chat.activity.AlertDialog;
import com.selnedor.chat.activity.ChatActivity;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.UserData;
import com.selnedor.debug.BkLog;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.User;
import com.selnedor.util.ImageLoaderHelper;
import com.selnedor.widget.DialogHelper;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class ContactDetailActivity extends SXBaseActivity implements View.OnClickListener {

	private static final String TAG = "ContactDetailActivity";
	
	
	/**
	 * USER_ID, NEED_SEND and NEED_ADD_FRIEND are read in onCreate; the two flags default to false
	 * when missing.
	 */
	public static final String	INTENT_EXTRA_USER_ID = "user_name";
	public static final String	INTENT_EXTRA_CONTACT = "contact";
	public static final String	INTENT_EXTRA_NEED_SEND = "need_send";
	public static final String	INTENT_EXTRA_NEED_ADD_FRIEND = "need_add_friend";
	
	/**
	 * Easemob user name of the profile shown; also the target of chat and friend requests.
	 */
	private String mUserName;
	/**
	 * Contact being shown; null until it is found in the cache or returned by the server lookup.
	 */
	private Contact	mContact;
	
	ImageView	mPortraitImage;
	TextView	mUserNameTextView;
	TextView	mNickNameTextView;
	TextView	mSexTextView;
	TextView	mAgeTextView;
	TextView	mProvinceTextView;
	TextView	mMoblieTextView;
	
	Button		mSendMessageBtn;
	Button		mAddFriendBtn;
	
	sxbTitleBarView 	mTitleBarView;
	
	boolean isNeedSendMessage;
	boolean isNeedAddFriend;
	
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch(what) {
			default:
				break;
			}			
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details_activity);
		// Views must exist before intData runs, whether it runs now or later from the async task.
		initLayout();
		mUserName = this.getIntent().getStringExtra(INTENT_EXTRA_USER_ID);
		
		mContact = ContactHelper.getInstance().getContact(mUserName);
		isNeedSendMessage = getIntent().getBooleanExtra(INTENT_EXTRA_NEED_SEND, false);
		isNeedAddFriend = getIntent().getBooleanExtra(INTENT_EXTRA_NEED_ADD_FRIEND, false);
		BkLog.d(TAG, "==onCreate==");		
		// A cache hit fills the screen at once; a miss starts a server lookup whose onPostExecute
		// fills it later.
		if(mContact != null) {
			mContact.log();
			intData();			
		} else {
			new MyGetContactInfoAyncTask(this).execute(mUserName);
		    BkLog.d(TAG, "mUserName:" + mUserName);
		}



		scaleFontSize(mTitleBarView);
		super.initScaleFontSize();
	}
	    
	
	/**
	 * Binds the views and makes the title bar's back button close the screen; the title and save
	 * handlers have empty bodies.
	 */
	private  void initLayout() {
		mPortraitImage		= (ImageView) this.findViewById(R.id.user_portrait_imageview);
		mNickNameTextView	= (TextView) this.findViewById(R.id.nick_name);
		mAgeTextView		= (TextView) this.findViewById(R.id.age);
		mSexTextView		= (TextView) this.findViewById(R.id.sex_textview);
		mProvinceTextView	= (TextView) this.findViewById(R.id.province);
		mMoblieTextView		= (TextView) this.findViewById(R.id.mobile_textview);	
		
		mSendMessageBtn = (Button) this.findViewById(R.id.btn_send_message);
		mAddFriendBtn	= (Button) this.findViewById(R.id.btn_add_friend);
        mTitleBarView = (sxbTitleBarView) this.findViewById(R.id.sxbtitle_bar);
        mTitleBarView.InvisibleSaveBtn();				
        mTitleBarView.setOnTitleBarEventListener(new sxbTitleBarView.OnsxbTitleBarEventListener() {

			@Override
			public void onTitleClick() {
				
			}

			@Override
			public void onBackBtnClick() {
				ContactDetailActivity.this.finish();
				
			}

			@Override
			public void onSaveBtnClick() {
				
			}
        	
        });
	}
	
	/**
	 * Fills the views from mContact, so it may only be called once mContact is set.
	 */
	private void intData() {
		ImageLoadingListener animateFirstListener = new ImageLoaderHelper.AnimateFirstDisplayListener(); 
		mTitleBarView.setTitle(mContact.getDisplayName());
		ImageLoaderHelper.displayImage(mContact, mPortraitImage, animateFirstListener);
		
		// The nickname row shows only when the display name differs from the mobile number,
		// ignoring case, so the number is not shown twice.
		if(!mContact.getDisplayName().equalsIgnoreCase(mContact.getMobile())) {
			mNickNameTextView.setText(mContact.getDisplayName());
			mNickNameTextView.setVisibility(View.VISIBLE);
		}else{
			mNickNameTextView.setVisibility(View.GONE);
		}
		mMoblieTextView.setText(mContact.getMobile());
		mSexTextView.setText(mContact.getGenderStrResId());
		
		// Age and province come from a separate UserData record looked up by mobile. With no
		// record both rows are hidden; a record missing only one field leaves that row as the
		// layout defines it.
		UserData user = User.getUserFromMobile(mContext, mContact.getMobile());
		if(user != null) {
			Log.v(TAG, "getUser user != null");
			if(user.age != null)
				mAgeTextView.setText(""+user.age);
			if(user.province != null)
				mProvinceTextView.setText(user.province);			
		}else{
			mAgeTextView.setVisibility(View.GONE);
			mProvinceTextView.setVisibility(View.GONE);
		}	
		
		// Each button gets its click listener only when its flag is set, so this method never
		// attaches one to a hidden button.
		if(isNeedSendMessage) {
			mSendMessageBtn.setVisibility(View.VISIBLE);
			mSendMessageBtn.setOnClickListener(this);
		}
		if(isNeedAddFriend) {
			mAddFriendBtn.setVisibility(View.VISIBLE);
			mAddFriendBtn.setOnClickListener(this);
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_send_message:
			// Opens the chat with this user, passing the user name under the "userId" extra.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", mUserName);
			startActivity(intent);
			break;
		case R.id.btn_add_friend:
			addContact();
			break;
		}
	}
	
	/**
	 * Lookup task for contacts missing from the cache; onPreExecute is overridden with an empty
	 * body.
	 */
	public class MyGetContactInfoAyncTask extends GetContactInfoAyncTask  {

		public MyGetContactInfoAyncTask(Context context) {
			super(context);
		}

		@Override	
		protected void onPreExecute() {

		}
		

		protected void onPostExecute(Integer result) {
			// A result of 0 is treated as success: the fetched contact is flagged as a stranger,
			// saved to the database and the in-memory list, and then shown.
			if(result == 0) {
				mContact = getContact();
				mContact.setIsStranger(true);
				
				ContactHelper.getInstance().saveContact(ContactDetailActivity.this, mContact);
				intData();
			}else{
				// Any non-zero code shows a simple info dialog instead of the profile.
				DialogHelper helper = new DialogHelper(ContactDetailActivity.this);
				helper.simpleInfoDialog("该用户查找不到");
			}
		}
	}
	
	
	
	/**
	 * 添加contact
	 */
	public void addContact(){
		// Refuses when mUserName equals the application's Hx id and shows a message instead.
		if(RemindApplication.getInstance().getHxId().equals(mUserName)){
			String str = getResources().getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", str));
		    return;
		}
		
		// A contact already in the list and not flagged as a stranger counts as a friend;
		// strangers and unknown users can still be requested.
		Contact c = ContactHelper.getInstance().getContact(mUserName);
		if(c != null && !c.getIsStranger()){
		    //已是好友，不可以添加
            String strin = getResources().getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
			return;
		}
		
		// The dialog cannot be dismissed by touching outside, so it stays until the worker posts
		// its result.
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// addContact blocks on the network, so it runs off the UI thread. Both outcomes switch
		// back with runOnUiThread, because the dialog and the toast must be handled on the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				
				try {
					String s = getResources().getString(R.string.Add_a_friend);
					EMContactManager.getInstance().addContact( mUserName, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast appends the exception message to the localized
							// failure text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}
	
	/**
	 * Shared between addContact and the runnables it posts back; replaced on each request.
	 */
	ProgressDialog progressDialog;
}
