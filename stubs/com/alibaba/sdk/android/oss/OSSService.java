// Stand-in for the Alibaba Cloud OSS Android SDK service interface
// (com.alibaba.sdk.android.oss.OSSService). No storage server is reached: buckets are kept in
// memory and served from a local address that is not a real host.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;

import java.util.HashMap;
import java.util.Map;

public class OSSService {

	/** Base address objects are served from. */
	public static final String HOST_URL = "http://localhost/oss";

	private final Map<String, OSSBucket> mBuckets = new HashMap<String, OSSBucket>();

	/** The bucket of that name, made on first use. */
	public synchronized OSSBucket getOssBucket(String bucketName) {
		OSSBucket bucket = mBuckets.get(bucketName);
		if (bucket == null) {
			bucket = new OSSBucket(bucketName);
			mBuckets.put(bucketName, bucket);
		}
		return bucket;
	}
}
