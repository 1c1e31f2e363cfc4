/*
 * Stand-in for the HoriLxj door SDK's HttpRequstCallBack (com.hori.lxj.biz.http.listener): the
 * answer to HoriLxjClient.startLogin.
 */
package com.hori.lxj.biz.http.listener;

public interface HttpRequstCallBack {

    void onSuccess();

    void onFailure(String message);
}
