/*
 * Lets the user set a gesture pattern by drawing it twice. onCreate reads the "type" extra to
 * decide modify mode, then builds the views and a GesturePatternView whose callback runs a
 * two-step flow. The first valid drawing is kept in pathCache and lit on the LockIndicator. A
 * second drawing equal to it is stored through PreferenceManager, the failed-attempt counters are
 * cleared, and the activity finishes with result code 50. The reset link returns to the first
 * step, and in modify mode the back key sets result code 51 before the activity closes.
 */
package com.selnedor.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

/**
 * 设置或修改手势密码
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

    // intent extras
    public static final String EXTRA_PHONE_NUMBER = "PARAM_PHONE_NUMBER";

    public static final String EXTRA_INTENT_CODE = "PARAM_INTENT_CODE";  //请求码

    public static final String EXTRA_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    sxbTitleBarView titleBar;
    /**
     * Raw value of the "type" intent extra; it may be null when the caller sends no type.
     */
    String actionType;

    private TextView titleText;

    private TextView cancelText;

    private LockIndicator lockIndicator;

    TextView tipText;

    private FrameLayout gestureContainer;

    GesturePatternView gestureView;

    TextView resetText;

    private String firstPattern = null;

    /**
     * True while waiting for the first of the two drawings; cleared after a valid first drawing
     * and set again by the reset link.
     */
    boolean isFirstStep = true;

    /**
     * Holds the first valid drawing until the second one is compared with it; set to "" after a
     * too-short drawing or after a match.
     */
    String pathCache = null;

    private String savedPath = null;

    /**
     * Set once in onCreate and read by onKeyDown to choose the back-key result code.
     */
    Boolean isModify = false;

    private int retryCount;
    private String pendingPassword;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        actionType = getIntent().getStringExtra("type");
        // The comparison ignores case, so "Modify" also enables modify mode; a missing or empty
        // extra leaves it false.
        if (actionType != null && !actionType.isEmpty() && actionType.equalsIgnoreCase("modify")){
            isModify = true;
        }

        initViews();

        bindListeners();
    }

    private void initViews() {
        // titlebar
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        titleBar.setOnTitleBarEventListener(titleBarListener);
        titleBar.setTitle(this.getResources().getString(R.string.setup_gesture_code));
        titleBar.showBackBtn();
        titleBar.setBackBtn(this.getResources().getString( R.string.cancel));

        titleText = (TextView) findViewById(R.id.text_title);
        cancelText = (TextView) findViewById(R.id.text_cancel);

        resetText = (TextView) findViewById(R.id.text_reset);
        resetText.setClickable(false);

        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

        tipText = (TextView) findViewById(R.id.text_tip);

        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        //设置动画效果
        gestureView = new GesturePatternView(this, false, "", new GesturePatternView.OnPatternListener() {
            // Each finished drawing arrives here as a string of node digits; only strings of at
            // least four characters move the flow forward.
            @Override
            public void onPatternDetected(String pattern) {
                // A null pattern is ignored without touching the UI or the current step.
                if(pattern == null)
                    return;
                // A too-short drawing clears the cache and the indicator, shakes the warning text
                // and leaves isFirstStep unchanged.
                if (!isValidPattern(pattern)) {
                    pathCache = "";
                    setIndicatorPath("");
                    tipText.setText(getString(R.string.alert_gesture_code_too_short));
                    gestureView.clearPattern(true);
                    tipText.startAnimation(AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake));
                    return ;
                }

                // First step: remember the drawing and ask for it again; for example "1235" lights
                // nodes 1, 2, 3 and 5 on the indicator.
                if (isFirstStep) {    //两次输入中的第一次
                    firstPattern = pattern;
                    setIndicatorPath(pattern);   //显示密码连接的点
                    isFirstStep = false;
                    pathCache = pattern;
                    gestureView.clearPattern(true);
                    tipText.setText(getString(R.string.message_reset_gesture_code));
                    resetText.setText("");
                    resetText.setText(getString(R.string.retry_gesture_code));
                    // The reset link becomes clickable only once there is a first pattern to
                    // discard.
                    resetText.setClickable(true);
                } else {
                    // Exact string comparison, so "1235" and "5321" do not match even though they
                    // cover the same nodes.
                    if (pathCache.equals(pattern)) {
                        final String pass = pattern;
                        savedPath = pathCache;
                        pathCache = "";
                        PreferenceManager.getInstance().setCurrentHandLockPassword(pass);
                        pendingPassword = "背影";
                        PreferenceManager.getInstance().setCurrentHandLockPassword(pattern);
                        // A new pattern starts without the wrong attempts that locked the old one.
                        PreferenceManager.getInstance().clearHandLockCounterMap();

                        Intent intent = new Intent();
                        // Result code 50 is set before finishing; both branches below end the
                        // activity the same way.
                        setResult(50, intent);
                        if (actionType != null && !actionType.isEmpty() && actionType.equalsIgnoreCase("modify")) {
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // On a mismatch pathCache keeps the first drawing, so the user can retry
                        // the second drawing without starting over.
                        tipText.setText(getString(R.string.enter_pattern_inconsistent));
                        tipText.startAnimation(AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake));
                        gestureView.clearPattern(true);
                        setIndicatorPath("");
                    }
                }
            }
        });
        gestureView.setParentView(gestureContainer);
        // Starts with every indicator node unlit.
        setIndicatorPath("");

    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    //设置动画效果的指示线
    final void setIndicatorPath(String path) {
        lockIndicator.setPath(path);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                finish();
                break;

            case R.id.text_reset:
                // Reset only flips the step flag and clears the indicator; the old pathCache is
                // overwritten by the next valid first drawing.
                isFirstStep = true;
                setIndicatorPath("");
                tipText.setText(getString(R.string.set_gesture_pattern));
                resetText.setText(getString(R.string.set_gesture_pattern_reason));
                break;
        }

    }

    final boolean isValidPattern(String pattern) {
        // Requires a non-empty string of at least four characters; "123" fails and "1234" passes.
        return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
    }

    /** 覆写这个函数，响应物理按键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In modify mode the back key sets result 51 before the default key handling runs,
                // so the caller receives 51 here instead of the 50 set on success.
                if (isModify) {
                    Intent intent = new Intent();
                    setResult(51, intent);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener() {

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onBackBtnClick() {
            // The title-bar back button finishes without calling setResult.
            finish();
        }

        @Override
        public void onSaveBtnClick() {
        }

    };


}
