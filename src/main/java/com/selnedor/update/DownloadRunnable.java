/*
 * Download worker that connects, streams the response body to a file in reads of up to 1024 bytes,
 * and reports through a Handler, so it must not run on the main thread. Every message is posted
 * from this thread, and the handler decides where it is processed. A normal end sends DOWN_OVER,
 * and an IOException sends DOWN_FAILED.
 */
package com.selnedor.update;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程里把url下载到path/fileName，并把进度(arg1已下载字节,arg2总字节)、完成和失败发给handler。
 */
public class DownloadRunnable implements Runnable {

	/* 下载中 */
	public static final int DOWN_UPDATE = 101;
	/* 下载结束，obj为文件全路径 */
	public static final int DOWN_OVER = 102;
	/* 下载失败 */
	public static final int DOWN_FAILED = 103;

	private final String url;
	private final String path;
	private final String fileName;
	private final Handler handler;

	public DownloadRunnable(String url, String path, String fileName, Handler handler) {
		this.url = url;
		this.path = path;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public void run() {
		InputStream ins = null;
		FileOutputStream outStream = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			// getContentLength returns -1 when the server sends no length, so arg2 can be -1 and
			// the progress cannot be turned into a fraction.
			int length = conn.getContentLength();
			ins = conn.getInputStream();
			File dir = new File(path);
			// mkdirs creates every missing parent directory along the path.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			outStream = new FileOutputStream(file);
			int count = 0;
			byte[] buf = new byte[1024];
			int numread;
			while ((numread = ins.read(buf)) > 0) {
				outStream.write(buf, 0, numread);
				count += numread;
				// One message is sent per read. For example, a 2500-byte body read in full chunks
				// sends arg1 values of 1024, 2048 and then 2500, each with arg2 2500.
				handler.obtainMessage(DOWN_UPDATE, count, length).sendToTarget();
			}
			handler.obtainMessage(DOWN_OVER, file.getAbsolutePath()).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(DOWN_FAILED).sendToTarget();
		} finally {
			// Runs in finally on every path. Each close has its own try, so a failed close does
			// not skip the others.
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
}
