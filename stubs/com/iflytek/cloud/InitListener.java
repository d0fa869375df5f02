// Stand-in for the iFlytek MSC speech SDK interface com.iflytek.cloud.InitListener.
package com.iflytek.cloud;

/** Told once the engine behind a recognizer is ready (code ErrorCode.SUCCESS) or failed. */
public interface InitListener {

	void onInit(int code);
}
