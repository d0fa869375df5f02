// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMChatManager: conversations of
// this process, kept in memory (no network). Login state is the one of the EaseMob 2.x stand-in.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    EMChatManager() {
    }

    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        // Unlike the Hyphenate SDK, which returns null for an unknown id, this creates and keeps a
        // new conversation.
        if (conversation == null) {
            boolean group = com.easemob.chat.EMGroupManager.getInstance().getGroup(id) != null;
            conversation = new EMConversation(id, group);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Stores the message in its recipient's conversation; fails when nobody is logged in. */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
            return;
        }
        if (message.from == null) {
            message.from = user;
        }
        getConversation(message.getTo()).insertMessage(message);
        // SUCCESS is set at once in the calling thread; the Hyphenate SDK sends asynchronously and
        // sets the status later.
        message.setStatus(EMMessage.Status.SUCCESS);
    }

    /** Puts the messages into the local history only, without sending. */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            getConversation(message.peer()).insertMessage(message);
        }
    }

    /** Conversations are always in memory: nothing to load. */
    public void loadAllConversations() {
    }
}
