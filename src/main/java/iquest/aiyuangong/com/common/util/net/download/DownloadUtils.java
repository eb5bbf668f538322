/*
 * Downloads a URL into a local file over HttpURLConnection and reports progress and the result to
 * a DownloadListener. download blocks the calling thread, while downloadAsync hands the same call
 * to DelayUtil.runAsync, so the callbacks then run wherever that utility runs them. Once the
 * streams are closed and the connection is released, the listener gets onSuccess or onFailure.
 * scanMedia is separate and asks the system media scanner to index a saved file.
 */
package iquest.aiyuangong.com.common.util.net.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import iquest.aiyuangong.com.common.util.DelayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {


    /**
     * asynchronous download
     *
     * @param listener
     */
    public static void downloadAsync(final int type, final DownloadListener listener, final String url, final String filePath) {
        DelayUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                download(type, listener, url, filePath);
            }
        });
    }

    /**
     * Runs synchronously and never throws to the caller: any exception ends in onFailure,
     * including one thrown by the listener inside onProgress.
     */
    public static void download(final int type, final DownloadListener listener, String url, String filePath) {
        boolean success = false;
        URL dUrl = null;
        OutputStream outputStream = null;
        HttpURLConnection httpConn = null;
        InputStream inputStream = null;

        try {
            dUrl = new URL(url);
            httpConn = (HttpURLConnection) dUrl.openConnection();
            // This is -1 when the server sends no length, and in that case onProgress is never
            // called.
            int totalBytes = httpConn.getContentLength();
            inputStream = httpConn.getInputStream();

            File file = new File(filePath);
            // An existing file is deleted and recreated; otherwise any missing parent directories
            // are created first.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[4096];
            int len = -1;
            int downloaded = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                downloaded += len;
                if (listener != null && totalBytes > 0) {
                    // Progress is the fraction of bytes written so far, e.g. 8192 of 16384 bytes
                    // gives 0.5.
                    listener.onProgress(type, url, filePath, downloaded * 1.0f / totalBytes);
                }
            }
            outputStream.flush();

            // Reached only after the whole body is written and flushed; any exception above leaves
            // success false.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        // These callbacks come after the finally block, so the output file is already closed when
        // onSuccess fires.
        if (success) {
            if (listener != null) {
                listener.onSuccess(type, url, filePath);
            }
        } else {
            if (listener != null) {
                listener.onFailure(type, url, filePath);
            }
        }
    }


    public static void scanMedia(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        context.sendBroadcast(intent);
    }

}
