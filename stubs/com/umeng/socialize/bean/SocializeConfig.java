// Stand-in for the Umeng social share SDK class com.umeng.socialize.bean.SocializeConfig.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/**
	 * The single-sign-on handler of the share platform that owns the request code. No share
	 * platform is set up here, so no request code belongs to one.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
