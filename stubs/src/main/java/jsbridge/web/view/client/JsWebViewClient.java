package jsbridge.web.view.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the JS-bridge library's JsWebViewClient (jsbridge.web.view.client): not served. A
 * plain WebViewClient; the bridge itself talks through BridgeWebView's JavaScript interface.
 */
public class JsWebViewClient extends WebViewClient {
    public JsWebViewClient(WebView webView) {
    }
}
