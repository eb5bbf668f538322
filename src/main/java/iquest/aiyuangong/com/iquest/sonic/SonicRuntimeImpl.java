/*
 * Supplies the Sonic web-cache SDK with its platform hooks. Tasks run on fresh threads, cookies go
 * through the WebView CookieManager, responses become WebResourceResponse objects, and log levels
 * map onto android.util.Log. The user agent and account come from two static fields set by other
 * code, and several hooks return fixed answers.
 */
package iquest.aiyuangong.com.iquest.sonic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    /**
     * Both start empty and are returned as-is by getUserAgent and getCurrentUserAccount, so they
     * need to be set before Sonic asks for them.
     */
    public static String userAgent = "";
    public static String currentUserAccount = "";

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void showToast(CharSequence text, int duration) {

    }

    @Override
    public void postTaskToThread(final Runnable task, final long delayMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each task gets its own thread named SonicThread, and a positive delay is slept
                // first. An interrupt during the sleep restores the interrupt flag and drops the
                // task.
                if (delayMillis > 0) {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                task.run();
            }
        },"SonicThread").start();
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without touching cookies when the url is empty or the list is null or
        // empty. Otherwise it sets each cookie for that url and returns true.
        if(!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0){
            CookieManager cookieManager=CookieManager.getInstance();
            for (String cookie : cookies){
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType,encoding,data);
        // Headers are only attached on API 21 and above, where setResponseHeaders exists, so older
        // devices get the response without them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            response.setResponseHeaders(headers);
        }
        return response;
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public void log(String tag, int level, String message) {
        switch (level) {
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            // Warn, verbose and any other level fall back to debug.
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public boolean isSonicUrl(String url) {
        // Every url is treated as a Sonic url, and isNetworkValid below likewise always reports
        // true.
        return true;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String getHostDirectAddress(String hostName) {
        return null;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public String getCurrentUserAccount() {
        return currentUserAccount;
    }
}
