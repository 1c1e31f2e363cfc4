// Stand-in for the old WeChat SDK's IWXAPI (no registry serves this package).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands a request to WeChat; false when WeChat is not there to take it. */
    boolean sendReq(PayReq req);
}
