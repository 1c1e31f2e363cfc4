// Stand-in for the old WeChat SDK's WXAPIFactory (no registry serves this package). Billing: the
// API it makes finds no WeChat app, so a pay request goes nowhere and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i(TAG, "sendReq (stand-in, no WeChat app): app " + registeredAppId + ", prepay " + req.prepayId);
                return false;
            }
        };
    }
}
