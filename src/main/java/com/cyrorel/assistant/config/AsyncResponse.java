/*
 * Callback for background tasks: processUpdate carries interim output and processFinish the final
 * output, each tagged with the number the caller gave the task.
 */
package com.cyrorel.assistant.config;

/**
 * Receives the server's reply of a background task, keyed by the task number.
 */
public interface AsyncResponse {
	void processFinish(String output, int taskno);

	void processUpdate(String output, int taskno);
}
