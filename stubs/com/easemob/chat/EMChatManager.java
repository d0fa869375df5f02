// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.EMChatManager: login state and
// conversations of this process, kept in memory (no network).
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    public static final int ERROR_NOT_LOGGED_IN = -1;
    public static final int ERROR_INVALID_ACCOUNT = -2;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Any two non-empty strings log in here, and the callback runs before login returns. The
     * EaseMob SDK instead checks the account with its server and calls back later from a
     * background thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_ACCOUNT, "username or password is empty");
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** There is no server: connected means logged in. */
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** Nothing to do in-process (no notifications to clear). */
    public void activityResumed() {
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            boolean group = EMGroupManager.getInstance().getGroup(username) != null;
            conversation = new EMConversation(username, group);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Stores the message in its recipient's conversation; fails when nobody is logged in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = getCurrentUser();
        if (user == null) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (message.from == null) {
            message.from = user;
        }
        // The message is only stored in this process, and nothing is delivered to another device,
        // whereas the SDK sends it through its server.
        getConversation(message.getTo()).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        callback.onSuccess();
    }

    /** A message of any conversation of this process by its id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Puts the message into the local history only, without sending. */
    public void importMessage(EMMessage message, boolean unread) {
        getConversation(message.peer()).addMessage(message);
    }
}
