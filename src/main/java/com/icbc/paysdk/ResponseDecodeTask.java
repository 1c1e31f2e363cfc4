/*
 * Fetches the Alipay order reply off the UI thread through HttpRequester. It strips whitespace,
 * Base64-decodes the text and hands the result to AlipayHelper on the UI thread. The decoded text
 * is written to helper.response, which onResult reads in place of its argument; both hold the same
 * value.
 */
package com.icbc.paysdk;

import android.os.AsyncTask;
import android.util.Base64;

import com.icbc.paysdk.model.PayRequest;
import com.icbc.paysdk.b.HttpRequester;

import java.io.UnsupportedEncodingException;

class ResponseDecodeTask extends AsyncTask<PayRequest, Void, String> {
    final AlipayHelper helper;

    ResponseDecodeTask(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    protected String doInBackground(PayRequest... param) {
        return decodeResponse(param);
    }

    protected String decodeResponse(PayRequest... param) {
        // Only the first request is read.
        PayRequest request = param[0];

        HttpRequester httpRequester = new HttpRequester();
        byte[] responseData = httpRequester.request(request);

        // No bytes means the request failed. Returning null makes onResult show the network-check
        // toast.
        if (responseData == null || responseData.length <= 0) {
            return null;
        } else {
            // Strip line breaks and tabs, then Base64-decode the GBK payload
            helper.response = new String(responseData);
            helper.response = new String(responseData).replace("\t", "");
            helper.response = helper.response.replaceAll("\r\n", "");
            helper.response = helper.response.replaceAll("\r", "");
            helper.response = helper.response.replaceAll("\n", "");
            try {
                // If the GBK charset is unsupported, response keeps the stripped Base64 text.
                helper.response = new String(Base64.decode(helper.response.getBytes(), Base64.DEFAULT), "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return helper.response;
    }

    @Override
    protected void onPostExecute(String parameters) {
        onResult(parameters);
    }

    protected void onResult(String parameters) {
        if (parameters != null) {
            helper.handleResponse(helper.response);
        } else {
            helper.showToast(helper.activity, "请检查网络");
        }
    }
}
