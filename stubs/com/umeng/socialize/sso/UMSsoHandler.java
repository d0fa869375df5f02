// Stand-in for the Umeng social share SDK class com.umeng.socialize.sso.UMSsoHandler.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Finishes a share platform's single sign-on from the activity result it sent back. */
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
