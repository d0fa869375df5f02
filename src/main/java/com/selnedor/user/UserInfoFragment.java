/*
 * Shows the current user's profile and routes each edit through an editor activity started for a
 * result. A row tap starts its editor with a request code. onActivityResult matches that code,
 * applies the returned extra and redraws through showUserInfo, which reads the user again from
 * User. The country is the one field kept outside UserData, in sharedPreferences under
 * USER_COUNTRY. Log-out goes through remindApplication and, on success, replaces the whole task
 * with LoginActivity.
 */
package com.selnedor.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.selnedor.base.BaseFragment;
import com.selnedor.data.UserData;
import com.selnedor.util.ImageLoaderHelper;
import com.cyrorel.assistant.R;

/**
 * The current user's profile: each row opens its editor, whose result is shown on return. The
 * log-out button ends the session and goes back to the login screen.
 */
public class UserInfoFragment extends BaseFragment {

	/**
	 * These codes must differ from one another, since onActivityResult tells the editors apart
	 * only by them.
	 */
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_AGE = 2;
	private static final int REQUEST_PROVINCE = 3;
	private static final int REQUEST_COUNTRY = 4;
	/**
	 * Preference key for the country; onActivityResult writes it and showUserInfo reads it.
	 */
	private static final String USER_COUNTRY = "USER_COUNTRY";

	private ImageView mAvatar;
	private TextView mNicknameTextView;
	private TextView mAgeTextView;
	private TextView mProvinceTextView;
	private TextView mCountryTextView;
	private TextView mMobileTextView;
	/**
	 * Replaced on every showUserInfo call; the editors receive it as their "user" extra.
	 */
	private UserData mUserData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
		mAvatar = (ImageView) rootView.findViewById(R.id.userinfo_avatar);
		mNicknameTextView = (TextView) rootView.findViewById(R.id.userinfo_nickname_textview);
		mAgeTextView = (TextView) rootView.findViewById(R.id.userinfo_age_textview);
		mProvinceTextView = (TextView) rootView.findViewById(R.id.userinfo_province_textview);
		mCountryTextView = (TextView) rootView.findViewById(R.id.userinfo_country_textview);
		mMobileTextView = (TextView) rootView.findViewById(R.id.userinfo_mobile_textview);

		rootView.findViewById(R.id.userinfo_nickname_layout).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.userinfo_age_layout).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.userinfo_province_layout).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.userinfo_country_layout).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.userinfo_logout_btn).setOnClickListener(mOnClickListener);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Filled in once the views exist; later redraws come from onActivityResult and
		// resultPortrait.
		showUserInfo();
	}

	private void showUserInfo() {
		mUserData = User.getCurUserInfo(mContext);
		// With no current user the views keep their inflated text and mUserData stays null.
		if (mUserData == null) {
			return;
		}
		mNicknameTextView.setText(mUserData.nickName);
		// Shown only when a birthday exists; the number is the stored age field plus the unit
		// string, not computed here.
		mAgeTextView.setText(mUserData.birthday == null ? "" : mUserData.age + getString(R.string.age));
		mProvinceTextView.setText(mUserData.province);
		mCountryTextView.setText(sharedPreferences.getString(USER_COUNTRY, ""));
		mMobileTextView.setText(mUserData.mobile);
		// The default avatar appears when there is no portrait or when displayImage reports it
		// loaded nothing.
		if (mUserData.portrait == null
				|| !ImageLoaderHelper.displayImage(mUserData.portrait, mAvatar, null)) {
			mAvatar.setImageResource(R.drawable.default_avatar);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_nickname_layout:
				startEditor(UserSetNicknameActivity.class, REQUEST_NICKNAME);
				break;
			case R.id.userinfo_age_layout:
				startEditor(UserSetAgeActivity.class, REQUEST_AGE);
				break;
			case R.id.userinfo_province_layout:
				startEditor(UserSetProvinceActivity.class, REQUEST_PROVINCE);
				break;
			case R.id.userinfo_country_layout:
				Intent intent = new Intent(getActivity(), UserSetCountryActivity.class);
				// The country editor gets the shown text rather than UserData, because the country
				// lives only in preferences; an unset country sends an empty string.
				intent.putExtra("country", mCountryTextView.getText().toString());
				startActivityForResult(intent, REQUEST_COUNTRY);
				break;
			case R.id.userinfo_logout_btn:
				logout();
				break;
			}
		}
	};

	private void startEditor(Class<?> editor, int requestCode) {
		Intent intent = new Intent(getActivity(), editor);
		intent.putExtra("user", mUserData);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, or one returning no data, changes nothing and skips the redraw.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The editors saved the user row; the current user takes the returned value too.
		switch (requestCode) {
		case REQUEST_NICKNAME:
			mUserData.setNickName(data.getStringExtra("nickname"));
			break;
		case REQUEST_AGE:
			mUserData.setBirthday(data.getStringExtra("birthday"));
			break;
		case REQUEST_PROVINCE:
			mUserData.setProvince(data.getStringExtra("province"));
			break;
		case REQUEST_COUNTRY:
			// commit writes synchronously, so the showUserInfo call below already reads the new
			// country.
			sharedPreferences.edit().putString(USER_COUNTRY, data.getStringExtra("country")).commit();
			break;
		}
		// Redraws from a fresh read of the current user, replacing mUserData.
		showUserInfo();
	}

	private void logout() {
		final Activity activity = getActivity();
		remindApplication.logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("type", 1);
						// NEW_TASK with CLEAR_TASK makes the login screen the only activity in a
						// new task, so back cannot return to the profile.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(intent);
						activity.finish();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Result of sending a new portrait: 0 shows it, anything else reports the failure.
	 */
	public void resultPortrait(int result) {
		if (result == 0) {
			showUserInfo();
		} else {
			showToast(R.string.userinfo_portrait_failed);
		}
	}
}
