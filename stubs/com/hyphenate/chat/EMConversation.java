// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMConversation (in-process store).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps messages only in this object's memory, where the SDK also stores them in its local
 * database.
 */
public class EMConversation {

    private final String conversationId;
    private boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String conversationId, boolean group) {
        this.conversationId = conversationId;
        this.group = group;
    }

    public String conversationId() {
        return conversationId;
    }

    public boolean isGroup() {
        return group;
    }

    /** A message already held (same id) is not added twice. */
    public synchronized void insertMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            group = true;
        }
        messages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
