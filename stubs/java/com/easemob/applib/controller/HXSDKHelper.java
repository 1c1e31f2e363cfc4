/*
 * Stand-in for HXSDKHelper of the Easemob 2.x demo "applib" (com.easemob.applib.controller):
 * the app-side helper that tells whether a chat user is logged in.
 */
package com.easemob.applib.controller;

import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

    private static final HXSDKHelper INSTANCE = new HXSDKHelper();

    protected HXSDKHelper() {
    }

    public static HXSDKHelper getInstance() {
        return INSTANCE;
    }

    /** True after a successful EMChatManager.login and before logout. */
    public boolean isLogined() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
