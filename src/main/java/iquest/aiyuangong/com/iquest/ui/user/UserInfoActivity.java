/*
 * Hosts a UserInfoFragment full-screen. The router's nav bar is hidden before the layout is set,
 * and the status bar is made transparent with the status bar strip background shown. The fragment,
 * given the router from the intent, fills fragment_container.
 */
package iquest.aiyuangong.com.iquest.ui.user;

import android.os.Bundle;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

public class UserInfoActivity extends BaseActivity {
    private UserInfoFragment userInfoFragment;


    private void initFragment(){
        userInfoFragment = new UserInfoFragment();
        userInfoFragment.setRouter((Router) getIntent().getSerializableExtra("WeexBoxRouter"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, userInfoFragment).commit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_container);
        StatusBarUtil.setTransparentStatusBar(this);
        // UserInfoFragment hides this background again once a profile is drawn.
        showStatusbarLayoutBackground();

        initFragment();
    }
}
