// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMMessageBody (base of bodies).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
