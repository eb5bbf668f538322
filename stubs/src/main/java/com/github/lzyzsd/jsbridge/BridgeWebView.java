/*
 * Handlers and pending callbacks are kept in two maps; the page reaches native through the
 * BridgeNative JavaScript interface, while JsBridge itself signals by loading URLs that its
 * WebViewClient intercepts. Replies and calls go out at once through a javascript: URL, so the
 * page's bridge script must already be loaded.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge): the library is not served.
 * Handlers are kept by name. The page calls native through the "BridgeNative.send(json)" interface
 * ({handlerName, data, callbackId} or a reply {responseId, responseData}); handleMessage() is the
 * same dispatch from Java. callHandler() posts the message to the page's
 * WebViewJavascriptBridge._handleMessageFromNative and keeps the callback until the page replies.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pending = new HashMap<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(this, "BridgeNative");
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "BridgeNative");
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(this, "BridgeNative");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName).put("data", data);
            if (callBack != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                pending.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(m);
    }

    public void handleMessage(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, function);
        }
    }

    @JavascriptInterface
    public void send(String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject m;
            try {
                m = new JSONObject(json);
            } catch (JSONException e) {
                // JSON that does not parse is dropped without any reply.
                return;
            }
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction f = pending.remove(responseId);
                if (f != null) {
                    f.onCallBack(m.optString("responseData", null));
                }
                return;
            }
            String callbackId = m.optString("callbackId", null);
            handleMessage(m.optString("handlerName"), m.optString("data", null), data -> {
                if (callbackId != null) {
                    try {
                        dispatch(new JSONObject().put("responseId", callbackId).put("responseData", data));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        });
    }

    private void dispatch(JSONObject message) {
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");");
    }
}
