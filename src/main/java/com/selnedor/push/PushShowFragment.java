/*
 * Fills the push_show layout from the push passed in the fragment arguments, then marks it read,
 * which also recounts Push.hasNewPush. The marking runs every time the view is created, not only
 * the first time.
 */
package com.selnedor.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.selnedor.base.ScaleBaseFragment;
import com.cyrorel.assistant.R;

import java.util.Date;

/**
 * Shows one push, passed as "intent.extra.push", and marks it read.
 */
public class PushShowFragment extends ScaleBaseFragment {

	PushData mPush;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.push_show, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments or a missing extra leave mPush null. The layout is then returned
			// unfilled and nothing is marked read.
			mPush = bundle.getParcelable("intent.extra.push");
		}
		if (mPush != null) {
			((TextView) rootView.findViewById(R.id.title_textview)).setText(mPush.title);
			// An empty author leaves the from line as laid out. An empty date falls back to
			// created, formatted as a timestamp.
			if (!TextUtils.isEmpty(mPush.author)) {
				((TextView) rootView.findViewById(R.id.from)).setText(
						getString(R.string.push_author, mPush.author));
			}
			((TextView) rootView.findViewById(R.id.date)).setText(TextUtils.isEmpty(mPush.date)
					? DateUtils.getTimestampString(new Date(mPush.created)) : mPush.date);
			((TextView) rootView.findViewById(R.id.content_textview)).setText(mPush.message);
			((TextView) rootView.findViewById(R.id.push_link_textview)).setText(mPush.link);
			// Runs after the views are filled. markRead writes to and queries the provider
			// synchronously on this thread.
			Push.markRead(getActivity(), mPush);
		}
		return rootView;
	}
}
