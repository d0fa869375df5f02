/*
 * Hosts the login and user-info screens in one fragment container and chooses between them from
 * the "type" extra. Results of background requests arrive in processFinish as JSON, routed by task
 * number. A successful login is parsed into a UserData, stored through User, and handed to the
 * LoginFragment to sign in to the messaging account. SMS check codes received while the activity
 * is resumed are forwarded to the LoginFragment. Back presses and registration outcomes are
 * reported to the caller through the result codes declared here.
 */
package com.selnedor.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.selnedor.base.BaseActivity;
import com.selnedor.base.BaseFragment;
import com.selnedor.data.RespBase;
import com.selnedor.data.UserData;
import com.selnedor.help.ChecCodeReceiver;
import com.selnedor.help.ICheckCodeHelper;
import com.selnedor.ui.MainActivity;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.config.AsyncResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements AsyncResponse, ICheckCodeHelper{
    private static final String TAG = "UserActivity";
	/**
	 * Result codes passed to setResult. RESULT_CODE_REGISTER_FAILED is also sent when the user
	 * backs out.
	 */
	public static final int RESULT_CODE_LOGIN_SUCESS = 2;
    public static final int RESULT_CODE_REGISTER_SUCESS = 1;
    public static final int RESULT_CODE_REGISTER_FAILED = 5;
    public static final int RESULT_CODE_IGNORE_LOGIN = 3;
    public static final int RESULT_CODE_USER_INFO_UPDATED = 4;

	public static final int SHOW_REGISTER = 1;
	public static final int SHOW_LOGIN = 2;
    public static final int SHOW_USER_INFO = 3;

    private Context mContext;
    BaseFragment mCurrentfragment;
    private FragmentTransaction transaction = null;
    private String curUserName = null;

    private final int  RE_REGISTER_USER = 10;
    private final int  CHANGE_USER = 11;

	private ChecCodeReceiver checCodeReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_main);
        mContext = this;

		// A missing extra gives 0, which chooses the screen from the stored user id. Type 1
		// finishes at once, so startRegisterUi's request comes back without a result set here.
		// Types 2 and 3 force login or user info, and any other value leaves the container empty.
		int type = getIntent().getIntExtra("type", 0);
		if(type == 0){
			initData();
		}else if(type == 1){
			finish();
		}else if(type == 2){
			mCurrentfragment = new LoginFragment();
			setFragment(mCurrentfragment);
		}else if(type == 3){
            mCurrentfragment = new UserInfoFragment();
            setFragment(mCurrentfragment);
        }
    }

	@Override
    public void onResume() {
        super.onResume();
		// A new receiver is created on each resume and unregistered in onPause, so SMS listening
		// is active only while the activity is in the foreground.
		checCodeReceiver = new ChecCodeReceiver(this);
		checCodeReceiver.registerAction("android.provider.Telephony.SMS_RECEIVED");

    }

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
		unregisterReceiver(checCodeReceiver);
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(UserActivity.INPUT_METHOD_SERVICE);
		View v = UserActivity.this.getCurrentFocus();
		if (v != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    private void initData() {

   	   curUserName = User.getUserID(this);

   	   // When a user id exists, the user-info screen is shown instead of the login screen.
   	   if(curUserName == null){
   	      mCurrentfragment = new LoginFragment();
        }else{
          mCurrentfragment = new UserInfoFragment();
        }
        setFragment(mCurrentfragment);

    }

    private void setFragment(Fragment mFragment) {
		// replace removes whatever fragment the container held. commit is asynchronous, so the
		// swap happens later on the main thread.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, mFragment);
		transaction.commit();

	}

    public void startRegisterUi(){
        Intent intent = new Intent(UserActivity.this, UserActivity.class);
        intent.putExtra("type", 1);
        // Request code 7 is the one onActivityResult handles.
        startActivityForResult(intent, 7);

    }

    public void startLoginUi(){
        Intent intent = new Intent(UserActivity.this, UserActivity.class);
        intent.putExtra("type", 2);

        startActivity(intent);

    }

    public void showLoginUi() {
        mCurrentfragment = new LoginFragment();
        setTitle("登录");
        setFragment(mCurrentfragment);

    }

    /**
     * The handler below declares no message cases, so any message sent here reaches only its
     * default branch.
     */
    protected void sendMsg(int msgValue) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(msgValue);
            msg.sendToTarget();
        }
    }

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the caller is given RESULT_CODE_REGISTER_FAILED with an
        // empty intent.
        backLastUi();

    }

    public void backLastUi(){

        Intent backIntent = new Intent();
        setResult(RESULT_CODE_REGISTER_FAILED, backIntent);
        finish();

    }


    private void goMainUi(){

        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data){
        Log.v(TAG, "onActivityResult:" + resultCode);
        // Only request 7 is handled. When it succeeds, the success code is passed on to this
        // activity's own caller and MainActivity is opened.
        switch(requestCode){
            case 7:
                if(resultCode == RESULT_CODE_REGISTER_SUCESS){
                    Intent backIntent = new Intent();
                    setResult(RESULT_CODE_REGISTER_SUCESS, backIntent);
                    finish();
					goMainUi();
                }
                break;
            default:

                break;

        }

        super.onActivityResult( requestCode, resultCode, data);
    }


	@Override
	public void processFinish(String output, int taskno) {
		Log.d("TAG", "processFinish");
		// The login dialog is closed before parsing, so it is dismissed even if the JSON turns out
		// to be malformed.
		if((mCurrentfragment != null) && (mCurrentfragment instanceof LoginFragment)) {
			((LoginFragment) mCurrentfragment).closeDialog();
		}

		try {
			// getString and getInt throw when a key is missing. A login response lacking any field
			// below therefore skips the whole branch before User is touched, and the exception is
			// only printed.
			JSONObject result = new JSONObject(output);
			int errcode = result.getInt("errcode");
			Log.d("TAG", "processFinish errcode=" + errcode);
			if (errcode == 0) {

				switch (taskno) {
					case 1: // user login

						Log.d("TAG", "TASK_USER_LOGIN FINISHED");
						String im_account = result.getString("im_account");
						String im_password = result.getString("im_password");
						String nickname = result.getString("nickname");
						String gender = result.getString("gender");
						String birthday = result.getString("birthday");
						String portrait = result.getString("avatar_path");
						String province = result.getString("city");
						String username_str = result.getString("username");
						String sxbtoken = result.getString("sxbtoken");
						// The fullname and primary_email values are discarded, but they must still
						// be present or getString throws.
						result.getString("fullname");
						result.getString("primary_email");
						String mobile = result.getString("mobile");

						UserData userData = new UserData();
						userData.setUserName(username_str);
						userData.setIm_account(im_account);
						userData.setIm_password(im_password);
						userData.setBirthday(birthday);
						userData.setGender(gender);
						userData.setProvince(province);
						userData.setMobile(mobile);
						userData.setPortrait(portrait);
						userData.setNickName(nickname);
						Log.e("TAG", "portrait_url=" + portrait);


						// Order matters: addUser sets User's current profile, and saveUser writes
						// into that profile, so saveUser must come after addUser.
						User.setUserToken(mContext, sxbtoken);
						User.addUser(mContext, userData);
						User.saveUser(mContext, userData.userName,
								userData.nickName);

						// The stored profile and its messaging credentials are passed to the login
						// screen, which starts the messaging sign-in.
						if ((mCurrentfragment != null) && (mCurrentfragment instanceof LoginFragment)) {
							((LoginFragment) mCurrentfragment).setUserData(userData);
							((LoginFragment) mCurrentfragment).HXLogin(userData.im_account, userData.im_password);
							((LoginFragment) mCurrentfragment).closeDialog();
						}
						break;

					case 3: // check code
						if((mCurrentfragment != null) && (mCurrentfragment instanceof  LoginFragment)) {
							((LoginFragment) mCurrentfragment).closeDialog();
						}
						Log.d("TAG", "LifeAssistantURL.TASK_CHECK_CODE");
						break;

					case 9: // send portrait
						if((mCurrentfragment != null) && (mCurrentfragment instanceof UserInfoFragment)) {
							((UserInfoFragment)mCurrentfragment).resultPortrait(0);
						}
						Log.d("TAG", "LifeAssistantURL.TASK_SEND_PORTRAIT");
						break;

					default:
						break;
				}
			} else {
				// Each known error code gives a toast or notifies the current fragment; error code
				// 3 shows the server's errmsg text. Any other non-zero code does nothing beyond
				// closing the dialog.
				if (errcode == RespBase.ERRCODE_CHECK_CODE_UNMATCH) {
					showToast(getResources().getString(R.string.code_error));
				}
				else if(errcode == RespBase.ERRCODE_INVALID_MOBILE_FORMAT){
					showToast("手机号码不合法 ");
				}
				else if(errcode == 10006)
				{
					if((mCurrentfragment != null) && (mCurrentfragment instanceof UserInfoFragment)) {
						((UserInfoFragment)mCurrentfragment).resultPortrait(1);
					}
				}
				else if(errcode == 10004)
				{
					showToast("验证码输入错误 ");
				}
				else if(errcode == 3)
				{
					showToast(result.getString("errmsg"));
					if((mCurrentfragment != null)&& (mCurrentfragment instanceof LoginFragment)){
						((LoginFragment) mCurrentfragment).getCheckcodeConnError();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processUpdate(String output, int taskno) {
	}

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void receiveCheckCode(String checkCode) {

        // Codes that arrive while another screen is shown are dropped.
        if((mCurrentfragment != null) && (mCurrentfragment instanceof LoginFragment)){
            ((LoginFragment)mCurrentfragment).setCheckCode(checkCode);
        }
    }
}
