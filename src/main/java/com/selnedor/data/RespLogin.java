/*
 * Carries the login reply's account, IM credentials and profile fields behind read-only getters.
 */
package com.selnedor.data;

/**
 * Login reply of the server: the account and the profile fields UserData takes over.
 */
public class RespLogin extends RespBase {

	private String username;
	private String im_account;
	private String im_password;
	private String nickname;
	private String gender;
	/**
	 * Integer rather than int, so the age can be null.
	 */
	private Integer age;
	private String city;
	private String avatar_path;

	public String getUsername() {
		return username;
	}

	public String getIm_account() {
		return im_account;
	}

	public String getIm_password() {
		return im_password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public Integer getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getAvatar_path() {
		return avatar_path;
	}
}
