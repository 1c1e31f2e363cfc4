/*
 * Runs WeChat Pay in two steps: pay stores the activity and starts ResponseTask with the request,
 * and the gateway's reply reaches handleResponse on the task's worker thread. handleResponse
 * either toasts the gateway's error on the UI thread or builds a PayReq from the reply and sends
 * it to WeChat. registerWxApp must run before a successful reply arrives, because the PayReq takes
 * its app id and IWXAPI from the static fields it sets.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.icbc.paysdk.model.PayRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay path: asks the gateway for the order's WeChat pay fields and sends them to WeChat
 * through the IWXAPI registered with the app id.
 */
public class PayClient {

    private static PayClient instance;
    private static IWXAPI wxApi;
    private static String wxAppId;
    /**
     * Each pay call sets this and handleResponse reads it for toasts, so a second pay replaces the
     * activity that the first reply will use.
     */
    Activity activity;
    String response;

    private PayClient() {}

    public static PayClient getInstance() {
        if (instance == null) {
            instance = new PayClient();
        }
        return instance;
    }

    public static void registerWxApp(Context context, String appId) {
        wxAppId = appId;
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);
    }

    public void pay(Activity activity, PayRequest request) {
        this.activity = activity;
        new ResponseTask(this).execute(request);
    }

    final void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new PayClientToastRunnable(this, activity, msg));
    }

    /**
     * Runs on ResponseTask's worker thread: messages go through showToast.
     */
    void handleResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(activity, AlipayHelper.paramErrorMessage);
            return;
        }

        String tranErrorCode = jsonObject.optString("tranErrorCode");
        String tranErrorDisplayMsg = jsonObject.optString("tranErrorDisplayMSg");

        // org.json's optString gives "" for an absent key. So code "1001" with message "timeout"
        // toasts "1001 timeout", code "0" sends the PayReq, and a nonzero or absent code with no
        // message does nothing.
        if (!"0".equals(tranErrorCode) && !TextUtils.isEmpty(tranErrorDisplayMsg)) {
            showToast(activity, tranErrorCode + " " + tranErrorDisplayMsg);
        } else if ("0".equals(tranErrorCode)) {
            PayReq req = new PayReq();
            req.appId = wxAppId;
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.nonceStr = jsonObject.optString("noncestr");
            req.timeStamp = jsonObject.optString("timestamp");
            req.sign = jsonObject.optString("sign");
            wxApi.sendReq(req);
        }
    }
}
