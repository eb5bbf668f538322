// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// file download through okhttp into the HttpFileCallback's dir/fileName.
package com.weexbox.core.net;

import com.weexbox.core.net.callback.HttpFileCallback;

import okhttp3.Request;

public class HttpUtil {
    public static void sendDownloadFileRequest(String url, HttpFileCallback callback) {
        HttpRequestHelper.execute(new Request.Builder().url(ServerUrl.rewrite(url)).build(), callback, null);
    }
}
