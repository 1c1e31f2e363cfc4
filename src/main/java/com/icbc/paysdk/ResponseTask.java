/*
 * Background task that sends the first given PayRequest over HTTP and hands the decoded reply to
 * the owning PayClient. fetchResponse strips tabs and line breaks, Base64-decodes the rest as GBK
 * text, stores it in payClient.response and calls handleResponse, while a null or empty reply
 * shows a network-check toast instead.
 */
package com.icbc.paysdk;

import android.os.AsyncTask;
import android.util.Base64;

import com.icbc.paysdk.b.HttpRequester;
import com.icbc.paysdk.model.PayRequest;

import java.io.UnsupportedEncodingException;

class ResponseTask extends AsyncTask<PayRequest, Void, Object>{
	final PayClient payClient;
	protected String fetchResponse(PayRequest... payRequests){
		PayRequest payRequest = payRequests[0];
		HttpRequester httpRequester = new HttpRequester();
		byte[] httpResponse = httpRequester.request(payRequest);
		if(httpResponse != null && httpResponse.length > 0){
			payClient.response = new String(httpResponse);
			payClient.response = new String(httpResponse).replace("\t","");
			// Breaks are removed, CRLF first, so the decoder gets one continuous Base64 string.
			payClient.response = payClient.response.replaceAll("\r\n", "");
			payClient.response = payClient.response.replaceAll("\r", "");
			payClient.response = payClient.response.replaceAll("\n", "");
			try {
			    payClient.response = new String(Base64.decode(payClient.response.getBytes(),Base64.DEFAULT),"gbk");
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
			this.payClient.handleResponse(this.payClient.response);
		} else {
			payClient.showToast(payClient.activity,"请检查网络");
		}
		return null;
	}
	ResponseTask(PayClient payClient){	
    	this.payClient=payClient;
	}
	@Override
	protected Object doInBackground(PayRequest... params) {
		return fetchResponse(params);
	}
}
