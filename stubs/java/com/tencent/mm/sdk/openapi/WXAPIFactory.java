// Stand-in for the old WeChat SDK's WXAPIFactory (no registry serves this package). Billing: the
// API it makes takes each pay request and keeps it; WeChat never reports a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    /** Whether WeChat is on this device (tests alone unset it). */
    private static boolean installed = true;
    /** The pay requests handed to WeChat, oldest first. */
    private static final List<PayReq> sent = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i(TAG, "sendReq (stand-in, unpaid): app " + registeredAppId + ", prepay " + req.prepayId);
                if (!installed) {
                    return false;
                }
                sent.add(req);
                return true;
            }
        };
    }
}
