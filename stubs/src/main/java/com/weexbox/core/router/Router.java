// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// a page route. The app maps route names to activities with register(); open() starts that
// activity with this Router as the serializable extra EXTRA_NAME.
package com.weexbox.core.router;

import android.app.Activity;
import android.content.Intent;

import com.weexbox.core.controller.WBBaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Router implements Serializable {
    public static final String EXTRA_NAME = "WeexBoxRouter";
    private static final Map<String, Class<? extends Activity>> routes = new HashMap<>();
    private String name;
    private String url;
    private String type;
    private String title;
    private Map<String, Object> params = new HashMap<>();
    private boolean navBarHidden;
    private boolean closeFromBottomToTop;
    private boolean disableGestureBack;
    private Integer closeCount;
    private Integer closeFrom;

    public static void register(String name, Class<? extends Activity> activity) {
        routes.put(name, activity);
    }

    public void open(WBBaseActivity from) {
        Class<? extends Activity> activity = routes.get(name);
        if (activity == null) {
            throw new IllegalStateException("No activity registered for route " + name);
        }
        from.startActivity(new Intent(from, activity).putExtra(EXTRA_NAME, this));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public boolean getNavBarHidden() {
        return navBarHidden;
    }

    public void setNavBarHidden(boolean navBarHidden) {
        this.navBarHidden = navBarHidden;
    }

    public boolean getCloseFromBottomToTop() {
        return closeFromBottomToTop;
    }

    public void setCloseFromBottomToTop(boolean closeFromBottomToTop) {
        this.closeFromBottomToTop = closeFromBottomToTop;
    }

    public boolean getDisableGestureBack() {
        return disableGestureBack;
    }

    public void setDisableGestureBack(boolean disableGestureBack) {
        this.disableGestureBack = disableGestureBack;
    }

    public Integer getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(Integer closeCount) {
        this.closeCount = closeCount;
    }

    public Integer getCloseFrom() {
        return closeFrom;
    }

    public void setCloseFrom(Integer closeFrom) {
        this.closeFrom = closeFrom;
    }
}
