/*
 * Wraps a set of JSON-over-HTTP endpoints for contact lookup, profile fields, login, and for
 * syncing accounting records, memos and reminders with a remote service. Every request method
 * follows the same path. It resets the instance's error code to -1 and rejects empty or null input
 * with a negative code. It then builds a JSON body that mostly carries the stored user id, the
 * stored token and an appid of 1, posts it through ConnUtils.doPost, and parses the reply's
 * errcode. Results come back as return values or are written into the record passed in, while
 * status lives in mErrorCode and mResultMsg, which the caller reads after each call. login is the
 * step that stores the token the later calls send, and errorInfo and serverError turn server error
 * numbers into localized text.
 */
package com.cyrorel.assistant.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.selnedor.chat.domain.Contact;
import com.selnedor.data.AccountData;
import com.selnedor.data.MemoData;
import com.selnedor.data.RespBase;
import com.selnedor.data.UserData;
import com.selnedor.reminder.Alarm;
import com.selnedor.user.User;
import com.cyrorel.assistant.R;
import com.cyrorel.assistant.util.ConnUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status codes the methods set: 0 means success. -1 is the starting value; it is also left in
 * place when the server replies with a non-zero errcode, and set again when the reply fails to
 * parse. -2 means doPost returned null. -4 means an empty IM account or an empty account list. -5
 * means the server's userinfo array was empty. -6 means an empty or null argument, or a remote id
 * of -1.
 */
public class ContactServer {
	@SuppressWarnings("unused")
	private static final String TAG = "Server";
	/**
	 * Bucket name handed to the OSS service in generateDownloadUrl when building avatar resource
	 * URLs.
	 */
	private static final String AVATAR_BUCKET = "shb-avatar";
	@SuppressWarnings("unused")
	private static final String OSS_NAME = "oss-cn-beijing.aliyuncs.com";
	/**
	 * Status of the last call on this instance. Every request method overwrites it, so read it
	 * right after the call whose outcome matters and before starting another.
	 */
	private int mErrorCode;
	/**
	 * Message for the last failure: the localized network error text when doPost returns null, or
	 * the serverError text for a non-zero errcode. Nothing clears it at the start of a call, so
	 * after a success it may still hold an earlier message.
	 */
	private String mResultMsg;
	@SuppressWarnings("unused")
	private String mServerErrorCode;
	/**
	 * Used to load string resources and to read and store the current user's id and token through
	 * User.
	 */
	private Context mContext;
	@SuppressWarnings("unused")
	private static final boolean DEBUG = true;

	/**
	 * Keeps the context for the instance's whole lifetime, because every request method needs it
	 * for resources and for the stored user.
	 */
	public ContactServer(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the localized message for a server errcode by resolving the resource id from
	 * errorInfo against the context. errorInfo's default branch falls back to unknown_error, so
	 * every errcode yields a string; for example 10004 gives the checkcode_is_wrong text.
	 */
	public String serverError(int errorno) {
		int ret = errorInfo(errorno);
		String errorString = null;
		if (ret != -1)
			errorString = mContext.getString(ret);
		return errorString;
	}

	/**
	 * Maps a server errcode to a string resource id without needing a context, which is why it can
	 * be static. Several codes share one message: 10002 and 10003 both give token_is_invalid, and
	 * 10004 gives the same text as RespBase.ERRCODE_CHECK_CODE_UNMATCH. Any code not listed, such
	 * as 0 or 99999, falls to unknown_error.
	 */
	public static int errorInfo(int errorno) {
		int ret = -1;
		switch (errorno) {
		case 10001:
			ret = R.string.password_is_wrong;
			break;
		case 10002:
			ret = R.string.token_is_invalid;
			break;
		case 10003:
			ret = R.string.token_is_invalid;
			break;
		case 10004:
			ret = R.string.checkcode_is_wrong;
			break;
		case RespBase.ERRCODE_CHECK_CODE_UNMATCH:
			ret = R.string.checkcode_is_wrong;
			break;
		case RespBase.ERRCODE_INVALID_MOBILE_FORMAT:
			ret = R.string.mobile_format_is_wrong;
			break;
		case RespBase.ERRCODE_MULTI_LOGIN:
			ret = R.string.login_conflict;
			break;
		default:
			ret = R.string.unknown_error;
			break;
		}
		return ret;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Package-private, so code outside this package can read the status but cannot set it.
	 */
	void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	public void setResultMsg(String mResultMsg) {
		this.mResultMsg = mResultMsg;
	}
	
	/**
	 * Looks up one contact by IM account and returns it, or returns null on any failure, with the
	 * status telling which failure. Only the first element of the server's userinfo array becomes
	 * a Contact, so extra matches are ignored.
	 */
	public Contact getContactInfoByIm(String hx_id) {
		Contact contact = null;
		// Starts pessimistic: only the success branch sets 0, so any path that does not reach it
		// leaves -1 or a more specific code.
		setErrorCode(-1);

		// TextUtils.isEmpty treats both null and an empty string as empty, so in either case no
		// request is sent and the status is -4.
		if (TextUtils.isEmpty(hx_id)) {
			Log.e("Contact", "getContactInfo account is empty");
			setErrorCode(-4);
		} else {
			// The body pairs the caller's identity (stored user id and token) with the account
			// being looked up. A JSONException here is only printed, and the request still goes
			// out with whatever keys were added before it.
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("im_account", hx_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/InfoByImAccount";
			Log.d("Server", "getContactInfoByIm post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "getContactInfoByIm result:" + result);
			// A null reply from doPost is treated as a network failure: the status becomes -2 and
			// the message becomes the localized Network_error text.
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					// getInt throws JSONException when errcode is missing or not numeric; that
					// lands in the catch and leaves the status at -1.
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						JSONArray array = jsonResult.getJSONArray("userinfo");
						int size = array.length();
						// An empty array counts as a successful call that found nobody. It is
						// reported separately as -5 so callers can tell it apart from a network or
						// parse failure.
						if (size != 0) {
							JSONObject jason = array.getJSONObject(0);
							contact = new Contact(jason);
							setErrorCode(0);
						} else {
							contact = null;
							setErrorCode(-5);
						}
					} else {
						// On a server-side error the status stays at -1, and only the message
						// carries the reason.
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}

		return contact;
	}
	
	/**
	 * Batch form of the lookup above. It takes a list of IM accounts, sends them as one
	 * comma-separated value, and returns a Contact for each element of the reply's userinfo array,
	 * in the server's order. It returns null on failure or when the server finds no matches (-5).
	 */
	public ArrayList<Contact> getContactInfoByIm(List<String> im_accounts) {
		ArrayList<Contact> contacts = null;
		setErrorCode(-1);

		// A null list throws NullPointerException here. An empty list gives -4 without sending a
		// request.
		if (im_accounts.size()== 0) {
			Log.e("Contact", "getContactInfo account is empty");
			setErrorCode(-4);
			contacts = null;
		} else {
			StringBuffer joined = new StringBuffer();
			int list_size = im_accounts.size();
			// Joins the items with commas, putting the separator before every item except the
			// first. For a, b, c the loop appends a, then ",b", then ",c", giving "a,b,c". Items
			// are not trimmed or deduplicated, and StringBuffer appends a null item as the text
			// null.
			for (int i = 0; i < list_size; i++) {
				String hxid = im_accounts.get(i);
				if (i == 0) {
					joined.append(hxid);
				} else {
					joined.append(",");
					joined.append(hxid);
				}
			}
			
			// im_account carries the joined value built above, a single string rather than a JSON
			// array.
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("im_account", joined);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/InfoByImAccount";
			Log.d("Server", "getContactInfoByIm post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "getContactInfoByIm result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						JSONArray array = jsonResult.getJSONArray("userinfo");
						int size = array.length();
						if (size != 0) {
							// The list is only created once there is at least one match, so
							// callers must check for null rather than for an empty list.
							contacts = new ArrayList<>();
							// If an element fails to parse partway through, the catch sets -1 but
							// contacts already holds the elements read so far, so a non-null
							// partial list can come back. Check the status, not only for null.
							for(int i = 0; i < size; i++) {
								JSONObject jason = array.getJSONObject(i);
								Contact contact = new Contact(jason);
								contacts.add(contact);
							}
							setErrorCode(0);
						} else {
							contacts = null;
							setErrorCode(-5);
						}
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}

		return contacts;
	}

	/**
	 * Looks up one user by mobile number through a different endpoint and builds the Contact field
	 * by field instead of from the JSON object. Every key read below must therefore be present, or
	 * getString throws and the status ends at -1.
	 */
	public Contact getContactInfoByMobile(String mobile) {
		Contact contact = null;
		setErrorCode(-1);
		if (TextUtils.isEmpty(mobile)) {
			Log.e("Contact", "getContactInfo account is empty");
			setErrorCode(-4);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("mobile", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/getUserInfo";
			Log.d("Server", "getContactInfoByMobile post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "getContactInfoByMobile result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						JSONArray array = jsonResult.getJSONArray("userinfo");
						int size = array.length();
						if (size != 0) {
							JSONObject jason = array.getJSONObject(0);
							// contact is assigned before its fields are read. If any getString
							// below throws, the method returns this partly filled object with
							// status -1.
							contact = new Contact();
							contact.setUsername(jason.getString("im_account"));
							contact.setPortrait(jason.getString("avatar_path"));
							contact.setNick(jason.getString("nickname"));
							contact.setnick(jason.getString("nickname"));
							contact.setGender(jason.getString("gender"));
							// The reply's username field is stored through setShbId, while
							// im_account becomes the contact's username.
							contact.setShbId(jason.getString("username"));
							contact.setMobile(jason.getString("mobile"));
							setErrorCode(0);
						} else {
							contact = null;
							setErrorCode(-5);
						}
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}

		return contact;
	}
	
	/**
	 * Builds the resource URL for an object key in the avatar bucket through the OSS service
	 * singleton. It is static, sends no request to the service endpoints, and never touches
	 * mErrorCode or mResultMsg.
	 */
	public static String generateDownloadUrl(String key) {
		OSSBucket bucket = OSSServiceProvider.getService().getOssBucket(AVATAR_BUCKET);
		OSSData data = new OSSData(bucket, key);
		return data.getResourceURL();
	}

	/**
	 * All profile updates share the modifyUserInfo endpoint: the body names the field in fieldName
	 * and carries the new value in fieldValue. This method sends fieldName gender. Nothing is
	 * returned, so callers read getErrorCode to learn the outcome.
	 */
	public void updateGender(String gender) {

		setErrorCode(-1);
		// Empty input is reported here as -6, not the -4 that the lookups use.
		if (TextUtils.isEmpty(gender)) {
			Log.e("Contact", "updateGender gender is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("fieldName", "gender");
				postData.put("fieldValue", gender);
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/modifyUserInfo";
			Log.d("Server", "updateGender post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateGender result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same modifyUserInfo request as updateGender, with fieldName nickname.
	 */
	public void updateNick(String nick) {

		setErrorCode(-1);
		if (TextUtils.isEmpty(nick)) {
			Log.e("Contact", "updateNick nick is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("fieldName", "nickname");
				postData.put("fieldValue", nick);
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/modifyUserInfo";
			Log.d("Server", "updateNick post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateNick result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same modifyUserInfo request, with fieldName avatar_path. The argument is the value stored
	 * for the avatar. The endpoint is held in postUrl so it does not clash with the parameter
	 * named url.
	 */
	public void updatePortrait(String url) {

		setErrorCode(-1);
		if (TextUtils.isEmpty(url)) {
			Log.e("Contact", "updatePortrait nick is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("fieldName", "avatar_path");
				postData.put("fieldValue", url);
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String postUrl = "http://server.example:9013/api/user/modifyUserInfo";
			Log.d("Server", "updatePortrait post:" + postUrl);
			String result = ConnUtils.doPost(postUrl, postData.toString());
			Log.d("Server", "updatePortrait result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same modifyUserInfo request, with fieldName birthday. The string is sent exactly as given,
	 * with no parsing or checking.
	 */
	public void updateBirthday(String birthday) {

		setErrorCode(-1);
		if (TextUtils.isEmpty(birthday)) {
			Log.e("Contact", "updateBirthday birthday is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("fieldName", "birthday");
				postData.put("fieldValue", birthday);
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/modifyUserInfo";
			Log.d("Server", "updateBirthday post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateBirthday result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends the value under fieldName city, the same key that login reads back into UserData's
	 * province.
	 */
	public void updateProvince(String province) {

		setErrorCode(-1);
		if (TextUtils.isEmpty(province)) {
			Log.e("Server", "updateProvince province is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("fieldName", "city");
				postData.put("fieldValue", province);
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/modifyUserInfo";
			Log.d("Server", "updateProvince post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateProvince result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Requests a check code for a mobile number. No user id or token is sent, so this can run
	 * before login, which takes the resulting check code and then stores the token.
	 */
	public void sendCheckCode(String mobile) {

		setErrorCode(-1);
		if (TextUtils.isEmpty(mobile)) {
			Log.e("Server", "sendCheckCode mobile is empty");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("mobile", mobile);
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/getCheckCode";
			// Unlike the other methods, this log line includes the request body, which holds the
			// mobile number.
			Log.d("Server", "sendCheckCode post:" + url + postData.toString());
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "sendCheckCode result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs in with a mobile number and check code and returns the user's profile as UserData, or
	 * null on any failure. On success it also stores the returned sxbtoken through
	 * User.setUserToken. Every later request in this class reads that token back for its sxbtoken
	 * field, so login has to succeed first.
	 */
	public UserData login(String mobile, String checkcode) {
		UserData userData = null;
		setErrorCode(-1);
		// Both arguments are required. If either is null or empty, the status is -6 and no request
		// is sent.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(checkcode)) {
			Log.e("Server", "login 参数 is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("mobile", mobile);
				postData.put("checkcode", checkcode);
				postData.put("appid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/user/login";
			Log.d("Server", "login post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			// the response carries the session token and the IM password
			Log.d("Server", "login result received:" + (result != null));
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						// The status is set to 0 before the fields are read. If any getString
						// below throws, the catch puts it back to -1 and nulls userData, so a
						// success status always comes with a non-null result.
						setErrorCode(0);
						// Every key read here must be present in the reply; if any one is missing,
						// the whole login fails with -1.
						String im_account = jsonResult.getString("im_account");
						String im_password = jsonResult
								.getString("im_password");
						String nickname = jsonResult.getString("nickname");
						String gender = jsonResult.getString("gender");
						String birthday = jsonResult.getString("birthday");
						String portrait = jsonResult.getString("avatar_path");
						// The reply's city field is stored as the province, matching the key
						// updateProvince writes.
						String province = jsonResult.getString("city");
						String username = jsonResult.getString("username");
						String sxbtoken = jsonResult.getString("sxbtoken");
						String fullname = jsonResult.getString("fullname");
						String primary_email = jsonResult
								.getString("primary_email");
						String mobile1 = jsonResult.getString("mobile");

						userData = new UserData();
						userData.setUserName(username);
						userData.setIm_account(im_account);
						userData.setIm_password(im_password);
						userData.setBirthday(birthday);
						userData.setGender(gender);
						userData.setProvince(province);
						userData.setMobile(mobile1);
						userData.setPortrait(portrait);
						userData.setNickName(nickname);
						// The token is stored only after UserData is fully built. A parse failure
						// earlier therefore leaves the previously stored token untouched.
						User.setUserToken(mContext, sxbtoken);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					userData = null;
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
		return userData;
	}

	/**
	 * Uploads a new accounting record. On success the server's remote_id and updated time are
	 * written back into the same AccountData object. That is how the caller gets the record's
	 * server identity for later update and delete calls.
	 */
	public void addAccount(AccountData account) {

		setErrorCode(-1);
		if (account == null) {
			Log.e("Server", "addAccount is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("text", account.content);
				postData.put("source", account.from);
				postData.put("to_contact", account.to);
				// amount and balance_type are sent as the field values; getAccounts reads them
				// back with getDouble and getInt.
				postData.put("amount", account.amount);
				postData.put("balance_type", account.type);
				// An updated value of 0 means the record has no client time yet, so the current
				// time in milliseconds is sent instead, without changing the record itself. For
				// example, updated 0 sends System.currentTimeMillis(), while updated 1500 sends
				// 1500.
				if (account.updated == 0) {
					postData.put("client_time", System.currentTimeMillis());
				} else {
					postData.put("client_time", account.updated);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/accounting/addAccounting";
			Log.d("Server", "addAccount post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "addAccount result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
						// If remote_id or updated is missing from the reply, the catch turns the
						// status back to -1 after it was set to 0 just above.
						long remote_id = jsonResult.getLong("remote_id");
						account.setRemoteId(remote_id);
						String updated = jsonResult.getString("updated");
						account.setServerTime(updated);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends changes for an accounting record, or hands off to addAccount when the record has no
	 * remote id yet (-1), so callers can use this for both new and known records. On the update
	 * path only the server time is written back, and the remote id stays as it was.
	 */
	public void updateAccount(AccountData account) {
		// This branch sets -6 without first resetting the status, and the addAccount branch does
		// its own reset.
		if (account == null) {
			Log.e("Server", "updateAccount is null");
			setErrorCode(-6);
		} else if (account.getRemoteId() == -1) {
			addAccount(account);
		} else {
			setErrorCode(-1);
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("remote_id", account.getRemoteId());
				postData.put("text", account.content);
				postData.put("source", account.from);
				postData.put("to_contact", account.to);
				postData.put("amount", account.amount);
				postData.put("balance_type", account.type);
				if (account.updated == 0) {
					postData.put("client_time", System.currentTimeMillis());
				} else {
					postData.put("client_time", account.updated);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/accounting/updateAccounting";
			Log.d("Server", "updateAccount post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateAccount result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
						String updated = jsonResult.getString("updated");
						account.setServerTime(updated);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes one accounting record by its remote id. The value -1, used for records never
	 * uploaded, is rejected with -6 and no request. Any other value, including 0 and other
	 * negatives, is sent as is.
	 */
	public void deleteAccount(long remote_id) {

		setErrorCode(-1);
		if (remote_id == -1) {
			Log.e("Server", "deleteAccount is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("remote_id", remote_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/accounting/deleteAccounting";
			Log.d("Server", "deleteAccount post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "deleteAccount result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks the server to delete every accounting record of the current user. It returns the
	 * server's count of deleted records, or -1 on any failure, in step with the status.
	 */
	public int deleteAllAccount() {
		int num = -1;
		setErrorCode(-1);
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/accounting/deleteAll";
		Log.d("Server", "deleteAllAccount post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "deleteAllAccount result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					num = jsonResult.getInt("count");
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}

		return num;
	}
	
	/**
	 * Fetches the record count and, when it is non-zero, the remote id and date of the last
	 * updated record. It does the same work as getRecordSummary against the accounting summary
	 * endpoint, and returns null on any failure.
	 */
	public IServer.RecordSummary getAccountSummary() {
		IServer.RecordSummary summary = null;
		setErrorCode(-1);
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/accounting/summary";
		Log.d("Server", "getAccountSummary post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "getAccountSummary result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					summary = new IServer.RecordSummary();
					summary.setCount(jsonResult.getInt("count"));
					// For a count of 0 the last_updated fields are not read, so a reply without
					// them still succeeds and those fields keep whatever RecordSummary starts
					// with.
					if(summary.getCount() != 0) {
						summary.setLastUpdatedRemoteId(jsonResult.getLong("last_updated_remote_id"));
						summary.setLastUpdatedDate(jsonResult.getLong("last_updated_date"));
					}
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}
		
		return summary;
	}
	
	/**
	 * Fetches one page of accounting records as new AccountData objects. The list is never null:
	 * on failure it is empty, and a parse error partway through returns the records read before
	 * it, with status -1. Check the status to tell an empty page from an error.
	 */
	public ArrayList<AccountData> getAccounts(int page_no, int page_size) {
		// page_size only sets the initial capacity, and the list holds however many elements the
		// server sends. A negative page_size makes the ArrayList constructor throw
		// IllegalArgumentException before any request is made.
		ArrayList<AccountData> accounts = new ArrayList<>(page_size);
		setErrorCode(-1);
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
			postData.put("page_no", page_no);
			postData.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/accounting/getAll";
		Log.d("Server", "getAccounts post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "getAccounts result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					
					// count is only logged; the loop is bounded by the array's length, not by this
					// value.
					int count = jsonResult.getInt("count");
					JSONArray jsons = jsonResult.getJSONArray("accountings");
					Log.d("Server", "getAccounts count:" + count + " length:" + jsons.length());
					for(int i = 0; i < jsons.length(); i++){
						// The cast assumes every element is an object. Any other element type
						// throws ClassCastException, which the JSONException catch does not
						// handle.
						JSONObject obj = (JSONObject) jsons.get(i);
						AccountData account = new AccountData();
						// Downloaded records carry their id as accounting_id, while add and update
						// exchange it as remote_id.
						account.setRemoteId(obj.getLong("accounting_id"));
						account.content = obj.getString("text");
						// isNull is true both for a missing key and for a JSON null. Either case
						// gives updated 0, the value the upload methods treat as having no client
						// time.
						if(!obj.isNull("client_time")) {
							account.updated = obj.getLong("client_time");
						} else {
							account.updated = 0;
						}
						account.from = obj.getString("source");
						account.to = obj.getString("to_contact");
						account.amount = obj.getDouble("amount");
						account.type = obj.getInt("balance_type");
						account.server_time = obj.getString("updated");
						Log.d("Server", "getAccounts:" + i);
						account.log();
						accounts.add(account);
					}
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}
		
		return accounts;
	}
	
	/**
	 * Uploads a new memo the same way addAccount uploads a record: the same identity and text
	 * fields, but no amount or type. On success remote_id and updated are written back into the
	 * MemoData.
	 */
	public void addMemo(MemoData memo) {
		setErrorCode(-1);
		if(memo == null) {
			Log.e("Server", "MemoData is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("text", memo.content);
				postData.put("source", memo.from);
				postData.put("to_contact", memo.to);
				if (memo.updated == 0) {
					postData.put("client_time", System.currentTimeMillis());
				} else {
					postData.put("client_time", memo.updated);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/memo/addMemo";
			Log.d("Server", "addMemo post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "addMemo result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
						long remote_id = jsonResult.getLong("remote_id");
						memo.setRemoteId(remote_id);
						String updated = jsonResult.getString("updated");
						memo.setServerTime(updated);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Deletes one memo by remote id. The value -1 is rejected with -6 and no request is sent.
	 */
	public void deleteMemo(long remote_id) {

		setErrorCode(-1);
		if (remote_id == -1) {
			Log.e("Server", "deleteMemo is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("remote_id", remote_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/memo/deleteMemo";
			Log.d("Server", "deleteMemo post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "deleteMemo result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Memos with a remote id of -1 go through addMemo, and all others are sent to the update
	 * endpoint. A null memo reaches the else branch, where the status is first reset to -1 and
	 * then set to -6.
	 */
	public void updateMemo(MemoData memo) {
		if(memo != null && memo.getRemoteId() == -1) {
			addMemo(memo);
		} else {
			setErrorCode(-1);
			if(memo == null){
				Log.e("Server", "updateMemo is null");
				setErrorCode(-6);
			} else {
				JSONObject postData = new JSONObject();
				try {
					postData.put("username", User.getUserID(mContext));
					postData.put("sxbtoken", User.getUserToken(mContext));
					postData.put("appid", 1);
					postData.put("remote_id", memo.getRemoteId());
					postData.put("text", memo.content);
					postData.put("source", memo.from);
					postData.put("to_contact", memo.to);
					if (memo.updated == 0) {
						postData.put("client_time", System.currentTimeMillis());
					} else {
						postData.put("client_time", memo.updated);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = "http://server.example:9013/api/memo/updateMemo";
				Log.d("Server", "updateMemo post:" + url);
				String result = ConnUtils.doPost(url, postData.toString());
				Log.d("Server", "updateMemo result:" + result);
				if (result == null) {
					setErrorCode(-2);
					setResultMsg(mContext.getString(R.string.Network_error));
				} else {
					try {
						JSONObject jsonResult = new JSONObject(result);
						int error = jsonResult.getInt("errcode");
						if (error == 0) {
							setErrorCode(0);
							// On success both the remote id and the server time are taken from the
							// reply, so the reply has to include remote_id as well as updated. If
							// either is missing, the call ends in the catch with status -1.
							long remote_id = jsonResult.getLong("remote_id");
							memo.setRemoteId(remote_id);
							String updated = jsonResult.getString("updated");
							memo.setServerTime(updated);
						} else {
							mResultMsg = serverError(error);
						}
					} catch (JSONException e) {
						setErrorCode(-1);
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Same as deleteAllAccount, for memos: returns the server's count, or -1 on any failure.
	 */
	public int deleteAllMemo() {
		int num = -1;
		setErrorCode(-1);
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/memo/deleteAll";
		Log.d("Server", "deleteAllMemo post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "deleteAllMemo result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					num = jsonResult.getInt("count");
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}

		return num;
	}
	
	/**
	 * Uploads a new reminder with its full schedule: label, repeat settings, date and time parts,
	 * coded weekdays, alarm time and flags. Unlike the memo and account uploads, client_time is
	 * sent as alarm.updated even when it is 0. On success remote_id and updated are written back
	 * into the Alarm.
	 */
	public void addRemind(Alarm alarm) {

		setErrorCode(-1);
		if(alarm == null){
			Log.e("Server", "Alarm is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("text", alarm.label);
				postData.put("repeat_type", alarm.repeatType);
				postData.put("repeat_times", alarm.repeatTimes);
				postData.put("repeat_interval", alarm.interval);
				postData.put("year", alarm.year);
				postData.put("month", alarm.month);
				postData.put("day", alarm.day);
				postData.put("hour", alarm.hour);
				postData.put("minute", alarm.minutes);
				postData.put("second", alarm.second);
				// daysOfWeek is sent as its coded int, and getReminds turns it back with setCode,
				// so both directions rely on the same coding.
				postData.put("daysofweek", alarm.daysOfWeek.getCoded());
				postData.put("alarmtime", alarm.time);
				postData.put("enabled", alarm.enabled);
				postData.put("vibrate", alarm.vibrate);
				postData.put("source", alarm.fromContact);
				postData.put("to_contact", alarm.to);
				postData.put("client_time", alarm.updated);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/remind/addRemind";
			Log.d("Server", "addReminder post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "addReminder result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
						long remote_id = jsonResult.getLong("remote_id");
						alarm.setRemoteId(remote_id);
						String updated = jsonResult.getString("updated");
						alarm.setServerTime(updated);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Deletes one reminder by remote id. The value -1 is rejected with -6 and no request is sent.
	 */
	public void deleteRemind(long remote_id) {

		setErrorCode(-1);
		if (remote_id == -1) {
			Log.e("Server", "deleteRemind is null");
			setErrorCode(-6);
		} else {
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("remote_id", remote_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/remind/deleteRemind";
			Log.d("Server", "deleteReminder post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "deleteReminder result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Like updateAccount, this routes a reminder with remote id -1 to addRemind. The update body
	 * carries the same fields as addRemind except alarmtime, and on success only the server time
	 * is written back.
	 */
	public void updateRemind(Alarm alarm) {
		if (alarm == null) {
			Log.e("Server", "updateRemind is null");
			setErrorCode(-6);
		} else if (alarm.getRemoteId() == -1) {
			addRemind(alarm);
		} else {
			setErrorCode(-1);
			JSONObject postData = new JSONObject();
			try {
				postData.put("username", User.getUserID(mContext));
				postData.put("sxbtoken", User.getUserToken(mContext));
				postData.put("appid", 1);
				postData.put("remote_id", alarm.getRemoteId());
				postData.put("text", alarm.label);
				postData.put("repeat_type", alarm.repeatType);
				postData.put("repeat_times", alarm.repeatTimes);
				postData.put("repeat_interval", alarm.interval);
				postData.put("year", alarm.year);
				postData.put("month", alarm.month);
				postData.put("day", alarm.day);
				postData.put("hour", alarm.hour);
				postData.put("minute", alarm.minutes);
				postData.put("second", alarm.second);
				postData.put("daysofweek", alarm.daysOfWeek.getCoded());
				postData.put("enabled", alarm.enabled);
				postData.put("vibrate", alarm.vibrate);
				postData.put("source", alarm.fromContact);
				postData.put("to_contact", alarm.to);
				postData.put("client_time", alarm.updated);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://server.example:9013/api/remind/updateRemind";
			Log.d("Server", "updateRemind post:" + url);
			String result = ConnUtils.doPost(url, postData.toString());
			Log.d("Server", "updateRemind result:" + result);
			if (result == null) {
				setErrorCode(-2);
				setResultMsg(mContext.getString(R.string.Network_error));
			} else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					int error = jsonResult.getInt("errcode");
					if (error == 0) {
						setErrorCode(0);
						String updated = jsonResult.getString("updated");
						alarm.setServerTime(updated);
					} else {
						mResultMsg = serverError(error);
					}
				} catch (JSONException e) {
					setErrorCode(-1);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same as the other deleteAll methods, for reminders: returns the server's count, or -1 on any
	 * failure.
	 */
	public int deleteAllRemind() {
		int num = -1;
		setErrorCode(-1);
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/remind/deleteAll";
		Log.d("Server", "deleteAllRemind post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "deleteAllRemind result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					num = jsonResult.getInt("count");
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}

		return num;
	}
	
	/**
	 * Delegates to getRecordSummary with the reminder summary endpoint.
	 */
	public IServer.RecordSummary getRemindSummary() {
		return getRecordSummary("http://server.example:9013/api/remind/summary");
	}
	
	/**
	 * Fetches one page of reminders as new Alarm objects. As with getAccounts, the list is never
	 * null: it is empty on failure and partial if a parse error happens partway through.
	 */
	public ArrayList<Alarm> getReminds(int page_no, int page_size) {
		ArrayList<Alarm> alarms = new ArrayList<>(page_size);
		setErrorCode(-1);
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
			postData.put("page_no", page_no);
			postData.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/remind/getAll";
		Log.d("Server", "getReminds post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "getReminds result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					
					int count = jsonResult.getInt("count");
					JSONArray jsons = jsonResult.getJSONArray("reminds");
					Log.d("Server", "getReminds count:" + count + " length:" + jsons.length());
					for(int i = 0; i < jsons.length(); i++){
						JSONObject obj = (JSONObject) jsons.get(i);
						Alarm alarm = new Alarm();
						// Reminder ids come back under remind_id.
						alarm.setRemoteId(obj.getLong("remind_id"));
						alarm.label = obj.getString("text");
						alarm.repeatType = obj.getInt("repeat_type");
						alarm.repeatTimes = obj.getInt("repeat_times");
						alarm.interval = obj.getLong("repeat_interval");
						alarm.year = obj.getInt("year");
						alarm.month = obj.getInt("month");
						alarm.day = obj.getInt("day");
						alarm.hour = obj.getInt("hour");
						alarm.minutes = obj.getInt("minute");
						alarm.second = obj.getInt("second");
						alarm.daysOfWeek.setCode(obj.getInt("daysofweek"));
						// When alarmtime is missing or null, time keeps whatever value a new Alarm
						// starts with, rather than being set to 0 the way updated is.
						if(!obj.isNull("alarmtime")) {
							alarm.time = obj.getLong("alarmtime");
						} 
						// Every downloaded reminder comes back disabled whatever the server holds,
						// so the caller has to turn it on.
						alarm.enabled = false;
						alarm.fromContact = obj.getString("source");
						alarm.to = obj.getString("to_contact");
						if(!obj.isNull("client_time")) {
							alarm.updated = obj.getLong("client_time");
						} else {
							alarm.updated = 0;
						}
						// server_time is read with getString, so a missing updated key fails the
						// rest of the page like any other required field.
						alarm.server_time = obj.getString("updated");
						Log.d("Server", "getAccounts:" + i);
						alarm.log();
						alarms.add(alarm);
					}
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}
		
		return alarms;
	}
	
	/**
	 * Shared summary request for any endpoint that answers with count, last_updated_remote_id and
	 * last_updated_date. The url is posted as given. The result is null on any failure, with the
	 * status telling why.
	 */
	public IServer.RecordSummary getRecordSummary(String url) {
		IServer.RecordSummary summary = null;
		setErrorCode(-1);
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("Server", "getAccountSummary post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "getAccountSummary result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					summary = new IServer.RecordSummary();
					summary.setCount(jsonResult.getInt("count"));
					if(summary.getCount() != 0) {
						summary.setLastUpdatedRemoteId(jsonResult.getLong("last_updated_remote_id"));
						summary.setLastUpdatedDate(jsonResult.getLong("last_updated_date"));
					}
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}
		
		return summary;
	}
	
	/**
	 * Delegates to getRecordSummary with the memo summary endpoint.
	 */
	public IServer.RecordSummary getMemoSummary() {
		return getRecordSummary("http://server.example:9013/api/memo/summary");
	}
	
	/**
	 * Fetches one page of memos. Unlike the memo upload, it also reads an account field from each
	 * element. The list is never null and follows the same empty and partial rules as getAccounts.
	 */
	public ArrayList<MemoData> getMemos(int page_no, int page_size) {
		ArrayList<MemoData> memos = new ArrayList<>(page_size);
		setErrorCode(-1);
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", User.getUserID(mContext));
			postData.put("sxbtoken", User.getUserToken(mContext));
			postData.put("appid", 1);
			postData.put("page_no", page_no);
			postData.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://server.example:9013/api/memo/getAll";
		Log.d("Server", "getMemos post:" + url);
		String result = ConnUtils.doPost(url, postData.toString());
		Log.d("Server", "getMemos result:" + result);
		if (result == null) {
			setErrorCode(-2);
			setResultMsg(mContext.getString(R.string.Network_error));
		} else {
			try {
				JSONObject jsonResult = new JSONObject(result);
				int error = jsonResult.getInt("errcode");
				if (error == 0) {
					setErrorCode(0);
					
					int count = jsonResult.getInt("count");
					JSONArray jsons = jsonResult.getJSONArray("memos");
					Log.d("Server", "getMemos count:" + count + " length:" + jsons.length());
					for(int i = 0; i < jsons.length(); i++){
						JSONObject obj = (JSONObject) jsons.get(i);
						MemoData memo = new MemoData();
						// Memo ids come back under memo_id.
						memo.setRemoteId(obj.getLong("memo_id"));
						// account must be present in every element: getString throws on a missing
						// key, and the rest of the page is then dropped with status -1.
						memo.account = obj.getString("account");
						memo.content = obj.getString("text");
						memo.from = obj.getString("source");
						memo.to = obj.getString("to_contact");
						if(!obj.isNull("client_time")) {
							memo.updated = obj.getLong("client_time");
						} else {
							memo.updated = 0;
						}
						memo.server_time = obj.getString("updated");
						Log.d("Server", "getAccounts:" + i);
						memo.log();
						memos.add(memo);
					}
				} else {
					mResultMsg = serverError(error);
				}
			} catch (JSONException e) {
				setErrorCode(-1);
				e.printStackTrace();
			}
		}
		
		return memos;
	}
}
