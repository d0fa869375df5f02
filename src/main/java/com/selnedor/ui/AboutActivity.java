/*
 * Shows the about screen: a title bar with only a back action, a version label, and a QR code of a
 * download link with the launcher logo drawn on its centre. onCreate builds the layout and the QR
 * image at once, then posts MSG_INIT_DATA to mHandler so initData fills in the version text on a
 * later pass of the main loop. downLoadApk hands the same handler to a DownloadRunnable on a
 * background thread, though handleMessage acts only on MSG_INIT_DATA. The static helpers turn
 * download progress into a percentage string and open the package installer for a downloaded file.
 */
package com.selnedor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.selnedor.base.ScaleBaseActivity;
import com.selnedor.update.DownloadRunnable;
import com.selnedor.util.DeviceUtil;
import com.selnedor.util.SdUtil;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;
import com.zxing.encoding.EncodingHandler;

import java.io.File;

public class AboutActivity extends ScaleBaseActivity implements View.OnClickListener {
    sxbTitleBarView mTitleBarView;
    DownloadRunnable mdownApkRunnable;


    /**
     * Filled in onCreate before initLayout runs, because initLayout decodes the logo through it.
     */
    private Resources mResources;

    TextView versionCodeTextView;
    String versionNOstr;  //版本号

    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

    private final String TAG = "AboutActivity";

    private static final int MSG_INIT_DATA = 1;
    private static final String TRAIN_APP_NAME = "BK_ASR_RECORD.apk";


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so handleMessage may touch views; any other what value falls to the
     * default case and is ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    initData();
                    break;

                default:
                    break;
            }
        }
    };

    public AboutActivity() {
        super("ABOUT_CONTENT_TEXT_SIZE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // mContext belongs to the base class; initData and showDownLoadStateDialog read it, so it
        // must be set before either can run.
        mContext = this;
        mTitleBarView = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
        mTitleBarView.setOnTitleBarEventListener(mOnTitleBarEventListener);
        mTitleBarView.setTitle(getResources().getString(R.string.about_title));
        mTitleBarView.InvisibleSaveBtn();

        mResources = getResources();
        initLayout();
        scaleFontSize(mTitleBarView);
        super.initScaleFontSize();
        // Both versionCodeTextView and versionNOstr are assigned by initLayout above, so initData
        // can use them when this message arrives after onCreate returns.
        mHandler.obtainMessage(MSG_INIT_DATA).sendToTarget();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initLayout() {
        versionCodeTextView = (TextView) findViewById(R.id.version_code);
        // A label prefix: initData appends the version name to it, so a label "Version " and a
        // name "2.1" display as "Version 2.1".
        versionNOstr = getResources().getString(R.string.versionNO);

        ImageView qc_imageview = (ImageView) findViewById(R.id.qrcode_ImageView);
        String urldownString = "http://app-download.example/public/download/android";
        // The URL is a non-empty literal, so as written the toast branch is never taken.
        if (TextUtils.isEmpty(urldownString)) {
            Toast.makeText(this, getResources().getString(R.string.not_download), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(urldownString, 600);
                Bitmap logoBmp = BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher_qrcode);
                // A fresh bitmap of the same size and config is needed as a drawing surface,
                // because the logo is painted over a copy of the code and not onto the encoder's
                // own bitmap.
                Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap
                        .getHeight(), qrCodeBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                // Centres the logo with integer halves: a 600-pixel code and a 120-pixel logo give
                // a left and top of 300 - 60 = 240.
                canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth() / 2 - logoBmp.getWidth()
                        / 2, qrCodeBitmap.getHeight() / 2 - logoBmp.getHeight() / 2, null);
                qc_imageview.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        versionCodeTextView.setText(versionNOstr + DeviceUtil.getVerName(mContext));

    }

    sxbTitleBarView.OnsxbTitleBarEventListener mOnTitleBarEventListener = new sxbTitleBarView.OnsxbTitleBarEventListener() {

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onBackBtnClick() {
            // overridePendingTransition must follow finish directly so the slide animation applies
            // to this exit.
            AboutActivity.this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }


        @Override
        public void onSaveBtnClick() {
            // The save button is hidden in onCreate; if it fires it closes the screen without the
            // slide animation.
            AboutActivity.this.finish();
        }

    };

    @Override
    public void setTitle(String name) {
        mTitleBarView.setTitle(name);
    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so every click routed here is ignored.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The file keeps the name TRAIN_APP_NAME under SdUtil's update path, and the transfer runs on
     * a new thread to keep network work off the main thread; mdownApkRunnable keeps a reference to
     * the running task.
     */
    protected void downLoadApk() {
        String TRAIN_APK_URL = "http://203.0.113.10/download/" + TRAIN_APP_NAME;
        String path = SdUtil.getUpdatePath();

        mdownApkRunnable = new DownloadRunnable(TRAIN_APK_URL, path, TRAIN_APP_NAME, mHandler);
        Thread downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Truncates to a whole percent: 512 of 2048 gives 25.0 and "25%", 999 of 1000 gives "99%";
     * progress or max at zero or below gives "0%", and progress above max is capped at "100%".
     */
    public static String getNotiPercent(long progress, long max) {
        int rate = 0;
        if (progress > 0 && max > 0) {
            if (progress > max) {
                rate = 100;
            } else {
                rate = (int) (((double) progress / (double) max) * 100);
            }
        }
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Returns true only when the install intent was sent, which needs the path to name an
     * existing, non-empty regular file; otherwise nothing starts and false comes back.
     */
    public static boolean install(Context context, String filePath) {
        boolean result = false;
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file != null) && (file.length() > 0) && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required when context is not an activity, such as the application
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            result = true;
        }
        return result;
    }

    /**
     * 当网络出现问题，提示
     */
    protected void showDownLoadStateDialog() {
        // Built on mContext, so this must run after onCreate; the only button, cancel, just
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件下载失败");
        builder.setMessage("网络出现问题，下载失败！");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
