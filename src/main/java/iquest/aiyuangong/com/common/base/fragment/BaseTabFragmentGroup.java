/*
 * Builds a tab strip over a ViewPager of child fragments that subclasses supply. onCreateView
 * inflates a layout, feeds onCreateTabTitles into a TabItemAdapter for the TabsView, and wraps the
 * onCreateFragments list in a FragmentPagerAdapter. Tab clicks move the pager, and pager callbacks
 * update the tabs, so the two stay in step through mCurrentPage, which the click listener, the
 * page listener and setCurrentPage all share. setCurrentPage may run before the view exists: the
 * index is then stored and applied at the end of onCreateView. Subclasses react through empty
 * hooks such as onPageChanged and onFragmentSelected.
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
import iquest.aiyuangong.com.common.widget.tab.TabItemAdapter;
import iquest.aiyuangong.com.common.widget.tab.TabsView;

import java.util.ArrayList;

public abstract class BaseTabFragmentGroup extends BaseFragment {

    private TabsView mTabs;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mViewPagerAdapter;
    private ArrayList<WBBaseFragment> mFragmentArray;
    /**
     * Index of the shown page. onCreateView reads it at its end to apply a page chosen before the
     * view existed.
     */
    private int mCurrentPage = 0;
    private int mScrollState;
    /**
     * Picks between the two built-in layouts when getCustomLayoutId returns 0, so it must be set
     * through setScroll before onCreateView runs.
     */
    private boolean mScroll = true;
    private TabItemAdapter adapter;

    /**
     * 获取当前页面的Fragment
     */
    public WBBaseFragment getCurrentFragment() {
        // The size check returns null instead of throwing when mCurrentPage is past the end, for
        // example index 3 with three fragments.
        if (mFragmentArray != null && mFragmentArray.size() > mCurrentPage)
            return mFragmentArray.get(mCurrentPage);
        return null;
    }

    public WBBaseFragment getFragment(int position) {
        // Unlike getCurrentFragment, the index is not range-checked, so a position outside the
        // list throws from ArrayList.get.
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
        // A positive id overrides both built-in layouts. That layout still needs views with ids
        // fragment_tabs and fragment_container, because onCreateView looks both up.
        return 0;
    }

    /**
     * 自定义tab item布局
     */
    protected int getCustomTabItemLayoutId() {
        // Used only when positive, as the layout of each tab item.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getCustomLayoutId() > 0) {
            view = inflater.inflate(getCustomLayoutId(), null);
        } else if (mScroll)
            view = inflater.inflate(R.layout.fragment_tab_group, null);
        else
            view = inflater.inflate(R.layout.fragment_tab_group2, null);

        mTabs = (TabsView) view.findViewById(R.id.fragment_tabs);
        adapter = new TabItemAdapter(getActivity(), mTabs);
        adapter.setTabs(onCreateTabTitles());
        if (getCustomTabItemLayoutId() > 0)
            adapter.setItemLayout(getCustomTabItemLayoutId());
        mTabs.setAdapter(adapter);
        // A click on the tab already shown does nothing. Otherwise the pager moves first, then
        // mCurrentPage is updated, then the setTabClickPosition hook runs.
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
        // Titles and fragments come from separate abstract calls, and nothing here checks that
        // their counts match.
        mFragmentArray = onCreateFragments();
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_container);
        // ViewPager raises a limit below 1 to its default of 1, so one page on each side is still
        // kept.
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
            public Object instantiateItem(ViewGroup container, int position) {
                // When the child fragment manager already holds a fragment for this position, as
                // after a restore, super returns that instance without calling getItem. Writing it
                // back keeps mFragmentArray pointing at the fragment actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof WBBaseFragment)
                    mFragmentArray.set(position, (WBBaseFragment) fragment);
                return fragment;
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
                onFragmentPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // onPageChanged fires only for a real change, with isGoback true when moving to a
            // lower index, for example from 2 to 1. On a tab click this runs inside
            // setCurrentItem, before the click listener updates mCurrentPage, so the old index is
            // still seen here.
            @Override
            public void onPageSelected(int position) {
                //position 新位置，mCurrentPage老位置
                if (mCurrentPage != position)
                    onPageChanged(position, mCurrentPage > position);
                mCurrentPage = position;
                mTabs.onPageSelected(position);
                onFragmentSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                mTabs.onPageScrollStateChanged(state);
            }

        });
        // Applies a page stored by setCurrentPage before the view existed, now that the pager has
        // its adapter.
        if (mCurrentPage != 0) {
            setCurrentPage(mCurrentPage);
        }
        return view;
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
        // Before onCreateView the pager is null, so only the index is stored. Afterwards, asking
        // for the page already shown does nothing.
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

    protected void setTabClickPosition(int position) {

    }

    protected void onFragmentPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void onFragmentSelected(int position) {

    }

    /**
     * Hook for a page change. isGoback is true when the new index is lower than the previous one.
     */
    protected void onPageChanged(int position, boolean isGoback) {

    }

}
