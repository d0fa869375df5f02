/*
 * Checks a drawn gesture against the stored pattern and counts failed attempts in
 * PreferenceManager. onCreate reads the "type" extra, a phone number and a request code, then
 * builds the views; modify mode shows the back button and hides the other-account link. Each
 * drawing passes a length check, then a lockout check, then verification. A match clears the
 * counters and either opens GestureEditActivity for a result (request 43) or finishes with result
 * 47. A miss raises the attempt counter, stores a time value and shows how many of the five tries
 * remain.
 */
package com.selnedor.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * 验证手势密码的
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {

    // intent extras
    public static final String EXTRA_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

    public static final String EXTRA_INTENT_CODE = "PARAM_INTENT_CODE";

    /**
     * Raw "type" extra; "modify" in any case turns on modify mode in initViews.
     */
    String actionType;

    sxbTitleBarView titleBar;

    /**
     * Defaults to 0 when the caller sends no EXTRA_INTENT_CODE.
     */
    private int intentCode;

    private RelativeLayout topLayout;

    private TextView titleText;

    private TextView cancelText;

    private ImageView userLogo;

    private TextView phoneText;

    TextView tipText;

    private FrameLayout gestureContainer;

    GesturePatternView gestureView;

    private TextView forgetText;

    private TextView otherAccountText;

    private String phoneNumber;

    private long lastFailTime = 0;

    Boolean isModify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        actionType = getIntent().getStringExtra("type");
        // The phone number is null when the extra is absent.
        readIntentExtras();

        initViews();

        bindListeners();
    }

    private void readIntentExtras() {
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);

        intentCode = getIntent().getIntExtra(EXTRA_INTENT_CODE, 0);
    }

    private void initViews() {
        // titlebar
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.setTitle(this.getResources().getString(R.string.check_old_gesture));

        titleBar.setBackBtn(this.getResources().getString( R.string.cancel));

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        titleText = (TextView) findViewById(R.id.text_title);
        cancelText = (TextView) findViewById(R.id.text_cancel);
        userLogo = (ImageView) findViewById(R.id.user_logo);
        phoneText = (TextView) findViewById(R.id.text_phone_number);
        tipText = (TextView) findViewById(R.id.text_tip);

        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        forgetText = (TextView) findViewById(R.id.text_forget_gesture);
        otherAccountText = (TextView) findViewById(R.id.text_other_account);

        // Modify mode reuses this screen to check the old pattern before a new one is set.
        if (actionType != null && !actionType.isEmpty() && actionType.equalsIgnoreCase("modify")){ //修改手势密码时为modify
            titleBar.showBackBtn();
            titleBar.setVisibility(View.VISIBLE);
            isModify = true;
            otherAccountText.setVisibility(View.GONE);
            phoneText.setText(getString(R.string.setup_gesture_pattern1));
        }
        // The stored pattern is read once, when the views are built, and handed to the pattern
        // view.
        String pass = PreferenceManager.getInstance().getCurrentHandLockPassword();

        gestureView = new GesturePatternView(this, true, pass, new GesturePatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                if (pattern == null)
                    return;

                // Same four-character minimum as the edit screen; a too-short drawing does not
                // count as a failed attempt.
                if (TextUtils.isEmpty(pattern) || pattern.length() < 4) {
                    tipText.setText(getString(R.string.alert_gesture_code_too_short));
                    gestureView.clearPattern(true);
                    tipText.startAnimation(AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake));
                    return;
                }



                // Lockout check runs before verification: once the count is at least 5 and a time
                // value is stored, every drawing is rejected with a dialog, even the correct one.
                if (PreferenceManager.getInstance().getHandlockPasswordAttemptCount("") >= 5
                        && !PreferenceManager.getInstance().getHandlockTime().equalsIgnoreCase("")) {
                    new AlertDialog.Builder(GestureVerifyActivity.this)
                            .setTitle("登录帐号")
                            .setMessage("您已连续输错五次，不能操作！")
                            .setPositiveButton("确定", null)
                            .show();
                    gestureView.clearPattern(true);
                    return;
                }

                if (PreferenceManager.getInstance().verifyHandLockPassword(pattern)) {
                    // A successful match resets the counter, so the next failure starts again from
                    // five remaining tries.
                    PreferenceManager.getInstance().clearHandLockCounterMap();
                    if (isModify) {
                        Intent intent = new Intent(GestureVerifyActivity.this, GestureEditActivity.class);
                        intent.putExtra("type", "modify");
                        // The edit screen is started for a result with request code 43, and this
                        // activity stays open behind it.
                        startActivityForResult(intent, 43);
                    } else {
                        Intent intent = new Intent();
                        setResult(47, intent);
                        finish();
                    }
                } else {  //输入的密码错误了
                    String hashTag = "";
                    // hashTag is the single key used for the counter here and in the lockout check
                    // above.
                    int counter = PreferenceManager.getInstance().getHandlockPasswordAttemptCount(hashTag);
                    // At four or more failures: with no stored time, the time is stored and the
                    // counter restarts so this failure counts as the first; with a stored time,
                    // the count is pinned at 5 and a dialog shows, which makes the lockout check
                    // reject later drawings.
                    if (counter >= 4) {
                        String timeCache = PreferenceManager.getInstance().getHandlockTime();
                        if (timeCache.equalsIgnoreCase("")) {
                            PreferenceManager.getInstance().setHandlockTime();
                            counter = 0;
                            PreferenceManager.getInstance().clearHandLockCounterMap();
                        } else {
                            PreferenceManager.getInstance().setHandlockPasswordAttemptCount(hashTag, 5);
                            new AlertDialog.Builder(GestureVerifyActivity.this)
                                    .setTitle("登录帐号")
                                    .setMessage("您已连续输错五次，不能操作！")
                                    .setPositiveButton("确定", null)
                                    .show();
                            return;
                        }
                    } else {
                        // Below four failures each miss records the time through setHandlockTime.
                        PreferenceManager.getInstance().setHandlockTime();
                    }
                    // The pre-increment stores the new count; for example 2 becomes 3 and the
                    // message offers 5 - 3 = 2 more tries.
                    PreferenceManager.getInstance().setHandlockPasswordAttemptCount(hashTag, ++counter);
                    String info = "密码错误，您还可以输入" + (5 - counter) + "次";
                    tipText.setText(info);
                    tipText.startAnimation(AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake));
                    gestureView.clearPattern(true);
                }
            }
        });
        gestureView.setParentView(gestureContainer);

    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        otherAccountText.setOnClickListener(this);
    }

    /**
     * Keeps characters 0-2 and 7-10 and puts "****" between them; "abcdefghijk" gives
     * "abc****hijk", and a null, empty or shorter-than-11 input gives "".
     */
    private String maskPhone(String plainPhoneNumber) {
        if (TextUtils.isEmpty(plainPhoneNumber) == false && plainPhoneNumber.length() >= 11) {
            return plainPhoneNumber.subSequence(0, 3) + "****" + plainPhoneNumber.subSequence(7, 11);
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                finish();
                break;

            case R.id.text_other_account:
                Intent intent = new Intent();
                // Result code 48 tells the caller another account was chosen before this activity
                // closes.
                setResult(48, intent);
                finish();
                break;
        }

    }

    /** 覆写这个函数，响应物理按键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener() {

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onBackBtnClick() {
            // The title-bar back button finishes without setting a result.
            finish();
        }

        @Override
        public void onSaveBtnClick() {
        }

    };

}
