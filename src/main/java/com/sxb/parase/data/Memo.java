/*
 * Wraps the trimmed text that Parser returns when nothing else matches.
 */
package com.sxb.parase.data;

/**
 * Text that is neither a reminder nor an account entry.
 */
public class Memo {
	private String content;

	public Memo(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
