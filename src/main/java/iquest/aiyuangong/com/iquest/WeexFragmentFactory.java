/*
 * Builds a BaseWeexFragment for a Weex page path by handing it a Router that names the Weex page
 * type, hides the navigation bar and carries the page's parameters.
 */
package iquest.aiyuangong.com.iquest;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.iquest.page.PageType;
import iquest.aiyuangong.com.iquest.weex.ui.BaseWeexFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex pages embedded in native screens (a conversation's shortcut bar, the Weex view pager).
 */
public class WeexFragmentFactory {

    public static BaseWeexFragment createWeexFragment(String path, Map<String, ?> params) {
        Router router = new Router();
        router.setName(PageType.PAGE_WEEX);
        router.setUrl(path);
        router.setNavBarHidden(true);
        if (params != null) {
            // The params are copied into a fresh HashMap typed for any value; with null params the
            // Router's params stay unset.
            router.setParams(new HashMap<String, Object>(params));
        }
        BaseWeexFragment fragment = new BaseWeexFragment();
        fragment.setRouter(router);
        return fragment;
    }
}
