/*
 * Shows the URL supplied by the router in a JavaScript-enabled web view, optionally served through
 * a Sonic session that intercepts resource requests. onCreate builds the session, wires the view
 * and chrome clients, seeds a token cookie and registers a "login" listener; onDestroy tears these
 * down. Page file uploads go through an image chooser started with FILE_CHOOSER_RESULT_CODE.
 * onActivityResult hands the picked URIs to whichever callback is pending, then clears it. Back
 * presses walk the web history before leaving.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.weexbox.core.event.Event;

import jsbridge.web.view.client.JsWebViewClient;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.sonic.SonicRuntimeImpl;
import iquest.aiyuangong.com.iquest.sonic.SonicSessionClientImpl;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.widget.JSWebView;

public class WebActivity extends BaseActivity {
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback captured by onShowFileChooser; the web view waits on it, so it is
     * answered once, with null on cancel, and then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that ties the chooser's result back to the pending upload callbacks.
     */
    private final int FILE_CHOOSER_RESULT_CODE = 200;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Results for other requests, or with no waiting callback, are ignored.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        // Stays null when the user cancels or no intent returns; the web view treats a null value
        // as a cancelled choice.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-selection gives one entry per clip item, so three picked images produce a
                // 3-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI replaces any array built from the clip items, so when both are
                // present the result holds just that one URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so a later result cannot answer the same callback twice.
        mUploadCallbackAboveL = null;
    }

    private void openImageChooserActivity() {
        // CATEGORY_OPENABLE keeps the picker to images that can be opened as streams.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback there is nothing to deliver the result to.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // Null when the pick was cancelled or returned no intent; only the single-URI path
            // uses this value.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // The multi-URI callback takes precedence and parses the intent itself.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
                return;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; the activity closes only when no history is left.
        if (jsWebView != null && jsWebView.canGoBack()) {
            jsWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stays null when the router gives no URL; onDestroy nulls this field and the session.
     */
    private JSWebView jsWebView;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicSessionClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a URL, onCreate returns before setting a layout, so the view and session stay
        // null and onDestroy's null checks skip them.
        if (getRouter().getUrl() == null) {
            return;
        }
        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The Sonic engine is process-wide: it is created on first use and reused afterwards.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplicationContext()), new SonicConfig.Builder().build());
        }
        // createSession may return null; then no client is bound and the URL is loaded directly
        // further down.
        sonicSession = SonicEngine.getInstance().createSession(getRouter().getUrl(), new SonicSessionConfig.Builder().build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }
        setContentView(R.layout.activity_web);
        getActionbar().setStatusbarLayoutGone();
        jsWebView = findViewById(R.id.webView);
        jsWebView.setWebViewClient(new JsWebViewClient(jsWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title is used only when the router supplied none and the
                // document's title is non-empty.
                if (getRouter().getTitle() == null && !TextUtils.isEmpty(view.getTitle())) {
                    getActionbar().setTitleText(view.getTitle());
                }
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // With a Sonic client, every request is offered to it and its result is returned
                // as a response; a null result leaves the request to the web view.
                if (sonicSessionClient != null) {
                    return (WebResourceResponse) sonicSessionClient.requestResource(request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Session cookies are cleared before the token cookie is written, and sync persists the
        // store so that page requests carry the token.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie("https://www.app.example", "iquest_token=" + UserSession.getAccessToken());
        CookieSyncManager.getInstance().sync();
        jsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Kept for onActivityResult; returning true tells the web view the app will answer
                // this callback.
                mUploadCallbackAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
        // Scripts, DOM storage, database and app cache are enabled for the bridged pages, while
        // password and form-data saving stay off.
        jsWebView.getSettings().setJavaScriptEnabled(true);
        jsWebView.getSettings().setBlockNetworkImage(false);
        jsWebView.getSettings().setAllowContentAccess(true);
        jsWebView.getSettings().setDatabaseEnabled(true);
        jsWebView.getSettings().setDomStorageEnabled(true);
        jsWebView.getSettings().setAppCacheEnabled(true);
        jsWebView.getSettings().setSavePassword(false);
        jsWebView.getSettings().setSaveFormData(false);
        jsWebView.getSettings().setUseWideViewPort(true);
        jsWebView.getSettings().setLoadWithOverviewMode(true);
        jsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed-content mode exists only from Lollipop on, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            jsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes this activity's handlers to page scripts.
        jsWebView.registerJsHandlers(this);

        // A bound Sonic client drives loading once marked ready; otherwise the URL is loaded
        // directly.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(jsWebView);
            sonicSessionClient.clientReady();
        } else { // default mode
            jsWebView.loadUrl(getRouter().getUrl());
        }
        // After a login elsewhere in the app, the page is notified, and the cookie is rewritten
        // with the new token and flushed.
        Event.Companion.register(this, "login", map -> {
            jsWebView.notifyLoginSuccess();
            CookieManager loginCookieManager = CookieManager.getInstance();
            loginCookieManager.setCookie("https://www.app.example", "iquest_token=" + UserSession.getAccessToken());
            loginCookieManager.flush();
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (null != jsWebView) {
            // Loading is stopped and scripts disabled before destroy, so no page code runs during
            // teardown; failures in destroy are swallowed so cleanup still reaches the unregister
            // call.
            jsWebView.stopLoading();
            jsWebView.getSettings().setJavaScriptEnabled(false);
            jsWebView.clearView();
            jsWebView.removeAllViews();
            try {
                jsWebView.destroy();
            } catch (Throwable ex) {
                // ignore
            }
            jsWebView = null;
        }
        // Unregistering stops the login listener, which holds this activity, from firing after
        // destruction.
        Event.Companion.unregister(this, "login");
    }
}
