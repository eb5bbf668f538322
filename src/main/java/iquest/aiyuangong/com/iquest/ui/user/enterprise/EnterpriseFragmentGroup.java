/*
 * Builds the two-tab content area of an enterprise user's page, with a dynamic-feed tab and a
 * works tab that both show the same user. setUserId must be called before the base class asks for
 * fragments, because onCreateFragments copies the current id into each child once. The title array
 * and the fragment list are matched by position. After the activity is created,
 * setNotifyDataSetChanged is called on the base group.
 */
package iquest.aiyuangong.com.iquest.ui.user.enterprise;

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

public class EnterpriseFragmentGroup extends BaseTabFragmentLoadGroup {
    private String[] tabs = new String[]{"任务", "作品"};
    /**
     * Starts as an empty string, so children built before setUserId receive "" rather than null.
     */
    private String userId = "";

    @Override
    protected void initTabAttrs(TabsView tab) {
        super.initTabAttrs(tab);

        tab.setSelectedColor(getResources().getColor(R.color.dockbar_text_color_select));
        tab.setUnSelectedColor(getResources().getColor(R.color.black));
        tab.setUnderLineDrawable(getResources().getDrawable(R.drawable.shape_green_gradient_right));
        tab.setUnderLineHeight(getResources().getDimensionPixelSize(R.dimen.dimen_2dp));
        tab.setAequilate(false);
        tab.setLineSame(true);
        // The underline is given a fixed width of 90dp, converted to pixels for the device's
        // density.
        tab.setUnderLineSameWidth(DensityUtil.dp2px(getContext(), 90));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNotifyDataSetChanged();
    }

    @Override
    protected ArrayList<WBBaseFragment> onCreateFragments() {
        ArrayList<WBBaseFragment> fragments = new ArrayList<>();
        UserInfoDynamicFragment dynamicFragment = new UserInfoDynamicFragment();
        // The presenter is not kept in this class; the dynamic tab gets the user id through this
        // presenter, while the works tab below takes it as a plain field.
        new UserInfoDynamicPresenter(dynamicFragment, dynamicFragment).setUserId(userId);
        fragments.add(dynamicFragment);

        UserInfoWorksFragment worksFragment = new UserInfoWorksFragment();
        worksFragment.userId = userId;
        fragments.add(worksFragment);
        return fragments;
    }

    @Override
    protected String[] onCreateTabTitles() {
        // The first title labels the dynamic fragment and the second labels the works fragment,
        // following the order of the list in onCreateFragments.
        return tabs;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected int getCustomTabItemLayoutId() {
        return R.layout.tab_item1;
    }
}
