// Stand-in for the Weex engine (com.taobao.weex): the real one runs JS bundles on a native JS engine;
// the node data a component is created from (nothing of it is read here).
package com.taobao.weex.ui.action;

import android.view.View;

public class BasicComponentData<T extends View> {
}
