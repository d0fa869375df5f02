/*
 * Creates a private chat group from a typed name and the contacts checked in a multiple-choice
 * list. onCreate fills the contacts field and a parallel list of display names from the
 * application's contact map, skipping special items and strangers, so row i of the list is
 * contacts.get(i). The title bar's right button runs createGroup. It checks the name, gathers the
 * usernames of checked rows and calls createPrivateGroup on a background thread. Success sets
 * RESULT_OK and finishes; failure shows a toast and keeps the screen.
 */
package com.selnedor.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrorel.assistant.R;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.selnedor.base.BaseActivity;
import com.selnedor.chat.Constant;
import com.selnedor.chat.domain.Contact;
import com.selnedor.ui.RemindApplication;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a chat group: a name and the friends checked in the list; the user becomes its owner.
 */
public class NewGroupActivity extends BaseActivity {

	private EditText nameEdit;
	private ListView listView;
	/**
	 * Parallel to the adapter's names: index i is the contact shown at row i, the mapping
	 * createGroup relies on.
	 */
	private final List<Contact> contacts = new ArrayList<Contact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_new_group);
		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.chat_new_group);
		titleBar.setSaveBtn(getString(R.string.chat_create_group));
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				createGroup();
			}
		});
		nameEdit = (EditText) findViewById(R.id.new_group_name);

		List<String> names = new ArrayList<String>();
		for (Contact c : RemindApplication.getInstance().getContactList().values()) {
			// Special items and strangers go into neither list, so they can never be checked as
			// members.
			if (!Constant.isSpecialItem(c.getUsername()) && !c.getIsStranger()) {
				contacts.add(c);
				names.add(c.getDisplayName());
			}
		}
		listView = (ListView) findViewById(R.id.list);
		// Multiple choice makes the list keep a checked state per position, which createGroup
		// reads back with getCheckedItemPositions.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	void createGroup() {
		// Trimmed, so a name of only spaces counts as empty and is refused before any server call.
		final String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(getString(R.string.chat_group_name_empty));
			return;
		}
		final List<String> members = new ArrayList<String>();
		// The array holds entries only for touched positions, and get returns false for the rest,
		// so unchecked rows are skipped; with nothing checked, members is empty and the call still
		// goes out with an empty array.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++) {
			if (checked.get(i)) {
				members.add(contacts.get(i).getUsername());
			}
		}
		// The server call runs on a plain thread; the result follows on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The empty string is passed as the description; the array sized to the list
					// lets toArray fill it directly.
					EMGroupManager.getInstance().createPrivateGroup(name, "", members.toArray(new String[members.size()]));
					runOnUiThread(new Runnable() {
						public void run() {
							// RESULT_OK tells the calling screen that a group was made.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							showToast(getString(R.string.chat_create_group_failed));
						}
					});
				}
			}
		}).start();
	}
}
