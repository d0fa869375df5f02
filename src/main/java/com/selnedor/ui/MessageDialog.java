/*
 * A dialog with one or two buttons. Its text can be set before the dialog is created, and OK and
 * cancel are routed to whichever listener is set, using a fixed priority. Only the plain
 * click-listener path closes the dialog itself; the other listeners must dismiss it themselves. Of
 * ActionListener's methods, only Ok and Cancel are ever called here.
 */
package com.selnedor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnedor.util.ContentRefresher;
import com.cyrorel.assistant.R;

/**
 * A message with an OK button, and a cancel button when two buttons are asked for. OK goes to the
 * sure listener, else the action listener, else the click listener (then closes); cancel goes to
 * the action listener, else the click listener (then closes).
 */
public class MessageDialog extends Dialog {

	/**
	 * The three forward methods are never called by this dialog.
	 */
	public interface ActionListener {
		void Ok();

		void Cancel();

		void Forwardsms();

		void Forwardnetwork();

		void ForwardCancel();
	}

	/**
	 * Fewer than 2 buttons hides cancel, so 0 and 1 both give an OK-only dialog.
	 */
	private final int buttonCount;
	private final String title;
	/**
	 * Kept so that a message set before onCreate is applied when the content view is built.
	 */
	private String message;
	private DialogInterface.OnClickListener clickListener;
	private ActionListener actionListener;
	private View.OnClickListener sureListener;

	/**
	 * The theme goes to Dialog. Cancelable decides whether back or an outside tap closes the
	 * dialog.
	 */
	public MessageDialog(Context context, int theme, int buttonCount, boolean cancelable, String title,
			String message, DialogInterface.OnClickListener clickListener) {
		super(context, theme);
		this.buttonCount = buttonCount;
		this.title = title;
		this.message = message;
		this.clickListener = clickListener;
		setCancelable(cancelable);
	}

	/**
	 * The refresher is not called: this dialog has no content to refresh.
	 */
	public MessageDialog(Context context, int theme, int buttonCount, boolean cancelable, String title,
			String message, ContentRefresher refresher) {
		this(context, theme, buttonCount, cancelable, title, message, (DialogInterface.OnClickListener) null);
	}

	/**
	 * Before onCreate the content view does not exist and findViewById returns null, so only the
	 * field is updated and onCreate shows it later.
	 */
	public void setMessage(String message) {
		this.message = message;
		TextView content = (TextView) findViewById(R.id.message_dialog_content);
		if (content != null) {
			content.setText(message);
		}
	}

	/**
	 * Same as setMessage.
	 */
	public void setContentText(String text) {
		setMessage(text);
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public void setOnSureClickListener(View.OnClickListener listener) {
		sureListener = listener;
	}

	/**
	 * Same as setOnSureClickListener: it takes first place for OK.
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		setOnSureClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog);
		TextView titleView = (TextView) findViewById(R.id.message_dialog_title);
		// An empty or null title hides the title view, so the message sits at the top.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) findViewById(R.id.message_dialog_content)).setText(message);
		View cancel = findViewById(R.id.message_dialog_cancel);
		// For example, buttonCount 1 hides cancel and only OK remains.
		if (buttonCount < 2) {
			cancel.setVisibility(View.GONE);
		}
		findViewById(R.id.message_dialog_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Priority is sure listener, then action listener, then click listener. Only the
				// first one found is called.
				if (sureListener != null) {
					sureListener.onClick(v);
				} else if (actionListener != null) {
					actionListener.Ok();
				} else {
					// The click listener may be null; the dialog still closes either way.
					if (clickListener != null) {
						clickListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
					dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The sure listener is not consulted for cancel, and the action listener path
				// leaves the dialog open here too.
				if (actionListener != null) {
					actionListener.Cancel();
				} else {
					if (clickListener != null) {
						clickListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
					dismiss();
				}
			}
		});
	}
}
