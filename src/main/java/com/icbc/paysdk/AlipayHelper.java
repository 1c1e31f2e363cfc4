/*
 * Runs the Alipay leg of a payment through one shared instance. pay stores the activity and a
 * PayTask, then a ResponseDecodeTask fetches and decodes the server reply into response and calls
 * back handleResponse. handleResponse starts a worker thread that hands the prepay id to the
 * Alipay SDK. The activity, payTask and response fields are shared with those tasks and runnables,
 * so pay must run before the other calls.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.icbc.paysdk.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayHelper {

    private static AlipayHelper instance;
    Activity activity = null;
    PayTask payTask;
    String response;

    public static  String paramErrorMessage = "支付参数错误";

    private AlipayHelper() {}

    public static AlipayHelper getInstance() {
        if(instance == null) {
            instance = new AlipayHelper();
        }
        return instance;
    }

    /**
     * Posts the toast to the activity's UI thread, so callers on worker threads can use it.
     */
    final void showToast(final Activity activity,final String msg){
        activity.runOnUiThread(new ToastRunnable(this, activity, msg));
    }

    public void startDemoPay(){
        // Returns without doing anything until pay has created a PayTask.
        if(payTask == null){
            return;
        }
        // The Handler binds to the calling thread's looper, so the order result is posted back to
        // this thread.
        Handler handler = new Handler();
        Thread thread = new Thread(new AlipayOrderRunnable(this, handler));
        thread.start();
    }

    public void pay(Activity activity, PayRequest request){
        this.activity = activity;
        payTask = new PayTask(this.activity);
        new ResponseDecodeTask(this).execute(request);
    }

    public void deliverResult(Intent intent,PayResultListener listener){
        listener.onResp(intent.getStringExtra("result"));
    }

    /**
     * Reached from the decode task's onPostExecute, so it runs on the UI thread.
     */
    public void handleResponse(String response){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(activity, paramErrorMessage);
            return;
        }

        String tranErrorCode = jsonObject.optString("tranErrorCode");
        String tranErrorDisplayMsg = jsonObject.optString("tranErrorDisplayMSg");

        // For example, code "1001" with message "x" shows "1001 x". A non-zero code with an empty
        // message shows nothing.
        if(!"0".equals(tranErrorCode) && !TextUtils.isEmpty(tranErrorDisplayMsg)){
            showToast(activity, tranErrorCode + " " + tranErrorDisplayMsg);
        } else if("0".equals(tranErrorCode)){
            String prepayId = jsonObject.optString("prepayid");

            if(TextUtils.isEmpty(prepayId)){
                showToast(activity, paramErrorMessage);
            } else {
                // The Handler is tied to the UI looper here, while the blocking payV2 call runs on
                // a new thread.
                Handler handler = new Handler();
                Thread thread = new Thread(new AlipayPrepayRunnable(this, prepayId,handler));
                thread.start();
            }
        }
    }

}
