// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMGroup: a view of a group held
// by the EaseMob 2.x stand-in store.
package com.hyphenate.chat;

import java.util.List;

public class EMGroup {

    private final com.easemob.chat.EMGroup group;

    EMGroup(com.easemob.chat.EMGroup group) {
        this.group = group;
    }

    public String getGroupId() {
        return group.getGroupId();
    }

    public String getGroupName() {
        return group.getGroupName();
    }

    public String getOwner() {
        return group.getOwner();
    }

    public List<String> getMembers() {
        return group.getMembers();
    }
}
