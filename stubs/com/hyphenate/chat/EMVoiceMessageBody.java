// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMVoiceMessageBody: a local
// voice file and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {

    private final File localFile;
    private final int length;

    public EMVoiceMessageBody(File localFile, int length) {
        this.localFile = localFile;
        this.length = length;
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }

    public String getFileName() {
        return localFile.getName();
    }

    public int getLength() {
        return length;
    }
}
