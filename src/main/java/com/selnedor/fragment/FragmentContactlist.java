/*
 * Lists the signed-in user's friends from the application's contact map and opens a friend's
 * profile on tap. The list is built once when the view is created, so later changes to the contact
 * map appear only when the view is built again.
 */
package com.selnedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easeui.widget.EaseSidebar;
import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.chat.Constant;
import com.selnedor.chat.adapter.ContactAdapter;
import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactDetailActivity;
import com.selnedor.ui.RemindApplication;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's friends (the app's contacts that are no strangers); a tap opens the
 * friend's profile.
 */
public class FragmentContactlist extends ScaleBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh list that copies only the wanted entries, so the application's map itself is
		// never changed here.
		List<Contact> friends = new ArrayList<Contact>();
		for (Contact c : RemindApplication.getInstance().getContactList().values()) {
			// Special entries and strangers are skipped; only contacts that pass both tests are
			// shown.
			if (!Constant.isSpecialItem(c.getUsername()) && !c.getIsStranger()) {
				friends.add(c);
			}
		}
		ListView listView = (ListView) view.findViewById(R.id.list);
		// final so the click listener below can read rows from it.
		final ContactAdapter adapter = new ContactAdapter(getActivity(), R.layout.row_contact, friends);
		adapter.setFontScale(getFontScale());
		listView.setAdapter(adapter);
		((EaseSidebar) view.findViewById(R.id.sidebar)).setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Sends the friend's user name as the user id, and NEED_SEND set to true.
				startActivity(new Intent(getActivity(), ContactDetailActivity.class)
						.putExtra(ContactDetailActivity.INTENT_EXTRA_USER_ID, adapter.getItem(position).getUsername())
						.putExtra(ContactDetailActivity.INTENT_EXTRA_NEED_SEND, true));
			}
		});
	}
}
