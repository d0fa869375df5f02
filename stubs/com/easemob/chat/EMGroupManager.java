// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.EMGroupManager: the groups of this
// process, kept in memory (no network).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long lastId;

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The groups the logged-in user is a member of. */
    public synchronized List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(user)) {
                list.add(group);
            }
        }
        return list;
    }

    /** Every group on this in-process "server", member or not. */
    public synchronized List<EMGroup> getAllPublicGroupsFromServer() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The logged-in user becomes owner and first member. */
    public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members)
            throws EaseMobException {
        String user = currentUser();
        // Ids come from the clock and only ever increase: two groups made in the same millisecond
        // t get t and t+1. The real SDK gets group ids from its server, not from the local clock.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        EMGroup group = new EMGroup(Long.toString(lastId), groupName, user);
        group.members.add(user);
        for (String member : members) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        String user = currentUser();
        EMGroup group = existingGroup(groupId);
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
    }

    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        String user = currentUser();
        existingGroup(groupId).members.remove(user);
    }

    /** Only the owner may delete a group. */
    public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
        String user = currentUser();
        if (!user.equals(existingGroup(groupId).getOwner())) {
            throw new EaseMobException("only the owner can delete group " + groupId);
        }
        groups.remove(groupId);
    }

    private String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    private EMGroup existingGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("no group " + groupId);
        }
        return group;
    }
}
