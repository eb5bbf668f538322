/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package with a
 * progress notification and hands it to the system installer. checkUpdate posts the installed
 * version name, and a reply that needs an update opens a dialog. The dialog's update action either
 * reuses a matching, correctly signed package already in the storage directory or calls
 * downloadApk. downloadApk posts the notification, streams into that same file and on success
 * passes it to installApk, which re-checks package name and signature before choosing an install
 * path by API level. notificationBuilder doubles as the in-progress flag: showNotification sets
 * it, and the download callbacks clear it together with downloadProgress.
 */
package iquest.aiyuangong.com.iquest.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.HttpUtil;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpFileCallback;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.AppVersionEntity;
import iquest.aiyuangong.com.iquest.dialog.VersionUpdateDialog;
import iquest.aiyuangong.com.iquest.module.AppVersionStore;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;

import java.io.File;
import java.util.Arrays;

public class AppUpdateService {

    private static AppUpdateService instance;
    /**
     * Read by checkUpdate; when true, a reply that needs no update also shows the up-to-date
     * toast.
     */
    public static boolean showLatestTip = false;
    public static boolean isDownloading = false;
    private NotificationManager notificationManager;
    /**
     * Last percent pushed to the notification. It is reset to 0 when a download succeeds or fails.
     */
    int downloadProgress = 0;
    private android.app.Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private boolean busy = false;

    /**
     * One id for posting, updating and cancelling the download notification, so each notify call
     * replaces the previous one instead of adding another.
     */
    final int notificationId = 10888;

    private AppUpdateService() {

    }

    /**
     * Builds the notification at 0 of 100 and posts it. From Android O a notification needs a
     * channel, so the "download" channel is created first; creating it again with the same id does
     * not add a second one. The builder is kept in a field so inProgress can update it in place.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) IQuestApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download", "正在下载", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(IQuestApplication.getAppContext(), "download")
                .setContentTitle((CharSequence) "正在更新...")
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(IQuestApplication.getAppContext().getResources(), R.drawable.ic_launcher_round))
                .setContentText((CharSequence) "下载进度:0%")
                .setProgress(100, 0, false);

        notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Lazily creates the one instance on the first call and returns that same object afterwards.
     */
    public static AppUpdateService getInstance() {
        if (instance == null) {
            instance = new AppUpdateService();
        }

        return instance;
    }

    /**
     * The installer gets a content URI from the app's FileProvider rather than a file path. The
     * authority string must match the provider the app declares, or getUriForFile throws
     * IllegalArgumentException. The activity is started from whichever activity IQuestApplication
     * reports as resumed.
     */
    public void openInstaller(File apkFile) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = FileProvider.getUriForFile(IQuestApplication.getAppContext(), "iquest.aiyuangong.com.iquest.FileProvider", apkFile);
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        IQuestApplication.getResumedActivity().startActivity(install);
    }

    /**
     * The reply is saved through AppVersionStore on every successful response, even a null one,
     * before deciding whether to prompt.
     */
    public void checkUpdate() {
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpEntityCallback<AppVersionEntity>() {
            @Override
            public void onSuccess(AppVersionEntity t, int requestId) {
                AppVersionStore.saveVersionInfo(t);
                if (t != null && t.is_need_update) {
                    final VersionUpdateDialog dialog = new VersionUpdateDialog(IQuestApplication.getResumedActivity(), t, new VersionUpdateDialog.OnUpdateListener() {
                        @Override
                        public void onUpdate(final AppVersionEntity versionEntity) {
                            // A non-null builder means a download is running. showNotification
                            // sets it and the download's onSuccess or onFail clears it, so a second tap
                            // just shows a toast.
                            if (notificationBuilder != null) {
                                ToastUtils.showLong(IQuestApplication.getAppContext(), "已在下载,请稍后...");
                                return;
                            }
                            ToastUtils.showLong(IQuestApplication.getAppContext(), "正在更新...");
                            File appFile = new File(AppConstants.StoragePaths.appPathDir + "app-asr-release.apk");
                            // A previously downloaded package is reused only if it is the offered
                            // version and passes the package-name and signature check. Otherwise
                            // it is downloaded again into the same file.
                            PackageInfo archive = IQuestApplication.getAppContext().getPackageManager().getPackageArchiveInfo(appFile.getAbsolutePath(), 0);
                            if (appFile.exists() && archive != null && TextUtils.equals(archive.versionName, versionEntity.version) && isSignedLikeThisApp(appFile)) {
                                installApk(appFile);
                            } else {
                                downloadApk(versionEntity);
                            }

                        }

                        @Override
                        public void onCancel() {
                            // 不更新了，关闭service服务
                            int versionCode = t.is_force;
                            // Declining the update stops DownloadAppProcessService, just as the
                            // no-update branch does.
                            Intent stopService = new Intent(IQuestApplication.getResumedActivity(), DownloadAppProcessService.class);
                            IQuestApplication.getResumedActivity().stopService(stopService);

                        }
                    });
                    dialog.show();

                } else {

                    // Reached for a null reply as well as for one without is_need_update. The
                    // toast depends on showLatestTip, and the download service is stopped either
                    // way.
                    if (showLatestTip) {
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "已是最新版本");
                    }
                    Intent stopService = new Intent(IQuestApplication.getResumedActivity(), DownloadAppProcessService.class);
                    IQuestApplication.getResumedActivity().stopService(stopService);

                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode,
                               String message, String data) {
            }
        });
        HttpParams httpParams = new HttpParams();
        httpParams.put("channel", "ANDROID");
        // The "version" parameter carries the installed version name string from DeviceUtils.
        String versionCode = DeviceUtils.getVersionName(IQuestApplication.getAppContext());
        httpParams.put("version", versionCode);

        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appservice.example/api/version/check", null
                , httpParams, false, callback);
    }

    /**
     * showNotification must run first, because inProgress and both completion callbacks use
     * notificationBuilder and notificationManager. The target directory and file name are the same
     * path onUpdate checks for reuse and deleteApk removes.
     */
    public void downloadApk(AppVersionEntity versionEntity) {
        showNotification();
        HttpUtil.sendDownloadFileRequest(versionEntity.download_url, new HttpFileCallback(AppConstants.StoragePaths.appPathDir, "app-asr-release.apk") {
            @Override
            public void inProgress(float progress, long total, int requestId) {
                // The fraction is scaled to a whole percent by truncation, e.g. 0.239 → 23.9 → 23.
                int step = (int) (progress * 100);
                // The notification is updated only when the new percent is above the last shown
                // one, for example 22 → 23 or 22 → 25. This caps notify calls at 100.
                if (step > downloadProgress) {
                    downloadProgress = step;
                    notificationBuilder.setProgress(100, step, false);
                    notificationBuilder.setContentText((CharSequence) ("下载进度:" + step + "%"));
                    notification = notificationBuilder.build();
                    notificationManager.notify(notificationId, notification);
                }
            }

            @Override
            public void onSuccess(File file, int requestId) {
                // All three resets are needed before another download. A non-null builder makes
                // onUpdate refuse to start one, and a leftover percent would suppress progress
                // updates until the new download passed it.
                notificationManager.cancel(notificationId);
                notificationBuilder = null;
                downloadProgress = 0;
                installApk(file);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode,
                               String message, String data) {
                // Same reset as on success, so a later tap can retry; the server's message is
                // shown as the toast.
                notificationManager.cancel(notificationId);
                notificationBuilder = null;
                downloadProgress = 0;
                ToastUtils.showLong(IQuestApplication.getAppContext(), message);
            }
        });
    }

    /**
     * Removes the package at the shared download path; nothing happens when the file is absent.
     */
    public void deleteApk() {
        File appFile = new File(AppConstants.StoragePaths.appPathDir + "app-asr-release.apk");
        if (appFile.exists()) {
            appFile.delete();
        }
    }

    /**
     * Returns true only when all of these hold: the archive parses, both it and the installed app
     * report at least one signature, and the archive's package name equals this app's. The two
     * signature arrays must also match element by element in the same order. A
     * NameNotFoundException from looking up this app's own package gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        Context context = IQuestApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing file, or one that fails the signature check, is deleted when present and a failure
     * toast is shown, so onUpdate cannot reuse a bad download next time.
     */
    public void installApk(File file) {
        if (file == null || !file.exists() || !isSignedLikeThisApp(file)) {
            if (file != null && file.exists()) {
                file.delete();
            }
            ToastUtils.showLong(IQuestApplication.getAppContext(), "安装包校验失败");
            return;
        }
        ToastUtils.showLong(IQuestApplication.getAppContext(), "正在安装新版本...");
        // From Android O, installing needs the per-app unknown-sources permission. Without it the
        // user is sent to that settings screen with request code 10088, and this call returns
        // without starting the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 是否有安装未知来源应用的权限
            boolean haveInstallPermission = IQuestApplication.getResumedActivity().getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                openInstaller(file);
            } else {
                //此方法需要API>=26才能使用
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                IQuestApplication.getResumedActivity().startActivityForResult(intent, 10088);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0
            // 安装apk
            openInstaller(file);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            IQuestApplication.getResumedActivity().startActivityForResult(intent, 10089);
        }
    }
}
