/*
 * Stand-in for the Easemob 2.x SDK's EMCallBack (com.easemob): the answer to an asynchronous
 * chat call such as EMChatManager.login.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
