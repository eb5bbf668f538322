package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (see charts.PieChart): never drawn. */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
