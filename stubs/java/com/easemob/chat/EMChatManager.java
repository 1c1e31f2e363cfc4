/*
 * Stand-in for the Easemob 2.x SDK's EMChatManager (com.easemob.chat): an in-process chat
 * service without a server. Accounts created with createAccountOnServer are remembered for the
 * life of the process, login checks them, and each user's conversations keep unread counts.
 * Nothing in the app delivers messages, so the unread count stays 0 until some do. Sent text
 * messages are kept in the conversation with their receiver, for the life of the process.
 */
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /** Error code of createAccountOnServer for a user name that is already taken. */
    public static final int USER_ALREADY_EXISTS = -1015;
    /** Error code (this stand-in's own) for an empty user name. */
    public static final int INVALID_USER_NAME = -1020;
    /** Error code (this stand-in's own) for a login with an unknown user or a wrong password. */
    public static final int INVALID_PASSWORD_USERNAME = -1021;

    private static final String TAG = "EMChatManager";
    private static final EMChatManager INSTANCE = new EMChatManager();

    /** user name -> password of every created account. */
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** user name -> (conversation partner -> unread message count). */
    private final Map<String, Map<String, Integer>> unreadByUser =
            new HashMap<String, Map<String, Integer>>();
    /** The conversations loaded for the logged-in user. */
    private final Map<String, Integer> loadedConversations = new HashMap<String, Integer>();
    /** peer user name -> the conversation with that peer. */
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;

    protected EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Creates an account; throws with USER_ALREADY_EXISTS when the name is taken. */
    public synchronized void createAccountOnServer(String username, String password)
            throws EaseMobException {
        if (username == null || username.length() == 0) {
            throw new EaseMobException(INVALID_USER_NAME, "user name is empty");
        }
        if (accounts.containsKey(username)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + username);
        }
        accounts.put(username, password == null ? "" : password);
        unreadByUser.put(username, new HashMap<String, Integer>());
        Log.i(TAG, "account created: " + username);
    }

    /** Logs in a created account and reports the outcome to the callback. */
    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            String stored = accounts.get(username);
            ok = stored != null && stored.equals(password == null ? "" : password);
            if (ok) {
                currentUser = username;
                loadedConversations.clear();
            }
        }
        Log.i(TAG, "login " + username + (ok ? " succeeded" : " failed"));
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
        }
    }

    public synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    /** Loads the logged-in user's conversations into memory (none when nobody is logged in). */
    public synchronized void loadAllConversations() {
        loadedConversations.clear();
        if (currentUser != null) {
            Map<String, Integer> stored = unreadByUser.get(currentUser);
            if (stored != null) {
                loadedConversations.putAll(stored);
            }
        }
        Log.i(TAG, "loadAllConversations: " + loadedConversations.size());
    }

    /** Sum of the unread messages over the loaded conversations. */
    public synchronized int getUnreadMsgsCount() {
        int total = 0;
        for (Integer count : loadedConversations.values()) {
            total += count;
        }
        return total;
    }

    /** The conversation with a user, made empty on first use. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Sends a message to its receiver: it joins the conversation with the receiver and the
     * callback hears of the success. A message without a receiver is refused.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.getTo() == null || message.getTo().length() == 0) {
            if (callback != null) {
                callback.onError(INVALID_USER_NAME, "no receiver");
            }
            return;
        }
        getConversation(message.getTo()).addMessage(message);
        Log.i(TAG, "message sent to " + message.getTo());
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
