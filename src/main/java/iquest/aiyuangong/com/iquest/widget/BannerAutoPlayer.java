/*
 * Auto-advances a ViewPager banner on a timer driven by Handler messages with what 0. attach
 * stores the pager, installs a slower scroller, reads the page count and hooks a touch listener,
 * then calls start when there are at least two pages. Each tick moves to the next page, wrapping
 * to 0, and reposts itself after intervalMs. Touching the pager pauses the ticks and lifting the
 * finger resumes them. stop clears every pending message and the autoPlay flag.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerAutoPlayer {
    private boolean autoPlay = true;
    private ViewPager viewPager = null;
    /**
     * Static, so every instance shares the value from the latest attach call.
     */
    private static int intervalMs = 3000;
    private int itemCount = 0;

    /**
     * Created without a Looper, so messages run on the thread that constructs this object.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (autoPlay) {
                moveToItem(getNextItem());

                // Clearing pending ticks before reposting keeps one queued tick, even if the touch
                // listener also posted one.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, intervalMs);
            }
        };
    };

    private int getNextItem() {
        int next = viewPager.getCurrentItem() + 1;
        // Example: with 5 pages, current item 4 gives 5, which wraps to 0.
        return (next >= itemCount) ? 0 : next;
    }

    public void start() {
        handler.removeCallbacksAndMessages(null);
        if (itemCount <= 0)
            return;

        autoPlay = true;
        handler.sendEmptyMessageDelayed(0, intervalMs);
    }

    private void moveToItem(int item) {
        if (itemCount <= 0)
            return;

        viewPager.setCurrentItem(item);
    }

    public void attach(Context context, ViewPager viewPager, int intervalMs) {
        BannerAutoPlayer.intervalMs = intervalMs;
        stop();
        // Only the first attached pager is kept and given the new scroller; later calls reuse it
        // but read the page count from the pager passed in.
        if (this.viewPager == null) {
            this.viewPager = viewPager;

            // slow down page scrolling
            new FixedSpeedScroller(context).replaceViewPagerScroller(viewPager);
        }

        itemCount = viewPager.getAdapter().getCount();

        // stop autoplay when touch manually
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any other touch event pauses autoplay; lifting the finger or a cancelled gesture
                // resumes it after one interval.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // start AutoPlay when fingers are lifted
                    autoPlay = true;
                    handler.sendEmptyMessageDelayed(0, BannerAutoPlayer.intervalMs);
                } else {
                    handler.removeMessages(0); // stop when touch screen
                    autoPlay = false;
                }
                // Returning false lets the ViewPager still receive the event and handle swiping.
                return false;
            }

        });

        if (itemCount < 2)
            return;

        start();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        autoPlay = false;
    }

    private class FixedSpeedScroller extends Scroller {

        private int scrollDuration = 1200;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public void replaceViewPagerScroller(ViewPager viewpager) {
            Class<?> cls = ViewPager.class;
            try {
                // Reflection swaps ViewPager's private scroller; if the field is missing or cannot
                // be set, the exception is swallowed and the default scroller stays.
                Field field = cls.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewpager, this);
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {

            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // While autoplaying, each scroll takes 1200 ms; otherwise the duration ViewPager asked
            // for is kept.
            super.startScroll(startX, startY, dx, dy, autoPlay ? scrollDuration : duration);
        }
    }
}
