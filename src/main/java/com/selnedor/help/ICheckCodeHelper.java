/*
 * Callback for receiving a check code delivered as a JSON string.
 */
package com.selnedor.help;

public interface ICheckCodeHelper {
	public void receiveCheckCode(String json);
}
