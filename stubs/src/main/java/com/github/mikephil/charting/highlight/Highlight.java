package com.github.mikephil.charting.highlight;

/** Stand-in for MPAndroidChart's Highlight (see charts.PieChart). */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    /**
     * The y value is dropped here, unlike the library's Highlight.
     */
    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
