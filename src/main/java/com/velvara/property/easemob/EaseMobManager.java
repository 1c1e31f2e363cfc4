package com.velvara.property.easemob;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.velvara.property.image.HashUtil;

/**
 * 环信管理: one chat account per app user, named by the uid. The chat password is derived from
 * the uid, so register and login need nothing else.
 */
public class EaseMobManager {

    private static EaseMobManager instance;

    private EaseMobManager() {
    }

    public static synchronized EaseMobManager getInstance() {
        if (instance == null) {
            instance = new EaseMobManager();
        }
        return instance;
    }

    /**
     * Creates the chat account of uid. Blocking; call it off the main thread. An existing account
     * throws with error code -1015.
     */
    public void register(String uid) throws EaseMobException {
        EMChatManager.getInstance().createAccountOnServer(uid, passwordOf(uid));
    }

    /**
     * Logs uid in to chat; the outcome goes to callback.
     */
    public void login(String uid, EMCallBack callback) {
        EMChatManager.getInstance().login(uid, passwordOf(uid), callback);
    }

    private static String passwordOf(String uid) {
        return HashUtil.hash(uid);
    }
}
