/*
 * Builds a weexbox Router for each kind of page and opens it from the last resumed activity. route
 * sets the name, url and nav-bar flag plus a copied param map. params turns alternating key/value
 * arguments into that map, and open hands the router the activity from IQuestApplication. Many
 * public methods are aliases that forward their arguments unchanged to another one.
 */
package iquest.aiyuangong.com.iquest;

import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.iquest.page.PageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's pages. Each page is a weexbox Router route (PageType names, registered with
 * their activities by IQuestApplication) carrying the params that page reads.
 */
public class RouteNavigator {

    /**
     * Null params leaves the router's params unset instead of giving an empty map. Native pages
     * pass a null url and read their data from params.
     */
    private static Router route(String name, String url, Map<String, ?> params, boolean navBarHidden) {
        Router router = new Router();
        router.setName(name);
        router.setUrl(url);
        router.setNavBarHidden(navBarHidden);
        if (params != null) {
            router.setParams(new HashMap<String, Object>(params));
        }
        return router;
    }

    private static void open(Router router) {
        // The resumed activity must be a WBBaseActivity, or the cast throws ClassCastException; a
        // null activity passes the cast and reaches Router.open as null.
        router.open((WBBaseActivity) IQuestApplication.getResumedActivity());
    }

    /**
     * Keys sit at even indexes and values at the next index, so params("id", 5, "type", 2) gives
     * {id=5, type=2}. An odd count throws ArrayIndexOutOfBoundsException, a non-String key fails
     * the cast, and a repeated key keeps the later value.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void openLogin() {
        open(route(PageType.PAGE_LOGIN, null, null, true));
    }

    /** A Weex page: path is the bundle, e.g. "task/progress.js". */
    public static void openWeexPage(boolean navBarHidden, String path, Map<String, ?> params) {
        // For Weex pages the bundle path travels in the url field.
        open(route(PageType.PAGE_WEEX, path, params, navBarHidden));
    }

    public static void openWeexPageWithoutNavBar(String path, Map<String, ?> params) {
        openWeexPage(true, path, params);
    }

    public static void openPage(String path, Map<String, ?> params) {
        openWeexPage(false, path, params);
    }

    public static void navigate(boolean navBarHidden, String path, Map<String, ?> params) {
        openWeexPage(navBarHidden, path, params);
    }

    public static void openWebPage(String url) {
        open(route(PageType.PAGE_WEB, url, null, false));
    }

    public static void openFlutterPage(String name, Map<String, ?> params) {
        openFlutterPageWithMask(name, params, false);
    }

    /** A masked page is translucent over the current screen (FlutterActivity's "modalMask"). */
    public static void openFlutterPageWithMask(String name, Map<String, ?> params, boolean mask) {
        // Flutter pages always hide the nav bar, and the page name travels in the url field.
        Router router = route(PageType.PAGE_FLUTTER, name, params, true);
        if (mask) {
            // Without a mask, the router's type is left as Router sets it.
            router.setType("modalMask");
        }
        open(router);
    }

    public static void openTaskDetail(String id) {
        open(route(PageType.PAGE_TASK_DETAIL, null, params("id", id), false));
    }

    public static void openTaskDetail(int id) {
        // The int is turned into a String, so both overloads send "id" as the same type.
        openTaskDetail(String.valueOf(id));
    }

    public static void openTaskSign(int taskId) {
        // Here "id" goes as an Integer, not as a String as in openTaskDetail.
        openWeexPage(false, "task/tasksign.js", params("id", taskId));
    }

    public static void openTaskComments(int taskId, boolean isOpenKeyboard) {
        open(route(PageType.PAGE_COMMENT_LIST, null, params("id", taskId, "isOpenKeyboard", isOpenKeyboard), false));
    }

    public static void openCommentList(int taskId, boolean isOpenKeyboard) {
        openTaskComments(taskId, isOpenKeyboard);
    }

    public static void openVideo(int id) {
        open(route(PageType.PAGE_VIDEO, null, params("id", id), true));
    }

    public static void openSimpleVideo(String url, String image) {
        open(route(PageType.PAGE_VIDEO_SIMPLE, null, params("url", url, "image", image), true));
    }

    public static void openPersonDetails(String userId) {
        open(route(PageType.PAGE_NATIVE_PERSON_DETAILS, null, params("userId", userId), true));
    }

    public static void openUserPage(String userId) {
        openPersonDetails(userId);
    }

    public static void openPersonCenter(String userId) {
        openPersonDetails(userId);
    }

    public static void openTagPage(String tagId, String tagName, int type) {
        open(route(PageType.PAGE_TAG, null, params("tagId", tagId, "tagName", tagName, "type", type), true));
    }

    public static void openTagVideos(String tagId, String tagName, int type) {
        openTagPage(tagId, tagName, type);
    }

    public static void openSelectVideo(String maxDuration, String minDuration, String size, String error) {
        open(route(PageType.PAGE_SELECT_VIDEO, null,
                params("maxDuration", maxDuration, "minDuration", minDuration, "size", size, "error", error), false));
    }

    /** The recorder: type tells what the video is for ("video", "server", or null for a plain one). */
    public static void openVideoRecordByType(String type) {
        open(route(PageType.PAGE_VIDEO_RECORD, null, params("type", type), true));
    }

    public static void openVideoRecordWithParams(String type, JSONObject arguments) {
        // The JSONObject is stored as-is under "params", inside the route's own params.
        open(route(PageType.PAGE_VIDEO_RECORD, null, params("type", type, "params", arguments), true));
    }

    public static void openVideoRecordWithTags(String type, List<?> tags) {
        // The list object itself goes under "tags", next to type.
        open(route(PageType.PAGE_VIDEO_RECORD, null, params("type", type, "tags", tags), true));
    }
}
