/*
 * Shows four swipeable guide pages with a row of dots that follows the selected page, then decides
 * where the app goes next. When launched with the extra "type" equal to "about" (any case), the
 * jump button reads as back and leaving only closes the screen. Otherwise enterApp preloads chat
 * data for a logged-in user, then checkGestureLock either opens gesture verification under request
 * 46 or goes straight to goToLoginOrMain. onActivityResult routes the gesture screen's result to
 * the main screen, to login, or to closing.
 */
package com.selnedor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.selnedor.adapter.GuidePagerAdapter;
import com.selnedor.lock.GestureVerifyActivity;
import com.selnedor.service.SyncServer;
import com.selnedor.user.LoginActivity;
import com.selnedor.util.NetUtil;
import com.selnedor.util.PrefsUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

/*
*GuideActivity功能如下：
*APP第一次启动时，进行相关说明引导页面的显示
*/

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Log tag used by enterApp.
	 */
	protected static final String TAG = "GuideActivity";

	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	private List<View> pageViews;
	private static final String FIRST_PREF_NAME = "first_pref";
	private Button jumpButton;
	private Button backButton;
	/**
	 * Index of the page whose dot is disabled; it stays within the bounds of dotViews.
	 */
	private int currentPage;
	/**
	 * One dot per page, taken in order from the children of the bottom layout; the disabled dot
	 * marks the current page.
	 */
	private ImageView[] dotViews;
	/**
	 * Decided in onCreate before the pages are built, because the adapter receives it when it is
	 * constructed.
	 */
	public  Boolean aboutMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		jumpButton = (Button) findViewById(R.id.iv_jump_btn);
		jumpButton.setOnClickListener(new JumpClickListener(this));
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		launchType = getIntent().getStringExtra("type");
		aboutMode = false;
		// Null and empty checks come first; equalsIgnoreCase lets "About" or "ABOUT" also select
		// about mode.
		if (launchType != null && !launchType.isEmpty() && launchType.equalsIgnoreCase("about")) {
			aboutMode = true;
			jumpButton.setText(getString(R.string.btn_back));
		}
		// The order matters: initPages needs aboutMode already set, and initDots sizes its array
		// from the pageViews that initPages creates.
		initPages();
		initDots();
	}

	String launchType;

	/**
 * 初始化四个引导页面
 */

	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		// The order of these adds is the page order, and dot i belongs to page i.
		pageViews.add(inflater.inflate(R.layout.what_new_one, null));
		pageViews.add(inflater.inflate(R.layout.what_new_two, null));
		pageViews.add(inflater.inflate(R.layout.what_new_three, null));
		pageViews.add(inflater.inflate(R.layout.what_new_four, null));
		pagerAdapter = new GuidePagerAdapter(pageViews, this,aboutMode);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		// Each page change reaches onPageSelected, which moves the disabled dot.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化底部小点
	 */
	private void initDots() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);

		// The layout needs at least as many ImageView children as there are pages; only the first
		// four are used.
		dotViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			dotViews[i] = (ImageView) linearLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
		}

		currentPage = 0;
		// At start the dot for page 0 is disabled and all the other dots are enabled.
		dotViews[currentPage].setEnabled(false);
	}

	/**
	 * 这只当前的引导页
	 */
	private void setCurrentDot(int position) {
		// Out-of-range or unchanged positions are ignored. Example: with currentPage 0 and
		// position 2, dot 2 is disabled, dot 0 is re-enabled, and currentPage becomes 2.
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
			return;
		}

		dotViews[position].setEnabled(false);
		dotViews[currentPage].setEnabled(true);

		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurrentDot(arg0);
	}

	/**
	 * 标记“已经进入过主程序了”
	 */
	final void markFirstLaunchDone() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = getSharedPreferences(FIRST_PREF_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}
	final void enterApp() {
		// In about mode nothing is started; finishing returns to whatever screen opened the guide.
		if (aboutMode){
			finish();
		}else {
			Log.v(TAG, "DemoHelper.getInstance().isLoggedIn()");
			// The logged-in path loads the locally stored groups and conversations into the chat
			// SDK, so no new login is needed.
			if (DemoHelper.getInstance().isLoggedIn()){
				long start = System.currentTimeMillis();
				// ** 免登陆情况 加载所有本地群和会话
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// The sync service starts only when a network is available.
				if ( NetUtil.isNetWorkAvailable(this)){
					Intent service = new Intent(this, SyncServer.class);
					startService(service);
				}
				// This flag is cleared only on the logged-in path; both branches still end in
				// checkGestureLock.
				PrefsUtil.putBoolean(getApplicationContext(), "first_launch_youke", false);
				checkGestureLock();
			}else{
				checkGestureLock();
			}
		}
	}

	private void checkGestureLock() {
		// Verification is required only if the lock setting is on and a non-empty password is
		// stored; otherwise routing happens at once.
		Boolean handLock = Boolean.valueOf(PreferenceManager.getInstance().getSettingMsgHandLock());
		if (handLock){
			String password =PreferenceManager.getInstance().getCurrentHandLockPassword();
			if (password!=null && !password.isEmpty()){
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				// The outcome arrives in onActivityResult under case 46.
				startActivityForResult(intent, 46);
			}else{
				goToLoginOrMain();
			}
		}else{
			goToLoginOrMain();
		}
	}

	private void goToLoginOrMain() {
		// A logged-in user goes to MainActivity; anyone else goes to LoginActivity with type 1. In
		// both branches this activity finishes immediately.
		if (DemoHelper.getInstance().isLoggedIn()){
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			finish();
		}else {
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 5);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 46: //验证手势密码：
				// Result 47 routes like goToLoginOrMain. Result 48 opens login without the type
				// extra. Any other result, including backing out, only closes the guide.
				if (47 == resultCode) {
					if (DemoHelper.getInstance().isLoggedIn()) {
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						finish();
					}else {
						Intent intent = new Intent();
						intent.setClass(GuideActivity.this, LoginActivity.class);
						intent.putExtra("type", 1);
						startActivityForResult(intent, 5);
						finish();
					}
				} else if (48 == resultCode){
					Intent intent = new Intent();
					intent.setClass(GuideActivity.this, LoginActivity.class);
					startActivityForResult(intent, 5);
					finish();
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}
}
