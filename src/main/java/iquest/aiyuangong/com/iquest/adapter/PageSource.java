/*
 * Supplies page width, page count and a CardView for each position, with MAX_COUNT as a shared
 * limit constant.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v7.widget.CardView;

public interface PageSource {
    public int MAX_COUNT = 8;

    public float getPageWidth();

    public int getCount();

    public CardView getPageView(int position);
}
