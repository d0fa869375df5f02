/*
 * Builds the personal page of the main screen. It fills in the user's name, age, province and
 * avatar from the stored user record, and sends taps on its rows to other activities, a share
 * popup or an update check. onCreate prepares the avatar listener, onCreateView inflates the
 * layout and caches its views, and onActivityCreated wires the click listener and paints the
 * update badge and profile, so the views exist before any refresh method runs. The update badge
 * gets its state from the hosting MainActivity's last known version at start, and from the Umeng
 * update listener after a manual check.
 */
package com.selnedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnedor.base.MainBaseFragment;
import com.selnedor.data.UserData;
import com.selnedor.debug.BkLog;
import com.selnedor.ui.AboutActivity;
import com.selnedor.ui.MainActivity;
import com.selnedor.ui.PersonSetUi;
import com.selnedor.ui.RemindApplication;
import com.selnedor.ui.VersionContentActivity;
import com.selnedor.user.LoginActivity;
import com.selnedor.user.User;
import com.selnedor.user.UserActivity;
import com.selnedor.user.UserInfoActivity;
import com.selnedor.util.DeviceUtil;
import com.selnedor.util.ImageLoaderHelper;
import com.selnedor.widget.BottomControlBar;
import com.selnedor.widget.umengShare;
import com.cyrorel.assistant.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * View fields stay null until onCreateView has called initView, and every method that touches them
 * depends on that.
 */
public class FragmentMyself extends MainBaseFragment {

    TextView versionCodeTextView;
    private TextView night_mode_text;

    String versionNOstr;
    TextView mweixinTextView;
    TextView mwxcircleTextView;
    TextView mqqTextView;
    TextView msinaTextView;
    private View mRootView;
    /**
     * Tag for BkLog calls; the update callbacks log with the same text written out literally.
     */
    private final String TAG = "FragmentMyself";

    TextView mUserName;
    TextView mAgeTextView;
    private LinearLayout login_layout;
    ImageView mAvatar;
    SimpleImageLoadingListener animateFirstListener;

    TextView obtCoinTextView;
    TextView pedCoinTextView;
    TextView mprovinceTextView;
    private RelativeLayout setting_btn;
    RelativeLayout update_btn;
    View about_btn,version_content_btn;
    View user_btn,invite_btn;
    TextView update_new,no_update_new;
    Boolean UpdateStatusYes = false;
    private UserData mUserData;
    private umengShare mUmengShare;
    View register_btn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance in onCreate, so it already exists when
        // onActivityCreated first calls updatePortrait, and later refreshes reuse it.
        animateFirstListener = new ImageLoaderHelper.AnimateFirstDisplayListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.left_drawer_fragment, container, false);
        initView(mRootView);

        // The share helper is built here rather than in onCreate, and onDestroy calls it
        // unconditionally, so destroying the fragment assumes this method has run.
        mUmengShare = new umengShare(getActivity());
        return mRootView;
    }

    public void initView(View rootView) {

        login_layout = (LinearLayout) rootView.findViewById(R.id.login_layout);

        // Name, avatar, age, province and coin views are looked up inside login_layout, so the
        // layout must nest them under that container.
        mUserName = (TextView) login_layout.findViewById(R.id.user_name);
        mUserData = User.getCurUserInfo(mContext);
        mUserName.setText(RemindApplication.getInstance().getMyDisplayName());

        mAvatar = (ImageView) login_layout.findViewById(R.id.avatar);
        mAgeTextView = (TextView) login_layout.findViewById(R.id.age);
        String ageString = getString(R.string.age);
        // The age number is followed by a localized suffix, so an age of 25 shows "25" and then
        // the resource text. updatePortrait later rewrites this field with a literal suffix.
        mAgeTextView.setText(mUserData.age + ageString);

        mprovinceTextView = (TextView) login_layout.findViewById(R.id.province_textview);
        mprovinceTextView.setText(mUserData.getProvince());

        obtCoinTextView = (TextView)login_layout.findViewById(R.id.obt_coin_num);
        pedCoinTextView = (TextView)login_layout.findViewById(R.id.ped_coin_num);

        setting_btn = (RelativeLayout)rootView.findViewById(R.id.setting_btn);
        update_btn = (RelativeLayout)rootView.findViewById(R.id.update_btn);
        about_btn = rootView.findViewById(R.id.about_btn);
        version_content_btn = rootView.findViewById(R.id.version_content_btn);
        user_btn = rootView.findViewById(R.id.user_btn);
        invite_btn = rootView.findViewById(R.id.invite_btn);
        register_btn = rootView.findViewById(R.id.register_btn);
        update_new = (TextView)rootView.findViewById(R.id.update_new);
        no_update_new = (TextView)rootView.findViewById(R.id.no_update_new);
    }

    public void setUpdateNewVisibility() {
        // Uses the installed app's version name as the hint, so the badge shows the current
        // version rather than a newer one.
        update_new.setHint(DeviceUtil.getVerName(mContext));
        update_new.setVisibility(View.VISIBLE);
    }

    public void setUpdateNewINVisibility(Boolean update) {
        update_new.setHint("未检测到新版本");
        update_new.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BkLog.d(TAG, "onActivityCreated");
        // register_btn is not given the listener here.
        setting_btn.setOnClickListener(mOnClickListener);
        update_btn.setOnClickListener(mOnClickListener);
        about_btn.setOnClickListener(mOnClickListener);
        version_content_btn.setOnClickListener(mOnClickListener);
        user_btn.setOnClickListener(mOnClickListener);
        invite_btn.setOnClickListener(mOnClickListener);

        //显示默认的更新状态
        UpdateSDKStatus();
        updatePortrait();
    }

    /**
     * Hides the no-update label first. When the fragment is detached and getActivity is null,
     * nothing else changes. The cast assumes the host is MainActivity; any other host throws
     * ClassCastException.
     */
    public void UpdateSDKStatus() {
        no_update_new.setVisibility(View.INVISIBLE);
        if(getActivity()!= null){
            MainActivity activity = (MainActivity)getActivity();
            String lastVersion = activity.getLastVersionName();

            if (lastVersion != null) {
                // A leading space separates the hint from the label, so a last version of "2.1"
                // shows as " 2.1".
                update_new.setHint(" "+lastVersion);
                update_new.setVisibility(View.VISIBLE);
                no_update_new.setVisibility(View.INVISIBLE);
            } else {
                update_new.setVisibility(View.INVISIBLE);
                no_update_new.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-reads the user record on every call, so edits saved elsewhere show up on the next refresh
     * instead of staying as the values cached at initView.
     */
    public void updatePortrait(){
        boolean iamgeLoaderRet = false;
        mUserData = User.getCurUserInfo(mContext);
        mUserName.setText(RemindApplication.getInstance().getMyDisplayName());
        mAgeTextView.setText(mUserData.age+"岁");
        mprovinceTextView.setText(mUserData.getProvince());
        String key = User.getUserPortraitKey(mContext);
        if (key != null) {
            // displayImage reports whether it took the request. A false result or a null key both
            // fall through to the default avatar below.
            iamgeLoaderRet = ImageLoaderHelper.displayImage(key, mAvatar, animateFirstListener);
        }
        if (!iamgeLoaderRet) {
            mAvatar.setImageResource(R.drawable.default_avatar);
        }
    }

    protected Handler mMyHandler = new MyHandler();
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every row, and the view id picks the action.
            switch (v.getId()) {
                case R.id.user_btn:
                    Intent it = new Intent(getActivity(),UserInfoActivity.class);
                    // Request code 6 is the one onActivityResult matches to refresh the name and
                    // portrait after the profile screen closes.
                    startActivityForResult(it, 6);
                    break;
                case R.id.setting_btn:
                    startActivity(new Intent(getActivity(),PersonSetUi.class));
                    break;
                case R.id.update_btn:
                    checkVersion();
                    break;
                case R.id.version_content_btn:
                    Intent it1 = new Intent(getActivity(), VersionContentActivity.class);
                    it1.putExtra("updateLog", updateLog);
                    startActivity(it1);
                    break;
                case R.id.about_btn:
                    startActivity(new Intent(getActivity(),AboutActivity.class));
                    break;
                case R.id.invite_btn:
                    showSharePopup();
                    break;
                case R.id.register_btn:
                    Intent it_register = new Intent(getActivity(), UserActivity.class);
                    it_register.putExtra("type", 1);
                    // The request goes through the activity, not the fragment, so its result
                    // reaches the activity's onActivityResult with code 7.
                    getActivity().startActivityForResult(it_register, 7);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;

            }
        }
    };


    private void showSharePopup() {
        // The popup must be created before its layout can be fetched and rescaled. Scaling happens
        // before showing so the first frame already uses the adjusted font sizes.
        mUmengShare.createSharePopup();
        LinearLayout Sharelayout = mUmengShare.getSharelayout();
        scaleFontSize(Sharelayout);
        // Anchored to this fragment's root at the bottom gravity with no x or y offset.
        mUmengShare.ShowSharePopup(mRootView, Gravity.BOTTOM, 0, 0);
    }

    public void setUserName(CharSequence name) {
        // The login block may have been hidden with GONE. Setting a name makes it visible again
        // before the text changes.
        if (login_layout.getVisibility() == View.GONE) {
            login_layout.setVisibility(View.VISIBLE);
        }
        mUserName.setText(name);
    }



    /*
     *切换成新用户，设置新用户信息
     */
    private void switchUser() {
        Intent userIntent = new Intent();
        userIntent.setClass(mContext,LoginActivity.class);
        // Launched from the activity, so the result with code 5 goes to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(userIntent, 5);
    }

    @Override
    public void setBottomControlBar(BottomControlBar bar) {
        super.setBottomControlBar(bar);
        // The base class stores the bar first, then this page hides it, because the personal page
        // shows no bottom controls.
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 comes from the profile screen. Any other code is offered to the Umeng single
        // sign-on handler registered for it, which lets a login started from the share popup
        // finish. When no handler matches, the result is dropped.
        switch (requestCode) {
            case 6:
                setUserName(User.getUserNickName(mContext));
                updatePortrait();
                break;
            default:
                UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
                if(ssoHandler != null){
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share helper's resources when the fragment is destroyed.
        mUmengShare.cleanumengShare();
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
        }
    }
    static final int MSG_CHECK_UPDATE = 1;
    String updateLog = null;

    private void checkVersion() {
        // Resets the agent to its defaults before applying the options below, so settings left
        // over from other callers do not carry into this check.
        UmengUpdateAgent.setDefault();
        // Delta updates are turned off, so an update fetches the full package.
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

            @Override
            public void OnDownloadStart() {
                Log.d("FragmentMyself", "==OnDownloadStart==");
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                Log.d("FragmentMyself", "==OnDownloadUpdate==");
            }

            @Override
            public void OnDownloadEnd(int status, String message) {
                Log.d("FragmentMyself", "==OnDownloadEnd==");
            }

        });
        // The listeners are registered before forceUpdate below, so the result of this check
        // reaches them.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {

                if (updateStatus == 0 && updateInfo != null) {
                    Log.d("FragmentMyself", "update_version");
                }

                // Status 0 puts the new version in the badge and opens the update dialog. Status 1
                // swaps to the no-update label and shows a toast. Status 3 reports a timeout. Any
                // other status leaves the UI as it was.
                switch (updateStatus) {
                    case 0: // has update
                    {
                        Log.d("FragmentMyself", "update_new" + " = " + updateInfo.version);
                        String update_version_name = updateInfo.version;
                        Log.d("FragmentMyself", "update_version_name = " + update_version_name);
                        // Uses the same leading-space format as UpdateSDKStatus, so a manual check
                        // and the startup state look alike.
                        update_new.setHint(" "+updateInfo.version);
                        update_new.setVisibility(View.VISIBLE);
                        no_update_new.setVisibility(View.INVISIBLE);
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                    }
                    break;
                    case 1: // has no update
                        update_new.setVisibility(View.INVISIBLE);
                        no_update_new.setVisibility(View.VISIBLE);
                        showToast(getString(R.string.new_update));
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "连接超时",
                                Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        });
        // Starts the check in response to the user's tap on the update row.
        UmengUpdateAgent.forceUpdate(mContext);
    }

}
