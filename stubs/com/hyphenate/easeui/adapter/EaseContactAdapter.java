// Stand-in for the EaseUI library class com.hyphenate.easeui.adapter.EaseContactAdapter: rows of
// EaseUser from the given layout with the display name in R.id.name; sections by initial letter
// for EaseSidebar.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrorel.assistant.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.widget.ScaleViewGroupTextSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills each row with the display name only. The sections are rebuilt from the current items on
 * every call, in item order.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {

    private final int resource;
    private final ScaleViewGroupTextSize scaler;
    private float fontScale = 1.0f;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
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
            scaler.scaleTextSize(view, fontScale);
        }
        EaseUser user = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.name);
        if (name != null) {
            name.setText(user.getDisplayName());
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            if (letter != null && !sections.contains(letter)) {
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
            if (sections[sectionIndex].equals(getItem(i).getInitialLetter())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        String letter = getItem(position).getInitialLetter();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        return 0;
    }
}
