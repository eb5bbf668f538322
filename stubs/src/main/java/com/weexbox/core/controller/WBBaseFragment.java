// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// base fragment. Inflates getLayoutId() (an empty frame for 0) and reports onVisibleToUserChanged
// when resumed + user-visible + not hidden changes.
package com.weexbox.core.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weexbox.core.router.Router;
import com.weexbox.core.util.LoadDialogHelper;

public abstract class WBBaseFragment extends Fragment {
    private LoadDialogHelper loadDialogHelper;
    private Router router;
    private boolean visibleToUser;

    protected abstract int getLayoutId();

    protected String getFragmentSimpleName() {
        return getClass().getSimpleName();
    }

    public LoadDialogHelper getLoadDialogHelper() {
        if (loadDialogHelper == null) {
            loadDialogHelper = new LoadDialogHelper();
        }
        return loadDialogHelper;
    }

    public Router getRouter() {
        if (router == null) {
            router = new Router();
        }
        return router;
    }

    public void setRouter(Router router) {
        this.router = router;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? new FrameLayout(inflater.getContext()) : inflater.inflate(getLayoutId(), container, false);
    }

    public void onVisibleToUserChanged(boolean visibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        changeVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            changeVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            changeVisible(!hidden && getUserVisibleHint());
        }
    }

    private void changeVisible(boolean visible) {
        if (visible != visibleToUser) {
            visibleToUser = visible;
            onVisibleToUserChanged(visible);
        }
    }
}
