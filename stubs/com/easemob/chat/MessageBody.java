// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.MessageBody (base of message bodies).
package com.easemob.chat;

public abstract class MessageBody {
}
