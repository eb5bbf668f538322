package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry (see charts.PieChart). */
public class Entry {
    private final float y;

    public Entry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
