package com.velvara.property.base;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velvara.property.config.AppConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * BridgeWebViewClient2 for the X5 web view: a page calls
 * WebViewJavascriptBridge.callHandler(name, data, callbackName); the handler registered under
 * that name (else the default one) runs on the main thread, and what it passes to its
 * BridgeCallback goes back to the page's callbackName function.
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient";

    public interface BridgeHandler {
        void handle(Object data, BridgeCallback function);
    }

    public interface BridgeCallback {
        void onCallBack(String data);
    }

    protected final WebView webView;
    private final BridgeHandler defaultHandler;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private boolean logging;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebViewClient(WebView webView, BridgeHandler defaultHandler) {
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
     * Whether a call from this page is answered: not from a web page of another site than the
     * app's own server, reached by a link. A page with no web address (drawn from data) is. Both
     * bridges keep this one rule.
     */
    static boolean answers(String page) {
        return page == null || !page.startsWith("http") || page.startsWith(AppConfig.SERVER_URL + "/");
    }

    /**
     * Runs the handler of a call from the page, on the main thread, if the page is answered.
     */
    void dispatch(String name, final String data, final String callbackName) {
        if (!answers(webView.getUrl())) {
            return;
        }
        if (logging) {
            Log.i(TAG, name + ": " + data);
        }
        BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
        handler.handle(data, new BridgeCallback() {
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
