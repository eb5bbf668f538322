// Stand-in for the maker's weexbox library (com.weexbox.core): the ViewPager of its photo viewer
// (also used from the app's layouts).
package com.weexbox.core.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
