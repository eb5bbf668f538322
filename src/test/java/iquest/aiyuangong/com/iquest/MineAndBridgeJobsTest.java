/*
 * Robolectric tests that drive the app's main screen, its account tab, profile screens, and the
 * Weex, Flutter and web-bridge entry points against the test API server that AppHost.server()
 * exposes. Each test first builds its server-side state directly over HTTP with api, seedToken and
 * service. It then opens screens and calls the JS-facing modules through
 * WXSDKEngine.callModuleMethod, FlutterView.deliver or BridgeWebView.send. Answers are collected
 * in Reply objects, and asynchronous results are polled with AppHost.waitFor. Started-activity
 * intents are read from one shared queue, so tests drain it with nextStarted() before a click and
 * then read the intent that click produced.
 */
package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.weexbox.core.activity.PhotoActivity;
import com.weexbox.core.event.Event;
import com.weexbox.core.router.Router;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.ActionViewDialog;
import iquest.aiyuangong.com.iquest.dialog.ShareActionPopup;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.WeexHideStore;
import iquest.aiyuangong.com.iquest.page.PageType;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.ui.PDFViewActivity;
import iquest.aiyuangong.com.iquest.ui.WebActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.MineFragment;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoActivity;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoWorksFragment;
import iquest.aiyuangong.com.iquest.ui.user.dynamic.UserInfoDynamicFragment;
import iquest.aiyuangong.com.iquest.utils.PayUtil;
import iquest.aiyuangong.com.iquest.weex.component.VideoComponent;
import iquest.aiyuangong.com.iquest.weex.component.ViewPagerComponent;
import iquest.aiyuangong.com.iquest.weex.ui.BaseWeexFragment;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;
import iquest.aiyuangong.com.iquest.widget.JSWebView;
import iquest.aiyuangong.com.iquest.widget.MainDockBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineAndBridgeJobsTest {
    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same app state; what a fresh process
        // resets is decided by AppHost.
        AppHost.freshProcess();
        // MY_TASK_COUNT is a static field, so its value survives from one test to the next in the
        // same JVM. Zeroing it here keeps a count left by an earlier test from satisfying a later
        // test's wait for a count of 1.
        MainActivity.MY_TASK_COUNT = 0;
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including a failed one, so pending app work is handled
        // by AppHost before the next setUp.
        AppHost.settle();
    }

    /** A call to the API server as another client of it would make (the setup a test needs). */
    private static JSONObject api(String token, String path, Object... kv) {
        // Varargs are read in key/value pairs, so api(null, "auth/sendCode", "mobile", m) posts
        // {"mobile":m}. Keys must be Strings or the cast throws, and an odd count throws on kv[i +
        // 1].
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        try {
            // The path is appended after "/api/", so callers pass it without a leading slash.
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().origin() + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // A null token sends the request with no Authorization header, as a signed-out client
            // would.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(p.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws from getInputStream on a status of 400 or more, so error
            // bodies are read from the error stream and returned as parsed JSON; callers inspect
            // the answer instead of catching.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Any I/O failure becomes an AssertionError, which fails the calling test at once.
            throw new AssertionError(e);
        }
    }

    /** Signs in a seeded user over the API (not through the app) and returns its token. */
    private static String seedToken(String mobile) {
        // A two-step sign-in: sendCode returns an sms_token, the code itself is taken from the
        // test server's lastCode for that mobile, and login returns the access_token. Calling this
        // for a mobile the app is already signed in with starts a second session for the same
        // account, which the forced-logout test depends on.
        JSONObject sent = api(null, "auth/sendCode", "mobile", mobile).getJSONObject("data");
        return api(null, "auth/login", "mobile", mobile, "code", AppHost.server().lastCode(mobile),
                "sms_token", sent.getString("sms_token")).getJSONObject("data").getString("access_token");
    }

    /** The seeded service (a priced video) that others can order. */
    private static int service() {
        // Scans only the first 50 videos of user 10003 and returns the id of the first one with
        // the exact matching name. If the name is not among them, it throws instead of returning a
        // default id.
        for (Object o : api(null, "video/getMyVideoShow", "user_id", "10003", "page_size", 50).getJSONObject("data").getJSONArray("data")) {
            if ("LOGO设计服务".equals(((JSONObject) o).getString("video_name"))) return ((JSONObject) o).getIntValue("id");
        }
        throw new AssertionError("no service");
    }

    /**
     * Returns null when the root is null, the id is absent or the view is not VISIBLE, so an
     * equality assert fails on a hidden field instead of reading its stale text. The found view
     * must be a TextView, or the assignment throws.
     */
    private static String text(View root, int id) {
        TextView view = root == null ? null : root.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /**
     * && binds tighter than ||, so a view matches either as a TextView whose text is exactly the
     * title, or as any touchable whose AppHost.screenText is the title followed by one newline.
     * The first match in getTouchables order wins.
     */
    private static View tab(Activity activity, String title) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString()) || AppHost.screenText(v).equals(title + "\n")) return v;
        }
        throw new AssertionError(title);
    }

    /** The view of the first fragment of the type anywhere on the screen. */
    private static View view(FragmentActivity activity, Class<?> type) {
        // Returns null both when no such fragment exists and when its view has not been created
        // yet, so callers can poll on it.
        Fragment f = fragment(activity.getSupportFragmentManager(), type);
        return f == null ? null : f.getView();
    }

    /**
     * Answers -1 when there is no fragment view, no RecyclerView or no adapter yet. A wait that
     * compares against a real count (0 or more) therefore keeps polling until the list is bound.
     */
    private static int items(FragmentActivity activity, Class<?> type) {
        RecyclerView list = view(activity, type) == null ? null : AppHost.find(view(activity, type), RecyclerView.class);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Depth-first search: each fragment is checked, then its child fragments, before moving on to
     * the next sibling. The first match in that order is returned, or null when nothing matches.
     */
    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : fragment(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the given class and not at its superclasses. Passing null as
     * the object reads a static field, as done for PayUtil's payHandler.
     */
    private static Object field(Class<?> type, Object o, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** What a Weex page or the Flutter side receives back. */
    private static final class Reply implements JSCallback, MethodChannel.Result {
        /**
         * Every answer is appended in arrival order, whether it comes from a Weex callback or a
         * Flutter result. A Flutter error is recorded as the string "error <code>" and
         * notImplemented as the string "notImplemented".
         */
        final List<Object> got = new ArrayList<>();

        public void invoke(Object data) {
            got.add(data);
        }

        /**
         * A keep-alive callback is recorded like a one-shot one, so a module that answers
         * repeatedly adds one entry per answer, and last() sees only the newest.
         */
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }

        public void success(Object result) {
            invoke(result);
        }

        public void error(String code, String message, Object details) {
            invoke("error " + code);
        }

        public void notImplemented() {
            invoke("notImplemented");
        }

        /**
         * Waits for at least one answer, then converts the newest one. A String is parsed as JSON
         * text, and anything else goes through JSON.toJSON and must come out as an object. Answers
         * that are plain strings are therefore read from got directly, as in the Flutter
         * preference test.
         */
        JSONObject last() {
            AppHost.waitFor(() -> !got.isEmpty());
            Object o = got.get(got.size() - 1);
            return o instanceof String ? JSON.parseObject((String) o) : (JSONObject) JSON.toJSON(o);
        }
    }

    /**
     * Each call launches a new MainActivity through AppHost. Tests call it again to simulate
     * reopening the app.
     */
    private static MainActivity main() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** A Weex page opened as the app opens one; its instance is what the page's JS calls through. */
    private static WXSDKInstance weexPage(String path) {
        // Opens the page the way the app's router does, follows to the WeexPageActivity that was
        // started, and takes its first fragment as the BaseWeexFragment that owns the instance.
        RouteNavigator.openWeexPage(false, path, null);
        WeexPageActivity page = AppHost.follow(WeexPageActivity.class);
        return ((BaseWeexFragment) page.getSupportFragmentManager().getFragments().get(0)).getInstance();
    }

    /**
     * Returns whatever the module method returns synchronously, which the bar-height test compares
     * with. Any exception thrown while invoking the method fails the test as an AssertionError.
     */
    private static Object weex(WXSDKInstance page, String module, String method, Object... args) {
        try {
            return WXSDKEngine.callModuleMethod(page, module, method, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the named Flutter route, follows to the FlutterActivity that was started and finds the
     * FlutterView in its window. deliver() on that view then plays the role of Dart calling a
     * native channel.
     */
    private static FlutterView flutterPage(String name) {
        RouteNavigator.openFlutterPage(name, null);
        return AppHost.find(AppHost.follow(FlutterActivity.class).getWindow().getDecorView(), FlutterView.class);
    }

    /**
     * The BridgeWebView is the object registered on the page's JSWebView under the JS interface
     * name "BridgeNative". Calling send() on it mimics the page's JS calling native.
     */
    private static BridgeWebView bridge(WebActivity web) {
        return (BridgeWebView) shadowOf((JSWebView) web.findViewById(R.id.webView)).getJavascriptInterface("BridgeNative");
    }

    /** A component made as Weex makes one for a tag of the page: by its registered name, then its "params" attribute. */
    private static WXComponent<?> component(WXSDKInstance page, String type, String params) throws Exception {
        // Looks up the class registered for the tag name and calls its (instance, parent, data)
        // constructor reflectively, with no parent container and empty component data. A
        // registered class without that constructor makes this throw.
        WXComponent<?> c = WXSDKEngine.getComponentClass(type).getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(page, null, new BasicComponentData<>());
        c.getHostView();
        // Every public method annotated as the "params" prop receives the parsed JSON. A null
        // params applies no prop at all, and the caller sets what it needs afterwards.
        for (Method m : c.getClass().getMethods()) {
            if (params != null && m.isAnnotationPresent(WXComponentProp.class) && m.getAnnotation(WXComponentProp.class).name().equals("params")) m.invoke(c, JSON.parseObject(params));
        }
        return c;
    }

    /**
     * Writes into the app's cache directory and overwrites any earlier file with the same name, so
     * tests can reuse names across calls.
     */
    private static File file(String name, byte[] data) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /**
     * Reads the whole body from the url, so uploaded bytes can be compared byte for byte with what
     * the server serves back.
     */
    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A minimal two-page PDF whose Info dictionary holds the title Guide; the route test waits for
     * the viewer to log that title. It is encoded as ISO-8859-1, so each character becomes exactly
     * one byte.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type/Page/Parent 2 0 R>>endobj\n5 0 obj<</Title(Guide)>>endobj\n"
            + "trailer<</Root 1 0 R/Info 5 0 R>>\n%%EOF\n";

    /** Stores a file on the server as an uploader of the app's documents would (Qiniu form upload); returns its url. */
    private static String stored(String key, byte[] data) {
        // The upload token is requested with the app's own access token for the iquestimage group,
        // so a user must be signed in first.
        JSONObject token = api(UserSession.getAccessToken(), "common/file/uptoken", "group", "iquestimage").getJSONObject("data");
        // A one-element array lets the upload callback lambda hand back its result. A failed
        // upload stores "failed", so the wait still ends and the assert then shows the mismatch.
        String[] done = new String[1];
        HostConfig.newUploadManager().put(data, key, token.getString("uptoken"), (k, info, res) -> done[0] = info.isOK() ? k : "failed", null);
        AppHost.waitFor(() -> done[0] != null);
        assertEquals(key, done[0]);
        // The public url is the token's host followed by the key, with nothing in between, so the
        // key carries its own path.
        return token.getString("host") + key;
    }

    /**
     * Keeps only ActionViewDialog instances from the dialogs Robolectric has recorded as shown
     * during the test. Tests read the size as a running total: it stays at 2 after a third launch
     * when no new popup appears.
     */
    private static List<Dialog> popups() {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        shown.removeIf(d -> !(d instanceof ActionViewDialog));
        return shown;
    }

    /**
     * The Router travels as a Serializable extra under Router.EXTRA_NAME. An intent that was not
     * started through a Router gives null here.
     */
    private static Router routerOf(Intent intent) {
        return (Router) intent.getSerializableExtra(Router.EXTRA_NAME);
    }

    /**
     * Pops the oldest started intent not yet read, or returns null when there is none. A bare call
     * discards one queued intent, so the next call returns the intent that a following click
     * starts.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Server state is built so that each count should be exactly 1: one task invitation from a
     * seeded account and one order placed by the new user.
     */
    @Test
    public void mineTabShowsProfileAndCounts() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        // Takes the first task that seeded user 10001 has, so the invitation points at a task that
        // already exists.
        int task = api(null, "video/getMyTask", "user_id", "10001").getJSONObject("data").getJSONArray("data").getJSONObject(0).getIntValue("id");
        // The invitation is sent under the seeded account's token, because the inviter must be
        // someone other than the invitee.
        api(seedToken("13800000001"), "task/invite", "task_id", task, "invitee_id", me.getId());
        // The order is created under the app's own token and is never paid, which is what
        // order_count_tv is expected to count.
        api(UserSession.getAccessToken(), "account/order/create", "symbol", "CNY", "channel", "alipay", "remote_channel", "alipay",
                "extra", new JSONObject().fluentPut("id", service()).fluentPut("available_type", "service"));

        MainActivity main = main();
        ((MainDockBar) main.findViewById(R.id.main_dock_bar)).performTabClick(4);
        // Both the static MY_TASK_COUNT and the on-screen order count are filled asynchronously
        // after the tab opens, so the wait covers both before the other fields are read.
        AppHost.waitFor(() -> MainActivity.MY_TASK_COUNT == 1 && "1".equals(text(view(main, MineFragment.class), R.id.order_count_tv)));
        View mine = view(main, MineFragment.class);
        assertEquals("1", text(mine, R.id.task_text));
        assertEquals(me.getName(), text(mine, R.id.user_name));
        assertEquals("未认证", text(mine, R.id.authentication_text));
        // Opening the tab stores the account's user_type preference; a newly registered account is
        // stored as "requester".
        assertEquals("requester", PreferenceHelper.getInstance(main).getString("user_type", ""));
    }

    /**
     * Checks that a configuration change, which recreates the activity, does not lose the task
     * count that the account tab shows.
     */
    @Test
    public void mineTabShowsTheTaskCountAfterTheMainScreenIsRotated() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        int task = api(null, "video/getMyTask", "user_id", "10001").getJSONObject("data").getJSONArray("data").getJSONObject(0).getIntValue("id");
        api(seedToken("13800000001"), "task/invite", "task_id", task, "invitee_id", me.getId());
        // setup() drives the activity through create, start and resume, and keeps the controller
        // so configurationChange() can be called on it later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ((MainDockBar) screen.get().findViewById(R.id.main_dock_bar)).performTabClick(1);
        // Switching the qualifiers to landscape before configurationChange makes the recreated
        // activity load landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange returns the recreated MainActivity, and the tab is then selected on
        // that new instance rather than on the one built earlier.
        MainActivity main = screen.configurationChange().get();
        ((MainDockBar) main.findViewById(R.id.main_dock_bar)).performTabClick(4);
        AppHost.waitFor(() -> MainActivity.MY_TASK_COUNT == 1 && "1".equals(text(view(main, MineFragment.class), R.id.task_text)));
    }

    /**
     * The provider account is signed in first so that "provider" is stored in user_type. The
     * buyer's orders button must then carry "requester" and not the stored value of the earlier
     * account.
     */
    @Test
    public void ordersButtonCarriesTheTypeOfTheAccountSignedInNow() {
        String buyerMobile = AppHost.newMobile();
        api(seedToken(buyerMobile), "account/order/create", "symbol", "CNY", "channel", "alipay", "remote_channel", "alipay",
                "extra", new JSONObject().fluentPut("id", service()).fluentPut("available_type", "service"));
        AppHost.login("13800000003");
        ((MainDockBar) main().findViewById(R.id.main_dock_bar)).performTabClick(4);
        // Waits until the provider account's type has been written, so the later switch of account
        // really overwrites a stored "provider".
        AppHost.waitFor(() -> "provider".equals(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("user_type", "")));

        AppHost.login(buyerMobile);
        MainActivity main = main();
        ((MainDockBar) main.findViewById(R.id.main_dock_bar)).performTabClick(4);
        AppHost.waitFor(() -> "1".equals(text(view(main, MineFragment.class), R.id.order_count_tv)));
        // Discards an intent that is already queued, so the next nextStarted() returns the one the
        // orders button starts.
        nextStarted();
        view(main, MineFragment.class).findViewById(R.id.order_list_btn).performClick();
        assertEquals("requester", routerOf(nextStarted()).getParams().get("user_type"));
    }

    /**
     * Compares the profile lists with the first page of the same API calls (page_size 10), so the
     * counts match only if the screen asks for the same page size.
     */
    @Test
    public void viewAnotherUsersProfile() {
        AppHost.login(AppHost.newMobile());
        main();
        RouteNavigator.openPersonDetails("10001");
        UserInfoActivity profile = AppHost.follow(UserInfoActivity.class);
        int videos = api(null, "video/getMyVideoShow", "user_id", "10001", "page_size", 10).getJSONObject("data").getJSONArray("data").size();
        int news = api(null, "v2/user/userNews", "user_id", "10001", "page_size", 10).getJSONObject("data").getJSONArray("data").size();
        // The works list is on screen first, so its count is checked before the other tab is
        // opened.
        AppHost.waitFor(() -> items(profile, UserInfoWorksFragment.class) == videos);
        tab(profile, "动态").performClick();
        AppHost.waitFor(() -> items(profile, UserInfoDynamicFragment.class) == news);
        // screenText joins the visible texts with newlines. The header is expected to start with
        // the seeded user's name and the follow label, and the tab titles to appear together.
        String text = AppHost.screenText(profile.getWindow().getDecorView());
        assertTrue(text, text.startsWith("小鱼\n关注\n") && text.contains("作品\n动态"));
    }

    /**
     * The request answer wraps the server's JSON: status is the HTTP status and data is the server
     * body, so the user's name sits at data.data.name.
     */
    @Test
    public void weexRequestAndUpload() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("task/uploadImgs.js");
        Reply reply = new Reply();
        weex(page, "network", "request", JSON.parseObject("{url:'api/user/getOne',method:'get',params:{user_id:'" + me.getId() + "'}}"), reply);
        JSONObject r = reply.last();
        assertEquals(200, r.getIntValue("status"));
        assertEquals(me.getName(), r.getJSONObject("data").getJSONObject("data").getString("name"));

        // Bytes starting with the PNG signature followed by three arbitrary bytes, so the round
        // trip checks exact contents rather than a valid image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Reply up = new Reply();
        weex(page, "network", "upload", JSON.parseObject("{type:'img',files:['" + file("a.png", png).getPath() + "']}"), up);
        r = up.last();
        assertEquals(200, r.getIntValue("status"));
        // The single answer that last() reads carries progress 100 and index 0, the position of
        // this file in the files array.
        assertEquals(100, r.getIntValue("progress"));
        assertEquals(0, r.getJSONObject("data").getIntValue("index"));
        assertTrue(r.getJSONObject("data").getString("url").contains("iquestimage/"));
        // Fetching the returned url checks that the server stores and serves the uploaded bytes
        // unchanged.
        assertTrue(Arrays.equals(png, fetch(r.getJSONObject("data").getString("url"))));
    }

    /**
     * The Flutter channel answers sendHttpRequest with the inner user object itself, so name is at
     * the top level, unlike the status/data wrapper seen from Weex.
     */
    @Test
    public void flutterChannelCallsReachNativeHandlers() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        main();
        FlutterView view = flutterPage("income_page");
        Reply reply = new Reply();
        view.deliver("iquest", new MethodCall("sendHttpRequest", JSON.parseObject("{url:'api/user/getOne',method:'get',params:{user_id:'" + me.getId() + "'}}")), reply);
        assertEquals(me.getName(), reply.last().getString("name"));

        Reply up = new Reply();
        // A "video" upload is expected to land under the iquestvideo group, while "img" uploads in
        // the Weex test land under iquestimage.
        view.deliver("iquest", new MethodCall("uploadFiles", JSON.parseObject("{type:'video',files:['" + file("v.mp4", new byte[]{1, 2}).getPath() + "']}")), up);
        assertTrue(up.last().getString("url").contains("iquestvideo/"));
    }

    /** Signs a new user in and asks the pay page to pay for the service id with Alipay; returns the page's answer. */
    private static JSONObject payForService(int id) {
        // Each call signs in a new account, so the unpaid-order counts that callers read start
        // from zero.
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("pay/index.js");
        Reply reply = new Reply();
        // id is concatenated into the JSON text unquoted, so it arrives at the module as a number.
        weex(page, "native", "pay", JSON.parseObject("{params:{channel:'alipay',remote_channel:'alipay',available_type:'service',id:" + id + "}}"), reply);
        return reply.last();
    }

    /**
     * A status of -2 arrives together with an order_number, and the server reports one unpaid
     * order, so the order is created before the Alipay step ends without payment.
     */
    @Test
    public void payOrderWithAlipayIsCancelled() {
        JSONObject r = payForService(service());
        assertEquals(-2, r.getIntValue("status"));
        assertEquals("alipay", r.getJSONObject("data").getString("remote_channel"));
        assertTrue(r.getJSONObject("data").getString("order_number").length() > 0);
        assertEquals(1, api(UserSession.getAccessToken(), "service/orderListCount").getJSONObject("data").getIntValue("unpaid"));
    }

    /**
     * An unknown service id still gets an answer to the page, with STATUS_FAIL and the channel,
     * and no unpaid order is left on the server.
     */
    @Test
    public void payForAServiceThatDoesNotExistAnswersThePageWithAFailure() {
        JSONObject r = payForService(999999);
        assertEquals(PayUtil.STATUS_FAIL, r.getIntValue("status"));
        assertEquals("alipay", r.getJSONObject("data").getString("remote_channel"));
        assertEquals(0, api(UserSession.getAccessToken(), "service/orderListCount").getJSONObject("data").getIntValue("unpaid"));
    }

    @Test
    public void weexDialogsAnswerThePage() {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("task/manage.js");
        Reply confirm = new Reply();
        weex(page, "modal", "confirm", JSON.parseObject("{title:'删除',message:'确定删除？',cancelTitle:'取消',okTitle:'确定'}"), confirm);
        // getLatestDialog is the confirm dialog just opened by the call above. Its left button is
        // the cancel one, which answers status -1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_dialog_btn_left).performClick();
        assertEquals(-1, confirm.last().getIntValue("status"));

        Reply input = new Reply();
        weex(page, "native", "backApply", JSON.parseObject("{params:{title:'理由',placeholder:'请输入',limit:20,cancle:'取消',submit:'提交'}}"), input);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.edittext)).setText(" 不想做了 ");
        popup.findViewById(R.id.confirm).performClick();
        assertEquals("不想做了", input.last().getJSONObject("data").getString("text"));
    }

    /**
     * Runs without signing in; bar heights do not depend on the account.
     */
    @Test
    public void weexPagesReadTheNativeBarHeights() {
        MainActivity main = main();
        WXSDKInstance page = weexPage("task/manage.js");
        int dock = main.findViewById(R.id.main_dock_bar).getHeight();
        assertTrue(dock > 0);
        // The dock height is converted to Weex's 750-unit page width with integer division. For
        // example, a 150-pixel dock on a 1080-pixel-wide screen gives 750*150/1080 = 104 after
        // truncation. Both values are compared boxed, so the module must return an Integer.
        assertEquals(750 * dock / main.getResources().getDisplayMetrics().widthPixels, weex(page, "native", "nativeTabBarHeight"));
        // The navigation height is returned as the action bar's raw pixel height, with no 750-unit
        // scaling.
        assertEquals(((WeexPageActivity) page.getContext()).getActionbar().getHeight(), weex(page, "native", "nativeNavigationHeight"));
    }

    @Test
    public void shareFromWeexAndWeb() {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("task/detail.js");
        Reply shared = new Reply();
        weex(page, "native", "openShare", JSON.parseObject("{type:1,title:'任务',desc:'快来',url:'https://www.app.example/task/1',image:''}"), shared);
        // status 0 means openShare answered success at once.
        assertEquals(0, shared.last().getIntValue("status"));

        Reply auth = new Reply();
        weex(page, "native", "authBindPlatform", "wechat", auth);
        // The binding answer is delivered through the main looper, so it is idled before the
        // status is read; the answer here is -1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, auth.last().getIntValue("status"));
    }

    @Test
    public void weexComponentsFromTheRegistry() throws Exception {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("task/progress.js");
        // Colors are given as hex without a leading '#'. The second slice '00FF00' is expected as
        // 0xFF00FF00, fully opaque.
        PieChart chart = (PieChart) component(page, "pie-chart", "{title:'完成率',holeRadiusPercent:0.5,map:[{value:1,color:'FF0000'},{value:3,color:'00FF00'}]}").getHostView();
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Reads the chart's data reflectively from its field named "data" on PieChart, to check
        // the slices the params built.
        PieDataSet slices = ((PieData) field(PieChart.class, chart, "data")).getDataSet();
        assertEquals(2, slices.getEntryCount());
        assertEquals(0xFF00FF00, slices.getColor(1));

        // The address becomes the title of the first marker, and the camera is centred on the
        // given latitude.
        AMap map = ((MapView) component(page, "amap", "{lat:22.54,lon:114.05,address:'深圳湾'}").getHostView()).getMap();
        assertEquals("深圳湾", map.getMapScreenMarkers().get(0).getTitle());
        assertEquals(22.54, map.getCameraPosition().target.latitude, 1e-9);

        VideoComponent video = (VideoComponent) component(page, "video", null);
        video.setVideo(JSON.parseObject("{url:'" + AppHost.server().origin() + "/files/clip.mp4',title:'t',image:''}"));
        SuperPlayerView player = AppHost.find(video.getHostView(), SuperPlayerView.class);
        // Playback of the served clip starts asynchronously, so the test waits for it before
        // pausing.
        AppHost.waitFor(player::isPlaying);
        video.onVideoPause();
        assertFalse(player.isPlaying());

        ViewPagerComponent pager = (ViewPagerComponent) component(page, "view-pager", null);
        Reply scrolled = new Reply(), selected = new Reply();
        // Two path entries should give the pager two pages. The selected callback later answers
        // the newly chosen position.
        pager.setPage(JSON.parseObject("{paths:[{path:'im/taskList.js'},{path:'task/pending.js',param:{type:1}}]}"), scrolled, selected);
        pager.getHostView().setCurrentItem(1);
        // setCurrentItem(1) must produce a selection answer carrying position 1.
        assertEquals(1, selected.last().getIntValue("position"));
        assertEquals(2, pager.getHostView().getAdapter().getCount());
    }

    /**
     * The bridge answers by loading a javascript url into the web view, so the test waits until
     * the last loaded url carries the callback id, then expects the user id and a responseId in
     * it.
     */
    @Test
    public void webPageGetsUserInfoThroughBridge() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        main();
        RouteNavigator.openWebPage("https://www.app.example/activity.html");
        WebActivity web = AppHost.follow(WebActivity.class);
        JSWebView view = web.findViewById(R.id.webView);
        ((BridgeWebView) shadowOf(view).getJavascriptInterface("BridgeNative")).send("{handlerName:'getUserInfo',callbackId:'cb1'}");
        AppHost.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("cb1"));
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.contains(me.getId()) && js.contains("responseId"));
    }

    @Test
    public void viewPdfFromItsRoute() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        Router route = new Router();
        route.setName(PageType.PAGE_PDF);
        // System.nanoTime in the key keeps each run's upload from reusing an object stored by an
        // earlier run.
        route.setUrl(stored("doc/guide" + System.nanoTime() + ".pdf", PDF.getBytes(StandardCharsets.ISO_8859_1)));
        route.open(main);
        AppHost.follow(PDFViewActivity.class);
        // The viewer writes the document title to the log under its class name, which is the only
        // completion signal waited on here.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("PDFViewActivity").stream().anyMatch(l -> l.msg.equals("title = Guide")));
    }

    /**
     * The popup is remembered in actionId per user, and a second launch must not show it again.
     */
    @Test
    public void activityPopupOncePerUserAndExpertGuide() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        AppHost.waitFor(() -> popups().size() == 1);
        Dialog popup = popups().get(0);
        ViewPager pages = popup.findViewById(R.id.viewPager);
        assertEquals(1, pages.getAdapter().getCount());
        // The stored actionId ends with "]" followed by the user id, so the seen mark belongs to
        // this account.
        assertTrue(PreferenceHelper.getInstance(main).getString("actionId", "").endsWith("]" + me.getId()));
        AppHost.waitFor(() -> !PreferenceHelper.getInstance(main).getString("daren_url", "").isEmpty());
        assertEquals(api(null, "user/getGeekGuide").getJSONObject("data").getString("url"), PreferenceHelper.getInstance(main).getString("daren_url", ""));

        main();
        // Waits until the popup request of the second launch has finished, so the unchanged count
        // really means "not shown again" rather than "not loaded yet".
        AppHost.waitFor(() -> !IQuestApplication.getHttpRequest().isRequesting("https://www.appserver.example/api/activity/getActivityPopups"));
        assertEquals(1, popups().size());
        // Clicks the only page of the first popup, which must close it and switch the first main
        // screen's dock to tab 1.
        pages.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, ((MainDockBar) main.findViewById(R.id.main_dock_bar)).getSelectedPos());
    }

    /**
     * With nobody signed in, a guest id is created and the popup's seen mark is stored under it.
     */
    @Test
    public void visitorsPopupIsKeptUnderTheVisitorsOwnId() {
        MainActivity main = main();
        AppHost.waitFor(() -> popups().size() == 1);
        String visitor = PreferenceHelper.getInstance(main).getString("guestId", "");
        assertFalse(visitor.isEmpty());
        assertTrue(PreferenceHelper.getInstance(main).getString("actionId", "").endsWith("]" + visitor));
    }

    /**
     * popups() counts every popup shown in the test: one for the first user and one for the
     * second. Returning to the first user must keep the total at 2.
     */
    @Test
    public void activityPopupSeenBeforeAnotherUserSignedInStaysHidden() {
        String first = AppHost.newMobile();
        AppHost.login(first);
        main();
        AppHost.waitFor(() -> popups().size() == 1);
        AppHost.login(AppHost.newMobile());
        main();
        AppHost.waitFor(() -> popups().size() == 2);
        AppHost.login(first);
        main();
        AppHost.waitFor(() -> !IQuestApplication.getHttpRequest().isRequesting("https://www.appserver.example/api/activity/getActivityPopups"));
        assertEquals(2, popups().size());
    }

    @Test
    public void mineTabNeedsLoginAndItsButtonsOpenTheirPages() {
        MainDockBar dock = main().findViewById(R.id.main_dock_bar);
        dock.performTabClick(4);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, dock.getSelectedPos());

        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        ((MainDockBar) main.findViewById(R.id.main_dock_bar)).performTabClick(4);
        AppHost.waitFor(() -> "requester".equals(PreferenceHelper.getInstance(main).getString("user_type", "")));
        View mine = view(main, MineFragment.class);
        // Each row holds a button id, the route url it must open (null when the route has no url),
        // a param key to check (null to skip) and that param's expected value.
        Object[][] buttons = {{R.id.user_layout, null, "userId", me.getId()}, {R.id.task_manage, "task/manage.js", null, null},
                {R.id.order_list_btn, "orders_page", "user_type", "requester"}, {R.id.praise, "foot_prints", "userId", me.getId()},
                {R.id.money, "income_page", null, null}, {R.id.identification, "identity_auth_page", null, null}, {R.id.setting, "user/set.js", null, null}};
        for (Object[] b : buttons) {
            // Drops the intent started by the previous button, so each row reads only the intent
            // its own click produced.
            nextStarted();
            mine.findViewById((Integer) b[0]).performClick();
            Router route = routerOf(nextStarted());
            assertEquals(b[1], route.getUrl());
            if (b[2] != null) assertEquals(b[3], route.getParams().get(b[2]));
        }
    }

    /**
     * One profile screen serves three cases: the user's own profile, another personal account
     * (10002) and an enterprise account (10003).
     */
    @Test
    public void profileOwnOrOtherPersonalOrEnterprise() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        main();
        RouteNavigator.openPersonDetails(me.getId());
        UserInfoActivity own = AppHost.follow(UserInfoActivity.class);
        AppHost.waitFor(() -> AppHost.screenText(own.getWindow().getDecorView()).startsWith(me.getName() + "\n"));
        // The send-message button is not visible on one's own profile.
        assertTrue(own.findViewById(R.id.send_message).getVisibility() != View.VISIBLE);
        nextStarted();
        AppHost.tap(own.findViewById(R.id.position_tv)); // no address yet: the empty field still takes the tap
        assertEquals("task/address.js", routerOf(nextStarted()).getUrl());

        RouteNavigator.openPersonDetails("10002");
        UserInfoActivity other = AppHost.follow(UserInfoActivity.class);
        AppHost.waitFor(() -> other.findViewById(R.id.follow) != null);
        TextView follow = other.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label changes only after the follow request returns, so the test waits for it and
        // then confirms is_follow with the server.
        AppHost.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(1, api(UserSession.getAccessToken(), "user/getOne", "user_id", "10002").getJSONObject("data").getIntValue("is_follow"));
        other.findViewById(R.id.send_message).performClick();
        // Sending a message starts a private conversation whose url carries the other user's id.
        assertTrue(nextStarted().getData().toString().contains("conversation/private?targetId=10002"));

        RouteNavigator.openPersonDetails("10003");
        UserInfoActivity business = AppHost.follow(UserInfoActivity.class);
        // The enterprise profile shows industry and size joined by '|', and a tab set that
        // includes tasks.
        AppHost.waitFor(() -> AppHost.screenText(business.getWindow().getDecorView()).contains("设计|10-50人"));
        assertTrue(AppHost.screenText(business.getWindow().getDecorView()).contains("任务\n作品"));
        nextStarted();
        business.findViewById(R.id.url_tv).performClick();
        // The website field opens a route whose url is the company's own address.
        assertEquals("https://www.xinghe.example", routerOf(nextStarted()).getUrl());
    }

    @Test
    public void weexRequestErrorsAndForcedLogout() {
        String mobile = AppHost.newMobile();
        AppHost.login(mobile);
        main();
        WXSDKInstance page = weexPage("user/set.js");
        Reply missing = new Reply();
        // An unknown user makes the server answer with a business error code: -33, with the error
        // text passed through in error.
        weex(page, "network", "request", JSON.parseObject("{url:'api/user/getOne',method:'post',params:{user_id:'1'}}"), missing);
        assertEquals(-33, missing.last().getIntValue("status"));
        assertEquals("用户不存在", missing.last().getString("error"));

        // Signing the same mobile in again over the API gives the account a new session. The app's
        // next request is then answered with 402.
        seedToken(mobile);
        Reply kicked = new Reply();
        weex(page, "network", "request", JSON.parseObject("{url:'api/user/getOne',method:'get'}"), kicked);
        assertEquals(402, kicked.last().getIntValue("status"));
        assertEquals("您的账号已在别的设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        // A 402 shows the toast, clears the stored user and opens the login screen.
        assertTrue(UserSession.getUserInfo() == null);
        AppHost.follow(LoginActivity.class);
    }

    @Test
    public void flutterPreferencesFinishAndUnknownCalls() {
        AppHost.login(AppHost.newMobile());
        main();
        FlutterView view = flutterPage("identity_page");
        Reply none = new Reply(), got = new Reply(), unknown = new Reply();
        // set answers nothing (none stays empty), while get answers the raw stored string, read
        // from got directly because last() would try to parse it as JSON.
        view.deliver("iquest", new MethodCall("accessPreference", JSON.parseObject("{method:'set',key:'lastCity',value:'深圳'}")), none);
        view.deliver("iquest", new MethodCall("accessPreference", JSON.parseObject("{method:'get',key:'lastCity'}")), got);
        assertEquals("深圳", got.got.get(0));
        // Only the set call is proven silent here; later calls reuse none without checking it.
        assertTrue(none.got.isEmpty());
        view.deliver("iquest", new MethodCall("showToast", JSON.parseObject("{message:'已保存'}")), none);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // openWallet is not handled on this channel, so the result is notImplemented.
        view.deliver("iquest", new MethodCall("openWallet", null), unknown);
        assertEquals("notImplemented", unknown.got.get(0));
        // count 1 finishes one activity, the Flutter page itself.
        view.deliver("iquest", new MethodCall("finishActivities", JSON.parseObject("{count:1}")), none);
        assertTrue(((Activity) view.getContext()).isFinishing());
    }

    @Test
    public void alipayPaidAnswerNotifiesTheServer() throws Exception {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("pay/index.js");
        Reply cancelled = new Reply();
        weex(page, "native", "pay", JSON.parseObject("{params:{channel:'alipay',remote_channel:'alipay',available_type:'service',id:"
                + service() + "}}"), cancelled);
        // The first pay call ends unpaid, but it gives the order number that the simulated payment
        // answer must match.
        String order = cancelled.last().getJSONObject("data").getString("order_number");

        Reply paid = new Reply();
        // The map carries the result fields and the Reply to answer, shaped as PayUtil's handler
        // reads them.
        Map<String, Object> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("jsCallback", paid);
        // payHandler is a static field, so it is read with a null instance. A message with code 1
        // and the map stands in for the payment SDK's callback.
        Handler alipayAnswers = (Handler) field(PayUtil.class, null, "payHandler");
        alipayAnswers.sendMessage(alipayAnswers.obtainMessage(1, answer));
        assertEquals(0, paid.last().getIntValue("status"));
        assertEquals(order, paid.last().getJSONObject("data").getString("order_number"));
        // The server learns of the payment asynchronously, so the test polls until the unpaid
        // count drops to 0.
        AppHost.waitFor(() -> api(UserSession.getAccessToken(), "service/orderListCount").getJSONObject("data").getIntValue("unpaid") == 0);
    }

    @Test
    public void weexAlertTaskAlertPermissionsImagesAndChatCommand() {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("im/agreedApply.js");
        Reply ok = new Reply();
        weex(page, "modal", "alert", JSON.parseObject("{title:'提示',message:'已提交',okTitle:'知道了'}"), ok);
        // The alert's right button is its ok button, which answers status 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_btn_right).performClick();
        assertEquals(0, ok.last().getIntValue("status"));

        Reply dismissed = new Reply();
        weex(page, "native", "showTaskAlert", JSON.parseObject("{title:'任务完成',content:'好的'}"), dismissed);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn).performClick();
        // Dismissing the task alert answers exactly once.
        assertEquals(1, dismissed.got.size());

        boolean[] changed = new boolean[1];
        // The listener records the layout_change event that ignoreTaskRelation is expected to
        // post. It is registered before the call so the event is not missed.
        Event.Companion.register(this, "layout_change", map -> {
            changed[0] = true;
            return null;
        });
        weex(page, "native", "ignoreTaskRelation");
        assertTrue(changed[0]);
        assertEquals("true", WeexHideStore.getWeexHide());

        Activity weexActivity = (Activity) page.getContext();
        Reply allowed = new Reply();
        weex(page, "native", "checkPermissions", JSON.parseObject("{type:1}"), allowed);
        // The permission answer comes only after AppHost grants the request on the Weex activity.
        AppHost.allowPermissions(weexActivity);
        assertEquals(0, allowed.last().getIntValue("status"));
        // Images are passed as a JSON array string plus the index to start from, and the call
        // opens PhotoActivity.
        weex(page, "native", "previewOriginalImages", "[{url:'https://img.example/1.png'},{url:'https://img.example/2.png'}]", 1);
        assertEquals(PhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
        weex(page, "native", "open", JSON.parseObject("{name:'chatCommand',params:{conversationType:'1',targetId:'10001',userName:'小鱼',count:1}}"));
        assertTrue(nextStarted().getData().toString().contains("conversation/private?targetId=10001"));
        // After opening the chat, the Weex activity that sent the command finishes.
        assertTrue(weexActivity.isFinishing());
    }

    @Test
    public void sharePanelFromWeexAndWeb() {
        AppHost.login(AppHost.newMobile());
        main();
        WXSDKInstance page = weexPage("task/detail.js");
        weex(page, "native", "share", JSON.parseObject("{title:'任务',desc:'快来',url:'https://www.app.example/task/1',image:'',share:['wechatSession','qq'],operate:[]}"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareActionPopup);

        RouteNavigator.openWebPage("https://www.app.example/share.html");
        WebActivity web = AppHost.follow(WebActivity.class);
        // The earlier Weex share popup is kept so the wait can tell when the web page opens a new
        // one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // data is a JSON string nested inside the bridge message, so its quotes are escaped twice:
        // once for the message JSON and once for Java.
        bridge(web).send("{handlerName:'awakenShare',data:'{\\\"title\\\":\\\"活动\\\",\\\"url\\\":\\\"https://www.app.example/a\\\"}'}");
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareActionPopup);
    }

    @Test
    public void webPageLoginJumpAndGuestUserInfo() {
        main();
        RouteNavigator.openWebPage("https://www.app.example/task.html");
        WebActivity web = AppHost.follow(WebActivity.class);
        JSWebView view = web.findViewById(R.id.webView);
        bridge(web).send("{handlerName:'getUserInfo',callbackId:'guest'}");
        AppHost.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("guest"));
        // With nobody signed in, getUserInfo still answers the callback, with an empty
        // responseData.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("\\\"responseData\\\":\\\"\\\""));
        bridge(web).send("{handlerName:'jumpInstruct',data:'appscheme://iquest?pageStr={\\\"type\\\":\\\"weex\\\",\\\"path\\\":\\\"task/detail.js\\\",\\\"params\\\":{}}'}");
        // Other intents may be queued before the route, so each poll pops one until an intent
        // routed to task/detail.js appears.
        AppHost.waitFor(() -> {
            Intent next = nextStarted();
            return next != null && "task/detail.js".equals(routerOf(next).getUrl());
        });

        bridge(web).send("{handlerName:'login',callbackId:'in'}");
        // The login handler opens the login screen; signing in through AppHost then completes the
        // flow the page started.
        AppHost.follow(LoginActivity.class);
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        // After sign-in the page gets a loginSuccessToWeb call with the new user's id, and the
        // token is written as a cookie for the page's site.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("loginSuccessToWeb") && shadowOf(view).getLastLoadedUrl().contains(me.getId()));
        assertTrue(CookieManager.getInstance().getCookie("https://www.app.example").contains("iquest_token=" + UserSession.getAccessToken()));
    }

    @Test
    public void pdfThatCannotBeDownloaded() {
        AppHost.login(AppHost.newMobile());
        Router route = new Router();
        route.setName(PageType.PAGE_PDF);
        // A path under /files that the server has no file for, so the download cannot succeed.
        route.setUrl(AppHost.server().origin() + "/files/doc/missing.pdf");
        route.open(main());
        AppHost.follow(PDFViewActivity.class);
        // A failed download shows exactly one toast.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // No file whose name starts with "example" may be left in the PDF directory. A directory
        // that does not exist yet, where listFiles gives null, also passes.
        File[] left = new File(AppConstants.StoragePaths.pdfDir).listFiles((d, n) -> n.startsWith("example"));
        assertTrue(left == null || left.length == 0);
    }
}
