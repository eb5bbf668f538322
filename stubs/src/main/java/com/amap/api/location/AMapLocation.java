package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's AMapLocation (see AMapLocationClient): a fix with its street address. */
public class AMapLocation extends Location {
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }
}
