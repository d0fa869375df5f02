/*
 * Lets the user compose or edit a push item (title, content, author, link and a picked image) and
 * then either publish it or leave with it kept as a draft. onCreateView inflates the layout, then
 * initLayout looks up the views and initData fills them from a PushData passed in the arguments,
 * or puts the user's nickname in as author. The publish and back paths both start with
 * buildPushData, which copies the fields into mPush, and then hand mPush to Push directly or
 * through one of the inner AsyncTasks. Voice and image input return through onActivityResult, and
 * mFocusEditText records which field the voice text goes into.
 */
package com.selnedor.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.user.User;
import com.selnedor.util.OtherUtil;
import com.selnedor.widget.DialogHelper;
import com.selnedor.widget.VoiceInputActivity;
import com.cyrorel.assistant.R;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 建立推送
 *
 */
public class PushPublishFragment extends ScaleBaseFragment implements
		View.OnClickListener {
	
	private final String TAG = "PushPublishFragment";
	/**
	 * Set in onAttach to the host Activity; hideKeyboard casts it back to Activity, and the
	 * dialogs and tasks use it, so it is only valid after attach.
	 */
	private Context mContext;
	private View mRootView;
	
	/**
	 * Both request codes go to startActivityForResult, and onActivityResult switches on them, so
	 * the two values must stay distinct.
	 */
	private final int REQUEST_VOICE_INPUT = 1;	//话筒作为focused时，语音输入返回值为该值
	private final int RESULT_LOAD_IMAGE = 2;
	
	EditText mTitleEditText;
	private TextView mTitleVoiceInputTextView;
	EditText mContentEditText;
	private TextView mContentVoiceInputTextView;
	EditText mLinkEditText;
	EditText mAuthorEditText;
	Button mChooeseImageBtn;		
	LinearLayout mImageContainer;	//容纳图片的容器
	Uri mImageUrl = null;					//图片的URL
	/**
	 * True when mPush already exists in storage, either because it came in through the arguments
	 * or because publishing inserted it once; MyPublishAsyncTask then updates it instead of
	 * inserting it again.
	 */
	boolean shouldUpdata;				//控制是否需要更新
	/**
	 * The voice buttons set it just before they start VoiceInputActivity, and onActivityResult
	 * reads it to decide which field receives the recognised text.
	 */
	EditText mFocusEditText;		//记录焦点输入框
	Button mOkBtn;
	Button mBackBtn;
	
	/**
	 * Each showProgress call replaces it, so dismissProgress and MyPublishAsyncTask close
	 * whichever dialog was shown last.
	 */
	ProgressDialog mProgressDialog;	//进度条.
	
	/**
	 * Null for a new item until buildPushData creates one; after that, the publish and back paths
	 * both read and store this same object.
	 */
	PushData mPush;	//被修改的PUSH

	@Override  
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.push_publish, container, false);
		initLayout(mRootView);//初始化界面
		initData();
		super.initScaleFontSize(mRootView);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	//隐藏键盘
	private void hideKeyboard() {
		// 隐藏软键盘
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the soft keyboard needs the window token of the view that has focus; with no
		// focused view there is nothing to hide.
		View v = ((Activity) mContext).getCurrentFocus();
		if (v != null)	inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// The keyboard is hidden each time the fragment stops, including after the activity is
		// finished.
		hideKeyboard();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initLayout(View rootView) {
		mOkBtn = (Button) rootView.findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		mBackBtn = (Button) rootView.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mTitleVoiceInputTextView = (TextView) rootView.findViewById(R.id.title_voice);
		mTitleVoiceInputTextView.setOnClickListener(this);
		mContentVoiceInputTextView = (TextView) rootView.findViewById(R.id.content_voice);
		mContentVoiceInputTextView.setOnClickListener(this);
		mTitleEditText = (EditText)rootView.findViewById(R.id.title_edittext);
		mContentEditText = (EditText)rootView.findViewById(R.id.content_edittext);
		mLinkEditText = (EditText)rootView.findViewById(R.id.link_edittext);
		mAuthorEditText = (EditText)rootView.findViewById(R.id.author_edittext);
		mChooeseImageBtn = (Button) rootView.findViewById(R.id.choose_image_btn);
		// The picker's result comes back to onActivityResult under RESULT_LOAD_IMAGE.
		mChooeseImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		mImageContainer = (LinearLayout)rootView.findViewById(R.id.image_container);
	}
	
	/**
	 * 初始化各成员变量.
	 * 只能在initLayout之后才能调用.
	 */
	private void initData(){
		Bundle bundle = getArguments();
		if(bundle != null){
			// If the entry is missing, mPush stays null and the screen starts below as a new item.
			mPush = bundle.getParcelable("intent.extra.push");
		}
		if(mPush != null){
			// An item loaded here is later updated in place rather than inserted a second time.
			shouldUpdata = true;
			if(!TextUtils.isEmpty(mPush.title)){
				mTitleEditText.setText(mPush.title);
			}
			if(!TextUtils.isEmpty(mPush.message)){
				mContentEditText.setText(mPush.message);
			}
			if(!TextUtils.isEmpty(mPush.author)){
				mAuthorEditText.setText(mPush.author);
			}
			if(!TextUtils.isEmpty(mPush.link)){
				mLinkEditText.setText(mPush.link);
			}
		}else{
			shouldUpdata = false;
			//设置作者为用户昵称
			mAuthorEditText.setText(User.getUserNickName(mContext));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.title_voice:
			mFocusEditText = mTitleEditText;
			Intent it = new Intent(mContext, VoiceInputActivity.class);
			startActivityForResult(it, REQUEST_VOICE_INPUT);
			break;
		case R.id.content_voice:
			mFocusEditText = mContentEditText;
			Intent it1 = new Intent(mContext, VoiceInputActivity.class);
			startActivityForResult(it1, REQUEST_VOICE_INPUT);
			break;
		case R.id.ok_btn:
			buildPushData();
			// Both the title and the content must be empty for the info dialog to show; in that
			// case nothing is published.
			if(TextUtils.isEmpty(mPush.title) && TextUtils.isEmpty(mPush.message)){
				new DialogHelper(mContext).simpleInfoDialog("\u6807\u9898\u548c\u5185\u5bb9\u4e0d\u80fd\u90fd\u4e3a\u7a7a");
				break;
			}
			//发布之
			new MyPublishAsyncTask(mContext).execute(User.getUserID(mContext), mPush);
			break;
		case R.id.back_btn:
			buildPushData();
			// With nothing typed there is nothing to keep, so the activity closes without storing
			// anything.
			if(TextUtils.isEmpty(mPush.title) && TextUtils.isEmpty(mPush.message)){
				//时标题和内容都为空，直接返回即可
				getActivity().finish();
				return;
			}
			//草稿不为空
			//如果是草稿，则更新之
			if(mPush.isDraft()){
				// The update runs off the main thread, and UpdateAsyncTask closes the activity
				// when it finishes, so finish is not called here.
				new UpdateAsyncTask(mContext).execute(mPush);
			}else{
				//不是草稿，添加到数据库中
				Push.insertDraft(mContext, mPush);
				// The draft insert is synchronous, so the activity can close right away.
				getActivity().finish();
			}
			break;
		}	//end switch
	}
	
	@Override
	public void back(){
		// Same save-or-discard logic as the back button case in onClick.
		buildPushData();
		if(TextUtils.isEmpty(mPush.title) && TextUtils.isEmpty(mPush.message)){
			//时标题和内容都为空，直接返回即可
			getActivity().finish();
		}else{
			//草稿不为空
			//如果是草稿，则更新之
			if(mPush.isDraft()){
				new UpdateAsyncTask(mContext).execute(mPush);
			}else{
				//不是草稿，添加到数据库中
				Push.insertDraft(mContext, mPush);
				getActivity().finish();
			}
		}
	}
	
	@Override
	public void publish(){
		// Same emptiness check and publish call as the ok button case in onClick.
		buildPushData();
		if(TextUtils.isEmpty(mPush.title) && TextUtils.isEmpty(mPush.message)){
			new DialogHelper(mContext).simpleInfoDialog("\u6807\u9898\u548c\u5185\u5bb9\u4e0d\u80fd\u90fd\u4e3a\u7a7a");
			return;
		}
		//发布之
		new MyPublishAsyncTask(mContext).execute(User.getUserID(mContext), mPush);
	}
	
	//创建数据类
	private void buildPushData(){
		// Creating mPush here lets every caller use it right after this call, even for a brand new
		// item.
		if(mPush == null)	mPush = new PushData();
		
		String sdate;
		Date mydate;
		// The date is kept as text in the form year-month-day hour:minute, and created holds about
		// the same moment as epoch milliseconds.
		SimpleDateFormat myfmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");	 
		mydate=new Date();
		sdate=myfmt1.format(mydate); //获得本地日期
		
		/**
		 * 建立PUSH
		 */
		mPush.read = 1;
		mPush.date = sdate;
		mPush.created = System.currentTimeMillis();
		// Every call overwrites these fields from the current text, so the stored values are the
		// edits as they stand now.
		mPush.title = mTitleEditText.getText().toString();
		mPush.message = mContentEditText.getText().toString();
		mPush.author = mAuthorEditText.getText().toString();
		String link =  mLinkEditText.getText().toString();
		// The link is taken only when it is non-empty, differs (ignoring case) from the hint
		// resource text and is longer than that text; otherwise mPush.link keeps its earlier
		// value, such as the link of an item being edited.
		if(!TextUtils.isEmpty(link)){
			String linkHint = getActivity().getResources().getString(R.string.push_publish_link_tip);
			if(!link.equalsIgnoreCase(linkHint)){
				if(link.length() > linkHint.length())
					mPush.link = link;
			}
		}
	}
	
	//进度条
	protected void showProgress() {
		// A cancelable spinner that ignores touches outside it; the Back key can still dismiss it.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("\u63d0\u793a");
		mProgressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	
	//带参数
	protected void showProgress(String  message) {
		// The same dialog as showProgress(), but with the caller's message in place of the fixed
		// one.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("\u63d0\u793a");
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	
	private void dismissProgress(){
		// Assumes showProgress ran first; UpdateAsyncTask makes sure of this by showing the dialog
		// in onPreExecute.
		mProgressDialog.dismiss();
	}
	
	//信息
	public void ShowInfoDialog(CharSequence info) {
		AlertDialog infoDlg = null;
		// Pressing OK finishes the host activity, so this dialog ends the screen.
		infoDlg = new AlertDialog.Builder(mContext)
				.setTitle("\u4fe1\u606f")
				.setMessage(info)
				.setIcon(R.drawable.ic_drawer_feedback_normal)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getActivity().finish();
								}
						}).create();

		infoDlg.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:"+requestCode+";resultCode:"+resultCode);
		switch(requestCode){
		case REQUEST_VOICE_INPUT:
			// mFocusEditText is null only when no voice button has been pressed; otherwise the
			// text goes to the field that button chose.
			if(resultCode == Activity.RESULT_OK && mFocusEditText != null){
				//语音输入
				String result = data.getStringExtra("voice_result");
				Log.d(TAG, "result:"+result);
				insertText(mFocusEditText,result);
			}
			break;
		case RESULT_LOAD_IMAGE:
			if(resultCode == Activity.RESULT_OK && data != null){
				//取图片
				mImageUrl = data.getData();
				ImageView v = (ImageView)mImageContainer.findViewById(R.id.image_01);
				v.setImageURI(mImageUrl);
			}
			break;
		}
	}
	
	private void insertText(EditText edittext,String text){
		Editable edit = edittext.getEditableText();	//获取EditText的文字
		//定位光标位置
		int index = edittext.getSelectionStart();		
		// getSelectionStart gives the cursor position, or -1 when there is no cursor. Example:
		// with text "abcd", the cursor at 2 and text "xy", the result is "abxycd"; a cursor at 4
		// (the end) or at -1 takes the append branch and gives "abcdxy".
		if(index >=0 && index < edit.length()){
			edit.insert(index, text);	//增加
		} else{
			edit.append(text);
		}
	}
	
	/**
	 * 异步解码Bitmap
	 *
	 */
	private class DecodeImageTask extends AsyncTask<Uri, Void, Bitmap>{
		Context mContext;
		public DecodeImageTask(Context context){
			mContext = context;
		}
		@Override
		protected Bitmap doInBackground(Uri... params) {
			Uri uri = params[0];
			String picPath = uri.getPath();
			int width = OtherUtil.getWindowsWidth((Activity)mContext);
			BitmapFactory.Options opts=new BitmapFactory.Options();
			Bitmap bm_m;
			// The first decode only reads the image size into opts and allocates no pixels; the
			// second, with the flag cleared, decodes the full bitmap. Each pass opens a new stream
			// because decoding uses up the previous one.
			opts.inJustDecodeBounds = true;
			
			 try {
					BitmapFactory.decodeStream(
								mContext.getContentResolver().openInputStream(uri),
								null, 
								opts);
					opts.inJustDecodeBounds = false;
					bm_m = BitmapFactory.decodeStream(
							mContext.getContentResolver().openInputStream(uri),
							null, 
							opts);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A URI that cannot be opened produces a null bitmap.
				bm_m = null;
			}
			return bm_m;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap){
			// The views are left alone if the task was cancelled.
			if(!this.isCancelled()){
				ImageView v = new ImageView(mContext);
				v.setMaxHeight(bitmap.getHeight());
				v.setMaxWidth(bitmap.getWidth());
				v.setAdjustViewBounds(true);
				v.setImageBitmap(bitmap);
				v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				// Only one image is shown: earlier views in the container are removed before the
				// new one is added.
				mImageContainer.removeAllViews();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mImageContainer.addView(v, lp);
			}
		}
	}
	
	/**
	 * 把push当做草稿进行存储
	 *
	 */
	class UpdateAsyncTask extends AsyncTask<Object, Void, Integer>{

		Context mContext;
		
		UpdateAsyncTask(Context context){
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			// dismissProgress closes this dialog in onPostExecute.
			showProgress("\u6b63\u5728\u4fdd\u5b58!");
		}

		@Override
		protected Integer doInBackground(Object... params) {
			PushData push = (PushData) params[0];
			
			// The storage update runs on the background thread, and its integer result is only
			// logged.
			return Push.updatePush(mContext, push);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			Log.d(TAG, "update :"+result);
			//关闭proDlg
			dismissProgress();
			// The activity closes only after the update has finished.
			getActivity().finish();
		}
		
	}
	
	class MyPublishAsyncTask extends AsyncTask<Object, Void, Integer>{

		public MyPublishAsyncTask(Context context) {

		}
		
		@Override
		protected void onPreExecute() {
			showProgress();
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			String userId = (String) params[0];
			PushData push = (PushData) params[1];
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			//不管结果如何，关闭proDlg。
			if(mProgressDialog != null)	mProgressDialog.dismiss();
			String showinfo = null;
			
			//将内容存入数据库
			mPush.type = PushData.TYPE_PUBLISHED;
			// The first publish of a new item inserts it and keeps the returned id; shouldUpdata
			// then becomes true, so publishing again updates that same record.
			if(shouldUpdata){
                Push.updatePush(mContext, mPush);
			}else{
                mPush.id = Push.insertPush(mContext, mPush);
                shouldUpdata = true;
			}
			
			//弹出提示对话框
			ShowInfoDialog(showinfo);
		}
		
	}
}
