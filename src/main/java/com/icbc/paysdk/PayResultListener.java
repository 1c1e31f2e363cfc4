package com.icbc.paysdk;

/**
 * Receives the raw result string taken from a result intent.
 */
public interface PayResultListener {

    void onResp(String response);

}
