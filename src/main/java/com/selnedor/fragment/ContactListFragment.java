/*
 * Shows the device's phone contacts in a list with a letter sidebar. The contacts list is shared:
 * LoadContactsTask fills it in the background while the adapter reads it, and onContactsLoaded
 * tells the adapter to redraw once filling ends. Tapping a row returns the contact's number and
 * name to the calling activity and closes it.
 */
package com.selnedor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.ui.ContactsHelper;
import com.selnedor.ui.LoadContactsTask;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book as a list with a letter sidebar. Tapping a row ends the activity with result 25
 * and the row's "number" and "name".
 */
public class ContactListFragment extends ScaleBaseFragment implements LoadContactsTask.LoadContactsCallback {

	/**
	 * Final and shared by reference: the adapter and the task hold this same list, so it must be
	 * filled in place, never replaced.
	 */
	private final List<EaseUser> contacts = new ArrayList<EaseUser>();
	private EaseContactAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.list);
		// Until the task reports back, the adapter shows this list as it stands, empty at first.
		adapter = new EaseContactAdapter(getActivity(), R.layout.row_contact, contacts);
		adapter.setFontScale(getFontScale());
		listView.setAdapter(adapter);
		((EaseSidebar) view.findViewById(R.id.sidebar)).setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EaseUser user = adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("number", user.getMobile());
				data.putExtra("name", user.getNick());
				Activity activity = getActivity();
				// 25 is the result code the caller reads, with the "number" and "name" extras.
				activity.setResult(25, data);
				activity.finish();
			}
		});

		ContactsHelper.prepare(getActivity(), null);
		// The task fills contacts and then calls onContactsLoaded on this fragment.
		LoadContactsTask task = new LoadContactsTask(getActivity(), contacts);
		task.setCallback(this);
		task.execute();
	}

	@Override
	public void onContactsLoaded() {
		// The list changed in place, so the adapter only needs a redraw.
		adapter.notifyDataSetChanged();
	}
}
