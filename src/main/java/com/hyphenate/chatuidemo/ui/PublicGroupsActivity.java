/*
 * Lists the server's public groups that the signed-in user is not in, and joins the one tapped. A
 * background thread fetches the groups and keeps those whose member list lacks the current user.
 * It builds the groups and their names in one loop and hands both to the UI thread, which fills
 * the groups field and sets the adapter, so row i of the list is groups.get(i). A tap starts a
 * second thread that calls joinGroup; back on the UI thread, success toasts and finishes, and
 * failure toasts and stays open.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrorel.assistant.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.selnedor.base.BaseActivity;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The public groups the user is not in yet; a tap joins the group.
 */
public class PublicGroupsActivity extends BaseActivity {

	/**
	 * Filled only on the UI thread, in the same order as the adapter's names, so a row position
	 * indexes straight into it.
	 */
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.chat_public_groups);
		titleBar.hideSaveBtn();
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		// Read once and captured by the thread; any group whose members include this name is left
		// out of the list.
		final String user = EMClient.getInstance().getCurrentUser();
		final ListView listView = (ListView) findViewById(R.id.list);
		// The server calls run on a plain thread; the list and the toasts follow on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// Built off the UI thread in local lists, so the field and the adapter are only
				// touched once both lists are complete.
				final List<EMGroup> found = new ArrayList<EMGroup>();
				final List<String> names = new ArrayList<String>();
				for (EMGroup group : EMClient.getInstance().groupManager().getPublicGroupsFromServer()) {
					if (!group.getMembers().contains(user)) {
						found.add(group);
						names.add(group.getGroupName());
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						groups.addAll(found);
						listView.setAdapter(new ArrayAdapter<String>(PublicGroupsActivity.this,
								android.R.layout.simple_list_item_1, names));
					}
				});
			}
		}).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the adapter built from names, which was filled in step
				// with groups, so it picks the tapped group.
				final EMGroup group = groups.get(position);
				new Thread(new Runnable() {
					public void run() {
						try {
							EMClient.getInstance().groupManager().joinGroup(group.getGroupId());
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(getString(R.string.chat_joined_group, group.getGroupName()));
									// After a successful join the screen closes; the group is not
									// removed from the list first.
									finish();
								}
							});
						} catch (HyphenateException e) {
							// On a failed join the screen stays open, so the user can try the same
							// or another group again.
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(getString(R.string.chat_join_group_failed));
								}
							});
						}
					}
				}).start();
			}
		});
	}
}
