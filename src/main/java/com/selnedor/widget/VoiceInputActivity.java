/*
 * Shows a voice input dialog that records speech with the iFlytek SpeechRecognizer and returns the
 * recognized text to its caller under VOICE_RESULT. Each recognizer callback becomes a Message for
 * MyHandler, which runs on the main looper and makes every view change. The recognizer is created
 * in onStart and cancelled and destroyed in onStop. onResume starts listening only when the
 * network is available; otherwise the dialog switches to an offline state whose button just closes
 * it. A final result stays on screen briefly, then the activity finishes with RESULT_OK.
 */
package com.selnedor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.selnedor.data.ErrorAsrData;
import com.selnedor.reminder.ToastMaster;
import com.selnedor.util.JsonParser;
import com.selnedor.util.NetUtil;
import com.cyrorel.assistant.R;

/**
 * 语音输入界面
 */
public class VoiceInputActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "VoiceInputActivity";
	private static final boolean DEBUG = true;
	public final static String VOICE_RESULT = "voice_result";

	private boolean isAsrFlag = false;

	/**
	 * Message.what codes for MyHandler; they only need to differ from one another.
	 */
	private final int RECORD_ASR_ERROR = 1029;
	private final int RECORD_START = 1030;
	private final int RECORD_ENERGY = 1031;
	private final int RECORD_FINISH = 1032;
	private final int RECORD_RESULT = 1034;
	private final int STOP_RECORD = 1035;
	private final int START_RECORD = 1036;
	private final int FINISH_ACTIVITY = 1037;
	private final int RECORD_RESULT_LAST = 1038;

	private final int FINISH_ACTIVITY_CANCEL = 1039;

	/**
	 * Bound to the main looper, so messages sent from recognizer callbacks are handled on the UI
	 * thread.
	 */
	Handler mHandler;
	// 讯飞语音引擎
	private SpeechRecognizer mIat;
	TextView mContentTextView;

	Button mRecordButton;
	Button mOkButton;
	ImageView mMicImageView;

	ProgressBar mRecognizeProgressBar;
	private Context mContext;
	/**
	 * Set in onResume. When true, a click on the record button closes the dialog instead of
	 * stopping recognition.
	 */
	private boolean isOffLine = false; // 离线标志
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requesting to turn the title OFF
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_voice_input_dialog);
		mContext = this;
		// Must exist before onResume, which posts START_RECORD through it.
		mHandler = new MyHandler(getMainLooper());
		initLayout();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NetUtil.isNetWorkAvailable(mContext)) {
			// Posting instead of calling directly means startRecord runs on the main thread after
			// onResume has returned.
			mHandler.obtainMessage(START_RECORD).sendToTarget();
			isOffLine = false;
		} else {
			isOffLine = true;
			mContentTextView.setText("当前没有网络，稍后再试！");
			mMicImageView.setVisibility(View.GONE);
			// Offline state: the mic image is removed and the record button becomes a confirm
			// button, which onClick treats as a cancel.
			mRecordButton.setText("确定");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (DEBUG) {
			Log.v(TAG, "onStop");
		}
		if (null != mIat) {
			// 退出时释放连接
			mIat.cancel();
			// onStart creates a new recognizer on every start, so the one from this cycle is
			// released here.
			mIat.destroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void initLayout() {

		mRecordButton = (Button) findViewById(R.id.record_btn);
		mRecordButton.setOnClickListener(this);
		mRecordButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				System.out.println("长按。。。。。。。。。。。。");
				return true;
			}
		});
		mOkButton = (Button) findViewById(R.id.ok_btn);
		mOkButton.setOnClickListener(this);
		mContentTextView = (TextView) findViewById(R.id.content_textview);
		mMicImageView = (ImageView) findViewById(R.id.mic_voice_imageview);

		mRecognizeProgressBar = (ProgressBar) findViewById(R.id.recognize_progressbar);

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.record_btn:
			//没有网络提示不可用，点击取消
			if(!isOffLine){
				// Stops only while listening, and shows the recognizing state through
				// RECORD_FINISH.
				stopRecord();
			} else{
				// 0 equals Activity.RESULT_CANCELED, so the caller gets a cancel with no data.
				setResult(0);
				finish();
			}

			break;
		case R.id.ok_btn:
			setResult(0);
			finish();

			break;
		default:
			break;
		}
	}

	/** 开始语音识别 */
	private void startRecord() {
		// Checked again because START_RECORD is handled after onResume's own check. With no
		// network it returns without changing the UI.
		if (!NetUtil.isNetWorkAvailable(mContext)) {
			if (DEBUG) {
				Log.v(TAG, "startRecord no network");
			}
			return;
		}

		setParam();
		// A non-zero return is an engine error code and is shown in a long toast. Zero means
		// listening began and callbacks will follow.
		int ret = mIat.startListening(recognizerListener);
		if (ret != 0) {
			showTipText("Enginee roor:" + ret);
		} else {
			isAsrFlag = true;
		}

	}

	/** 结束语音识别 */
	private void stopRecord() {
		// Does nothing when not listening, so a repeated tap sends no second RECORD_FINISH.
		if (mIat.isListening()) {
			mIat.stopListening();
			sendMsg(RECORD_FINISH);
		}
	}

	private boolean isRecording() {
		return mIat.isListening();
	}

	// 识别引擎初始化回调
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// On failure only a toast is shown; the recognizer is still kept and later used by
			// startRecord.
			if (code != ErrorCode.SUCCESS) {
				showToast("识别引擎异常，无法使用！");
			}
		}
	};

	/**
	 * 识别回调监听器.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		// Collects the text of all partial results of one utterance. It is created in
		// onBeginOfSpeech, so onResult expects that callback to have run first.
		private StringBuilder recStringBuilder;

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (null != mHandler) {
				// The volume is boxed to an Integer in msg.obj. The handler unboxes it and redraws
				// the mic only while still listening.
				mHandler.obtainMessage(RECORD_ENERGY, volume).sendToTarget();
			}
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			String asrRecognizedText = JsonParser.parseIatResult(results
					.getResultString());

			Log.d(TAG, "语音识别结果:" + asrRecognizedText);
			// Spaces are stripped from each piece before it is appended. The whole accumulated
			// text is posted, so the view always shows the full sentence so far.
			recStringBuilder.append(asrRecognizedText.replaceAll(" ", ""));
			mHandler.obtainMessage(RECORD_RESULT, recStringBuilder.toString())
					.sendToTarget();

			if (isLast) {
				Log.d(TAG, "最终识别结果:" + recStringBuilder.toString());
				// Sent in addition to the RECORD_RESULT above, with the same text, so the handler
				// can return it and finish.
				Message msg = mHandler.obtainMessage(RECORD_RESULT_LAST,
						recStringBuilder.toString());
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onEndOfSpeech() {
			// Tips：此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			if (DEBUG) {
				sendMsg(RECORD_FINISH);
				Log.v(TAG, "send onEndOfSpeech");
			}
		}

		@Override
		public void onError(SpeechError error) {
			ErrorAsrData errorAsrData = new ErrorAsrData();
			String errorString = error.getPlainDescription(true);
			Log.e(TAG, error.getPlainDescription(true));
			// Errors are classified by the start of their description: the network-exception text
			// maps to id 2, the no-speech text to id 1, and anything else to id 3, each with a
			// short message for the dialog.
			if (errorString.startsWith("网络连接发生异常")) {
				errorAsrData.errorId = 2;
				errorAsrData.errorString = "网络连接发生异常！";
			} else if (errorString.startsWith("您好像没有说话")) {
				errorAsrData.errorId = 1;
				errorAsrData.errorString = "您好像没有说话哦";
			} else {
				errorAsrData.errorId = 3;
				errorAsrData.errorString = "识别没有结果";
			}
			mHandler.obtainMessage(RECORD_ASR_ERROR, errorAsrData)
					.sendToTarget();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			if (DEBUG) {
				sendMsg(RECORD_START);
				Log.v(TAG, "send RECORD_START");
			}
			// Reset at each start of speech, so text from an earlier utterance is not carried
			// over.
			recStringBuilder = new StringBuilder();

		}
	};
	
	
	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECORD_ASR_ERROR: {
				// After an error only the ok button remains, and its click closes the dialog as
				// cancelled.
				ErrorAsrData error = (ErrorAsrData) msg.obj;
				mContentTextView.setText(error.errorString);
				mRecognizeProgressBar.setVisibility(View.GONE);
				mRecordButton.setVisibility(View.GONE);
				mOkButton.setVisibility(View.VISIBLE);
				break;
			}
			case RECORD_START: {
				break;
			}
			case RECORD_ENERGY: {

				if (isRecording()) {
					showWav((Integer) msg.obj);
				}
				break;
			}

			case RECORD_FINISH: {
				// Recognizing state: a progress bar replaces the mic image and record button until
				// a result or an error arrives.
				mRecognizeProgressBar.setVisibility(View.VISIBLE);
				mMicImageView.setVisibility(View.GONE);
				mRecordButton.setVisibility(View.GONE);
				mContentTextView.setText(R.string.voice_input_recognizing);
				break;

			}
			case RECORD_RESULT: {
				String result = (String) msg.obj;
				mContentTextView.setText(result);
				break;
			}
			case STOP_RECORD: {
				stopRecord();
				break;
			}

			case START_RECORD: {
				startRecord();
				break;
			}

			case FINISH_ACTIVITY: {
				Intent i = new Intent();
				String result = (String) msg.obj;
				i.putExtra(VOICE_RESULT, result);
				// The caller reads the text from the VOICE_RESULT extra of this intent.
				VoiceInputActivity.this.setResult(RESULT_OK, i);
				VoiceInputActivity.this.finish();
				break;
			}

			case RECORD_RESULT_LAST: {
				String result = (String) msg.obj;
				if (DEBUG) {
					Log.v(TAG, "MSG RECORD_RESULT_LAST:" + result);
				}
				mContentTextView.setText(result);

				Message delay_msg = mHandler.obtainMessage(FINISH_ACTIVITY,
						result);
				// The 100 ms delay keeps the final text visible briefly before the result is
				// returned and the activity closes.
				mHandler.sendMessageDelayed(delay_msg, 100);
				break;
			}

			case FINISH_ACTIVITY_CANCEL: {
				VoiceInputActivity.this.setResult(RESULT_CANCELED);
				VoiceInputActivity.this.finish();
				break;
			}

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 参数设置
	 */
	public void setParam() {
		if (mIat != null) {
			// 设置语音识别参数
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", "mandarin");
			// 前端点、后端点静音超时时间，单位毫秒
			mIat.setParameter("vad_bos", "4000");
			mIat.setParameter("vad_eos", "1000");
			// 识别结果带标点
			mIat.setParameter("asr_ptt", "1");
		}
	}

	private void showTipText(String textString) {
		Toast waitingTXT_toast = Toast.makeText(mContext, textString,
				Toast.LENGTH_LONG);
		ToastMaster.setToast(waitingTXT_toast);
		waitingTXT_toast.show();
	}

	/** 显示一个Toast
	 * @param textString 显示的文字
	 */
	public void showToast(String textString) {
		Toast.makeText(this, textString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 利用Handler发送一个只有what字段的消息
	 * 
	 * @param msgValue
	 */
	protected void sendMsg(int msgValue) {
		if (null != mHandler) {
			mHandler.obtainMessage(msgValue).sendToTarget();
		}
	}

	/**
	 * @params energeValue 能量级别
	 */
	private void showWav(int energeValue) {
		// Maps the volume to one of five mic images using open ranges, so boundary values fall to
		// the last branch. For example, 15 gives mic_voice1 and 50 gives mic_voice3, while exactly
		// 20, 30 or 75, like anything up to 10, gives mic_voice0.
		if (energeValue > 10 && energeValue < 20) {
			mMicImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.mic_voice1));
		} else if (energeValue > 20 && energeValue < 30) {
			mMicImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.mic_voice2));
		} else if (energeValue > 30 && energeValue < 75) {

			mMicImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.mic_voice3));
		} else if (energeValue > 75) {

			mMicImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.mic_voice4));
		} else {

			mMicImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.mic_voice0));
		}
	}
}
