/*
 * Shows the user's profile card with nickname, gender, age, portrait and a QR code. The code
 * encodes the id from RemindApplication.getHxId, and the launcher logo is drawn at its centre on a
 * copied bitmap. The title bar's back button closes the activity, and the layout's fonts go
 * through the inherited scaleFontSize.
 */
package com.selnedor.user;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.data.UserData;
import com.selnedor.ui.RemindApplication;
import com.selnedor.util.ImageLoaderHelper;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.util.SaveSharedPreferences;
import com.zxing.encoding.EncodingHandler;

public class MyQrcodeActivity extends ScaleBaseActivity {

	ImageLoadingListener animateFirstListener;

	private Button backQrcodeBtn;
	private TextView qrNickname;
	private TextView qrSex;
	private TextView qrAge;

	private ImageView myQrcodeImageView;
	private ImageView qrPortraitImageview;

	sxbTitleBarView mTitleBarView;

	private UserData mUserData;
	String userID;
	private LinearLayout my_qrcode_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode_activity);

		// Supplies the gender and age shown below.
		mUserData = User.getCurUserInfo(mContext);

		animateFirstListener = new ImageLoaderHelper.AnimateFirstDisplayListener();

		Resources r = getResources();

		myQrcodeImageView = (ImageView) findViewById(R.id.my_code_imageView);
		qrPortraitImageview = (ImageView) findViewById(R.id.qr_portrait_imageview);
		qrNickname = (TextView) findViewById(R.id.qrNickname);
		qrSex = (TextView) findViewById(R.id.qrSex);
		qrAge = (TextView) findViewById(R.id.qrAge);

		mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar); // 标题栏
		mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
		mTitleBarView.setTitle(getResources().getString(R.string.my_qrcode));
		mTitleBarView.InvisibleSaveBtn();

		new SaveSharedPreferences(MyQrcodeActivity.this);
		userID = RemindApplication.getInstance().getHxId();

		qrNickname.setText(RemindApplication.getInstance().getMyDisplayName());
		
		
		String gender = mUserData.gender;
		Log.e("TAG", "gender="+gender);
		// Any gender other than "M" or "F" leaves the sex text as the layout set it.
		if(gender.equals("M")){
			qrSex.setText("男");
		}else if(gender.equals("F")){
			qrSex.setText("女");
		}
		
		int ages = mUserData.age;
		// Example: an age of 25 shows "25岁".
		qrAge.setText(ages+"岁");
		
		boolean imageLoaderRet = false;
		
		String key = User.getUserPortraitKey(mContext);
    	// A null key or a false return from displayImage both fall back to the default avatar.
    	if (key != null) {
    		imageLoaderRet = ImageLoaderHelper.displayImage(key, qrPortraitImageview, animateFirstListener);
    	}
    	if(!imageLoaderRet)
    		qrPortraitImageview.setImageResource(R.drawable.default_avatar);
		
		
		// With no id, only a toast is shown and the QR image stays as the layout set it.
		if (TextUtils.isEmpty(userID)) {
			Toast.makeText(this, "请输入文本", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Requested pixel size of the generated code.
				int width = 800;
				Bitmap qrcodeBitmap = EncodingHandler.createQRCode(userID,
						width);

				Bitmap bmLogo = BitmapFactory.decodeResource(r,
						R.drawable.ic_launcher_qrcode);// 二维码的logo
				// A new bitmap of the same size and config is drawn into, so the logo can be laid
				// over the code.
				Bitmap bmp = Bitmap.createBitmap(qrcodeBitmap.getWidth(),
						qrcodeBitmap.getHeight(), qrcodeBitmap.getConfig());
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
				// Centres the logo: with an 800-pixel code and a 100-pixel logo the offset is 400
				// - 50 = 350 on each axis.
				canvas.drawBitmap(
						bmLogo,
						qrcodeBitmap.getWidth() / 2 - bmLogo.getWidth() / 2,
						qrcodeBitmap.getHeight() / 2 - bmLogo.getHeight() / 2,
						null);

				myQrcodeImageView.setImageBitmap(bmp);
			} catch (WriterException e) {
				e.printStackTrace();
			}

		}
		my_qrcode_layout = (LinearLayout) findViewById(R.id.my_qrcode_layout);
		// Font scaling runs after all text has been filled in.
		scaleFontSize(my_qrcode_layout);


	}

	// 标题栏回调函数
	sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

		// Title clicks and save clicks are ignored on this screen.
		@Override
		public void onTitleClick() {
		}

		/* 点击标题栏后退按钮时 */
		@Override
		public void onBackBtnClick() {
			finish();
		}

		/* 点击标题栏保存按钮时 */
		@Override
		public void onSaveBtnClick() {
		}
	};
	

}
