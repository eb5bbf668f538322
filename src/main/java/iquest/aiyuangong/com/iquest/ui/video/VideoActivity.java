/*
 * Shows one VideoFragment full screen: onCreate hides the router's nav bar, sets the container
 * layout and status bar, then initFragment gives the fragment the Router from the "WeexBoxRouter"
 * intent extra and commits it.
 */
package iquest.aiyuangong.com.iquest.ui.video;

import android.os.Bundle;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

public class VideoActivity extends BaseActivity {
    private VideoFragment videoFragment;

    private void initFragment() {
        videoFragment = new VideoFragment();
        // The router must be set before the commit, because the fragment reads its params while
        // creating its view.
        videoFragment.setRouter((Router) getIntent().getSerializableExtra("WeexBoxRouter"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, videoFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getRouter().setNavBarHidden(true);

        setContentView(R.layout.activity_container);

        StatusBarUtil.setStatusBar(VideoActivity.this);

        initFragment();
    }
}
