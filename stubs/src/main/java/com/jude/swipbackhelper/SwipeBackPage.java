/*
 * Settings are stored but never read, so no swipe gesture follows from them.
 */
package com.jude.swipbackhelper;

/** Stand-in for SwipeBackHelper's SwipeBackPage (see SwipeBackHelper): the settings of one page. */
public class SwipeBackPage {
    private boolean enable;
    private boolean relateEnable;
    private float sensitivity;
    private float edgePercent;
    private int relateOffset;

    SwipeBackPage() {
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.relateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.edgePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.relateOffset = offset;
        return this;
    }
}
