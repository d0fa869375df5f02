/*
 * Shows the friends sorted by display name, with a letter sidebar beside the list and a search box
 * that filters the adapter as the user types. A tap hands the adapter position to onListItemClick,
 * which does nothing here, so subclasses decide what picking means. contactAdapter is protected,
 * so a subclass can read the row at that position through it.
 */
package com.selnedor.chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrorel.assistant.R;
import com.selnedor.base.BaseActivity;
import com.selnedor.chat.Constant;
import com.selnedor.chat.adapter.ContactAdapter;
import com.selnedor.chat.domain.Contact;
import com.selnedor.chat.widget.Sidebar;
import com.selnedor.ui.RemindApplication;
import com.selnedor.widget.TitleBarEventListener;
import com.selnedor.widget.sxbTitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick one friend (no check boxes): the friends without the special rows and
 * strangers, by display name, searchable; a tap goes to onListItemClick.
 */
public class PickContactNoCheckboxActivity extends BaseActivity {

	protected ContactAdapter contactAdapter;
	private List<Contact> contactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_forward_record);
		sxbTitleBarView titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setTitle(R.string.title_forward_contact_list);
		titleBar.hideSaveBtn();
		titleBar.setOnTitleBarEventListener(new TitleBarEventListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		contactList = new ArrayList<Contact>();
		for (Contact c : RemindApplication.getInstance().getContactList().values()) {
			if (!Constant.isSpecialItem(c.getUsername()) && !c.getIsStranger()) {
				contactList.add(c);
			}
		}
		// compareTo compares char values and is case-sensitive, so "Zed" sorts before "bob".
		// ContactAdapter builds its letter sections in list order, so this order is what keeps
		// each letter's rows together.
		Collections.sort(contactList, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				return lhs.getDisplayName().compareTo(rhs.getDisplayName());
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		contactAdapter = new ContactAdapter(this, R.layout.row_contact, contactList);
		contactAdapter.setFontScale(getScale());
		listView.setAdapter(contactAdapter);
		((Sidebar) findViewById(R.id.sidebar)).setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a search is active, position refers to the filtered rows shown, not to an
				// index in contactList.
				onListItemClick(position);
			}
		});

		final View clearSearch = findViewById(R.id.search_clear);
		final EditText query = (EditText) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// ArrayAdapter's filter runs off the UI thread and replaces only the rows shown;
				// contactList itself is not changed. An empty query brings back all rows.
				contactAdapter.getFilter().filter(s);
				// INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
				// search field does not shift when it appears.
				clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides this button again.
				query.getText().clear();
			}
		});
	}

	/** The row at position (of the adapter) was picked. */
	protected void onListItemClick(int position) {
	}
}
