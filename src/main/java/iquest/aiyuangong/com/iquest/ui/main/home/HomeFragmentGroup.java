/*
 * Page group for the home container. It holds a single HomeFragment at index 0 and forwards each
 * page selection to a registered listener, which the container uses to recolor its tabs.
 */
package iquest.aiyuangong.com.iquest.ui.main.home;

import com.weexbox.core.controller.WBBaseFragment;

import iquest.aiyuangong.com.common.base.fragment.BaseFragmentGroup;

import java.util.ArrayList;

public class HomeFragmentGroup extends BaseFragmentGroup {

    private HomeFragmentGroupListener homeFragmentGroupListener;

    @Override
    protected ArrayList<WBBaseFragment> onCreateFragments() {
        ArrayList<WBBaseFragment> localFragmentsList = new ArrayList<WBBaseFragment>();
        // 首页实例化Fragment
        localFragmentsList.add(new HomeFragment());
        return localFragmentsList;
    }


    @Override
    protected void onFragmentSelected(int position) {
        super.onFragmentSelected(position);
        // Without a listener, selections are handled by the base class alone.
        if (homeFragmentGroupListener != null) {
            homeFragmentGroupListener.onFragmentSelected(position);
        }
    }

    public void setHomeFragmentGroupListener(HomeFragmentGroupListener homeFragmentGroupListener) {
        this.homeFragmentGroupListener = homeFragmentGroupListener;
    }

    public interface HomeFragmentGroupListener{
        void onFragmentSelected(int position);
    }
}
