package com.amap.api.maps2d.model;

/** Stand-in for AMap's Marker (see com.amap.api.maps2d.MapView): a placed marker, not drawn. */
public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
