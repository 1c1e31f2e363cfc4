/*
 * Stand-in for the Miaodou bluetooth key SDK's MDActionListener (com.hzblzx.miaodou.sdk.core.bluetooth):
 * the answers of the key agent.
 */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public interface MDActionListener {

    void findAvaliableKey(MDVirtualKey key);

    void onComplete(int code, MDVirtualKey key);

    void onError(int type, int code);
}
