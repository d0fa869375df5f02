// Stand-in for the EaseMob chat SDK 2.x class com.easemob.chat.EMContactManager: contact list and
// blacklist of this process, kept in memory (no network; an added contact is a contact at once).
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    private final List<String> contacts = new ArrayList<String>();
    private final List<String> blackList = new ArrayList<String>();

    public static EMContactManager getInstance() {
        return instance;
    }

    /**
     * The reason text, which the SDK sends to the other user with the friend request, is dropped
     * in this stub; only the name is kept.
     */
    public synchronized void addContact(String username, String reason) throws EaseMobException {
        if (TextUtils.isEmpty(username)) {
            throw new EaseMobException("empty username");
        }
        if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
            throw new EaseMobException("cannot add yourself");
        }
        if (!contacts.contains(username)) {
            contacts.add(username);
        }
    }

    public synchronized void deleteContact(String username) throws EaseMobException {
        contacts.remove(username);
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(contacts);
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        blackList.remove(username);
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList);
    }
}
