// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMGroupManager: works on the
// groups of the EaseMob 2.x stand-in store.
package com.hyphenate.chat;

import com.easemob.exceptions.EaseMobException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the groups of the EaseMob store one by one. loadAllGroups does nothing here, where the SDK
 * loads groups from its local database into memory.
 */
public class EMGroupManager {

    private final com.easemob.chat.EMGroupManager store = com.easemob.chat.EMGroupManager.getInstance();

    EMGroupManager() {
    }

    public List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (com.easemob.chat.EMGroup group : store.getAllGroups()) {
            list.add(new EMGroup(group));
        }
        return list;
    }

    /** Every group of the shared store, member or not. */
    public List<EMGroup> getPublicGroupsFromServer() {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (com.easemob.chat.EMGroup group : store.getAllPublicGroupsFromServer()) {
            list.add(new EMGroup(group));
        }
        return list;
    }

    public void joinGroup(String groupId) throws HyphenateException {
        try {
            store.joinGroup(groupId);
        } catch (EaseMobException e) {
            throw new HyphenateException(e.getMessage());
        }
    }

    public EMGroup getGroup(String groupId) {
        com.easemob.chat.EMGroup group = store.getGroup(groupId);
        return group == null ? null : new EMGroup(group);
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        try {
            store.exitAndDeleteGroup(groupId);
        } catch (EaseMobException e) {
            throw new HyphenateException(e.getMessage());
        }
    }

    /** Groups are always in memory: nothing to load. */
    public void loadAllGroups() {
    }
}
