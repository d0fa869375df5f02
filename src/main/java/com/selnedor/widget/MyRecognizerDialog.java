/*
 * Shows a popup dialog that runs speech recognition through the cloud/local recognizer wrapper and
 * hands the final text, with its spaces removed, to a listener. show() resets the views, vibrates
 * and starts listening. Each recognizer callback only posts a message code to mHandler, so every
 * view change happens in handleMessage on the handler's thread. Stopping, either from stopRecord()
 * or by canceling the dialog, switches to a progress view until the final result or an error
 * arrives. A final result dismisses the dialog at once; an error shows a message and schedules
 * DISMISS_DIALOG three seconds later, which dismiss() or a cancel removes.
 */
package com.selnedor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.telvovio.RaiSound.ApkInstaller;
import com.telvovio.RaiSound.FucUtil;
import com.telvovio.RaiSound.RecognizerWrapperListener;
import com.telvovio.RaiSound.xfCloudMixRecognizerWrapper;
import com.selnedor.data.ErrorAsrData;
import com.selnedor.util.NetUtil;
import com.selnedor.util.RecordLog;
import com.selnedor.util.VibratorHelper;
import com.cyrorel.assistant.R;

public class MyRecognizerDialog {
	private final String TAG = "MyRecognizerDialog";
	private Dialog mdialog;

	boolean mOfflineAsr = false;

	ProgressBar mProgressBar;
	TextView mcontentTextView;
	TextView mprogressTextView;
	ImageView mVoiceView;
	MyRecognizeDialogListener mdialogcallbackListener;
	private xfCloudMixRecognizerWrapper mCloudMixRecognizer;
	private VibratorHelper mVibratorHelper;
	private Context mcontext;
	Resources mresources;
	/**
	 * Message codes posted to mHandler as msg.what; each one selects a case in handleMessage.
	 */
	private final int BEGIN_RECORD = 1022;
	private final int HAS_FULL_REC_ASR = 1024;
	private final int RECORD_ASR_ERROR = 1029;
	private final int RECORD_START = 1030;
	private final int RECORD_ENERGY = 1031;
	private final int RECORD_FINISH = 1032;
	private final int STOP_RECORD = 1033;
	private final int DISMISS_DIALOG = 1034;

	public MyRecognizerDialog(Context context) {
		initDate(context);
	}

	/**
	 * Builds the dialog from its layout, looks up the four views that show() and the handler
	 * toggle, and creates and initializes the recognizer. The constructor runs this once per
	 * instance, and show() relies on these fields being set.
	 */
	public void initDate(Context context) {
		mcontext = context;
		mdialog = new Dialog(context, R.style.MyDailogActivityTheme);
		mdialog.setContentView(R.layout.widget_voice_record_popup);
		mcontentTextView = (TextView) mdialog.findViewById(R.id.content_textview);
		mprogressTextView = (TextView) mdialog.findViewById(R.id.progress_textView);
		mVoiceView = (ImageView) mdialog.findViewById(R.id.mic_voice_imageview);
		mProgressBar = (ProgressBar) mdialog.findViewById(R.id.recognizerecognizeressbar);
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Clears any pending delayed dismiss first, so a queued DISMISS_DIALOG cannot fire
				// later. The dialog stops and switches to the recognizing view only while still
				// listening; after an error or a result there is nothing left to wait for.
				mHandler.removeCallbacks(delayRunnable);
				if (mCloudMixRecognizer.isListening()) {
					mCloudMixRecognizer.stopListening();
					sendMsg(RECORD_FINISH);
				}
			}
		});
		mOfflineAsr = false;
		mresources = context.getResources();
		mVibratorHelper = new VibratorHelper(mcontext);
		// Each dialog instance creates its own recognizer, and getAudioSavePath reads its save
		// path after a result arrives.
		mCloudMixRecognizer = xfCloudMixRecognizerWrapper.createRecognizer(mcontext);
		mCloudMixRecognizer.initCloudorLocalorMixRecognizer();
	}

	public interface MyRecognizeDialogListener {
		public void onResult(String recFullString);
	}

	public void setMyRecognizeDialogListener(MyRecognizeDialogListener dialogcallbackListener) {
		mdialogcallbackListener = dialogcallbackListener;
	}

	/**
	 * Hides the message and progress views left over from an earlier session and puts back the
	 * empty microphone image before the dialog appears and listening starts.
	 */
	public void show() {
		mcontentTextView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mprogressTextView.setVisibility(View.GONE);
		mVoiceView.setImageResource(R.drawable.voice_empty);
		mVoiceView.setVisibility(View.VISIBLE);
		mdialog.show();
		if (mVibratorHelper != null) {
			mVibratorHelper.vibrate(1);
		}
		startRecord();
	}

	public void hide() {
		mdialog.hide();
	}

	public void dismiss() {
		if (mdialog != null) {
			mHandler.removeCallbacks(delayRunnable);
			mdialog.dismiss();
		}
	}

	private void startRecord() {
		Log.d(TAG, "startRecord");
		mCloudMixRecognizer.startListening(mRecognizerWrapperListener);
	}

	/**
	 * Acts only while listening, so a second call or a call after recognition ended does nothing.
	 * Posting RECORD_FINISH shows the recognizing progress while the final result is still
	 * pending.
	 */
	public void stopRecord() {
		if (mCloudMixRecognizer.isListening()) {
			mCloudMixRecognizer.stopListening();
			sendMsg(RECORD_FINISH);
		}
	}

	public void sendMsg(int msgValue) {
		if (mHandler != null) {
			mHandler.obtainMessage(msgValue).sendToTarget();
		}
	}

	public void sendMsg(int msgValue, String recString) {
		if (mHandler != null) {
			mHandler.obtainMessage(msgValue, recString).sendToTarget();
		}
	}

	/**
	 * Only the most recent runnable is kept in delayRunnable, so removeCallbacks in dismiss() and
	 * onCancel cancels that one alone.
	 */
	public void sendMsgTime(final int msgValue, int time) {
		if (mHandler != null) {
			delayRunnable = new Runnable() {
				@Override
				public void run() {
					mHandler.obtainMessage(msgValue).sendToTarget();
				}
			};
			mHandler.postDelayed(delayRunnable, time);
		}
	}

	private Runnable delayRunnable;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object.
	 * Recognizer callbacks from other threads are therefore handled there, and views are touched
	 * only inside handleMessage.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BEGIN_RECORD:
				startRecord();
				break;
			case HAS_FULL_REC_ASR:
				// The dialog is dismissed right after dealResult, whether text was delivered or
				// the no-speech message was shown.
				dealResult((String) msg.obj);
				dismiss();
				break;
			case RECORD_START:
				break;
			case RECORD_ASR_ERROR:
				// Each check below may replace errorString with a resource message, and later
				// checks see the replaced text, so their order matters. The id checks still apply
				// after the text has changed, and error ids 1 and 2 always end with the same
				// message, overriding everything before them.
				ErrorAsrData errorAsrData = (ErrorAsrData) msg.obj;
				String errorString = errorAsrData.errorString;
				if (errorString.equalsIgnoreCase("无效的参数") || errorAsrData.errorId == 10107)
				{
					errorString = mresources.getString(R.string.starting_offline_recognize);
					// Inside the first match, the message changes again only when there is no
					// network and the speech service is also not installed; otherwise the
					// starting-offline message stays.
					if (!NetUtil.isNetWorkAvailable(mcontext) && !SpeechUtility.getUtility().checkServiceInstalled()) {
						errorString = mresources.getString(R.string.not_net_start_offlinerecognize_set);
						Log.v(TAG, "请在有网络时安装语记");
					}
				}
				if (errorString.equalsIgnoreCase("本地引擎错误") || errorAsrData.errorId == 20017) {
					if (!SpeechUtility.getUtility().checkServiceInstalled()) {
						errorString = mresources.getString(R.string.check_offline_recognize_set);
						Log.v(TAG, "请在有网络时安装语记 本地引擎错误");
					}
				}
				if (errorString.equalsIgnoreCase("系统错误") && !NetUtil.isNetWorkAvailable(mcontext)) {
					if (!SpeechUtility.getUtility().checkServiceInstalled()) {
						errorString = mresources.getString(R.string.not_net_start_offlinerecognize_set);
						Log.v(TAG, "请在有网络时安装语记");
					} else if (!TextUtils.isEmpty(FucUtil.checkLocalResource())) {
						errorString = mresources.getString(R.string.not_down_offline_recogninze_resource);
						Log.v(TAG, "没有下载离线资源包");
					}
				}
				if (errorString.equalsIgnoreCase("没有检查到网络") || errorAsrData.errorId == 20001) {
					if (!SpeechUtility.getUtility().checkServiceInstalled()) {
						errorString = mresources.getString(R.string.not_net_start_offlinerecognize_set);
						Log.v(TAG, "请在有网络时安装语记 没有检查到网络");
					}
				}
				if (errorAsrData.getErrorId() == 1 || errorAsrData.getErrorId() == 2) {
					errorString = mresources.getString(R.string.not_net_start_offlinerecognize_set);
				}
				showContentMsg(errorString);
				// The error text stays visible for 3000 ms before DISMISS_DIALOG closes the
				// dialog, unless a dismiss or cancel comes first.
				sendMsgTime(DISMISS_DIALOG, 3000);
				break;
			case RECORD_ENERGY:
				// Volume messages still queued after listening has stopped are ignored.
				if (mCloudMixRecognizer.isListening())
					showWav((Integer) msg.obj);
				break;
			case RECORD_FINISH:
				showRecongnizing();
				break;
			case STOP_RECORD:
				stopRecord();
				break;
			case DISMISS_DIALOG:
				dismiss();
			default:
				break;
			}
		}
	};

	void showContentMsg(String msg) {
		if (mdialog != null) {
			mcontentTextView.setText(msg);
			mcontentTextView.setVisibility(View.VISIBLE);
			mVoiceView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mprogressTextView.setVisibility(View.GONE);
		}
	}

	void showRecongnizing() {
		if (mdialog != null) {
			mprogressTextView.setText(mresources.getString(R.string.recognizing));
			mcontentTextView.setVisibility(View.GONE);
			mVoiceView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mprogressTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null result and a result made only of spaces both show the warning image and the no-speech
	 * message. Any other text vibrates once and is passed to the listener, if one is set.
	 */
	protected void dealResult(String rec) {
		Log.i(TAG, "dealResult:" + rec);
		if (rec == null) {
			mVoiceView.setImageResource(R.drawable.warning);
			showContentMsg(mresources.getString(R.string.no_say));
			RecordLog.d(TAG, "没有识别结果,请查看例句");
		} else {
			// Only ASCII spaces are removed, so "call  mom" becomes "callmom".
			String recFullString = rec.replace(" ", "");
			if (recFullString.length() < 1) {
				mVoiceView.setImageDrawable(mresources.getDrawable(R.drawable.warning));
				showContentMsg(mresources.getString(R.string.no_say));
				RecordLog.d(TAG, "没有识别结果,请查看例句");
			} else {
				if (mVibratorHelper != null) {
					mVibratorHelper.vibrate(1);
				}
				if (mdialogcallbackListener != null) {
					mdialogcallbackListener.onResult(recFullString);
				}
			}
		}
	}

	// 录音分贝实时显示
	private void showWav(int energeValue) {
		// An energy of 0 shows the empty microphone image; every other value, negatives included,
		// shows the full image.
		if (mVoiceView == null)
			return;
		if (energeValue == 0) {
			mVoiceView.setImageResource(R.drawable.voice_empty);
		} else if (energeValue > 0 && energeValue <= 5) {
			mVoiceView.setImageResource(R.drawable.voice_full);
		} else if (energeValue > 5 && energeValue <= 11) {
			mVoiceView.setImageResource(R.drawable.voice_full);
		} else if (energeValue > 11 && energeValue <= 17) {
			mVoiceView.setImageResource(R.drawable.voice_full);
		} else if (energeValue > 17 && energeValue <= 23) {
			mVoiceView.setImageResource(R.drawable.voice_full);
		} else {
			mVoiceView.setImageResource(R.drawable.voice_full);
		}
	}

	/**
	 * When the speech service is not installed, it asks ApkInstaller to show its Noinstall prompt.
	 */
	private void switchOfflineAsrDialog() {
		ApkInstaller mInstaller = new ApkInstaller(mcontext);
		if (!SpeechUtility.getUtility().checkServiceInstalled()) {
			mInstaller.Noinstall();
			Log.v(TAG, "请在有网络时安装语记");
		}
	}

	/**
	 * 初始化监听器。
	 */
	private RecognizerWrapperListener mRecognizerWrapperListener = new RecognizerWrapperListener() {

		// The volume is boxed as an Integer in msg.obj, and handleMessage unboxes it for showWav.
		@Override
		public void onVolumeChanged(int vol) {
			Log.d(TAG, "onVolumeChanged :" + vol);
			if (mHandler != null) {
				mHandler.obtainMessage(RECORD_ENERGY, vol).sendToTarget();
			}
		}

		@Override
		public void onBeginOfSpeech() {
			Log.d(TAG, "onBeginOfSpeech");
			sendMsg(RECORD_START);
		}

		@Override
		public void onEndOfSpeech() {
			sendMsg(RECORD_FINISH);
		}

		@Override
		public void onError(ErrorAsrData error) {
			if (mHandler != null) {
				mHandler.obtainMessage(RECORD_ASR_ERROR, error).sendToTarget();
			}
		}

		@Override
		public void onResult(String results, boolean isLast) {
			// Partial results are dropped and only the last one is posted. A null last result
			// reaches dealResult as the no-speech case.
			if (isLast) {
				sendMsg(HAS_FULL_REC_ASR, results);
			}

		}

		@Override
		public void onBeginOfRecognize() {
			Log.d(TAG, "onBeginOfRecognize");
		}

		@Override
		public void onEndOfRecognize() {
			Log.d(TAG, "onEndOfRecognize");
		}
	};

	/**
	 * Returns the recognizer's save path; RecordBtn reads it when a result arrives so the
	 * recording can be attached to the item.
	 */
	public String getAudioSavePath() {
		return mCloudMixRecognizer.getSaveFilePath();
	}

}
