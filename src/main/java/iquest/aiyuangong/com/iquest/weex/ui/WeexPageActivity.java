/*
 * Hosts a single BaseWeexFragment in fragment_container, using the Router passed as the
 * "WeexBoxRouter" intent extra. Back presses go to the fragment while it listens for them. The
 * page's URL and title form the activity's simple name.
 */
package iquest.aiyuangong.com.iquest.weex.ui;

import android.os.Bundle;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

public class WeexPageActivity extends BaseActivity {

    private BaseWeexFragment weexFragment;

    @Override
    protected boolean doOnConfigurationChanged() {
        return false;
    }

    private void initFragment() {
        weexFragment = new BaseWeexFragment();
        //初始化标签页面的weex fragment
        weexFragment.setRouter((Router) getIntent().getSerializableExtra("WeexBoxRouter"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, weexFragment).commit();
    }

    @Override
    protected String getSimpleName() {
        // With a router URL the name reads like url(title); otherwise the base class name is used.
        if (getRouter() != null && getRouter().getUrl() != null) {
            return getRouter().getUrl() + "(" + getRouter().getTitle() + ")";
        }
        return super.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back presses while it listens for them; otherwise the activity's
        // default back behaviour runs.
        if (weexFragment.isListenBack()) {
            weexFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        StatusBarUtil.setTransparent(this);
        showStatusbarLayoutBackground();
        // This runs after setContentView, because fragment_container must exist before the
        // fragment can be placed in it.
        initFragment();
    }
}
