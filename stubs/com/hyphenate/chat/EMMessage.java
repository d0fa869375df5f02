// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMMessage (in-process, no network).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and holds a message in memory only. Ids come from a process-wide counter, and the status
 * moves only when this package calls setStatus.
 */
public class EMMessage {

    public enum Type { TXT, VOICE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private static long lastId;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private final Direct direct;
    private Status status = Status.CREATE;
    private final String msgId;
    String from;
    private String to;
    private long msgTime;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        synchronized (EMMessage.class) {
            lastId = Math.max(lastId + 1, msgTime);
            this.msgId = Long.toString(lastId);
        }
    }

    /** From is the logged-in user; setReceipt sets the receiver. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /** To is the logged-in user; setReceipt sets the sender. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setReceipt(String username) {
        if (direct == Direct.SEND) {
            to = username;
        } else {
            from = username;
        }
    }

    /** The other party: the conversation this message belongs to. */
    String peer() {
        return direct == Direct.SEND ? to : from;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
