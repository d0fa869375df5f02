// Stand-in for the Alibaba Cloud OSS Android SDK class
// com.alibaba.sdk.android.oss.storage.OSSData: one object, by key, in a bucket.
package com.alibaba.sdk.android.oss.storage;

import android.net.Uri;

import com.alibaba.sdk.android.oss.OSSService;

public class OSSData {

	private final OSSBucket mBucket;
	private final String mKey;

	public OSSData(OSSBucket bucket, String key) {
		mBucket = bucket;
		mKey = key;
	}

	/** The address the object is read from. */
	public String getResourceURL() {
		return OSSService.HOST_URL + "/" + mBucket.getBucketName() + "/" + Uri.encode(mKey, "/");
	}
}
