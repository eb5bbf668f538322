// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// base activity. setContentView puts the content under a SimpleToolbar (hidden when the
// Router, read from the "WeexBoxRouter" extra, says navBarHidden) and the activity is tracked
// by ActivityManager while it lives.
package com.weexbox.core.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weexbox.core.router.Router;
import com.weexbox.core.util.ActivityManager;
import com.weexbox.core.util.LoadDialogHelper;
import com.weexbox.core.util.SelectImageUtil;
import com.weexbox.core.widget.SimpleToolbar;

public class WBBaseActivity extends AppCompatActivity {
    private LoadDialogHelper loadDialogHelper;
    private Router router;
    private SimpleToolbar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        getLoadDialogHelper().close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SelectImageUtil.onActivityResult(requestCode, resultCode, data);
    }

    public LoadDialogHelper getLoadDialogHelper() {
        if (loadDialogHelper == null) {
            loadDialogHelper = new LoadDialogHelper();
        }
        return loadDialogHelper;
    }

    public Router getRouter() {
        if (router == null) {
            router = (Router) getIntent().getSerializableExtra(Router.EXTRA_NAME);
        }
        if (router == null) {
            router = new Router();
        }
        return router;
    }

    public SimpleToolbar getActionbar() {
        if (actionbar == null) {
            actionbar = new SimpleToolbar(this);
        }
        return actionbar;
    }

    public void hideStatusbarLayoutBackground() {
        getActionbar().getStatusbarLayout().setBackgroundColor(Color.TRANSPARENT);
    }

    public void showStatusbarLayoutBackground() {
        getActionbar().getStatusbarLayout().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, frame());
    }

    @Override
    public void setContentView(View view) {
        frame().addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        frame().addView(view, params);
    }

    private FrameLayout frame() {
        SimpleToolbar bar = getActionbar();
        bar.setVisibility(getRouter().getNavBarHidden() ? View.GONE : View.VISIBLE);
        if (getRouter().getTitle() != null) {
            bar.setTitleText(getRouter().getTitle());
        }
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        return content;
    }
}
