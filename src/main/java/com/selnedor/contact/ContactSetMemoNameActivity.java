/*
 * Edits the memo name for one friend, whose name and current memo arrive in the intent.
 * saveMemoName starts SaveMemoTask with the typed text, puts the memo into a RESULT_OK result and
 * finishes at once. SaveMemoTask writes the memo through ContactDbHelper off the UI thread. It
 * then reads the helper's result code to update ContactManager and show a toast. Touches outside
 * the focused EditText hide the keyboard.
 */
package com.selnedor.contact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.base.BaseActivity2;
import com.selnedor.ui.MessageDialog;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.core.ContactDbHelper;

public class ContactSetMemoNameActivity extends BaseActivity2 {
	private sxbTitleBarView titleBar;
	private EditText nameEdit;
	private TextView nickNameLabel;
	private String memoName;
    ProgressDialog progressDialog;
    private String friendName;
    /**
     * The back key calls finish without setResult, so the caller then gets Android's default
     * cancelled result. Only saveMemoName passes this field to setResult.
     */
    private int resultCode = RESULT_CANCELED;
    private LinearLayout contentLayout;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		memoName = this.getIntent().getStringExtra("memoName");
		friendName = this.getIntent().getStringExtra("friendName");
		initViews();
		scaleFontSize(contentLayout);	
    }
    
    public void onPause(){
    	super.onPause();
		hideKeyboard();    	
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		goBack();
    		return true;
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    }

    private void hideKeyboard(){
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if(view != null){
        	manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }    	
    }
    
    private void initViews(){
		titleBar = (sxbTitleBarView) this.findViewById(R.id.sxbtitle_bar);
		// titleListener is assigned by its field initializer during construction, so it is already
		// set when this runs in onCreate.
		titleBar.setOnTitleBarEventListener(titleListener);
		titleBar.setTitle(getResources().getString(R.string.contact_set_memo));
		nickNameLabel = (TextView) this.findViewById(R.id.set_nick_name_textview);
		nickNameLabel.setText(getResources().getString(R.string.memoname_tip));
		nameEdit = (EditText) this.findViewById(R.id.nickname_edittext);
		nameEdit.setHint("");
		// A missing memo extra shows an empty field rather than the text "null".
		if(memoName == null)
			nameEdit.setText("");
		else
			nameEdit.setText(memoName);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }
    
    protected int getLayoutId(){
		return R.layout.user_set_nickname;
	}
	
	protected void goBack(){
		this.finish();
	}
    
	/**
	 * The result intent is set and the activity finished right after the task starts. The caller
	 * therefore receives the typed memo before the database write completes, and the task reports
	 * its own outcome later through a toast.
	 */
	protected void saveMemoName(){
		memoName = nameEdit.getText().toString();
		new SaveMemoTask(context, friendName, memoName).execute();
		Intent intent = new Intent();
		intent.putExtra("memoName", memoName);
		resultCode = RESULT_OK;
		setResult(resultCode, intent);
		finish();
	}
    
	private class SaveMemoTask extends AsyncTask<Void, Void, Void>{
		String friendName;
		String newMemo;
		Context context;
		
		public SaveMemoTask(Context context, String friendName, String newMemo){
			this.newMemo = newMemo;
			this.friendName = friendName;
			this.context = context;
		}
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return this.saveMemoToServer(params);
		}
		
		/**
		 * Its outcome is not returned. onMemoSaved reads it afterwards from the shared
		 * ContactDbHelper instance's result code.
		 */
		protected Void saveMemoToServer(Void... params){
			ContactDbHelper.getInstance(context).updateMemo(friendName, newMemo);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			this.onMemoSaved(result);
		}
		
		protected void onMemoSaved(Void result){
			// A result code of 0 counts as success, and then the in-memory contact gets the new
			// memo as well. Any other code shows the helper's error message.
			if(ContactDbHelper.getInstance(context).getResultCode() == 0){
				ContactManager.getInstance().updateMemoName(context, friendName, newMemo);
				resultCode = RESULT_OK;
				showToast(getString(R.string.contact_set_memo_ok));
			}else{
				showToast(ContactDbHelper.getInstance(context).getErrorMessage());
			}
		}
	}	
    
    protected void showProgressDialog(){
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setTitle("提示");
    	progressDialog.setMessage("正在更新...");
    	progressDialog.setIndeterminate(false);
    	progressDialog.setCancelable(true);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();
    	
    }
	
    protected void showConfirmDialog(String message){
    	MemoDialogCallback callback = new MemoDialogCallback(this);
    	MessageDialog dialog = new MessageDialog(context, R.style.MyDialog, 1, true, "", "", callback);
    	dialog.setMessage(message);
    	dialog.setConfirmListener(new MemoDialogClickListener(this, dialog));
    	dialog.show();
    }
    
	com.selnedor.widget.TitleBarEventListener titleListener = new TitleBarClickListener(this);
    
    
    /**
     * On each ACTION_DOWN the keyboard is hidden if the focused view is an EditText and the touch
     * lies outside it. The event then goes to the window and, if nothing there consumes it, to
     * onTouchEvent.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
        
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                break;
            default:
                break;
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
    
    /**
     * Returns true only for an EditText touched outside the rectangle built from its window
     * location and size. Edges count as outside because the comparisons are strict. For example, a
     * field at (40,100) sized 200x50 keeps the keyboard for a touch at (120,130) but hides it for
     * (120,170).
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        
        return false;
    }
    
}
