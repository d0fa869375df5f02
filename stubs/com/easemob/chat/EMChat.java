// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.EMChat (in-process, no network).
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** True between EMChatManager.login and logout. */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
