/*
 * Hosts child fragments in a ViewPager inside another fragment, with an optional TabsView supplied
 * through setTabs. onCreateView inflates the layout, fetches a fresh list from onCreateFragments
 * and backs the pager with a FragmentStatePagerAdapter on the child fragment manager. mCurrentPage
 * tracks the selected index. It also stores a page requested before the view exists, which is
 * applied once the pager is built.
 */
package iquest.aiyuangong.com.common.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weexbox.core.controller.WBBaseFragment;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.tab.TabsView;

import java.util.ArrayList;

/**
 * 适用于嵌套的Fragment，内部包含一个ViewPager + Tab的结构
 */
public abstract class BaseFragmentGroup extends BaseFragment {

	private ArrayList<WBBaseFragment> mFragmentArray;
	private FragmentStatePagerAdapter mViewPagerAdapter;

	private ViewPager mViewPager;

	private TabsView mTabs;
	private int mScrollState;
	private boolean mScroll = true;

	private int mCurrentPage = 0;

	protected int getCustomLayoutId() {
		return 0;
	}

	/**
	 * Returns 0 because onCreateView below inflates its own layout without calling super, so
	 * BaseFragment's cached root is not used here.
	 */
	@Override
	public int getLayoutId() {
		return 0;
	}

	protected abstract ArrayList<WBBaseFragment> onCreateFragments();

	public WBBaseFragment getCurrentFragment() {
		if (mFragmentArray != null) {
			return mFragmentArray.get(mCurrentPage);
		} else {
			return null;
		}
	}

	public WBBaseFragment getFragment(int page) {
		if (mFragmentArray != null) {
			return mFragmentArray.get(page);
		} else {
			return null;
		}
	}

	@Override
	protected String getFragmentSimpleName() {
		return null;
	}

	/**
	 * The group itself is not reported, so the null page name is not passed to analytics unless a
	 * subclass turns statistics back on.
	 */
	@Override
	protected boolean needStatistics() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// A custom layout wins; otherwise mScroll picks between the two built-in layouts, so
		// setScroll only takes effect if called before the view is created.
		if (getCustomLayoutId() > 0) {
			rootView = inflater.inflate(getCustomLayoutId(), null);
		} else if (mScroll) {
			rootView = inflater.inflate(R.layout.fragment_group, null);
		} else {
			rootView = inflater.inflate(R.layout.fragment_group2, null);
		}
		mFragmentArray = onCreateFragments();

		mViewPager = (ViewPager) rootView.findViewById(R.id.fragment_group);
		mViewPager.setOffscreenPageLimit(0);
		mViewPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mFragmentArray.size();
			}

			@Override
			public Fragment getItem(int i) {
				return mFragmentArray.get(i);
			}

			// POSITION_NONE makes notifyDataSetChanged drop every page and fetch it again, which
			// setFragments relies on to show a new list.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				if (mTabs != null) {
					mTabs.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mTabs != null) {
					mTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Compared before mCurrentPage is updated, so reverse is true when moving to a
				// lower index, e.g. from page 2 to page 1.
				if (mCurrentPage != position) {
					onPageChanged(position, mCurrentPage > position);
				}
				mCurrentPage = position;
				if (mTabs != null) {
					mTabs.onPageSelected(position);
				}
				onFragmentSelected(position);
			}
		});
		if (mCurrentPage != 0) {
			setCurrentPage(mCurrentPage);
		}

		return rootView;
	}

	protected void onFragmentSelected(int position) {

	}

	protected void onPageChanged(int position, boolean reverse) {

	}

	public void setCurrentPage(int page) {
		if (mViewPager != null && mFragmentArray != null) {
			// Both the stored index and the requested index must fit the list; if not, only the
			// index is stored. Example: with 3 fragments, page 5 is stored and the pager stays
			// put.
			if (mFragmentArray.size() > mCurrentPage && mFragmentArray.size() > page) {
				if (mViewPager.getCurrentItem() != page) {
					mViewPager.setCurrentItem(page);
					mCurrentPage = page;
				}
			} else {
				mCurrentPage = page;
			}
		} else {
			mCurrentPage = page;
		}

	}

	/**
	 * Needs the view to exist so that mViewPagerAdapter is set. Page 0 is selected against the old
	 * list before the swap.
	 */
	public void setFragments(ArrayList<WBBaseFragment> fragments) {
		setCurrentPage(0);
		mFragmentArray = fragments;
		mViewPagerAdapter.notifyDataSetChanged();
	}

	public int getFragmentCount() {
		if (mFragmentArray != null) {
			return mFragmentArray.size();
		}
		return 0;
	}

	public void setScroll(boolean scroll) {
		this.mScroll = scroll;
	}

	public TabsView getTabs() {
		return mTabs;
	}

	public void setTabs(TabsView tabs) {
		this.mTabs = tabs;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
