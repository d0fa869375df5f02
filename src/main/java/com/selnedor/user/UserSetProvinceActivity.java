/*
 * Lets the user choose a province from a list built from the province_item string array, and saves
 * a changed choice to the server and the local user store. Tapping a row only updates mProvince
 * and the label. Saving runs UpdateProvinceAsyncTask when the pick differs from the stored
 * province; otherwise it just leaves. On success the task stores the province on mUserData, sets
 * mReturnCode to RESULT_OK and shows a dialog that leaves through backToPreviousUI. MyAdapter
 * draws rows with a text size scaled by the activity's mScale, which onCreate sets from getScale()
 * once the adapter exists.
 */
package com.selnedor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnedor.base.SXBaseActivity;
import com.selnedor.data.UserData;
import com.selnedor.widget.ScaleViewGroupTextSize;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.server.ContactServer;

import java.util.ArrayList;

public class UserSetProvinceActivity extends SXBaseActivity{

	private TextView province_textview;
	sxbTitleBarView mTitleBarView;
	private LinearLayout content_layout;
	private ProgressDialog mBindProgressDialog;
	private ArrayList<String> prolist;
	private ListView provinceListView;
	private MyAdapter mMyAdapter;
	private UserData mUserData;
	/**
	 * Assigned in MyAdapter's constructor.
	 */
	protected ScaleViewGroupTextSize mScaleViewGroupTextSize;
	/**
	 * Multiplier for row text size. MyAdapter.setFontScale writes it and setFontSize reads it.
	 */
	protected float mScale = 1.0f;
	/**
	 * Pending choice, which starts as the stored province. Only row taps change it, and it is sent
	 * only on save.
	 */
	private String mProvince;
	private int mReturnCode = Activity.RESULT_CANCELED;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		mUserData = getIntent().getParcelableExtra("user");
		if(mUserData == null)
			mUserData = User.getCurUserInfo(mContext);
		mProvince = mUserData.province;
		initLayout();

		scaleFontSize(content_layout);
		// Must follow initLayout, which creates mMyAdapter.
		mMyAdapter.setFontScale(getScale());
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	private void hideKeyboard(){
		InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		View view = getCurrentFocus();
		if (view != null) {  
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	    } 
	}

	private void initLayout()
	{
		mTitleBarView = (sxbTitleBarView)findViewById(R.id.sxbtitle_bar);
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.user_change_province));
		
		province_textview = (TextView) findViewById(R.id.province_textview);
		if(mUserData.province != null)
			province_textview.setText(mUserData.province);

		provinceListView = (ListView) findViewById(R.id.listView1);
		// Row order and text come from the resource array, so the item at a position is the string
		// at that index.
		String[] provinceStrings = getResources().getStringArray(R.array.province_item);
		prolist = new ArrayList<String>();
		for (String str : provinceStrings) {
			prolist.add(str);
		}
		mMyAdapter = new MyAdapter(UserSetProvinceActivity.this, prolist);
		provinceListView.setAdapter(mMyAdapter);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the pending choice and the label change here; mUserData keeps the old
				// province until the server accepts the new one.
				mProvince = (String) mMyAdapter.getItem(position);
				province_textview.setText(mProvince);
			}
		});
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
	}
	
	protected int getLayoutResId() {
		return R.layout.user_set_province;
	}

	private sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener(){
		@Override
		public void onTitleClick() {
			
		}

		@Override
		public void onBackBtnClick() {
			backToPreviousUI();
		}

		@Override
		public void onSaveBtnClick() {
			// An unchanged or missing pick sends no request and leaves with the current
			// mReturnCode. equals is called on mProvince, so a null stored province still compares
			// without error.
			if(mProvince != null && !mProvince.equals(mUserData.province)){
				new UpdateProvinceAsyncTask(mProvince).execute();
			}else {
				backToPreviousUI();
			}
		}
	};



	private void backToPreviousUI(){
		Intent intent = new Intent();
		// Returns mUserData.province, which row taps leave alone, so an unsaved pick is not
		// reported back.
		intent.putExtra("province", mUserData.province);
		UserSetProvinceActivity.this.setResult(mReturnCode, intent);
		finish();
	}

	private class UpdateProvinceAsyncTask extends AsyncTask<Void, Void, Void> {
		ContactServer mServer;
		String province;

		public UpdateProvinceAsyncTask(String province) {
			this.province = province;
			mServer = new ContactServer(mContext);
		}

		@Override
		protected void onPreExecute() {
			showSetProvinceProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mServer.updateProvince(province);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgressDialog();
			// An error code of 0 means the server accepted the province. Otherwise the toast shows
			// the server's message and nothing local changes.
			if (mServer.getErrorCode() == 0) {
				mUserData.setProvince(province);
				// When updateUser returns 0, the user is added instead.
				if( User.updateUser(mContext, mUserData)==0 )
					User.addUser(mContext,mUserData);

				mReturnCode = Activity.RESULT_OK;
				if (!isFinishing())
					showSetProvinceOkDialog();
			} else {
				showToast(mServer.getResultMsg());
			}
		}
	}
	protected void showSetProvinceProgress(){
		mBindProgressDialog = new ProgressDialog(mContext);
		mBindProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mBindProgressDialog.setTitle("提示");
		mBindProgressDialog.setMessage("正在修改...");		
		mBindProgressDialog.setIndeterminate(false);
		mBindProgressDialog.setCancelable(true);
		mBindProgressDialog.setCanceledOnTouchOutside(false);
		mBindProgressDialog.show();		
	}
	
	protected void dismissProgressDialog(){
		if(mBindProgressDialog!=null)
		{
			mBindProgressDialog.dismiss();
		}
		// The field is cleared even when it was already null, so repeated calls do nothing.
		mBindProgressDialog = null;
	}
	
	public void showSetProvinceOkDialog(){
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        builder = new AlertDialog.Builder(mContext)
          .setTitle("信息")
          .setMessage(R.string.user_set_province_ok)
          .setIcon(R.drawable.ic_drawer_feedback_normal)
          .setPositiveButton(R.string.btn_ok,
            new DialogInterface.OnClickListener() {
        
              @Override
              public void onClick(DialogInterface dialog, int which) {
                backToPreviousUI();
              }
            });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backToPreviousUI();
			result = true;
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class ViewHolder{
		TextView textView1;
	}
	
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;
		/**
		 * Holds the holder that getView bound most recently. setFontSize styles whatever this
		 * field holds, so it must run right after getView assigns it.
		 */
		ViewHolder viewHolder;

		public MyAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
			mScaleViewGroupTextSize = new ScaleViewGroupTextSize(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated without a parent, so the layout_* attributes on the row's root are not
				// applied against the list.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_province, null);
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.province_adapter);
				convertView.setTag(viewHolder);
			}
			// Reused rows carry their holder as the view tag, so the lookup by id happens only
			// when a row is first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.textView1.setText(list.get(position));

			setFontSize();

			return convertView;
		}

		public void setFontScale(float scale) {
			Log.v("ContactAdapter", "scale " + scale);
			// Writes the activity's mScale, not an adapter field. Rows already on screen keep
			// their old size until they are bound again.
			mScale = scale;
		}

		private void setFontSize() {
			// The dimension is in pixels, is scaled, and is applied in pixels: 30px with a scale
			// of 1.2 gives 36px. It is recomputed on every bind.
			float textSize = mContext.getResources().getDimension(R.dimen.add_item_text_size);
			textSize *= mScale;
			viewHolder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
}
