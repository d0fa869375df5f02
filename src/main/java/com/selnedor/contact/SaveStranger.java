/*
 * Fetches contacts by IM id from the server on a new thread and saves each one as a stranger
 * through ContactHelper, which updates both the database and the in-memory list.
 */
package com.selnedor.contact;

import android.content.Context;

import com.selnedor.chat.domain.Contact;
import com.cyrorel.assistant.server.ContactServer;

/**
 * 保存陌生人
 *
 *
 */
public class SaveStranger {

	Context mContext;
	
	public SaveStranger(Context cotext) {
		mContext = cotext;
		
	}
	
	
	/**
	 * Each call starts its own thread and returns at once; results are not reported back to the
	 * caller.
	 */
	public void saveStranger(String userIDs[]) {
	
		
		SaveRunnable saveRunnable = new SaveRunnable(mContext, userIDs);
		Thread thread = new Thread(saveRunnable); 
		
	      // 将Runnable对象作为target参数传给Thread
      
      //通过调用Thread的start()方法来启动该线程
       thread.start();		
	}
	class SaveRunnable implements Runnable {
	      Context mContext;
	      String[] mUserIDs;
	      
	      SaveRunnable(Context cotext, String userIDs[]) {
	    	  mContext = cotext;
	    	  mUserIDs = userIDs;
	      }
	      
	      public void run() {
	    	  
	    	  ContactServer contactServer = new ContactServer(mContext);
	    	  Contact contact;
	    	  // Ids are fetched one after another; a null result skips that id without stopping
	    	  // the rest.
	    	  for(String id : mUserIDs) {
	    		  contact = contactServer.getContactInfoByIm(id);
	  			if(contact != null) {
	  				contact.setIsStranger(true);
	  				ContactHelper.getInstance().saveContact(mContext, contact);
	  			}
	    	  }


      
	      }
	      
	}
}
