/*
 * Callback contract: one method receives new text, the other a chosen position.
 */
package com.selnedor.util;

/**
 * Told about a new content text or a chosen item index.
 */
public interface ContentRefresher {
	void refreshContent(String content);

	void refreshContentReturnIndex(int index);
}
