package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's AMapLocation (see AMapLocationClient): a fix with its street address. */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    /** A fix is only ever made from a position the device holds, so it never carries an error. */
    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }
}
