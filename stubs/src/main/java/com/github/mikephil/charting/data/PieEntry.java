package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's PieEntry (see charts.PieChart): labels are not drawn. */
public class PieEntry extends Entry {
    public PieEntry(float value, String label) {
        super(0f, value);
    }
}
