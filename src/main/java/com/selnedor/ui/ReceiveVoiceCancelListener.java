/*
 * Closes the received voice choice dialog without changing the stored choice.
 */
package com.selnedor.ui;

/**
 * Same as RemindWayCancelListener, for the other choice dialog of RemindSetUi.
 */
class ReceiveVoiceCancelListener extends RemindWayCancelListener {

	ReceiveVoiceCancelListener(RemindSetUi activity) {
		super(activity);
	}
}
