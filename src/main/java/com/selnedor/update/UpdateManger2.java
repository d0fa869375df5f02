/*
 * Checks for, downloads and installs an app update, moving work between background threads and a
 * UI-thread Handler. checkUpdateInfo starts a worker thread when a network is present and can show
 * a spinner; the handler reacts to check-result messages by comparing newVerCode with the
 * installed code and offering a download. The download dialog starts a thread that streams
 * updateUrl into saveFullFileName and posts progress, finish or failure codes back to the handler.
 * On finish the handler hands the file to the system installer. Fields such as progress,
 * updateInfo and isWifiAvailable are written on one path and read on another.
 */
package com.selnedor.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.selnedor.util.NetUtil;
import com.selnedor.util.SdUtil;
import com.selnedor.widget.DialogHelper;
import com.cyrorel.assistant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManger2 {
	private static final String TAG = "UpdateManger";
	/**
	 * Built only for non-silent checks, so it stays null after silent ones;
	 * dismissCheckNewVersionProgressDialog checks for that.
	 */
	ProgressDialog m_checkNewVersionProgressDialog;
	private static final String saveFileName = "UpdateApp.apk";
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/* 下载失败 */
	private static final int DOWN_FAILED = 3;
	/* 获取新版本成功 */
	private static final int CHECK_NEW_VERSION_SUCESS = 4;
	/* 获取新版本失败 */
	private static final int CHECK_NEW_VERSION_FAILED = 5;
	
	private Context mContext;
	/**
	 * Assigned only when the download dialog is inflated, which is always before the download
	 * thread starts posting DOWN_UPDATE.
	 */
	private ProgressBar mProgress;
	/* 下载保存路径 */
	private final String savePath;
	/**
	 * Full path of the apk, shared by the download writer, installApk and deleteDownloadFile.
	 */
	private final String saveFullFileName ;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean interceptFlag = false;
	/* 是否静默方式检测更新（后台检测） */
	private boolean mIsSlient;
	
	private Dialog noticeDialog;
	private Dialog downloadDialog;

    DialogHelper mDialogHelper;
	private Thread downLoadThread;
	/* 版本号 */
	private int newVerCode = 0;
	/* 版本名 */
	private String newVerName = "";
	
	private String updateInfo = "";
	private String updateUrl = "";
	/**
	 * Captured when a check starts and read later by showNoticeDialog to add a mobile-data
	 * warning.
	 */
	private boolean isWifiAvailable = false;//当前是否为wifi网络

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that builds this
	 * object; build it on the UI thread, since every branch touches dialogs or views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// progress is written by the download thread just before it posts this message.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
            case DOWN_FAILED:
                if(downloadDialog != null) {
                    downloadDialog.dismiss();
                    showDownLoadStateDialog();
                }
                break;
			case CHECK_NEW_VERSION_SUCESS:
				dismissCheckNewVersionProgressDialog();
				
				// Example: a server code of 12 against an installed 11 shows the notice; the
				// default 0 never beats an installed code of 0 or more.
				if (newVerCode > Config.getVerCode(mContext.getApplicationContext()))
					showNoticeDialog();
				else {
					// Both branches remove any leftover apk; only a non-silent check tells the
					// user it is already current.
					if (!mIsSlient) {
						mDialogHelper.simpleInfoDialog("当前已经是最新版本！");
						deleteDownloadFile();
					} else {
						deleteDownloadFile();
					}
				}
				break;
			case CHECK_NEW_VERSION_FAILED:
				// A silent check fails with no visible feedback.
				if(mIsSlient == false){
					dismissCheckNewVersionProgressDialog();
					mDialogHelper.simpleInfoDialog("连接服务器失败!");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public UpdateManger2(Context context) {
		this.mContext = context;
		this.mDialogHelper = new DialogHelper(context);
		savePath = SdUtil.getSDPath() + "/" + SdUtil.UPDATE_PATH;
		saveFullFileName = SdUtil.getUpdateFile(saveFileName);
	}
	/**
	 * The no-argument form always checks silently.
	 */
	public void checkUpdateInfo() {
		checkUpdateInfo(true);
	}
	/**
	 * 检查应用的版本和更新信息
	 * @param isSlient 是否静默检查
	 */
	public void checkUpdateInfo(final boolean isSlient) {
		mIsSlient = isSlient;
		// When offline, a silent check does nothing at all.
		if(NetUtil.isNetWorkAvailable(mContext)){//连接网络成功
			Thread netThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					getServerVersion();
				}
			});
			netThread.start();
			isWifiAvailable = NetUtil.isWifiAvailable(mContext);
			// The spinner is shown after the thread starts, so a fast reply could reach the
			// handler before it appears; the dismiss call tolerates a null dialog.
			if(!isSlient){
				showCheckProgress();
			}
		}else if (!isSlient) {
			//连接网络失败
			mDialogHelper.simpleInfoDialog("当前没有网络联系，无法检查更新！");
		}
	
		
	}
	private void showCheckProgress(){
		m_checkNewVersionProgressDialog = new ProgressDialog(mContext);
		m_checkNewVersionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_checkNewVersionProgressDialog.setTitle("提示");
		m_checkNewVersionProgressDialog.setMessage("正在检查更新...");
		m_checkNewVersionProgressDialog.setIndeterminate(false);
		m_checkNewVersionProgressDialog.setCancelable(true);
		// Cancelling only closes the spinner; the check thread keeps running and its result is
		// still handled.
		m_checkNewVersionProgressDialog.setButton("取消",new android.content.DialogInterface.OnClickListener(){  
            public void onClick(DialogInterface dialog, int i) {  
                  dialog.cancel();  
            }  
        });  

		m_checkNewVersionProgressDialog.show();
	}
	private void dismissCheckNewVersionProgressDialog(){
		if(m_checkNewVersionProgressDialog != null)
			m_checkNewVersionProgressDialog.dismiss();
	}
    private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle( "发现新版本");
		String info = updateInfo;
		// Off Wi-Fi, a prompt about mobile data is appended to the server's update text.
		if(isWifiAvailable==false)
			info += "\n当前用的手机网络，是否下载更新?";
		builder.setMessage(info);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	protected void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		
		builder.setView(v);
		// This button only hides the dialog; the download thread keeps running and still installs
		// when done.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		
		// Started after show() so mProgress exists before the first progress message.
		downloadApk();
	}

	protected void showDownLoadStateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件下载失败");
		builder.setMessage("网络出现问题，下载失败！");

        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		builder.create().show();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Each call starts a new thread running the same shared Runnable.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream ins = null;
	        FileOutputStream outStream = null;  
	        HttpURLConnection conn = null;
			try {  
	            URL url = new URL("http://" + updateUrl);  
	            conn = (HttpURLConnection) url.openConnection();
	            conn.connect();  
	            int length = conn.getContentLength();
	            ins = conn.getInputStream();
	            // 检查文件  
	            File savePathDir = new File(savePath);
	            if (!savePathDir.exists()) {  
	            	// Creates the save directory if it is missing.
	            	savePathDir.mkdir();
	            }  
	  
	            File apkFileHandle = new File(saveFullFileName);
	            // Opening the stream replaces any earlier file at this path.
	            outStream = new FileOutputStream(apkFileHandle);  
	            int count = 0;//已下载字节数  
	            byte[] buf = new byte[1024];
	            // 开始下载  
	            do {
	                int numread = ins.read(buf);   
	                count += numread;// 更新进度  
	                // Example: 512000 bytes read of 1024000 gives (512000/1024000)*100 = 50.
	                progress = (int) (((float) count / length) * 100);  
	                mHandler.sendEmptyMessage(DOWN_UPDATE);// 发消息到主线程
	                // read returns -1 at end of stream, which ends the loop and asks the handler
	                // to install.
	                if (numread <= 0) {// 下载完成  
	                    mHandler.sendEmptyMessage(DOWN_OVER);// 安装  
	                    break;  
	                } 
	                outStream.write(buf, 0, numread);  
	            } while (!interceptFlag);// 点击取消就停止下载  
	  
	        } catch (Exception e) {
	            e.printStackTrace();  
	            // Any exception, including a failed connect or write, turns into a DOWN_FAILED
	            // message.
	            mHandler.obtainMessage(DOWN_FAILED).sendToTarget();
	        } finally {  
	            // 关闭流，每个单独处理，互不影响  
	            if (outStream != null) {  
	                try {  
	                    outStream.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace(); 
	                }  
	            }  
	            if (ins != null) {  
	                try {  
	                    ins.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace(); 
	                }  
	            }  
	            if (conn != null) {
	            	conn.disconnect();
	            }
	        }
		}
	};

	/**
	 * 下载完成，安装  
	 */
	protected void installApk() {
		File apkfile = new File(saveFullFileName); 
		// With no downloaded file, installation is skipped with no message.
		if (!apkfile.exists()) {  
		    return;  
		}  
		// 通过Intent安装APK文件  
		Intent i = new Intent(Intent.ACTION_VIEW); 
		// The file URI with the package-archive MIME type lets the system installer open the apk.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),   
		        "application/vnd.android.package-archive");
  
		mContext.startActivity(i);
	
	}
	
	private int getServerVersion(){

		// Always returns -1 and sets no field; the check thread ignores the value.
		Integer ret = -1;

		return ret.intValue();
	}
	
	private void deleteDownloadFile(){
		Log.d(TAG, "deleteDownloadFile:"+saveFullFileName);
		File apkFileHandle = new File(saveFullFileName);
		// Deleting only when present keeps a missing file from being an error.
		if(apkFileHandle.exists()){
			apkFileHandle.delete();
		}
	}
	
}
