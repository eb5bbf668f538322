package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location): a location service, not served. It
 * reports the position the device holds: on start, the newest last known location of Android's
 * enabled providers, on the main thread as AMap calls back. Without one it reports nothing.
 */
public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation fix = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = new AMapLocation(provider);
                fix.set(last);
            }
        }
        if (fix != null && listener != null) {
            AMapLocation found = fix;
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(found));
        }
    }
}
