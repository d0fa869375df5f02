// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMContact.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class EMContact implements Parcelable {

    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nick);
    }
}
