// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// writes the reply body to dir/fileName, reporting inProgress (0..1) on the main thread.
package com.weexbox.core.net.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class HttpFileCallback extends HttpCallback<File> {
    private final String dir;
    private final String fileName;

    public HttpFileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        if (!response.isSuccessful()) {
            throw new Failure(response.code(), response.code(), 0, response.message(), null);
        }
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        Handler main = new Handler(Looper.getMainLooper());
        long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                float progress = total > 0 ? done / (float) total : 0;
                main.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
