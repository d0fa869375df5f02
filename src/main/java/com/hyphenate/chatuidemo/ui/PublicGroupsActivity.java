/*
 * Lists the public chat groups the current user is not in and joins one on a tap. onCreate fetches
 * the groups from the Hyphenate server and keeps the matching EMGroup objects in groups. It keeps
 * their names, in the same order, in a second list for a plain ArrayAdapter, so one position
 * indexes both lists. A successful join shows a toast and closes the screen; a failed one shows a
 * toast and leaves it open.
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
	 * Filled in the same order as the adapter's names, which lets onItemClick map a position back
	 * to its group.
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

		String user = EMClient.getInstance().getCurrentUser();
		List<String> names = new ArrayList<String>();
		for (EMGroup group : EMClient.getInstance().groupManager().getPublicGroupsFromServer()) {
			// Membership means the current user name appears in the member list of the group as
			// fetched.
			if (!group.getMembers().contains(user)) {
				groups.add(group);
				names.add(group.getGroupName());
			}
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groups.get(position);
				try {
					// joinGroup reports failure by throwing HyphenateException, which is caught
					// below.
					EMClient.getInstance().groupManager().joinGroup(group.getGroupId());
					showToast(getString(R.string.chat_joined_group, group.getGroupName()));
					finish();
				} catch (HyphenateException e) {
					showToast(getString(R.string.chat_join_group_failed));
				}
			}
		});
	}
}
