// Stand-in for the Umeng update SDK interface com.umeng.update.UmengUpdateListener.
package com.umeng.update;

/**
 * Told the result of an update check: status 0 an update exists (described by the response),
 * 1 no update, 3 the check timed out.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
