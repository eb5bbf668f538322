package iquest.aiyuangong.com.iquest.adapter;

import android.support.v7.widget.d0;

/**
 * Interface fields are implicitly public static final, so MAX_COUNT is the constant 8.
 */
public interface PageSource {
    public int MAX_COUNT = 8;

    public float getPageWidth();

    public int getCount();

    public d0 getPageView(int position);
}
