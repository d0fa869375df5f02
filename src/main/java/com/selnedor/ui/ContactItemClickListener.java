/*
 * Serves two screens, and the constructor used decides the behaviour, since only the
 * ForwardRecordActivity one sets forwardActivity. In the forward list, forward() looks at the
 * row's username. The "item_groups" and "item_forward_to_weixin" rows are special, and any other
 * row opens the forward dialog, whose second argument is true for SMS.
 */
package com.selnedor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyrorel.assistant.R;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.util.IntentUtil;

/**
 * A tap on a row of the multi picker toggles the row's check box. In the forward contact list a
 * tap opens the groups (the "groups" row), shares the record to WeChat (the WeChat row), or opens
 * the forward dialog for the contact: by network while the chat is online, otherwise by SMS when
 * the contact's mobile number is known.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	private ForwardRecordActivity forwardActivity;

	ContactItemClickListener(PickMultiPhoneContactsActivity activity) {
	}

	ContactItemClickListener(ForwardRecordActivity activity) {
		forwardActivity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (forwardActivity != null) {
			forward((EaseUser) parent.getItemAtPosition(position));
			return;
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Rows without a check box view ignore the tap.
		if (checkBox != null) {
			checkBox.toggle();
		}
	}

	private void forward(EaseUser user) {
		ForwardRecordActivity activity = forwardActivity;
		String username = user.getUsername();
		if ("item_groups".equals(username)) {
			Intent intent = new Intent(activity, ForwardRecord2GroupActivity.class);
			// Every extra of the forward screen passes on to the group screen, with the reminder
			// and memo added under their own keys when present.
			intent.putExtras(activity.getIntent());
			if (activity.reminder != null) {
				intent.putExtra("com.selnedor.intent.extra.alarm", activity.reminder);
			}
			if (activity.memo != null) {
				intent.putExtra("memo_extra_data", activity.memo);
			}
			activity.startActivityForResult(intent, IntentUtil.REQUEST_CODE_FORWARD_RECORD_2_GROUP);
			activity.finish();
		} else if ("item_forward_to_weixin".equals(username)) {
			activity.helper.shareToWeixin(activity.getRecordContent());
		} else if (DemoHelper.getInstance().isLoggedIn()) {
			activity.showForwardDialog(user, false);
		} else if (!TextUtils.isEmpty(user.getMobile())) {
			activity.showForwardDialog(user, true);
		}
	}
}
