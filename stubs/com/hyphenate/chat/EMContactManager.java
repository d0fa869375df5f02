// Stand-in for the Hyphenate chat SDK 3.x class com.hyphenate.chat.EMContactManager: works on the
// contact list and blacklist of the EaseMob 2.x stand-in store.
package com.hyphenate.chat;

import com.easemob.exceptions.EaseMobException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * Forwards each call to the EaseMob store and rewraps its exceptions; unlike the SDK, no call here
 * reaches a server.
 */
public class EMContactManager {

    private final com.easemob.chat.EMContactManager store = com.easemob.chat.EMContactManager.getInstance();

    EMContactManager() {
    }

    public void addContact(String username, String reason) throws HyphenateException {
        try {
            store.addContact(username, reason);
        } catch (EaseMobException e) {
            throw new HyphenateException(e.getMessage());
        }
    }

    public List<String> getBlackListUsernames() {
        return store.getBlackListUsernames();
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        try {
            store.deleteUserFromBlackList(username);
        } catch (EaseMobException e) {
            throw new HyphenateException(e.getMessage());
        }
    }

    /** There is no server: the local blacklist (an ArrayList). */
    public List<String> getBlackListFromServer() throws HyphenateException {
        return store.getBlackListUsernames();
    }
}
