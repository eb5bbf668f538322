/*
 * Every setter is ignored and the legend is never drawn, unlike MPAndroidChart.
 */
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (see charts.PieChart): settings only, not drawn. */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }

    public void setEnabled(boolean enabled) {
    }
}
