/*
 * Title-bar screen that hosts the contact list fragment, titled with the address book string and
 * with the title bar's save button hidden.
 */
package com.selnedor.contact;

import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.base.TitleActivity;
import com.selnedor.fragment.FragmentContactlist;
import com.cyrorel.assistant.R;

public class AddressBookActivity extends TitleActivity {

	
	@Override
	protected ScaleBaseFragment getFragment() {
		ScaleBaseFragment contactlist = new FragmentContactlist();  
		setTitle(getResources().getString(R.string.addressbook));
		mTitleBarView.InvisibleSaveBtn();
		return contactlist;
	}

}
