// Stand-in for FilterVideoUtil of Tencent's LiteAV demo app (not part of any artifact; the real list points at the
// demo's own filter images). The entries here use framework drawables as preview and filter images; the first entry,
// the original picture, has no filter image (0).
package com.tencent.liteav.demo.common.utils;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoUtil {
    public static List<Been> getFilterVideoList() {
        List<Been> list = new ArrayList<>();
        list.add(new Been("原图", android.R.drawable.ic_menu_gallery, 0));
        list.add(new Been("暖色", android.R.drawable.ic_menu_gallery, android.R.drawable.btn_star_big_on));
        list.add(new Been("冷色", android.R.drawable.ic_menu_gallery, android.R.drawable.btn_star_big_off));
        list.add(new Been("黑白", android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera));
        return list;
    }

    public static class Been {
        private final String mName;
        private final int mDrawable;
        private final int mFilterDrawable;

        Been(String name, int drawable, int filterDrawable) {
            mName = name;
            mDrawable = drawable;
            mFilterDrawable = filterDrawable;
        }

        public String getName() {
            return mName;
        }

        public int getDrawable() {
            return mDrawable;
        }

        public int getFilterDrawable() {
            return mFilterDrawable;
        }
    }
}
