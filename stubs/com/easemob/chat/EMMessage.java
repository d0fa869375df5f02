// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.EMMessage (in-process, no network).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class EMMessage implements Parcelable {

    /**
     * Only the text type exists here, while the real SDK also has image, voice, video, location,
     * file and command messages.
     */
    public enum Type { TXT }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private static long lastId;

    Type type;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    public Status status = Status.CREATE;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;
    final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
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
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** To is the logged-in user; setReceipt sets the sender. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        // Only a text body survives parcelling: any other body is written as null and comes back
        // as no body at all.
        dest.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : null);
        dest.writeMap(attributes);
    }

    private EMMessage(Parcel in) {
        type = Type.valueOf(in.readString());
        chatType = ChatType.valueOf(in.readString());
        direct = Direct.valueOf(in.readString());
        status = Status.valueOf(in.readString());
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        msgTime = in.readLong();
        String text = in.readString();
        if (text != null) {
            body = new TextMessageBody(text);
        }
        in.readMap(attributes, EMMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return new EMMessage(source);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
