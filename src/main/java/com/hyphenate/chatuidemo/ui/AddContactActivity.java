/*
 * Lets the user find and add a friend by a typed mobile number, a scanned QR code or a picked
 * phone contact, and shows the user's own QR code built from their chat id. A typed number is
 * grouped as 3-4-4 while typing, then stripped of spaces and checked before
 * MyGetContactInfoAyncTask looks it up on the server. A found user goes through isaddContact; an
 * unknown number instead offers an SMS invitation, which SendSMSAsyncTask sends to every entry of
 * numList. A scan or contact pick arrives in onActivityResult, which resolves a display name from
 * groups, local contacts or MyGetContactInfoAyncStrangeTask before showAddFriendDialog and
 * addContact send the request on a background thread. The fields toAddUserHxID, hxid and
 * showUsername carry the chosen user between these steps, so each step must set them before the
 * next one reads them.
 */
package com.hyphenate.chatuidemo.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selnedor.base.BaseActivity3;
import com.selnedor.contact.ContactInfoTask;
import com.selnedor.contact.ContactManager;
import com.selnedor.helper.ContentHelper;
import com.selnedor.service.GetContactInfoServer;
import com.selnedor.ui.MessageDialog;
import com.selnedor.ui.PickMultiPhoneContactsActivity;
import com.selnedor.ui.PickSinglePhoneContactActivity;
import com.selnedor.ui.RemindApplication;
import com.selnedor.user.UserManager;
import com.selnedor.util.AppConfig;
import com.selnedor.util.AvatarLoader;
import com.selnedor.util.ContentRefresher;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.api.FeedbackClient;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends BaseActivity3{
	private static final String TAG = "AddContactActivity";
	/**
	 * Last searched mobile number with spaces removed; when a lookup fails it is compared with the
	 * user's own mobile to tell a self-search apart from an unknown number.
	 */
	private String toAddUsername;
	ImageButton clearSearch;
	EditText editText;
	LinearLayout searchedUserLayout;
	private TextView nameText;
	private Button searchBtn;
	private ImageView avatar;
	private InputMethodManager inputMethodManager;
	/**
	 * Chat id of the user to add, set from a lookup result or a scan result; isaddContact and
	 * addContact both read it, so it must be set before either runs.
	 */
	String toAddUserHxID;
	/**
	 * Name shown in the add-friend dialog, filled from a group name or a contact's display name
	 * before showAddFriendDialog builds its message.
	 */
	private String showUsername = " ";
	ProgressDialog progressDialog;
	private TextView mTextView;
	private TextView myIDTextView;
	private LinearLayout ll_user_QrLayout,ll_scanLayout,selectUserLayout;
    private LinearLayout invitUserLayout;
	private ImageView avatar_QrImg;
	private RelativeLayout search_userLayout;

	/**
	 * One-entry arrays filled by the invite button; SendSMSAsyncTask sends one message to each
	 * number in numList.
	 */
	String[] nameList;
	String[] numList;
	/**
	 * Set by showSendProgress and dismissed in SendSMSAsyncTask.onPostExecute, so a send must
	 * always be preceded by showSendProgress.
	 */
	AlertDialog Progressdialog;
	/**
	 * Invitation dialog from showDialog; also dismissed once the SMS task finishes.
	 */
	AlertDialog mAlertDialog ;

	TextView mNickName;
	ImageView mAvatarMy;
	/**
	 * Copy of toAddUserHxID read by the worker thread in getStrangerInfoFromServer.
	 */
	String hxid = null;

    ContentHelper mdownApkRunnable ;
    /**
     * Contact resolved for a scanned id, either from local contacts or from
     * MyGetContactInfoAyncStrangeTask.
     */
    EaseUser mContact_Aync;

	/**
	 * Chat id encoded into the user's own QR code.
	 */
	String userID;
	sxbTitleBarView mTitleBarView;
	private ImageLoadingListener animateFirstListener = new AvatarLoader.AvatarDisplayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_h);

        Resources cResources = getResources();
        mTitleBarView = (sxbTitleBarView)findViewById(R.id.sxbtitle_bar);
        mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.add_friend));
		mTitleBarView.setSaveBtn(getResources().getString(R.string.button_search));
        mTitleBarView.showSaveBtn();


		mTextView = (TextView) findViewById(R.id.add_list_friends);
		search_userLayout = (RelativeLayout) findViewById(R.id.search_userLayout);
		editText = (EditText) findViewById(R.id.edit_note);
		// Thirteen characters hold eleven digits plus the two spaces the 3-4-4 grouping inserts.
		InputFilter[] filters = {new InputFilter.LengthFilter(13)};
		editText.setFilters(filters);

		clearSearch=(ImageButton)findViewById(R.id.search_clear);
		editText.addTextChangedListener(new TextWatcher() {
			//标记位
			boolean mSelfChange = false;
			private boolean isDelete;
			// 输入时的监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
				//根据count判断是删除还是添加
				if(!mSelfChange){
					// A count of 0 means nothing was inserted, so the edit is a deletion;
					// deletions leave the text as typed so the user can remove spaces and digits
					// freely.
					if(count==0){//删除
						isDelete = true;
					}else{//添加
						isDelete = false;
					}
				}
			}
			// 输入前的监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if (mSelfChange) {
					return;
				}
			}
			// 输入后的监听
			@Override
			public void afterTextChanged(Editable s) {
				// Skipping deletions avoids re-inserting a space the user has just removed.
				if (mSelfChange||isDelete) {
					return;
				}
				try {
					String contents = s.toString();
					//删除时不做处理，添加时按 3-4-4 分段
					if(contents!=null && contents.length()>0){
						// Spaces are removed first so grouping always starts from bare digits:
						// "1381234" splits into "138" and "1234" and becomes "138 1234", while
						// "13812345678" becomes "138 1234 5678".
						String str = contents.replace(" ","");
						String newStr1 = "";
						String newStr2 = "";
						String newStr3 = "";
						// Inputs shorter than 3 characters keep everything in the first group, and
						// nothing is added after it.
						if (str.length() >= 3) {
							newStr1 = str.substring(0, 3);
						} else if (str.length() < 3) {
							newStr1 = str.substring(0, str.length());
						}
						if (str.length() >= 7) {
							newStr2 = str.substring(3, 7);
							// The third group takes everything from index 7 onward; its length is
							// bounded only by the 13-character filter.
							newStr3 = str.substring(7, str.length());
						} else if (str.length() > 3 && str.length() < 7) {
							newStr2 = str.substring(3, str.length());
						}
						StringBuffer mStringBuffer = new StringBuffer();

						if(newStr1!=null && newStr1.length()>0){
							mStringBuffer.append(newStr1);
						}
						if(newStr2!=null && newStr2.length()>0){
							mStringBuffer.append(" "+newStr2);
						}
						if(newStr3!=null && newStr3.length()>0){
							mStringBuffer.append(" "+newStr3);
						}
						// The editable is cleared and refilled inside the mSelfChange guard;
						// without it the append would trigger this method again.
						if(mStringBuffer.length()!=0){
							mSelfChange =true;
							s.clear();
							s.append(mStringBuffer);
							String content = mStringBuffer.toString();
							// The cursor is moved to the end only when the editable now holds
							// exactly the built string, that is, when the append came through
							// unchanged.
							if (content.equals(s.toString())) {
								Selection.setSelection(s, s.length());// 设置光标的位置
							}
							mSelfChange =false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher with count 0, which it treats as a deletion, so no
				// regrouping runs.
				editText.getText().clear();
			}
		});

		String strUserName= getResources().getString(R.string.search_hint);
		editText.setHint(strUserName);

		searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
		nameText = (TextView) findViewById(R.id.name);
		searchBtn = (Button) findViewById(R.id.search_btn);
		avatar = (ImageView) findViewById(R.id.avatar);

		myIDTextView = (TextView) findViewById(R.id.myID);
		avatar_QrImg = (ImageView)findViewById(R.id.avatar_QrImg);
		ll_user_QrLayout = (LinearLayout) findViewById(R.id.ll_user_Qr);
		ll_scanLayout = (LinearLayout)findViewById(R.id.ll_scan);
		selectUserLayout = (LinearLayout)findViewById(R.id.select_from_contact);
        invitUserLayout = (LinearLayout)findViewById(R.id.invite_user);
		mNickName = (TextView) findViewById(R.id.user_name);
		//设置昵称
		String strName = RemindApplication.getInstance().getUserNickName();
		mNickName.setText(strName);
		if(!TextUtils.isEmpty(strName)){
			mNickName.setText(strName);
			mNickName.setVisibility(View.VISIBLE);
		} else {
			mNickName.setVisibility(View.GONE);
		}

		strName = RemindApplication.getInstance().getUserID();
		if(!TextUtils.isEmpty(strName)){
			myIDTextView.setText(strName);
			myIDTextView.setVisibility(View.VISIBLE);
		} else {
			myIDTextView.setVisibility(View.GONE);
		}

		mAvatarMy = (ImageView)findViewById(R.id.myavatar);
		updatePortrait();
		//二维码生成
		userID = RemindApplication.getInstance().getHxId();
		if (userID!=null) {
			if (userID.equals("")) {
				Toast.makeText(AddContactActivity.this,"请输入文本",Toast.LENGTH_SHORT).show();
			} else {
				//生成二维码
				try {
					// The QR content is a fixed prefix followed by the chat id, requested at size
					// 800; the logo is then drawn over its centre on a copy of the same size and
					// config.
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode("ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ" + userID,800);
					Bitmap logoBmp = BitmapFactory.decodeResource(cResources, R.drawable.ic_launcher_qrcode);
					// 生成组合后的bitmap
				    Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(),
				            qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
				    // 以下的Canvas画图会在内存中完成
				    Canvas canvas = new Canvas(bitmap);
				    // Centring the logo: with an 800-pixel code and a 100-pixel logo the offset is
				    // 400 - 50 = 350 on each axis.
				    canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
				    // 把logo放在二维码的中央
				    canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth() / 2 - logoBmp.getWidth() / 2,
				            qrCodeBitmap.getHeight() / 2 - logoBmp.getHeight() / 2, null);
				    avatar_QrImg.setImageBitmap(bitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}

		//通过扫码加对方为好友
		ll_scanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = getResources().getString(R.string.scan_content);
				Toast.makeText(AddContactActivity.this, text, Toast.LENGTH_SHORT).show();
				Intent scanIntent = new Intent(AddContactActivity.this, CaptureActivity.class);
				// Request code 0; onActivityResult treats any RESULT_OK result as a scanned id,
				// whatever the request code.
				startActivityForResult(scanIntent, 0);
			}
		});
		// 通过从本地选则方式加对方为好友
		selectUserLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 25; the pick is handled only when both the request code and the
				// result code are 25.
				startActivityForResult(new Intent(AddContactActivity.this, PickSinglePhoneContactActivity.class),25);
			}
		});

		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        super.initScaleFontSize();

	}

	/**
	 * Shows the stored avatar URL if there is one and the loader accepts it; otherwise it falls
	 * back to the default avatar image.
	 */
	public void updatePortrait() {
		boolean isSetPortrait = false;
		String portraitUrl = UserManager.getAvatarUrl(this.mContext);
		if (portraitUrl != null) {
			isSetPortrait = AvatarLoader.loadAvatar(portraitUrl,
					mAvatarMy, animateFirstListener);
		}
		if (!isSetPortrait) {
			mAvatarMy.setImageResource(R.drawable.default_avatar);
		}
	}
	/**
	 * Click handler from the layout: acts only while searchBtn's label equals the search string,
	 * rejects empty or invalid numbers with a toast, and otherwise starts the server lookup.
	 */
	public void searchContact(View v) {
		final String name = editText.getText().toString().replace(" ","");
		String saveText = searchBtn.getText().toString();

		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;

			if(TextUtils.isEmpty(name)) {
				String strAddContact = getResources().getString(R.string.Please_enter_a_username);
				Toast toast = Toast.makeText(AddContactActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// 校验手机号格式
			if(!AppConfig.isValidMobile(name)){
				Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
				return;
			}

			new MyGetContactInfoAyncTask(this).execute(toAddUsername);
		}
	}

	/**
	 * Same checks as the View overload; this one is called by the title bar's save button.
	 */
	public void searchContact() {
		final String name = editText.getText().toString().replace(" ","");
		String saveText = searchBtn.getText().toString();

		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;

			if(TextUtils.isEmpty(name)) {
				String strAddContact = getResources().getString(R.string.Please_enter_a_username);
				Toast toast = Toast.makeText(AddContactActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// 校验手机号格式
			if(!AppConfig.isValidMobile(name)){
				Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
				return;
			}

			new MyGetContactInfoAyncTask(this).execute(toAddUsername);
		}
	}

	/**
	 * Used for a picked phone contact: skips the empty and format checks and passes the contact
	 * name, so the not-found branch can show the name instead of the number.
	 */
	public void searchContact(String name,String nick) {
		if(name!=null){
			new MyGetContactInfoAyncTask(this,name,nick).execute(name);
		}

	}
	public void addContact(View view){
        addContact();

	}
	/**
	 * Every check runs in turn and each failure overwrites the message, so the last failing check
	 * decides the text. For example, an "http:" id opens a viewer and, since it does not start
	 * with "shb", also shows the not_shb_user message; the user's own id that does start with
	 * "shb" shows not_add_myself.
	 */
	public Boolean isaddContact(){
		Boolean mBoolean =true;
		String strAddContact = "";
		if(RemindApplication.getInstance().getHxId().equals(toAddUserHxID)){
			strAddContact = getResources().getString(R.string.not_add_myself);
			mBoolean = false;
		}

		EaseUser user = ContactManager.getInstance().getUser(toAddUserHxID);
		// A locally known user who is not marked as a stranger counts as an existing friend;
		// cached strangers may still be added.
		if(user!=null && !user.getIsStranger()){
			user.log();
			strAddContact = getResources().getString(R.string.This_user_is_already_your_friend);
			mBoolean = false;
		}

		// Scanned content beginning with "http:" is opened with ACTION_VIEW instead of being
		// treated as a user id.
		if(toAddUserHxID.startsWith("http:")){
			Uri u = Uri.parse(toAddUserHxID);
			Intent intent = new Intent(Intent.ACTION_VIEW, u);
			startActivity(intent);
			mBoolean = false;
		}

		if(!toAddUserHxID.startsWith("shb")){
			strAddContact = getResources().getString(R.string.not_shb_user);

			mBoolean = false;
		}

		if(mBoolean){
			return true;
		}else{
			Log.v(TAG, "msg:" + strAddContact);
			showDialogOneBtn(strAddContact);
			return false;
		}
	}
	/**
	 * Shows a progress dialog that cannot be dismissed by touching outside, then sends the request
	 * on a worker thread with the Add_a_friend string as its reason. On success it starts
	 * GetContactInfoServer and shows the continue dialog; on failure it shows a toast with the
	 * exception message.
	 */
	public void addContact() {
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					String s = getResources().getString(R.string.Add_a_friend);
					EMClient.getInstance().contactManager().addContact(toAddUserHxID, s);
					// the contact refresh saves the new friend in the app's contact list
					startService(new Intent(mContext, GetContactInfoServer.class));
					// Dialogs may only be touched on the main thread, so both outcomes are posted
					// back with runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							showContinueDialog();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reuses the sms_invite layout with its text field hidden: OK closes the activity, while the
	 * other button clears the input and hides the result row so another search can start.
	 */
	final void showContinueDialog(){

		final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.sms_invite);
		final TextView title = (TextView) window.findViewById(R.id.title);
		final TextView dialog_content = (TextView) window.findViewById(R.id.send_content);
		final EditText sms_content = (EditText) window.findViewById(R.id.sms_content);
		final Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		final Button send_btn = (Button) window.findViewById(R.id.send_btn);
		sms_content.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.prompt));
		dialog_content.setText(getResources().getString(R.string.send_successful));
		send_btn.setText(getResources().getString(R.string.btn_ok));
		cancel_btn.setText(getResources().getString(R.string.continue_add_friend));
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                finish();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				editText.getText().clear();
				searchedUserLayout.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void back(View view) {
		finish();
	}

	@SuppressLint("NewApi")
	void showDialog(String mName,String mMobile){
		mAlertDialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.sms_invite);
		TextView mTitle = (TextView)window.findViewById(R.id.title);
		TextView mContent = (TextView)window.findViewById(R.id.send_content);
		final EditText mSmscontent = (EditText)window.findViewById(R.id.sms_content);
		final Button mCancel = (Button)window.findViewById(R.id.cancel_btn);
		final Button mSend = (Button)window.findViewById(R.id.send_btn);
		// The prompt names the contact when a name is known and otherwise shows the mobile number.
		mContent.setText(mName!=null?mContext.getString(R.string.sms_send_dialog, mName):mContext.getString(R.string.sms_send_dialog, mMobile));
		mSmscontent.setText(getResources().getString(R.string.share_sms_hint)+"\nhttp://app-download.example/public/download/android");
		mSmscontent.setSelection(mSmscontent.getText().length());
		mSmscontent.setFocusable(true);
		mSmscontent.setFocusableInTouchMode(true);
		mSmscontent.requestFocus();
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.cancel();
			}
		});

		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSendProgress(getString(R.string.send_sms_progress));
				String strBody = mSmscontent.getText().toString();
				SendSMSAsyncTask mSendSMSAsyncTask =new SendSMSAsyncTask(AddContactActivity.this, strBody, null);
				mSendSMSAsyncTask.execute();
			}
		});

	}
	/**
	 * Keeps the dialog in Progressdialog so SendSMSAsyncTask can dismiss it; a null message leaves
	 * the layout's default text.
	 */
	final void showSendProgress(String mMsg){
		Progressdialog = new AlertDialog.Builder(this).create();
		Progressdialog.show();
		Window window = Progressdialog.getWindow();
		window.setContentView(R.layout.wait_progress_pop);
		TextView mTextView = (TextView) window.findViewById(R.id.progress_textView);

		if (mMsg != null) {
			mTextView.setText(mMsg);
		}
	}
	/**
	 * Sends the message body to each number in numList off the main thread and always returns 0.
	 * onPostExecute notifies the listener if one was given, shows a toast and closes both the
	 * progress and the invitation dialogs.
	 */
	class SendSMSAsyncTask extends AsyncTask<Void, Void, Integer> {

		private String mMsg;
		private Context mCxt;
		private PickMultiPhoneContactsActivity.OnSelectionListener mSendSuccessListener;

		public SendSMSAsyncTask(Context mCxt, String mMsg, PickMultiPhoneContactsActivity.OnSelectionListener listener) {
			this.mMsg = mMsg;
			this.mCxt = mCxt;
			this.mSendSuccessListener = listener;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			for (int i = 0; i < numList.length; i++) {
				String num = numList[i];
				SmsManager smsManager = SmsManager.getDefault();
				// The sent-status PendingIntent wraps an empty Intent with request code 0.
				PendingIntent sentIntent = PendingIntent.getBroadcast(mCxt, 0, new Intent(), 0);
				// Bodies of 70 characters or more are split with divideMessage and each part is
				// sent separately; 70 is the length of a single SMS holding UCS-2 text.
				if(mMsg.length()>=70){
					ArrayList<String> msgs =smsManager.divideMessage(mMsg);
					for(String msg:msgs){
						smsManager.sendTextMessage(num, null, msg, sentIntent, null);
					}
				}else{
					smsManager.sendTextMessage(num, null, mMsg, sentIntent, null);
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mSendSuccessListener != null){
				mSendSuccessListener.onSelectionDone();
			}
			Toast.makeText(AddContactActivity.this,
					getResources().getString(R.string.sent_success),
					Toast.LENGTH_LONG).show();
			Progressdialog.dismiss();
			mAlertDialog.dismiss();
		}
	}

	/**
	 * Looks up a user by mobile number on the server in the background and returns the client's
	 * last code. Code 0 shows the found user after isaddContact passes, -5 shows the invite row
	 * for that number, and any other code shows the user_not_found dialog.
	 */
	public class MyGetContactInfoAyncTask extends AsyncTask<String, Void, Integer> {
		private EaseUser mContact;
		private Context mContext;
		String mMobile;
		String mName;
		public MyGetContactInfoAyncTask(Context cxt) {
			this.mContext = cxt;
		}
		public  MyGetContactInfoAyncTask(Context cxt,String mMobile,String mName){
			this.mContext = cxt;
			this.mMobile = mMobile;
			this.mName = mName;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// params[0] replaces any mobile number given to the constructor; the name from the
			// constructor is kept.
			mMobile = params[0];
			FeedbackClient client = new FeedbackClient(mContext);
			mContact = client.getUserByMobile(mMobile);
			if(mContact!=null){
				mContact.setIsStranger(true);
				if(!mContact.getIsStranger()){
					ContactManager.getInstance().saveUser(mContext, mContact);
				}
				// A found user is marked as a stranger and cached, so later local lookups see it
				// without it counting as a friend.
				ContactManager.getInstance().cacheUser(mContext, mContact);
			}

			return client.getLastCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result==0) {
				Log.v(TAG, "MyGetContactInfoAyncTask onPostExecute ConnUtils.OK");
				EaseUser contact = mContact;
				// Both toAddUserHxID and hxid are set before isaddContact and
				// getStrangerInfoFromServer read them.
				toAddUserHxID = contact.getUsername();
				hxid = toAddUserHxID;
				if(!isaddContact()){
					return;
				} else {
					searchedUserLayout.setVisibility(View.VISIBLE);
					invitUserLayout.setVisibility(View.GONE);
					getStrangerInfoFromServer();
					showUsername = contact.getDisplayName();
					nameText.setText(contact.getDisplayName());
					if (contact != null) {
						// 加载头像
						String showUrl = contact.getPortrait();
						if (showUrl != null) {
							AvatarLoader.loadAvatar(showUrl, avatar, animateFirstListener);
						} else {
							avatar.setImageResource(R.drawable.default_avatar);
						}

					}
				}
			} else {
				// A failed lookup of the user's own number shows not_add_myself instead of an
				// invitation.
				if(RemindApplication.getInstance().getUserMobile().equals(toAddUsername)){
					String text = AddContactActivity.this.getResources().getString(R.string.not_add_myself);
					showDialogOneBtn(text);

				}else {
					if(result == -5) {
						Log.v(TAG,"MyGetContactInfoAyncTask onPostExecute ConnUtils.USER_NOT_FOUND");
						String string = AddContactActivity.this.getResources().getString(
								R.string.invite_user);
						if(mName!=null){
							((TextView)findViewById(R.id.user_number)).setText(mName);
						}else{
							((TextView)findViewById(R.id.user_number)).setText(mMobile);
						}
						((TextView)findViewById(R.id.user_number_hint)).setText(string);
						findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each click replaces the arrays with this single name and number,
								// so the SMS task sends exactly one invitation.
								nameList = new String[]{mName};
								numList = new String[]{mMobile};
								showDialog(mName,mMobile);
							}
						});
						invitUserLayout.setVisibility(View.VISIBLE);
						searchedUserLayout.setVisibility(View.GONE);
					}else{
						String strAddContact = AddContactActivity.this.getResources().getString(
								R.string.user_not_found);
						showDialogOneBtn(strAddContact);
					}

				}
            }

		}
	}

	/**
	 * On a worker thread, fetches profile data for hxid only when it is neither a local contact
	 * nor a known group. Each returned user is marked as a stranger, then saved and cached through
	 * ContactManager.
	 */
	private void getStrangerInfoFromServer() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				List<String> ims = new ArrayList<String>();
				// 只有新朋友既不在本地联系人中也不是群组时，才去服务器上获取
				EaseUser localUser = ContactManager.getInstance().getUser(hxid);
				if(localUser==null) {
					EMGroup group = EMClient.getInstance().groupManager().getGroup(hxid);
					if(group == null) {
						ims.add(hxid);
						Log.d(TAG, "Stranger:" + hxid);
					}
				}

				 Log.v(TAG, "getStrangerInfoFromServer hxid:" + hxid + "ims.size()" + ims.size());

				if(ims.size()>0 ) {

					FeedbackClient client = new FeedbackClient(mContext);

					ArrayList<EaseUser> list = client.getUsers(ims);
					if(list!=null){
						for (EaseUser user : list) {
							user.setIsStranger(true);

							Log.d(TAG, "得到一个陌生人信息：");
							user.log();
							ContactManager.getInstance().saveUser(mContext,user);
							ContactManager.getInstance().cacheUser(mContext, user);
						}
					}

				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//若是二维码的返回值
		if(resultCode == RESULT_OK){
			toAddUserHxID = data.getExtras().getString("result");
			Log.v(TAG, "二维码的返回值 toAddUserHxID:" + toAddUserHxID);
			// The checks run before hxid is set, so a rejected scan leaves hxid unchanged.
			if(!isaddContact()){
				return;
			}

			hxid = toAddUserHxID;
			Log.v(TAG, "onActivityResult");
			EMGroup mGroup= EMClient.getInstance().groupManager().getGroup(toAddUserHxID);
			
			// A group id only records the group name as showUsername; no dialog is shown.
			if(mGroup!=null){
				showUsername = mGroup.getGroupName();
				Log.v(TAG, "group showUsername" + showUsername);

			}else{
				// A locally known contact goes straight to the add dialog; otherwise
				// MyGetContactInfoAyncStrangeTask fetches the profile and shows the dialog when it
				// succeeds.
				mContact_Aync = ContactManager.getInstance().getContact(toAddUserHxID);
				if(mContact_Aync!=null){
					showUsername = mContact_Aync.getDisplayName();

					showAddFriendDialog();
				}else{
					new MyGetContactInfoAyncStrangeTask(mContext).execute(hxid);
				}
			}

		} else if(resultCode == 26) {
			// Result code 26 only hides the invite row.
			invitUserLayout.setVisibility(View.GONE);
		}
		// This check runs apart from the branches above; 25 is not RESULT_OK (-1), so a contact
		// pick reaches only this branch.
		if (requestCode == 25 && resultCode == 25) {
			Log.v(TAG, "REQUEST_CODE_PICK_PHONE_CONTACT " + data.getExtras().getString("number") +  ":" + data.getExtras().getString("name"));
			searchContact(data.getExtras().getString("number"), data.getExtras().getString("name"));
		}
	}

	/**
	 * The message joins button_add, showUsername and as_a_friend, so showUsername must be set
	 * first; OK closes the dialog and calls addContact, and cancel only closes it.
	 */
	private void showAddFriendDialog(){
		String friendName = getResources().getString(R.string.button_add)+showUsername+getResources().getString(R.string.as_a_friend);
		final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.sms_invite);
		final TextView title = (TextView) window.findViewById(R.id.title);
		final TextView sendContent = (TextView) window.findViewById(R.id.send_content);
		final EditText sms_content = (EditText) window.findViewById(R.id.sms_content);
		final Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);

		final Button send_btn = (Button) window.findViewById(R.id.send_btn);
		sms_content.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.add_friend));
		sendContent.setText(friendName);
		send_btn.setText(getResources().getString(R.string.btn_ok));
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addContact();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Shows a one-button MessageDialog (type 1) with the given text; both Ok and Cancel just
	 * dismiss it, and the refresher and forward callbacks do nothing.
	 */
	protected void showDialogOneBtn(String content) {
		MessageDialog msgDialog;
		ContentRefresher mContentResher = new ContentRefresher() {
			@Override
			public void refreshContent(String _content) {

			}

			@Override
			public void refreshContentReturnIndex(int index) {

			}
		};
		final MessageDialog mMessageDialog = new MessageDialog(mContext,
				R.style.MyDialog, 1,true,"","",mContentResher);
		msgDialog = mMessageDialog;
		msgDialog.setMessage(content);
		msgDialog.setActionListener(new MessageDialog.ActionListener() {
			@Override
			public void Ok() {
				mMessageDialog.dismiss();
			}

			@Override
			public void Cancel() {
				mMessageDialog.dismiss();
			}

			@Override
			public void Forwardsms() {

			}

			@Override
			public void Forwardnetwork() {

			}

			@Override
			public void ForwardCancel() {

			}
		});
		msgDialog.show();
	}

	//根据好友id获取头像和昵称
	public class MyGetContactInfoAyncStrangeTask extends ContactInfoTask {
		public MyGetContactInfoAyncStrangeTask(Context cxt) {
			super(cxt);
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * On code 0 the fetched contact is marked as a stranger, saved and cached, and its display
		 * name becomes showUsername before the add dialog opens; any other code is only logged.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if(result==0) {
				mContact_Aync = getContact();
				mContact_Aync.setIsStranger(true);
				ContactManager.getInstance().saveUser(mContext, mContact_Aync);
				ContactManager.getInstance().cacheUser(mContext, mContact_Aync);
				Log.v("Server", "mContact_Aync showUsername:" + showUsername);

				mContact_Aync.log();
				showUsername = mContact_Aync.getDisplayName();
				Log.v("Server", "showUsername:" + showUsername);
				showAddFriendDialog();
			} else {
				Log.e("Server","不能找到联系人信息");
			}
		}
	}
    // 头部的返回上一个界面事件接口
    com.selnedor.widget.TitleBarEventListener mOnTitleBarEventListener = new com.selnedor.widget.TitleBarEventListener(){
        @Override
        public void onTitleClick()
        {
        }
        @Override
        public void onBackBtnClick()
        {
            // finish comes first and the slide animation is then applied to this activity's exit.
            AddContactActivity.this.finish();
            AddContactActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        @Override
        public void onSaveBtnClick()
        {
            // The title bar's save button carries the search label, so it runs the same checks as
            // the search button.
            searchContact();
        }

    };
}
