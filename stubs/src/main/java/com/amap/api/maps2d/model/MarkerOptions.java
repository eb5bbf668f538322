package com.amap.api.maps2d.model;

/** Stand-in for AMap's MarkerOptions (see com.amap.api.maps2d.MapView). */
public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
