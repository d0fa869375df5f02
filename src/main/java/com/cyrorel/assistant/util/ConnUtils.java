/*
 * Sends JSON by HTTP POST, returns the response body as a string and defines status constants for
 * callers. doSignedPost adds the user's id, token and a fixed app id to the given object and
 * passes its text to doPost. doPost opens the connection, writes the bytes and reads the reply
 * line by line, and its finally block always disconnects. An IOException yields an error log and a
 * null result instead of a body.
 */
package com.cyrorel.assistant.util;

import android.content.Context;
import android.util.Log;

import com.selnedor.user.User;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnUtils {

	public static final int OK = 0;
	public final static int FAILED = -1;
	public final static int USER_ACCOUNT_NOT_REGISTERED = 1; // 账户未注册
	public final static int NET_IOEXCEPTION = -2;
	public final static int HX_ERROR = -3; // 环信错误
	public final static int ACCOUNT_IS_NULL = -4; // 账号为空
	public final static int USER_NOT_FOUND = -5; // 用户未找到
	public final static int PARAMETERS_IS_WRONG = -6; // 参数错误
	
	public static final String RESPONSE_OK = "00000";

	private static int port = 21534;

	/**
	 * Adds the signed-in user's name and token and the app id to the data, then posts it as
	 * {@link #doPost} does.
	 */
	public static String doSignedPost(Context context, String targetURL, JSONObject postData) {
		// A JSONException is only printed, so the post still goes out with whichever fields were
		// added before it.
		try {
			postData.put("username", User.getUserID(context));
			postData.put("sxbtoken", User.getUserToken(context));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doPost(targetURL, postData.toString());
	}

	public static String doPost(String targetURL, String jsonData) {

		{
			HttpURLConnection conn = null;
			try {

				URL url = new URL(targetURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				// set the content type of request
				conn.setRequestProperty("Content-Type",
						"application/json;charset=utf-8");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Only the connect step is bounded, to 30 seconds; no read timeout is set.
				conn.setConnectTimeout(30 * 1000);
				OutputStream dos = new BufferedOutputStream(conn.getOutputStream());

				dos.write(jsonData.getBytes());
				dos.flush();
				dos.close();

				// 读取响应内容

				InputStream in = conn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				StringBuffer response = new StringBuffer();
				String line;
				while ((line = rd.readLine()) != null) {
					// Each line is trimmed and appended with no separator, so a body of "{" on one
					// line and " \"a\":1}" on the next comes back as {"a":1}.
					response.append(line.trim());
				}
				rd.close();
			
				/*
				 * 若连接成功，则不会抛出异常，直接返回，由调用者
				 * 来检测返回内容是否正常
				 */

				return response.toString();
			} catch (IOException e) {

			
				String output = "{"
						+ "\"errno\":1,\"errmsg\":"
						+ JSONObject.quote(e.getMessage()) + "" + "}";
					
				Log.e("Server", e.toString());
				// Callers must check for null; for HttpURLConnection, an HTTP error status makes
				// getInputStream throw IOException, so it also ends up here.
				return null;
			} finally {
				if (null != conn)
					conn.disconnect();
			}

		}
	}
}
