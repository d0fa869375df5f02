// Stand-in for the Alibaba Cloud OSS Android SDK class
// com.alibaba.sdk.android.oss.storage.OSSBucket: a named bucket of stored objects.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	private final String mBucketName;

	public OSSBucket(String bucketName) {
		mBucketName = bucketName;
	}

	public String getBucketName() {
		return mBucketName;
	}
}
