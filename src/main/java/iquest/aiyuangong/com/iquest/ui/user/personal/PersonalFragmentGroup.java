/*
 * Builds a two-tab pager for one user's profile, with a works tab first and a dynamic-feed tab
 * second. The base tab group takes titles from onCreateTabTitles and pages from onCreateFragments.
 * Call setUserId before the fragments are created, because each child is handed the id only at
 * that moment.
 */
package iquest.aiyuangong.com.iquest.ui.user.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weexbox.core.controller.WBBaseFragment;

import iquest.aiyuangong.com.common.base.fragment.BaseTabFragmentLoadGroup;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.widget.tab.TabsView;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoWorksFragment;
import iquest.aiyuangong.com.iquest.ui.user.dynamic.UserInfoDynamicFragment;
import iquest.aiyuangong.com.iquest.ui.user.dynamic.UserInfoDynamicPresenter;

import java.util.ArrayList;

/**
 * 个人资料的fragment
 */
public class PersonalFragmentGroup extends BaseTabFragmentLoadGroup {
    /**
     * The titles match the pages in onCreateFragments by position: index 0 is the works fragment
     * and index 1 is the dynamic fragment.
     */
    private String[] tabs = new String[]{"作品", "动态"};

    /**
     * Starts empty rather than null, so if setUserId is never called the children get an empty id
     * instead of null.
     */
    private String userId = "";

    @Override
    protected int getCustomTabItemLayoutId() {
        return R.layout.tab_item1;
    }

    @Override
    protected void initTabAttrs(TabsView tabsView) {
        super.initTabAttrs(tabsView);

        tabsView.setSelectedColor(getResources().getColor(R.color.dockbar_text_color_select));
        tabsView.setUnSelectedColor(getResources().getColor(R.color.black));

        tabsView.setUnderLineDrawable(getResources().getDrawable(R.drawable.shape_green_gradient_right));
        tabsView.setUnderLineHeight(getResources().getDimensionPixelSize(R.dimen.dimen_2dp));

        tabsView.setAequilate(false);
        tabsView.setLineSame(true);
        // The underline gets a fixed width of 90dp, converted to pixels for the current screen
        // density.
        tabsView.setUnderLineSameWidth(DensityUtil.dpToPx(getContext(), 90f));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNotifyDataSetChanged();
    }

    @Override
    protected String[] onCreateTabTitles() {
        return tabs;
    }

    @Override
    protected ArrayList<WBBaseFragment> onCreateFragments() {
        ArrayList<WBBaseFragment> fragments = new ArrayList<>();
        UserInfoWorksFragment userInfoWorksFragment = new UserInfoWorksFragment();
        // The id is copied into the child here, so a later setUserId call only affects fragments
        // created after it.
        userInfoWorksFragment.userId = userId;
        fragments.add(userInfoWorksFragment);

        UserInfoDynamicFragment userInfoDynamicFragment = new UserInfoDynamicFragment();
        // The fragment is passed twice: once as the view and once as the second constructor
        // argument. The user id goes to the presenter, not to the fragment.
        UserInfoDynamicPresenter userInfoDynamicPresenter = new UserInfoDynamicPresenter(userInfoDynamicFragment, userInfoDynamicFragment);
        userInfoDynamicPresenter.setUserId(userId);
        fragments.add(userInfoDynamicFragment);

        return fragments;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }
}
