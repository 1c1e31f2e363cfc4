// Stand-in for the old WeChat SDK's WXAPIFactory (no registry serves this package). Billing: the
// API it makes reports WeChat installed and supported and takes each pay request (kept in sent),
// but WeChat never pays. Tests may clear installed to play a device without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    /** Whether WeChat is on this device (tests only). */
    public static volatile boolean installed = true;

    /** The pay requests handed to WeChat, oldest first. */
    public static final List<PayReq> sent = new CopyOnWriteArrayList<>();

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
                if (!installed) {
                    return false;
                }
                Log.i(TAG, "sendReq (stand-in, never paid): app " + registeredAppId + ", prepay " + req.prepayId);
                sent.add(req);
                return true;
            }
        };
    }
}
