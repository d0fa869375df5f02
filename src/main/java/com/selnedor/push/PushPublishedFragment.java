/*
 * Restricts FragmentPush's list query to rows of the published type (2); the rest of the list
 * behaviour is inherited.
 */
package com.selnedor.push;

import com.selnedor.fragment.FragmentPush;

/**
 * The posts published from this device; a tap shows the post.
 */
public class PushPublishedFragment extends FragmentPush {

	@Override
	protected String where() {
		return "type=" + PushData.TYPE_PUBLISHED;
	}
}
