/*
 * Lays out the app's folder tree on external storage, fills it from bundled assets, and hands out
 * paths inside it. Setup runs through initDir, which is reached from the Context constructor or
 * from init. It resolves the storage root into the shared static sdName, creates the root folder
 * and its hmm, lm and update subfolders, and copies named asset files into hmm and lm. The static
 * path helpers call getSDPath again on each call and create one folder level with mkdir, which
 * only succeeds where the parent already exists. With no storage mounted, setup only logs a line.
 */
package com.selnedor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selnedor.debug.BkLog;
import com.selnedor.debug.ImslLog;
import com.selnedor.user.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 初始化文件
 *
 */
public class SdUtil {

	/**
	 * Every subfolder constant below is built from this at class load, so assigning a new
	 * ROOT_PATH at run time does not move HMM_PATH, LM_PATH, UPDATE_PATH or EXPORT_PATH.
	 */
	public static String ROOT_PATH = "shb_assistant";
	public static String HMM_PATH = ROOT_PATH + "/hmm";
	public static String LM_PATH = ROOT_PATH + "/lm";
	public static String UPDATE_PATH = ROOT_PATH + "/update";
	public static String EXPORT_PATH = ROOT_PATH + "/backup";
	private final String TAG = "初始化文件配置";
	/**
	 * Static and written only by initDir; the file writers and needUpdateLmm build their paths
	 * from it, so they only point at real folders after initDir has run.
	 */
	public static String sdName = null;
	private String dirName = null;
	/**
	 * Streams for the copy in progress; only writeFileFrom uses them, and it resets each to null
	 * after closing it.
	 */
	private InputStream ins = null;
	private FileOutputStream out = null;

	private Context mContext;

	/**
	 * Asset names; each is copied to a file of the same name under HMM_PATH.
	 */
	private String hmmName1String = "feat.params";
	private String hmmName2String = "mdef";
	private String hmmName3String = "means";
	private String hmmName4String = "noisedict";
	private String hmmName5String = "sendump";
	private String hmmName6String = "transition_matrices";
	private String hmmName7String = "variances";
	/**
	 * Both are copied under LM_PATH with their asset names, but needUpdateLmm checks only for the
	 * model file.
	 */
	public static String lmModelString="keywords20141125.dmp";
	public static String lmDictNameString="keywords20141125.dic";

	private static SdUtil sdUtil = null;
	
	/**
	 * Used by getInstance; it leaves mContext null and creates nothing, so init(Context) must run
	 * before any asset copy.
	 */
	private SdUtil(){
	}
	
	public SdUtil(Context context) {
		this.mContext = context;
		// 判断是否有sd卡
		initDir();
	}
	
	public void init(Context context){
		this.mContext = context;
		initDir();
	}

	private void writeHmmsFile() {
		writeHmmFileToSD(hmmName1String);
		writeHmmFileToSD(hmmName2String);
		writeHmmFileToSD(hmmName3String);
		writeHmmFileToSD(hmmName4String);
		writeHmmFileToSD(hmmName5String);
		writeHmmFileToSD(hmmName6String);
		writeHmmFileToSD(hmmName7String);
	}
	
	private void writeLmsFile() {
		writeLmFileToSD(lmModelString);
		writeLmFileToSD(lmDictNameString);
	}
	
	/**
	 * Double-checked locking so concurrent first callers share one instance; the returned object
	 * still needs init(Context) before it copies anything.
	 */
	public static SdUtil getInstance() {
		if (sdUtil == null) {
			synchronized (SdUtil.class) {
				if (sdUtil == null) {
					sdUtil = new SdUtil();
				}
			}
		}
		return sdUtil;
	}
	
	private void initDir() {
		sdName = getSDPath();// 如果不是null就代表有sd卡
		if (sdName != null) {
			dirName = sdName + '/' + ROOT_PATH;// 是SD卡根目录路径
			File dir = new File(dirName);
			// mkdir creates only the last path level, so the root must exist before the subfolders
			// below are made.
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
			// 初始化hmm文件目录
			File hmmDirFile = new File(sdName + '/' + HMM_PATH);
			// Assets are copied only when the hmm folder is being created; an existing hmm folder
			// is left as it is, even if files are missing from it.
			if (!hmmDirFile.isDirectory()) {
				hmmDirFile.mkdir();
				writeHmmsFile();
			}
			// 初始化lm文件目录
			File lmDirFile = new File(sdName + '/' + LM_PATH);
			if (!lmDirFile.isDirectory()) {
				lmDirFile.mkdir();
				writeLmsFile();
			} else if (needUpdateLmm()){
				File[] files = lmDirFile.listFiles();
				for (File file : files){
					file.delete();
				}
				writeLmsFile();	

			}
			
			// 初始化update文件目录
			File updateDirFile = new File(sdName + '/' + UPDATE_PATH);
			if (!updateDirFile.isDirectory()) {
				updateDirFile.mkdir();
			}
		} else {
			Log.d(TAG, "没有SD卡");
		}
	}

	/**
	 * Copies the asset of the same name into LM_PATH only when no file is there yet, so existing
	 * files are never overwritten.
	 */
	private void writeLmFileToSD(String fileName) {
		String filePath = sdName + '/' + LM_PATH + '/' + fileName;
		if (!fileIsExists(filePath)) {
			writeFileFrom(filePath, fileName);
		}
	}

	private void writeHmmFileToSD(String fileName) {
		String filePath = sdName + '/' + HMM_PATH + '/' + fileName;
		if (!fileIsExists(filePath)) {
			writeFileFrom(filePath, fileName);
		}
	}

	/**
	 * An IOException at open, create or write is logged and not rethrown, so the caller goes on to
	 * the next file and a partly written file can remain on disk.
	 */
	private void writeFileFrom(String filePath, String fileName) {
		try {
			ins = mContext.getResources().getAssets().open(fileName);
			out = new FileOutputStream(filePath);
			// available() sizes the buffer, and reads repeat until the asset ends, writing only the
			// bytes each read returns; an empty asset leaves a zero-length file on disk.
			int len = ins.available();
			byte[] buf = new byte[len];
			int readLem;
			while ((readLem = ins.read(buf)) > 0) {
				out.write(buf, 0, readLem);
			}
		} catch (IOException e) {
			ImslLog.e(TAG, e.toString());
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close.
			if (ins != null) {
				try {
					ins.close();
					ins = null;
				} catch (IOException e) {
					ImslLog.e(TAG, e.toString());
				}
			}

			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (IOException e) {
					ImslLog.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 得到SD卡根目录路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		// Only MEDIA_MOUNTED counts; any other state, including a read-only mount, yields null,
		// which initDir treats as having no card.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? null : sdDir.toString();
	}

	private boolean fileIsExists(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 新建文件夹
	 * 
	 * @param name
	 */
	public static void createFolder(String name) {
		String fullName = getSDPath() + '/' + ROOT_PATH;
		if (fullName != null) {
			String newDirName = fullName + '/' + name;
			File dir = new File(newDirName);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
		}
	}

	/**
	 * 得到账号文件夹长路径
	 * 
	 * @param name
	 */
	public static String getUserFolder(String name) {
		String newDirName = "";
		String fullName = getSDPath() + '/' + ROOT_PATH;
		if (fullName != null) {
			newDirName = fullName + '/' + name;
			return newDirName;
		}
		return newDirName;
	}

	/**
	 * 得到更新文件
	 * 
	 * @param fileName
	 */
	public static String getUpdateFile(String fileName) {
		String newDirName = "";
		String fullName = getSDPath() + '/' + UPDATE_PATH;
		if (fullName != null) {
			newDirName = fullName + '/' + fileName;
			return newDirName;
		}
		return newDirName;
	}

	public static String getUpdatePath() {
		return getSDPath() + '/' + UPDATE_PATH;
	}
	
	/**
	 * True only when the model file is missing; the dictionary file is never checked.
	 */
	private boolean needUpdateLmm(){
		boolean ret = false;
		String filePath = sdName + '/' + LM_PATH + '/' + lmModelString;
		File file = new File(filePath);
		if (!file.exists()) {
			ret = true;
		} 
		return ret;
	}

	/**
	 * 生成崩溃日志文件全路径
	 * 
	 * @return 得到崩溃日志文件全路径
	 */
	public static String generateCrashFileFullPath() {
		// The name has second resolution (crash-, the yyyyMMdd-HH-mm-ss stamp, .log), so two calls
		// in the same second return the same path.
		String path = getSDPath() + '/' + ROOT_PATH + '/'
				+ "crash";
		File crash = new File(path);
		if (!crash.isDirectory()) {
			crash.mkdir();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH-mm-ss");
		String time = formatter.format(new Date());
		String fileName = "crash-" + time + ".log";
		String fullpath = path + '/' + fileName;
		Log.d("Crash", fullpath);
		return fullpath;
	}
	
	/**
	 * 生成记账文件全路径
	 * @return
	 */
	public static String generateAccountFullPath() {
		String path = getSDPath() + '/' + EXPORT_PATH;
		File crash = new File(path);
		if (!crash.isDirectory()) {
			crash.mkdir();
		}
		// The stamp runs from month to second with Chinese unit characters and has no year; the
		// reminder export below uses the same folder and pattern with a different prefix.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分ss秒");
		String time = formatter.format(new Date());
		String fileName = "记账-" + time + ".csv";
		String fullpath = path + '/' + fileName;
		Log.d("Export Record Path:", fullpath);
		return fullpath;
	}
	
	/**
	 * 生成提醒文件全路径
	 * @return
	 */
	public static String generateReminderFullPath() {
		String path = getSDPath() + '/' + EXPORT_PATH;
		File crash = new File(path);
		if (!crash.isDirectory()) {
			crash.mkdir();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分ss秒");
		String time = formatter.format(new Date());
		String fileName = "提醒-" + time + ".csv";
		String fullpath = path + '/' + fileName;
		Log.d("Export Record Path:", fullpath);
		return fullpath;
	}
	
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取用户头像路径
	 * @param context
	 * @return
	 */
	public static String getPortraitPath(Context context) {
		String user = User.getUserID(context);
		// The user folder is not created here; mkdir makes only the portrait level, so it appears
		// only once the user folder exists, for example through createFolder.
		String path = getUserFolder(user) + '/' + "portrait";
		File portrait = new File(path);
		if(!portrait.isDirectory()){
			portrait.mkdir();
		}
		return path;
	}			
	
	public static String getMyPortraitPath(Context context){
		String account = User.getUserID(context);
		return getPortraitPath(context) + '/' + "avatar" + account + ".jpg";
	}
	
	public static File getMyPortraitFile(Context context){
		String path = getMyPortraitPath(context);
		File portrait = new File(path);
		// Null unless the avatar exists as a regular file, so a folder with that name also gives
		// null.
		if (portrait.exists() && portrait.isFile()) {
			return portrait;
		} else {
			return null;
		}
	}
	
	public static String getMyPortraitTempPath(Context context){
		User.getUserID(context);
		// The temp name carries no account, so each portrait folder holds a single temp file that
		// every call reuses.
		return getPortraitPath(context) + '/' + "avatar" + "_temp" + ".jpg";
	}
	
	/**
	 * 生成新的头像key
	 * @param context
	 * @return
	 */
	public static String generatePortratiKey(Context context){
		String account = User.getUserID(context);
		String key = User.getUserPortraitKey(context);
		Integer end;
		// Keys have the form W, account, W, counter, so the counter starts at index
		// account.length()+2. For example, account 42 and key W42W3 give last 3 and the new key
		// W42W4. An empty key, or one no longer than the account, restarts at 1; a tail that is
		// not a decimal integer makes parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty(key) && key.length()>account.length()){
			String last = key.substring(account.length()+2);
			BkLog.d("upload","key:"+key);
			BkLog.d("upload","last:"+last);
			end = Integer.parseInt(last);
			
			end = end+1;
		}else{
			end = 1;
		}
		return "W" + account + 'W' +end;
	}
	
	public static String generateCrashKey(Context context){
		String account = User.getUserID(context);
		SimpleDateFormat timeDateFormat=new SimpleDateFormat ("MM-dd-HH-mm-ss");
		String timeString= timeDateFormat.format(new Date());
		// Account and stamp are joined with no separator, and the stamp has no year.
		return account + timeString;
	}
	
	public static File getContactPortraitFile(Context context, String account){
		// Contact pictures sit in the current user's portrait folder, named by the contact's
		// account; null means there is no regular file there.
		String path = getPortraitPath(context) + '/' + account + ".jpg";
		File portrait = new File(path);
		if (portrait.exists() && portrait.isFile()) {
			return portrait;
		} else {
			return null;
		}
	}									
	
	
	public static String getTempFolder(){
		// Unlike the generate methods, these folder getters return a path ending in '/', so
		// callers append the file name directly.
		String path = getSDPath() + '/' + ROOT_PATH + '/' + "temp" + '/';
		File crash = new File(path);
		if (!crash.isDirectory()) {
			crash.mkdir();
		}
		return path;
	}
	
	public static String getCrashFolder(){
		String path = getSDPath() + '/' + ROOT_PATH + '/' + "crash" + '/';
		File crash = new File(path);
		if (!crash.isDirectory()) {
			crash.mkdir();
		}
		return path;
	}
	
	public static String getSDCardDir() {
		// Reads the external storage directory without checking the mount state, unlike getSDPath,
		// and ends the path with the platform separator.
		String cachePath = Environment.getExternalStorageDirectory().getPath();
		String path = cachePath + File.separator;
		Log.d("getSDCardDir","getSDCardDir=" +path );
		return path;
	}
	
	public static File getImageCacheDirectory(Context context){
		String path = getSDPath() + '/' + ROOT_PATH + '/' + "imagecache";
		File imagecache = new File(path);
		if (!imagecache.isDirectory()) {
			imagecache.mkdir();
		}
		return imagecache;
	}
	
	
}
