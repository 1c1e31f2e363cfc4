package com.velvara.property.base;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JavaScript bridge of the app's web pages. A page calls
 * WebViewJavascriptBridge.callHandler(name, data, callbackName); the handler registered under
 * that name (else the default one) runs on the main thread, and what it passes to its
 * CallBackFunction goes back to the page's callbackName function.
 */
public class BridgeWebViewClient2 extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient2";

    public interface BridgeHandler {
        void handle(Object data, CallBackFunction function);
    }

    public interface CallBackFunction {
        void onCallBack(String data);
    }

    private final WebView webView;
    private final BridgeHandler defaultHandler;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private boolean logging;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebViewClient2(WebView webView, BridgeHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Runs the handler of a call from the page, on the main thread, if the page is answered
     * (BridgeWebViewClient.answers).
     */
    void dispatch(String name, final String data, final String callbackName) {
        if (!BridgeWebViewClient.answers(webView.getUrl())) {
            return;
        }
        if (logging) {
            Log.i(TAG, name + ": " + data);
        }
        BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
        handler.handle(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackName != null
                        && callbackName.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                    webView.evaluateJavascript(callbackName + "(" + JSONObject.quote(response) + ")", null);
                }
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackName);
                }
            });
        }
    }
}
