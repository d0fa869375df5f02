/*
 * Closes the voice entry choice dialog and leaves the stored choice unchanged.
 */
package com.selnedor.ui;

/**
 * Same as RemindWayCancelListener, for the other choice dialog of RemindSetUi.
 */
class VoiceEntryCancelListener extends RemindWayCancelListener {

	VoiceEntryCancelListener(RemindSetUi activity) {
		super(activity);
	}
}
