// Stand-in for the Umeng update SDK interface com.umeng.update.UmengDownloadListener.
package com.umeng.update;

/** Told the progress of downloading a new version. */
public interface UmengDownloadListener {

	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int status, String message);
}
