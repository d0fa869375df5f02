// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMClient (in-process, no network).
// It shares the login state, contacts and groups of the EaseMob 2.x stand-in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void login(String username, String password, EMCallBack callback) {
        com.easemob.chat.EMChatManager.getInstance().login(username, password, new Forward(callback));
    }

    /**
     * unbindToken is ignored here; in the Hyphenate SDK it decides whether the push token is
     * unbound on logout.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        com.easemob.chat.EMChatManager.getInstance().logout(callback == null ? null : new Forward(callback));
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return com.easemob.chat.EMChatManager.getInstance().getCurrentUser();
    }

    private static class Forward implements com.easemob.EMCallBack {
        private final EMCallBack callback;

        Forward(EMCallBack callback) {
            this.callback = callback;
        }

        public void onSuccess() {
            callback.onSuccess();
        }

        public void onError(int code, String error) {
            callback.onError(code, error);
        }

        public void onProgress(int progress, String status) {
            callback.onProgress(progress, status);
        }
    }
}
