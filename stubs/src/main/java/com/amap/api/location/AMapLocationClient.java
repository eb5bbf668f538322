package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location): a location service and device, not
 * served. There is no location source here, so the listener is never called: no fix is invented.
 */
public class AMapLocationClient {
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
    }

    public void startLocation() {
    }
}
