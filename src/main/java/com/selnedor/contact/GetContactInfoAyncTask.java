/*
 * Background server lookup of one contact by IM user name. doInBackground stores the result for
 * getContact and returns the server's error code, which a subclass checks in onPostExecute.
 */
package com.selnedor.contact;

import android.content.Context;

import com.selnedor.chat.domain.Contact;
import com.cyrorel.assistant.server.ContactServer;
import com.cyrorel.assistant.server.ServerBaseAsyncTask;

public class GetContactInfoAyncTask extends ServerBaseAsyncTask<String, Void, Integer> {

	private Contact mContact;	

	public GetContactInfoAyncTask(Context context) {
		super(context);
 
	
	}

	
	protected Integer doInBackground(String... params) {
		// Only the first parameter is used.
		String userid = params[0];
		
		ContactServer server = new ContactServer(mContext);
		setContact(server.getContactInfoByIm(userid));
		
		return server.getErrorCode();		
	}

	public Contact getContact() {
		return mContact;
	}

	public void setContact(Contact mContact) {
		this.mContact = mContact;
	}
	
}
