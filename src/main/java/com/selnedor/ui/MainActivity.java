/*
 * mCurrentTab is set only by goToSpecifcTab, and the title bar, menu, record and undo callbacks
 * all act on mTabs[mCurrentTab]. So goToSpecifcTab(0) at the end of the setup in onCreate must run
 * before any of them fire. Every spoken result goes to the home tab first and then to the tab that
 * shows. isForeground and the push broadcast receiver are active only between onResume and
 * onPause, and each broadcast refreshes the label of the self-media button. An update check
 * started in onCreate stores the offered version name and asks the drawer fragment to refresh.
 */
package com.selnedor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.cyrorel.assistant.R;
import com.selnedor.base.MainBaseFragment;
import com.selnedor.fragment.FragmentAccount;
import com.selnedor.fragment.FragmentHome;
import com.selnedor.fragment.FragmentMemo;
import com.selnedor.fragment.FragmentMyself;
import com.selnedor.fragment.FragmentPush;
import com.selnedor.fragment.FragmentRemind;
import com.selnedor.push.Push;
import com.selnedor.util.SpUtil;
import com.selnedor.widget.AsisstantBottomControlBar;
import com.selnedor.widget.BottomControlBar;
import com.selnedor.widget.RecordBtn;
import com.selnedor.widget.TitleBarView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import cn.jpush.android.api.JPushInterface;

/**
 * Main screen: title bar, one tab fragment at a time (0 home, 1 self-media, 2 reminders,
 * 3 accounts, 4 memos), the shared bottom bar with the record button, the tab bar and the
 * "myself" drawer.
 */
public class MainActivity extends FragmentActivity implements MainBaseFragment.OnFragmentStateListener,
		TitleBarView.OnTitleBarEventListener, RecordBtn.OnRecordButtonListener {

	/**
	 * True only between onResume and onPause; public and static, so it can be read without an
	 * instance of this activity.
	 */
	public static boolean isForeground = false;
	/** Sent by the push receiver while this screen is in the foreground. */
	public static final String MESSAGE_RECEIVED_ACTION = "com.cyrorel.assistant.MESSAGE_RECEIVED_ACTION";

	/**
	 * Indexed by tab number, like mTabs and TAB_PREFER_TYPES; all three must keep the same
	 * five-entry order.
	 */
	private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_push,
			R.string.main_tab_remind, R.string.main_tab_account, R.string.main_tab_memo};
	/** Parser type each tab prefers for a spoken command: none, none, reminder, account, memo. */
	private static final int[] TAB_PREFER_TYPES = {0, 0, 1, 6, 5};

	/**
	 * Created once in onCreate and reused; goToSpecifcTab adds each one to the container the first
	 * time it shows.
	 */
	private final MainBaseFragment[] mTabs = new MainBaseFragment[5];
	/**
	 * -1 until the first goToSpecifcTab, which makes that first call skip the hide step.
	 */
	private int mCurrentTab = -1;
	private TitleBarView mTitleBar;
	private BottomControlBar mBottomBar;
	private DrawerLayout mDrawerLayout;
	private Button mSelfMediaBtn;
	private String mLastVersionName;
	/**
	 * Only registered while the screen is resumed, so push broadcasts refresh the label only then.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadPushLable();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the tabs and the drawer are built below; restored copies would stand under them
		super.onCreate(null);
		setContentView(R.layout.main_activity);
		mTitleBar = (TitleBarView) findViewById(R.id.main_title_bar);
		mTitleBar.setOnTitleBarEventListener(this);
		mBottomBar = (BottomControlBar) findViewById(R.id.main_bottom_bar);
		((RecordBtn) findViewById(R.id.record_btn)).setRecordButtonListener(this);
		mBottomBar.setMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The more-menu belongs to the tab that shows; goToSpecifcTab swaps its resource
				// on every switch.
				return mTabs[mCurrentTab].onMoreMenuItemSelected(item);
			}
		});
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		mSelfMediaBtn = (Button) findViewById(R.id.self_media_btn);

		AsisstantBottomControlBar tabBar = (AsisstantBottomControlBar) findViewById(R.id.main_tab_bar);
		// The tab bar has buttons only for tabs 0, 1 and 2; tabs 3 and 4 are not reachable from
		// here.
		tabBar.setselfAssistentbtnClickListener(new TabClickListener(0));
		tabBar.setrequestAssistentbtnClickListener(new TabClickListener(2));
		tabBar.setselfMediabtnClickListener(new TabClickListener(1));
		tabBar.setMyselfbtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});

		mTabs[0] = new FragmentHome();
		mTabs[1] = new FragmentPush();
		mTabs[2] = new FragmentRemind();
		mTabs[3] = new FragmentAccount();
		mTabs[4] = new FragmentMemo();
		// Kept outside mTabs and placed in the drawer container, so tab switches never hide it;
		// the update listener below captures it.
		final FragmentMyself myself = new FragmentMyself();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_drawer, myself).commit();
		// Shows the home tab and sets mCurrentTab to 0 before any callback can index mTabs with
		// it.
		goToSpecifcTab(0);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status 0 with a response stores the offered version; any other answer sets it to
				// null, which getLastVersionName then returns.
				mLastVersionName = updateStatus == 0 && updateInfo != null ? updateInfo.version : null;
				// the drawer was built before this answer: show it there now
				myself.UpdateSDKStatus();
			}
		});
		UmengUpdateAgent.update(this);
	}

	private class TabClickListener implements View.OnClickListener {
		private final int mTab;

		TabClickListener(int tab) {
			mTab = tab;
		}

		@Override
		public void onClick(View v) {
			goToSpecifcTab(mTab);
		}
	}

	@Override
	public void goToSpecifcTab(int which) {
		// Out-of-range numbers and the tab already showing are ignored, so a repeat tap neither
		// re-runs the transaction nor resets the bars.
		if (which < 0 || which >= mTabs.length || which == mCurrentTab) {
			return;
		}
		// A tab is added once and then hidden and shown, so it stays alive (the home tab keeps its
		// cards) while another tab shows.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			transaction.hide(mTabs[mCurrentTab]);
		}
		// Set before the commit, so the title, the bars and the label below all follow the new
		// tab.
		mCurrentTab = which;
		MainBaseFragment fragment = mTabs[which];
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_container, fragment);
		}
		// Runs the transaction at once, so the fragment is in place before the bars are set up;
		// allowing state loss keeps a switch after state saving from throwing.
		transaction.commitNowAllowingStateLoss();
		mTitleBar.setTitle(getString(TAB_TITLES[which]));
		mBottomBar.setMoreMenu(fragment.getMoreMenuResId());
		// Every switch hands the one shared bottom bar to the tab that now shows.
		fragment.setBottomControlBar(mBottomBar);
		// goToSpecifcTab is also a fragment-listener method, so a switch asked for from the open
		// drawer closes it as well.
		mDrawerLayout.closeDrawers();
		updateUnreadPushLable();
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	public String getLastVersionName() {
		return mLastVersionName;
	}

	public void updateUnreadPushLable() {
		// Push.hasNewPush chooses between the plain and the "new" label for the self-media tab.
		mSelfMediaBtn.setText(Push.hasNewPush ? R.string.main_tab_push_new : R.string.main_tab_push);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Each resume registers and each pause unregisters, so there is one registration while the
		// screen is visible.
		registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		unregisterReceiver(mMessageReceiver);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	public int preferType() {
		// Example: with the accounts tab (3) showing, a spoken command prefers parser type 6.
		return TAB_PREFER_TYPES[mCurrentTab];
	}

	@Override
	public void onResult(HomeListItem item) {
		// The home tab stores every spoken record and queues it for sync, whichever tab shows;
		// another tab then switches to the tab that lists the record.
		mTabs[0].onResult(item);
		// Skipped on the home tab, which already received the record above and must not get it
		// twice.
		if (mCurrentTab != 0) {
			mTabs[mCurrentTab].onResult(item);
		}
	}

	@Override
	public void disableUndoBtn() {
		mTitleBar.disableUndoBtn();
	}

	@Override
	public void enableUndoBtn() {
		mTitleBar.enableUndoBtn();
	}

	@Override
	public void setUndoMenuState(boolean hasRecord) {
		if (hasRecord) {
			mTitleBar.enableUndoBtn();
		} else {
			mTitleBar.disableUndoBtn();
		}
	}

	@Override
	public void onTitleClick() {
		goToSpecifcTab(0);
	}

	@Override
	public void onSetBtnClick() {
		// The settings, help and undo buttons each act on whichever tab shows at the time of the
		// click.
		mTabs[mCurrentTab].settings();
	}

	@Override
	public void onHelpBtnClick() {
		mTabs[mCurrentTab].help();
	}

	@Override
	public void onUndoBtnClick() {
		mTabs[mCurrentTab].undoData();
	}

	@Override
	public void onAddBtnClick() {
		changeFontScale(1);
	}

	@Override
	public void onSubBtnClick() {
		changeFontScale(-1);
	}

	/** Steps the FONT_SIZE_SCALE preference (0..3) and rebuilds the added tabs so it takes effect. */
	private void changeFontScale(int step) {
		SharedPreferences sp = getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, MODE_PRIVATE);
		// Default 2, clamped to 0..3: from 2, +1 gives 3; from 3, +1 stays 3; from 0, -1 stays 0.
		int scale = Math.max(0, Math.min(3, sp.getInt(SpUtil.FONT_SIZE_SCALE, 2) + step));
		// commit writes before returning, so the new scale is stored before any tab is rebuilt.
		sp.edit().putInt(SpUtil.FONT_SIZE_SCALE, scale).commit();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (MainBaseFragment fragment : mTabs) {
			if (fragment.isAdded()) {
				// Detaching then attaching in one transaction destroys and recreates the tab's
				// view; tabs never added are skipped.
				transaction.detach(fragment).attach(fragment);
			}
		}
		transaction.commitNowAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; it leaves the screen only when the drawer is closed.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}
}
