/*
 * Shows one contact's portrait full screen. The user id from the intent is looked up through
 * ContactManager and the result is drawn by AvatarLoader. A loading dialog covers the screen
 * briefly, and any touch closes it.
 */
package com.selnedor.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.hyphenate.easeui.domain.EaseUser;
import com.selnedor.util.AvatarLoader;
import com.selnedor.widget.LoadingDialog;
import com.cyrorel.assistant.R;

public class BigImageShower extends Activity {
	ImageView portraitView;
	private String userId;
	private EaseUser user;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bigimageshower);
        loadPortrait();
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
        // DismissTask gets both the activity and the dialog, and runs 500 ms later on this
        // thread's looper.
        new Handler().postDelayed(new DismissTask(this, dialog), 500);
	}
	
	/**
	 * Returning true consumes the touch, so closing the screen is the whole response to it.
	 */
	public boolean onTouchEvent(MotionEvent event){
		finish();
		return true;
	}
	
	private void loadPortrait(){
		
        portraitView = (ImageView) findViewById(R.id.user_portrait_imageview);
        userId = getIntent().getStringExtra("user_id");
        user = ContactManager.getInstance().getUser(userId);
		AvatarLoader.AvatarDisplayer displayer = new AvatarLoader.AvatarDisplayer();
		AvatarLoader.display(user, portraitView, displayer);
	}
}
