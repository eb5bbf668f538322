/*
 * Fades ViewPager pages by their distance from the centre: the centred page is fully opaque, and
 * pages a full width or more away stay at minAlpha.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewpager透明动画
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer{

    //最小透明度
    private float minAlpha = 0.2f;

    private ViewPager viewPager;
    private PageSource scrollListener;
    private boolean dragging;
    private float scrollOffset;


    @Override
    public void transformPage(View page, float position) {
        // Pages beyond one width on either side are clamped at the minimum.
        if (position < -1 || position > 1) {
            page.setAlpha(minAlpha);
        } else {
            // [-1,0]：左边的Page透明度逐渐增强;[0,1]：右边的Page透明度逐渐减弱
            float alpha = minAlpha + (1 - Math.abs(position)) * (1 - minAlpha);
            // For example, position 0.5 gives 0.2 + 0.5 × 0.8 = 0.6.
            page.setAlpha(alpha);
        }
    }
}
