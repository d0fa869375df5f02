/*
 * Wraps the private preferences file named smart, with a getter and a setter for each user profile
 * field. The constructor opens the file and keeps one Editor. Each setter puts a single value and
 * commits it at once, so the write is synchronous and stored before the setter returns. Each
 * getter falls back to a default when its key is absent.
 */
package com.cyrorel.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSharedPreferences {

    private SharedPreferences preferences;
    /**
     * One Editor is shared by all setters; because every setter commits, no change waits on a
     * later call.
     */
    private SharedPreferences.Editor editor;

    public SaveSharedPreferences(Context context) {

        this.preferences = context
                .getSharedPreferences("smart",
                        Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    /**
     * Removes every key in the file, after which each getter returns its default.
     */
    public void destroySharedPreferences() {
        editor.clear();
        editor.commit();
    }

    public String getSxbtoken() {
        return preferences.getString("sxbtoken", "");
    }

    public void setSxbtoken(String sxbtoken) {
        editor.putString("sxbtoken", sxbtoken);
        editor.commit(); // 完成提交
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public void setUsername(String username) {
        editor.putString("username", username);
        editor.commit(); // 完成提交
    }
    
    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    public void setMobile(String mobile) {
        editor.putString("mobile", mobile);
        editor.commit(); // 完成提交
    }

  
    
    /**
     * 
     * @return 生日
     */
    public String getBirthday() {
        return preferences.getString("birthday", "");
    }
    /**
     * 
     * @param birthday 生日
     */
    public void setBirthday(String birthday) {
        editor.putString("birthday", birthday);
        editor.commit(); // 完成提交
    }

    /**
     * 
     * @return 环信账号
     */
    public String getHXaccount() {
        // The account is stored under the key im_account, not under a key matching the method
        // name.
        return preferences.getString("im_account", "");
    }
    /**
     * 
     * @param im_account 环信账号
     */
    public void setHXaccount(String im_account) {
        editor.putString("im_account", im_account);
        editor.commit(); // 完成提交
    }
    
    public String getPortrait() {
   	 // Unlike the empty-string getters above, this one falls back to the fixed value 135.png.
   	 return  preferences.getString("portrait", "135.png");
   }
	public void setPortrait(String  portrait) {
		editor.putString("portrait", portrait);
		editor.commit(); // 完成提交
	}
	
	
	
	/**
	 * 
	 * @return 昵称
	 */
	public String getNickname() {
		// Nickname, gender and province fall back to fixed Chinese defaults rather than an empty
		// string.
		return  preferences.getString("nickname", "昵称");
	}
	
	public void setNickname(String nickname) {
		editor.putString("nickname", nickname);
		editor.commit(); // 完成提交
	}
	
	
	public String getGender() {
		return  preferences.getString("gender", "其他");
	}
	
	public void setGender(String gender) {
		editor.putString("gender", gender);
		editor.commit(); // 完成提交
	}
	
	public String getProvince() {
		return  preferences.getString("province", "北京");
	}
	
	public void setProvince(String province) {
		editor.putString("province", province);
		editor.commit(); // 完成提交
	}
	
	public int getAge() {
		// getInt throws ClassCastException if age was stored as another type; the default is 0
		// when the key is absent.
		return  preferences.getInt("age", 0);
	}
	
	public void setAge(int age) {
		editor.putInt("age", age);
		editor.commit(); // 完成提交
	}
}
