/*
 * Static helpers for Android app-level queries and actions. One helper downloads a video on a
 * background thread and hands each download callback back to the main thread. Others check whether
 * this app's process is in the background, whether the top activity has a given class name, what
 * the current process is called, and whether a given package or URI handler is installed. The rest
 * open a store listing or bring a task to the front. The class keeps no state, so the methods can
 * be called in any order.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.net.download.DownloadListener;
import iquest.aiyuangong.com.common.util.net.download.DownloadUtils;
import iquest.aiyuangong.com.iquest.AppConstants;

import java.io.File;
import java.util.List;

public class AppUtils {

    /**
     * Downloads url into the legacy video directory. The download is started from a background
     * runnable, and every callback is re-posted with DelayUtil.runOnMainThread, so
     * downloadListener is always invoked on the main thread. A null downloadListener is allowed:
     * the media scan on success and the file delete on failure still happen.
     */
    public static void downloadVideo(Context context, String url, DownloadListener downloadListener) {

        DelayUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The download id is always 0. The target file name is built from the current
                // millisecond time, so a clock value of 123 gives videoLegacyDir/sampleapp123.mp4,
                // and two calls made in the same millisecond would target the same path.
                DownloadUtils.download(0, new DownloadListener() {
                    @Override
                    public void onProgress(int id, String url, String file, float progress) {
                        DelayUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onProgress(id, url, file, progress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int id, String url, String file) {
                        DelayUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Scanning runs before the caller is told of success, so the new
                                // file is already queued for the media library when onSuccess
                                // fires.
                                DownloadUtils.scanMedia(context, file);
                                if (downloadListener != null) {
                                    downloadListener.onSuccess(id, url, file);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int id, String url, String file) {
                        DelayUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The partly written file is removed before the failure is
                                // reported, so the caller never sees a leftover file at that path.
                                new File(file).delete();
                                if (downloadListener != null) {
                                    downloadListener.onFailure(id, url, file);
                                }
                            }
                        });
                    }
                }, url, AppConstants.StoragePaths.videoLegacyDir + File.separator + "sampleapp" + System.currentTimeMillis() + ".mp4");
            }
        });
    }

    /**
     * 检测当前app是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Looks for the process entry whose name equals the package name. The result is true only
        // when that entry's importance is exactly IMPORTANCE_BACKGROUND. Any other importance
        // stops the loop with false, and so does finding no entry at all.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * 判断手机是否安装支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        // The app is treated as installed when some activity resolves a VIEW intent for this URI
        // scheme; nothing is launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {
        PackageManager pManager = context.getPackageManager();
        // Scans every installed package for an exact package-name match and returns true on the
        // first hit; a null list gives false.
        List<PackageInfo> packageInfo = pManager.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 去应用市场评分
     */
    public static void rateApp(Context context) {
        openMarket(context, context.getPackageName());
    }

    /**
     * 判断 当前界面是否在前台
     */
    public static boolean isActivityTop(Context context, String activityName) {
        // A null context or an empty name short-circuits to false before the system service is
        // touched.
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is fetched. Its top activity's full class name must
        // equal activityName exactly, so a short name like "MainActivity" will not match.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0 && activityName.equals(runningTaskInfo.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no store app can handle the link, the exception is caught and the call does
            // nothing.
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the market link.
        }
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        // Matches the running process whose pid is ours; returns null when no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static void bringTaskToFront(Context context, int taskId) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passes flags 0, so the task is moved forward with no extra options.
        activityManager.moveTaskToFront(taskId, 0);
    }

}
