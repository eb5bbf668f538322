// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// hot deploy of the Weex JS bundle. Protocol, under serverUrl (redirected by iquest.server):
//   GET <serverUrl>/update-config.json -> {"version": "7", "md5": "<md5 hex of the zip>", "file": "bundle.zip"}
//   GET <serverUrl>/<file>             -> the zip, unpacked into <filesDir>/weexbox/bundle/
// The installed version is kept in SharedPreferences "weexbox_update" key "version"; the same
// version means nothing new (UpdateSuccess at once). States go to the callback on the main thread
// (GetServer, then an error state or DownloadFile/Unzip with 0..100, then UpdateSuccess + dir).
// Unless the update is forced, an error state is followed by UpdateSuccess with the bundle there.
package com.weexbox.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.net.ServerUrl;
import com.weexbox.core.util.ActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class UpdateManager {
    public static final UpdateManager INSTANCE = new UpdateManager();
    private final OkHttpClient client = new OkHttpClient();
    private String serverUrl;
    private boolean forceUpdate;
    private Function4<UpdateState, Integer, Throwable, File, Unit> callback;

    public enum UpdateState {
        GetServer, GetServerError, DownloadConfigError, DownloadMd5Error, DownloadFile, DownloadFileError, Unzip, UnzipError, UpdateSuccess
    }

    private UpdateManager() {
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void update(Function4<UpdateState, Integer, Throwable, File, Unit> callback) {
        this.callback = callback;
        Context context = ActivityManager.getInstance().getAllActivities().get(0).getApplicationContext();
        new Thread(() -> run(context)).start();
    }

    private void report(UpdateState state, int progress, Throwable error, File file) {
        Function4<UpdateState, Integer, Throwable, File, Unit> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> target.invoke(state, progress, error, file));
    }

    /** An error state; an update that isn't forced then goes on with the bundle already there. */
    private void fail(UpdateState state, File dir, Throwable error) {
        report(state, 0, error, null);
        if (!forceUpdate) {
            report(UpdateState.UpdateSuccess, 100, null, dir);
        }
    }

    private void run(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("weexbox_update", Context.MODE_PRIVATE);
        File dir = new File(context.getFilesDir(), "weexbox/bundle");
        String base = ServerUrl.rewrite(serverUrl.replaceAll("/+$", "")) + "/";
        report(UpdateState.GetServer, 0, null, null);
        String body;
        try (Response response = get(base + "update-config.json")) {
            body = response.body().string();
        } catch (IOException e) {
            fail(UpdateState.GetServerError, dir, e);
            return;
        }
        String version, md5, file;
        try {
            JSONObject config = JSON.parseObject(body);
            version = config.getString("version");
            md5 = config.getString("md5");
            file = config.getString("file");
            if (version == null || md5 == null || file == null) {
                throw new IllegalArgumentException("update-config.json needs version, md5 and file");
            }
        } catch (RuntimeException e) {
            fail(UpdateState.DownloadConfigError, dir, e);
            return;
        }
        if (version.equals(prefs.getString("version", null))) {
            report(UpdateState.UpdateSuccess, 100, null, dir);
            return;
        }
        File zip = new File(context.getCacheDir(), "weexbox-bundle.zip");
        String actual;
        try (Response response = get(base + file); InputStream in = response.body().byteStream();
             DigestOutputStream out = new DigestOutputStream(new FileOutputStream(zip), MessageDigest.getInstance("MD5"))) {
            long total = response.body().contentLength();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shown) {
                    report(UpdateState.DownloadFile, shown = percent, null, null);
                }
            }
            actual = String.format("%032x", new BigInteger(1, out.getMessageDigest().digest()));
        } catch (IOException | GeneralSecurityException e) {
            fail(UpdateState.DownloadFileError, dir, e);
            return;
        }
        if (!md5.equalsIgnoreCase(actual)) {
            fail(UpdateState.DownloadMd5Error, dir, new IOException("md5 of " + file + " differs from update-config.json"));
            return;
        }
        try (ZipFile archive = new ZipFile(zip)) {
            delete(dir);
            int index = 0;
            for (Enumeration<? extends ZipEntry> entries = archive.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = archive.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
                report(UpdateState.Unzip, ++index * 100 / archive.size(), null, null);
            }
        } catch (IOException e) {
            fail(UpdateState.UnzipError, dir, e);
            return;
        }
        zip.delete();
        prefs.edit().putString("version", version).apply();
        report(UpdateState.UpdateSuccess, 100, null, dir);
    }

    private Response get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
