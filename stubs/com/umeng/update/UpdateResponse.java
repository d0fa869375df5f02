// Stand-in for the Umeng update SDK class com.umeng.update.UpdateResponse.
package com.umeng.update;

/** The answer of an update check that found a new version. */
public class UpdateResponse {

	/** Version name of the new version. */
	public String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
