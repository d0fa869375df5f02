// Stand-in for the Alibaba Cloud OSS Android SDK class
// com.alibaba.sdk.android.oss.OSSServiceProvider: hands out the one storage service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService sService = new OSSService();

	public static OSSService getService() {
		return sService;
	}
}
