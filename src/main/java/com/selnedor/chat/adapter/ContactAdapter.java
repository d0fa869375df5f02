/*
 * Draws each contact as an inflated row showing its display name and answers the SectionIndexer
 * calls of a letter bar or fast scroll. Sections are worked out again on every call from the rows
 * the adapter holds now, in row order. They therefore follow any active filter, and they group
 * letters correctly only when the list is sorted by display name. All three section methods use
 * initialLetter, so a row's section and that section's first row always agree.
 */
package com.selnedor.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.selnedor.chat.domain.Contact;
import com.selnedor.widget.ScaleViewGroupTextSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows (display name in R.id.name), indexed by the initial letter of the display name
 * for the Sidebar.
 */
public class ContactAdapter extends ArrayAdapter<Contact> implements SectionIndexer {

	/**
	 * getView inflates this layout itself, so the id is kept here.
	 */
	private final int resource;
	private final ScaleViewGroupTextSize scaler;
	private float fontScale = 1.0f;

	public ContactAdapter(Context context, int resource, List<Contact> objects) {
		super(context, resource, objects);
		this.resource = resource;
		this.scaler = new ScaleViewGroupTextSize(context);
	}

	/** Applies to rows created afterwards. */
	public void setFontScale(float scale) {
		fontScale = scale;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			// Scaling is applied only to a newly inflated row, and a recycled row keeps the scale
			// it got then. setFontScale must therefore run before the list is first drawn.
			scaler.scaleTextSize(view, fontScale);
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(getItem(position).getDisplayName());
		return view;
	}

	/** "A".."Z" for a display name starting with a Latin letter, "#" otherwise. */
	static String initialLetter(Contact contact) {
		String name = contact.getDisplayName();
		if (!TextUtils.isEmpty(name)) {
			char c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		// This keeps distinct letters in first-seen order and takes linear time per call. For
		// example, the names Anna, Ben, 9x, Alex give the sections A, B, #.
		for (int i = 0; i < getCount(); i++) {
			String letter = initialLetter(getItem(i));
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		Object[] sections = getSections();
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return -1;
		}
		for (int i = 0; i < getCount(); i++) {
			// This returns the first row with that letter; in the example above, section 1 ("B")
			// maps to row 1.
			if (sections[sectionIndex].equals(initialLetter(getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		String letter = initialLetter(getItem(position));
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(letter)) {
				return i;
			}
		}
		// Every row's letter is among the sections, so for a valid position this fallback is not
		// reached.
		return 0;
	}
}
