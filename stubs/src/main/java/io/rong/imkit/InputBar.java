// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. Input bar layouts: with or without the "+" button that opens the plugin panel.
package io.rong.imkit;

public class InputBar {
    public enum Style { STYLE_SWITCH_CONTAINER_EXTENSION, STYLE_SWITCH_CONTAINER }
}
