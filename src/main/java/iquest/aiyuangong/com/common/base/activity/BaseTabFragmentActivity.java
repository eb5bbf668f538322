/*
 * Builds a tabbed page activity from a fragment list and tab titles supplied by subclasses.
 * onCreate sets the layout and wraps the fragment list in a FragmentPagerAdapter. It forwards each
 * pager scroll and selection to the TabsView and then to the
 * onFragmentPageScrolled/onFragmentSelected hooks, and turns tab clicks into pager moves. The
 * layout must contain fragment_container and fragment_tabs.
 */
package iquest.aiyuangong.com.common.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.common.widget.tab.TabItemAdapter;
import iquest.aiyuangong.com.common.widget.tab.TabsView;

import java.util.ArrayList;

public abstract class BaseTabFragmentActivity extends BaseActivity {

	private ArrayList<BaseFragment> mFragmentArray;
	private FragmentPagerAdapter mViewPagerAdapter;

	private ViewPager mViewPager;

	private TabsView mTabs;
	private int mScrollState;

	private int mCurrentPage = 0;

	protected int getLayoutId() {
		return R.layout.activity_tabfragment_container;
	}

	protected abstract ArrayList<BaseFragment> onCreateFragments();

	protected abstract String[] onCreateTabTitles();

	/**
	 * Per-tab tip flags, read only when needTip() returns true.
	 */
	protected boolean[] onCreateTabTip() {
		return null;
	}

	protected boolean needTip() {
		return false;
	}

	/**
	 * A value above 0 replaces the default tab item layout.
	 */
	protected int getCustomTabItemLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		mFragmentArray = onCreateFragments();

		mViewPager = (ViewPager) findViewById(R.id.fragment_container);
		// ViewPager raises a limit below 1 to 1, so neighbouring fragments are still created.
		mViewPager.setOffscreenPageLimit(0);
		mViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragmentArray.size();
			}

			@Override
			public Fragment getItem(int i) {
				return mFragmentArray.get(i);
			}
		};
		mViewPager.setAdapter(mViewPagerAdapter);
		// Pager events go to the tabs first and then to the subclass hooks; mTabs is assigned
		// further down and is read through the field each time a callback runs.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				mTabs.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
				onFragmentPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				mTabs.onPageSelected(position);
				onFragmentSelected(position);
			}
		});

		mTabs = (TabsView) findViewById(R.id.fragment_tabs);
		TabItemAdapter tabAdapter = new TabItemAdapter(this, mTabs);
		if (!needTip()) {
			tabAdapter.setTabs(onCreateTabTitles());
		} else {
			tabAdapter.setTabsWithTips(onCreateTabTitles(), onCreateTabTip());
		}
		if (getCustomTabItemLayoutId() > 0) {
			tabAdapter.setItemLayout(getCustomTabItemLayoutId());
		}
		mTabs.setAdapter(tabAdapter);
		mTabs.setTabClickListener(new TabsView.OnTabClickListener() {

			@Override
			public void onTabClick(int index) {
				// Clicking the current tab does nothing; otherwise the pager moves and its
				// onPageSelected callback also fires.
				if (mViewPager.getCurrentItem() != index) {
					mViewPager.setCurrentItem(index);
					mCurrentPage = index;
				}
			}
		});

		initTabAttrs(mTabs);
	}

	protected void onFragmentPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	protected void onFragmentSelected(int position) {

	}

	protected void initTabAttrs(TabsView tabs) {
	}

	/**
	 * Re-sends titles and tips to the existing adapter, e.g. after tip flags change; the cast
	 * relies on onCreate having installed a TabItemAdapter.
	 */
	protected void updateTab() {
		TabItemAdapter adapter = (TabItemAdapter) mTabs.getAdapter();
		if (!needTip()) {
			adapter.setTabs(onCreateTabTitles());
		} else {
			adapter.setTabsWithTips(onCreateTabTitles(), onCreateTabTip());
		}
	}

	public TabsView getTab() {
		return mTabs;
	}

	/**
	 * Highlights the tab directly as well; the pager listener updates mCurrentPage when the page
	 * actually changes.
	 */
	public void setCurrentPage(int page) {
		mViewPager.setCurrentItem(page);
		mTabs.onPageSelected(page);
	}
}
