/*
 * Builds the same tab-and-pager arrangement in two steps. onCreateView only inflates the layout
 * and finds the tab strip, the pager and an optional divider. setNotifyDataSetChanged then builds
 * the tab adapter, the fragment list and the pager adapter. It must therefore run after
 * onCreateView, and it can run again to rebuild tabs and pages from fresh onCreateTabTitles and
 * onCreateFragments results. A ScrollableLayout given through setScrollableLayout is told which
 * page fragment is the current scrollable child whenever a page is selected or restored.
 */
package iquest.aiyuangong.com.common.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weexbox.core.controller.WBBaseFragment;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.refresh.scrollablelayout.ScrollableContainer;
import iquest.aiyuangong.com.common.widget.refresh.scrollablelayout.ScrollableLayout;
import iquest.aiyuangong.com.common.widget.tab.TabItemAdapter;
import iquest.aiyuangong.com.common.widget.tab.TabsView;

import java.util.ArrayList;

public abstract class BaseTabFragmentLoadGroup extends BaseFragment {

    private TabsView mTabs;
    private ViewPager mViewPager;
    /**
     * Optional divider found by id dividing. It is null when the layout has none, which
     * setDividingVisibility allows for.
     */
    private View dividing;
    private FragmentPagerAdapter mViewPagerAdapter;
    private ArrayList<WBBaseFragment> mFragmentArray;
    /**
     * Shared by tab clicks, page selection and setCurrentPage. It survives a rebuild, so
     * setNotifyDataSetChanged reapplies it.
     */
    private int mCurrentPage = 0;
    private int mScrollState;
    private boolean mScroll = true;
    /**
     * Stays null unless setScrollableLayout is called, and then no scrollable child is reported.
     */
    private ScrollableLayout scrollableLayout;
    private TabItemAdapter adapter;

    /**
     * 获取当前页面的Fragment
     */
    public WBBaseFragment getCurrentFragment() {
        if (mFragmentArray != null && mFragmentArray.size() > mCurrentPage)
            return mFragmentArray.get(mCurrentPage);
        return null;
    }

    public WBBaseFragment getFragment(int position) {
        // The index is not range-checked, so a position outside the list throws.
        if (mFragmentArray != null)
            return mFragmentArray.get(position);
        return null;
    }

    /**
     * 获取fragment数量
     */
    public int getFragmentCount() {
        if (mFragmentArray != null)
            return mFragmentArray.size();
        return 0;
    }

    /**
     * 获得Tabs组件
     */
    public TabsView getTabs() {
        return mTabs;
    }

    /**
     * 获得ViewPager
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected boolean needStatistics() {
        return false;
    }

    @Override
    protected String getFragmentSimpleName() {
        return null;
    }

    /**
     * 自定义布局
     */
    protected int getCustomLayoutId() {
        return 0;
    }

    /**
     * 自定义tab item布局
     */
    protected int getCustomTabItemLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // getCustomLayoutId wins when positive; otherwise mScroll picks between the two built-in
        // layouts.
        if (getCustomLayoutId() > 0) {
            view = inflater.inflate(getCustomLayoutId(), null);
        } else if (mScroll)
            view = inflater.inflate(R.layout.fragment_tab_group, null);
        else
            view = inflater.inflate(R.layout.fragment_tab_group2, null);
        // No adapters are attached here. Until setNotifyDataSetChanged runs, the tabs and pager
        // are empty and mFragmentArray stays null, so getFragmentCount returns 0 and
        // getCurrentFragment returns null.
        mTabs = view.findViewById(R.id.fragment_tabs);
        mViewPager = view.findViewById(R.id.fragment_container);
        dividing = view.findViewById(R.id.dividing);
        return view;
    }

    protected void setDividingVisibility(int vi) {
        // Takes a View visibility constant such as View.GONE, and does nothing when the layout has
        // no divider.
        if (dividing != null)
            dividing.setVisibility(vi);
    }

    protected void setNotifyDataSetChanged() {
        // Every call builds a new TabItemAdapter, a new fragment list and a new pager adapter. It
        // uses mTabs and mViewPager, so it must come after onCreateView.
        adapter = new TabItemAdapter(getActivity(), mTabs);
        adapter.setTabs(onCreateTabTitles());
        if (getCustomTabItemLayoutId() > 0)
            adapter.setItemLayout(getCustomTabItemLayoutId());
        mTabs.setAdapter(adapter);
        mTabs.setTabClickListener(new TabsView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                    mCurrentPage = position;
                    setTabClickPosition(position);
                }

            }
        });
        initTabAttrs(mTabs);
        // Replaces the previous list, so fragments from an earlier call are no longer returned by
        // getFragment.
        mFragmentArray = onCreateFragments();
        mViewPager.setOffscreenPageLimit(0);
        mViewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentArray.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentArray.get(position);
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags each page fragment with its item id and reuses a
                // fragment it already holds under that tag. With the default id, which is the
                // position, a rebuild would show the old fragment again. The identity hash gives
                // each new fragment instance its own tag, so the new list's fragments are added.
                return System.identityHashCode(mFragmentArray.get(position));
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
                onFragmentPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                //position 新位置，mCurrentPage老位置
                if (mCurrentPage != position)
                    onPageChanged(position, mCurrentPage > position);
                mCurrentPage = position;
                mTabs.onPageSelected(position);
                onFragmentSelected(position);
                // A selected page whose fragment implements ScrollableChild becomes the layout's
                // current scrollable child, so the layout follows the visible page.
                if (scrollableLayout != null && getFragment(position) instanceof ScrollableContainer.ScrollableChild) {
                    scrollableLayout.getHelper().setCurrentScrollableChild((ScrollableContainer.ScrollableChild) getFragment(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                mTabs.onPageScrollStateChanged(state);
            }

        });
        // Reapplies mCurrentPage after a rebuild, for example keeping page 2 across a refresh. The
        // layout is told of the fragment directly here because onPageSelected does not fire when
        // the pager is already on that index.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mCurrentPage);
            if (scrollableLayout != null && getFragment(mCurrentPage) instanceof ScrollableContainer.ScrollableChild) {
                scrollableLayout.getHelper().setCurrentScrollableChild((ScrollableContainer.ScrollableChild) getFragment(mCurrentPage));
            }
        }
        // Marks the tab directly too, for the same case where no selection event arrives from the
        // pager.
        if (mTabs != null) {
            mTabs.onPageSelected(mCurrentPage);
        }
    }

    /**
     * 为true时使用fragment_tab_group布局，否则使用fragment_tab_group2布局
     */
    public void setScroll(boolean scroll) {
        this.mScroll = scroll;
    }

    /**
     * 设置TabItem样式属性
     */
    protected void initTabAttrs(TabsView tabs) {

    }

    /**
     * 创建tab标签
     */
    protected abstract String[] onCreateTabTitles();

    /**
     * 创建fragment
     */
    protected abstract ArrayList<WBBaseFragment> onCreateFragments();

    /**
     * 设置当前的页面
     */
    public void setCurrentPage(int newCurrentPage) {
        // Before onCreateView the pager is null, so only the index is stored, and
        // setNotifyDataSetChanged later applies it. Asking for the page already shown does
        // nothing.
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() != newCurrentPage) {
                mViewPager.setCurrentItem(newCurrentPage);
                mCurrentPage = newCurrentPage;
                mTabs.onPageSelected(newCurrentPage);
            }
        } else {
            mCurrentPage = newCurrentPage;
        }
    }

    /**
     * Set this before setNotifyDataSetChanged for the first page to be reported. Later page
     * selections report their fragment either way.
     */
    public void setScrollableLayout(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

    protected void setTabClickPosition(int position) {

    }

    protected void onFragmentPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void onFragmentSelected(int position) {

    }

    /**
     * Hook for a page change. isGoback is true when the new index is lower than the previous one,
     * for example from 3 to 0.
     */
    protected void onPageChanged(int position, boolean isGoback) {

    }


}
