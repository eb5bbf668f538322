package iquest.aiyuangong.com.iquest.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the app update check (and a download the user accepts) while the app may go to the
 * background. AppUpdateService stops it when there is nothing to update or the user declines.
 */
public class DownloadAppProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUpdateService.getInstance().checkUpdate();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
