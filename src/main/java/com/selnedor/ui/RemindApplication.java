/*
 * Application subclass that sets up process-wide services once at start and then serves as a
 * static access point for them. onCreate publishes the context and instance in static fields,
 * starts the speech utility with an app id from resources, initialises SdUtil, seeds default
 * preferences, starts push and the chat helper, and configures the image loader. Most instance
 * methods pass straight through to the shared DemoHXSDKHelper, to User for data saved for the
 * logged-in user, or to DemoHelper and ContactManager for the v2 contact maps.
 */
package com.selnedor.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selnedor.chat.DemoHXSDKHelper;
import com.selnedor.chat.domain.Contact;
import com.selnedor.contact.ContactManager;
import com.selnedor.debug.BkLog;
import com.selnedor.user.User;
import com.selnedor.util.AppSettings;
import com.selnedor.util.SdUtil;
import com.selnedor.util.SpUtil;
import com.cyrorel.assistant.R;

import java.io.File;
import java.util.Map;

public class RemindApplication extends Application {

    /**
     * Set in onCreate, so it and instance are null until the Application has been created.
     */
    public static Context applicationContext;
    private static RemindApplication instance;

    private final String TAG = "全局变量";
    public final String PREF_USERNAME = "username";
    public static String currentUserNick = "";
    /**
     * Built when the class loads, but only usable after onInit runs in onCreate.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public static Boolean isNewMessageBoolean = false;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationContext = this;

        instance = this;
        isNewMessageBoolean = false;
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));

        // Has to come before initImageLoader, which asks SdUtil for the image cache directory.
        SdUtil.getInstance().init(getApplicationContext());
        initPreferences();
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        hxSDKHelper.onInit(applicationContext);
        initImageLoader(getApplicationContext());
    }

    private void initPreferences() {
        SharedPreferences spPreferences = getSharedPreferences(SpUtil.REMIND_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = spPreferences.edit();

        String sortString = spPreferences.getString("CMD_TIP_SORT", null);
        // A default is written only when the key is missing, so an order the user saved is never
        // overwritten; "1#2#3#4#5#6#" is the format CmdDragUi parses.
        if (sortString == null) {
            editor.putString("CMD_TIP_SORT", "1#2#3#4#5#6#");
        }

        // A missing value reads as 0, so a first launch and any stored value below 100 become 200,
        // while 150 stays as it is.
        if (spPreferences.getInt("RECORD_SAVE_LOCAL_NUMBER", 0) < 100) {
            editor.putInt("RECORD_SAVE_LOCAL_NUMBER", 200);
        }

        // One commit writes both defaults before AppSettings reads the same preferences on the
        // next line.
        editor.commit();
        AppSettings.initStatData(spPreferences);
    }

    /**
     * 返回当前 app 对象
     */
    public static RemindApplication getInstance() {
        return instance;
    }

    public static Boolean getisNewMessage() {
        return isNewMessageBoolean;
    }

    public static void setisNewMessage(Boolean isNewMessageBoolean) {
        RemindApplication.isNewMessageBoolean = isNewMessageBoolean;
    }

    public Map<String, Contact> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public Map<String, Contact> getSearchContact(String nick) {
        return hxSDKHelper.getSearchContact(nick);
    }

    public Contact getContact(String hxID) {
        return hxSDKHelper.getContact(hxID);
    }

    /**
     * The contact list as the v2 screens use it (EaseUser by user name).
     */
    public Map<String, EaseUser> getContacts() {
        return DemoHelper.getInstance().getContactList();
    }

    /**
     * A saved contact, else a user looked up on the server before; null when neither knows the id.
     */
    public EaseUser getCachedContact(String hxID) {
        return ContactManager.getInstance().getUser(hxID);
    }

    public Contact getSMSContact(String MobileID, String nick) {
        return hxSDKHelper.getSMSContact(MobileID, nick);
    }

    public Contact getMenuContact(String nick) {
        return hxSDKHelper.getSMSContact(null, nick);
    }

    public void setContactList(Map<String, Contact> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public String getUserID() {
        return User.getUserID(applicationContext);
    }

    public String getHxId() {
        return hxSDKHelper.getHXId();
    }

    /**
     * Falls back from nickname to mobile number to user id, taking the first that is not empty; if
     * all three are empty it returns null.
     */
    public String getMyDisplayName() {
        String displayName = null;
        if (!TextUtils.isEmpty(User.getUserNickName(applicationContext))) {
            displayName = User.getUserNickName(applicationContext);
        } else if (!TextUtils.isEmpty(User.getUserMobile(applicationContext))) {
            displayName = User.getUserMobile(applicationContext);
        } else if (!TextUtils.isEmpty(User.getUserID(applicationContext))) {
            displayName = User.getUserID(applicationContext);
        }
        BkLog.d("ReminApplication", "getMyDisplayName:" + displayName);
        return displayName;
    }

    public String getUserNickName() {
        return User.getUserNickName(applicationContext);
    }

    public String getUserMobile() {
        return User.getUserMobile(applicationContext);
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(final EMCallBack emCallBack) {
        // 先调用sdk logout，在清理app中自己的数据
        hxSDKHelper.logout(emCallBack);
        // Local user data is cleared right after the SDK logout call is made, without waiting for
        // emCallBack.
        User.userQuit(this);
    }

    public static void initImageLoader(Context context) {
        File cacheDir = SdUtil.getImageCacheDirectory(context);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 is 3, so loader threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        config.diskCache(new UnlimitedDiskCache(cacheDir));// 自定义缓存路径
        // Has to run before any other ImageLoader.getInstance() call loads an image, which is why
        // it sits in Application.onCreate.
        ImageLoader.getInstance().init(config.build());
    }
}
