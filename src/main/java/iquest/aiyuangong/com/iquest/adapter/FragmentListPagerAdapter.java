/*
 * Serves a caller-supplied list of fragments to a ViewPager, with the page count and each page
 * taken directly from that list. The list is kept by reference, not copied. The stored
 * fragmentManager is never read here.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private android.support.v4.app.FragmentManager fragmentManager;
    private List<Fragment> fragments;
    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager p, List<Fragment> fragments) {
        super(p);
        this.fragmentManager = p;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
