/*
 * Robolectric tests that drive the app end to end against the server that AppHost.server()
 * exposes. They cover the cold start through the splash, the version-update service, the main dock
 * tabs, agreement links, forced logout, platform sign-in, a Flutter method call and the Weex store
 * module. Every test begins with AppHost.freshProcess() and ends with AppHost.settle(). Helpers
 * launch screens, wait on the shadow application's queue of started intents, and call the server
 * directly with their own OkHttpClient to check or change what the app sees. The started-activity
 * queue is shared and drained by reading, so the order of helper calls decides which intents a
 * later check still finds.
 */
package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpRequestHelper;
import com.weexbox.core.router.Router;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.OperationDialog;
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog;
import iquest.aiyuangong.com.iquest.dialog.VersionUpdateDialog;
import iquest.aiyuangong.com.iquest.fragment.im.ImMainListFragment;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.OtherLoginModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.service.DownloadAppProcessService;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.ui.SplashActivity;
import iquest.aiyuangong.com.iquest.ui.WebActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.MineFragment;
import iquest.aiyuangong.com.iquest.ui.main.home.HomeContainerFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;
import iquest.aiyuangong.com.iquest.ui.task.TaskDetailActivity;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoActivity;
import iquest.aiyuangong.com.iquest.ui.video.VideoActivity;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartAndSessionJobsTest {
    /**
     * The Robolectric application; preference reads, the started-activity and service queues and
     * the package manager are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Several tests call freshProcess() again mid-test to relaunch the app against whatever
        // earlier steps stored, as the splash-ad and returning-account tests do.
        AppHost.freshProcess();
    }

    @After
    public void tearDown() {
        AppHost.settle();
    }

    private PreferenceHelper prefs() {
        // Most checks of stored session and splash data read their strings through this helper,
        // with "" as the default wherever a missing key should fail the assertion.
        return PreferenceHelper.getInstance(app);
    }

    private Intent launcher() {
        // The package's launcher intent, used as a cold start with no data URI.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The splash from the intent, past the permission and the JS update, until MainActivity starts. */
    private MainActivity startApp(Intent intent) {
        // The splash is launched first and granted permissions. Then follow() hands back the
        // MainActivity it opens, so a splash that never reaches MainActivity fails the test there.
        SplashActivity splash = AppHost.launch(intent);
        AppHost.allowPermissions(splash);
        return AppHost.follow(MainActivity.class);
    }

    private MainActivity main() {
        // Clearing the queue first means that started() and router() later see only intents
        // started after this MainActivity, not ones left over from login or the splash.
        shadowOf(app).clearNextStartedActivities();
        return AppHost.launch(new Intent(app, MainActivity.class));
    }

    /** Waits for the app to start a screen of the class; returns its intent without starting it. */
    private Intent started(Class<? extends Activity> type) {
        // A one-element array lets the lambda store the match, since a lambda cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity() removes each intent it returns, so intents for other
            // classes, and implicit ones with no component, are read and dropped while waiting. An
            // earlier start of some other screen is lost to any later check.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    private Router router(Class<? extends Activity> type) {
        // Screens opened through the router carry their Router, with its URL, params and type, as
        // a serializable extra under Router.EXTRA_NAME. Tests read the target from it without
        // starting the screen.
        return (Router) started(type).getSerializableExtra(Router.EXTRA_NAME);
    }

    private void tab(MainActivity main, int id) {
        // The click only posts the fragment transaction. Idling the main looper lets it finish
        // before shown() looks at which fragment is visible.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The visible tab is the fragment in fragment_container that is not hidden. If none
            // qualifies the method returns null, and shownTab() then throws a
            // NullPointerException.
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private Class<?> shownTab(MainActivity main) {
        return shown(main).getClass();
    }

    /** Waits until no request of the app is on its way and every answer has been handled. */
    private static void quiet() throws Exception {
        // Reflection reads the private static CLIENT of HttpRequestHelper, the client the app's
        // own requests run on. The api() helper uses a separate client, so its calls never hold
        // this wait open.
        Field client = HttpRequestHelper.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // After the dispatcher has no running calls, the main looper is idled so that response
        // callbacks posted to it have run before the test goes on.
        AppHost.waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog of the type that is still on screen. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // All dialogs ever shown are scanned in order and the last one of the type that still
        // shows is kept. A dismissed dialog is skipped, and finding none fails the test through
        // assertNotNull.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        assertNotNull(found);
        return found;
    }

    private static JSONObject api(String path, String token, Object... params) {
        // Posts a JSON body to origin + "/api/" + path, built from alternating key and value
        // arguments. For example, api("auth/sendCode", null, "mobile", m) posts {"mobile": m} with
        // no Authorization header.
        Request.Builder request = new Request.Builder().url(AppHost.server().origin() + "/api/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(map(params))));
        // A non-null token is sent as a Bearer Authorization header, which is how the tests act as
        // a signed-in user from outside the app.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // Try-with-resources closes the response, and an IOException becomes an AssertionError so
        // that a network failure fails the test instead of being declared.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in with the server directly, as another phone or a Weex page would; returns the session. */
    private static JSONObject signIn(String mobile) {
        // Sign-in has two steps. sendCode returns an sms_token, and login takes that token
        // together with the code the server last issued for the mobile, which lastCode() reads
        // back. The returned "data" object holds the session, including access_token. Tests that
        // call this after the app has logged in with the same mobile expect the app's own session
        // to end.
        String smsToken = api("auth/sendCode", null, "mobile", mobile).getJSONObject("data").getString("sms_token");
        return api("auth/login", null, "mobile", mobile, "code", AppHost.server().lastCode(mobile), "sms_token", smsToken).getJSONObject("data");
    }

    /** The platform's answer reaching the login screen's auth callback for that platform. */
    private void platformAnswers(LoginActivity login, String callbackClass, Map<String, String> profile) throws Exception {
        // Loads a callback class by simple name from the ui package, through its constructor that
        // takes a LoginActivity. Calling onAuthComplete directly stands in for the platform SDK's
        // answer, which never arrives under Robolectric.
        Constructor<?> c = Class.forName("iquest.aiyuangong.com.iquest.ui." + callbackClass).getDeclaredConstructor(LoginActivity.class);
        c.setAccessible(true);
        ((OtherLoginModule.AuthCallback) c.newInstance(login)).onAuthComplete(profile);
    }

    private UserInfoEntity platformLogin(String callbackClass, Map<String, String> profile) throws Exception {
        // Launches a fresh login screen, delivers the platform profile, then waits until the app
        // has stored a user, and returns that user.
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        platformAnswers(login, callbackClass, profile);
        AppHost.waitFor(() -> UserSession.getUserInfo() != null);
        return UserSession.getUserInfo();
    }

    private static Map<String, String> profile(String openid, String name, String gender) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", "u" + openid);
        p.put("openid", openid);
        p.put("name", name);
        p.put("iconurl", "http://img.example/" + openid + ".png");
        p.put("gender", gender);
        return p;
    }

    private static Object weex(String module, String method, Object... args) throws Exception {
        // The module method runs on a new WXSDKInstance bound to the currently resumed activity.
        // Callers therefore open a screen with main() or a login first, and the method's return
        // value comes back as an Object.
        return WXSDKEngine.callModuleMethod(new WXSDKInstance(IQuestApplication.getResumedActivity()), module, method, args);
    }

    private static String agreement(String type, String path, Object params, boolean needLogin) {
        // The page description is a JSON object with type, path, params and isNeedLogin. Its text
        // is appended after "pageStr=" exactly as JSON, without URL encoding.
        JSONObject page = new JSONObject();
        page.put("type", type);
        page.put("path", path);
        page.put("params", params);
        page.put("isNeedLogin", needLogin);
        return "appscheme://iquest?pageStr=" + page.toJSONString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments are read as key/value pairs. For example, map("id", 5) gives {id=5} with an
        // Integer value, which is why later assertions compare with 5 and not "5". An odd count
        // throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a
        // repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- splash ----

    @Test
    public void coldStartSavesSplashAdAndOpensMain() {
        // Deleting the stored splash image first lets the test show that this cold start downloads
        // it again.
        new File(AppConstants.StoragePaths.splashImagePath).delete();
        MainActivity main = startApp(launcher());
        // The same splash record is fetched from the server so that the stored values can be
        // compared with what the server currently serves.
        JSONObject ad = api("banner/getSplash", null).getJSONObject("data");
        // The ad is saved asynchronously after the splash, so the test waits for advertId before
        // reading the rest.
        AppHost.waitFor(() -> !prefs().getString("advertId", "").isEmpty());
        // advertId is checked in the raw "common_sp" preference file as well as through the
        // helper, and it must equal the record's updated_at.
        assertEquals(ad.getString("updated_at"), app.getSharedPreferences("common_sp", Context.MODE_PRIVATE).getString("advertId", ""));
        assertEquals(ad.getString("url"), prefs().getString("jump_url", ""));
        assertEquals("once", prefs().getString("display_rule", ""));
        assertTrue(new File(AppConstants.StoragePaths.splashImagePath).exists());
        // The JS bundle's index.js must exist under files/weexbox/bundle once the start-up update
        // has run.
        assertTrue(new File(app.getFilesDir(), "weexbox/bundle/index.js").exists());
        // A launch without a data URI lands on the home tab.
        assertEquals(HomeContainerFragment.class, shownTab(main));
    }

    @Test
    public void splashGoesOnToMainWhenTheUpdateServerIsAway() throws IOException {
        // Binding port 0 yields a free port, and closing the socket at the end of the try block
        // leaves nothing listening there. Pointing iquest.server at it makes every connection
        // fail. The test passes only if the splash still reaches MainActivity, and finally
        // restores the original property for later tests.
        String server = System.getProperty("iquest.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("iquest.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            startApp(launcher());
        } finally {
            System.setProperty("iquest.server", server);
        }
    }

    @Test
    public void splashAdShowsOnceAndItsLinkOpensThePage() {
        new File(AppConstants.StoragePaths.splashImagePath).delete();
        startApp(launcher());
        AppHost.waitFor(() -> !prefs().getString("advertId", "").isEmpty());
        AppHost.freshProcess();

        SplashActivity splash = AppHost.launch(launcher());
        ImageView ad = splash.findViewById(R.id.advertImg);
        // The ad image has to be loaded before permissions are granted. After that the skip button
        // becomes visible and the splash is waiting for a tap.
        AppHost.waitFor(() -> ad.getDrawable() != null);
        AppHost.allowPermissions(splash);
        View skip = splash.findViewById(R.id.jumpBtn);
        AppHost.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Tapping the ad rather than skip should open MainActivity with the saved jump_url as its
        // data, and that link lands on the task tab.
        ad.performClick();
        MainActivity main = AppHost.follow(MainActivity.class);
        assertEquals(prefs().getString("jump_url", ""), main.getIntent().getDataString());
        assertEquals(TaskFragment.class, shownTab(main));

        AppHost.freshProcess();
        splash = AppHost.launch(launcher());
        assertNull(((ImageView) splash.findViewById(R.id.advertImg)).getDrawable());
        assertNotEquals(View.VISIBLE, splash.findViewById(R.id.jumpBtn).getVisibility());
        assertFalse(new File(AppConstants.StoragePaths.splashImagePath).exists());
    }

    @Test
    public void splashHandsItsDataUriToTheAgreementRouter() {
        // A native taskDetails link given to the splash reaches MainActivity as its "message"
        // extra. MainActivity then routes it to TaskDetailActivity with id "7".
        String link = agreement("native", "taskDetails", map("id", "7"), false);
        Intent intent = new Intent(app, SplashActivity.class).setData(Uri.parse(link));
        MainActivity main = startApp(intent);
        assertEquals(link, main.getIntent().getStringExtra("message"));
        assertEquals("7", router(TaskDetailActivity.class).getParams().get("id"));

        SplashActivity again = AppHost.launch(new Intent(app, SplashActivity.class).setData(Uri.parse(agreement("native", "videoCommand", map("id", 3), false))));
        AppHost.allowPermissions(again);
        Intent[] next = new Intent[1];
        // Unlike started(), this wait takes the first explicitly started intent of any class. The
        // assertion therefore proves that the very next screen is VideoActivity and that the
        // splash finishes behind it.
        AppHost.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            next[0] = started != null && started.getComponent() != null ? started : next[0];
            return next[0] != null;
        });
        assertEquals(VideoActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    // ---- app version ----

    private void installedVersion(String name) {
        // The shadow package manager's mutable PackageInfo is changed, so the app's next version
        // check reads this version name as installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /** The system runs the service the app started. */
    private void runStartedService() {
        // Robolectric records a started service but never runs it. The test checks that the
        // service is the download service, then builds it and calls onCreate and onStartCommand
        // itself, with flags 0 and startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAppProcessService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadAppProcessService.class, service).create().startCommand(0, 1);
    }

    /** The app starts at the installed version, checks for an update and shows the dialog that offers it. */
    private Dialog updateOfferedTo(String installed) {
        // The installed version is set before main() starts the check. The wait on version_info
        // makes sure the server's answer was stored before the offer dialog is looked up.
        installedVersion(installed);
        main();
        runStartedService();
        AppHost.waitFor(() -> !prefs().getString("version_info", "").isEmpty());
        return dialog(VersionUpdateDialog.class);
    }

    @Test
    public void oldVersionIsOfferedTheUpdate() {
        // Version 0.8.0 is below what the server still allows, so the offer shows V1.0.0 with the
        // left (decline) button gone, and the stored answer says an update is needed.
        Dialog dialog = updateOfferedTo("0.8.0");
        assertEquals("V1.0.0", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_dialog_btn_left).getVisibility());
        assertTrue(prefs().getString("version_info", "").contains("\"is_need_update\":true"));

        // Accepting first shows the "updating" toast. The download then ends with the
        // package-verification-failed toast, and no APK is left in the app directory.
        dialog.findViewById(R.id.view_dialog_btn_right).performClick();
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppConstants.StoragePaths.appPathDir + "app-asr-release.apk").exists());
    }

    @Test
    public void updateDownloadThatFailedCanBeRetried() throws IOException {
        // The first tap runs while the server address refuses connections, and the wait ends on
        // any toast other than the "updating" one. Once the address is restored, a second tap on
        // the same dialog must start a full download again, showing that a failed attempt does not
        // block a retry.
        Dialog dialog = updateOfferedTo("0.8.0");
        String server = System.getProperty("iquest.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("iquest.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            dialog.findViewById(R.id.view_dialog_btn_right).performClick();
            AppHost.waitFor(() -> !"正在更新...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("iquest.server", server);
        }
        dialog.findViewById(R.id.view_dialog_btn_right).performClick();
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateOfAStillAllowedVersionCanBeDeclined() {
        // Version 0.9.0 is offered the update but may still decline it. Declining closes the
        // dialog and stops the download service.
        Dialog dialog = updateOfferedTo("0.9.0");
        View cancel = dialog.findViewById(R.id.view_dialog_btn_left);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DownloadAppProcessService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void versionCheckFromJsOnLatestVersionSaysSo() throws Exception {
        main();
        // The check that main() started at launch is discarded, so runStartedService() picks up
        // the one started by the JS call. At the real installed version the toast says the app is
        // already up to date.
        shadowOf(app).clearStartedServices();
        weex("native", "versionUpdateControl");
        runStartedService();
        AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DownloadAppProcessService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(prefs().getString("version_info", "").contains("\"is_need_update\":false"));
    }

    @Test
    public void jsReadsTheStateOfTheLatestVersionCheck() throws Exception {
        // The real version name is kept so that it can be restored midway. The same
        // currentVersionUpdateState call must then flip from needing an update to not needing one
        // after a second check.
        String current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        installedVersion("0.9.0");
        main();
        runStartedService();
        AppHost.waitFor(() -> !prefs().getString("version_info", "").isEmpty());
        assertTrue(((JSONObject) weex("native", "currentVersionUpdateState")).getBooleanValue("is_need_update"));
        installedVersion(current);
        weex("native", "versionUpdateControl");
        runStartedService();
        AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((JSONObject) weex("native", "currentVersionUpdateState")).getBooleanValue("is_need_update"));
    }

    @Test
    public void versionCheckAfterSignInElsewhereOpensLoginOnce() throws Exception {
        // The session is replaced by signing in elsewhere only after the app's start-up requests
        // have finished. The pending version check then runs, and after its requests settle,
        // exactly one LoginActivity start must be found among all queued intents.
        String mobile = AppHost.newMobile();
        AppHost.login(mobile);
        main();
        quiet();
        signIn(mobile);
        runStartedService();
        quiet();
        int logins = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            logins += i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    // ---- main tabs ----

    @Test
    public void dockBarSwitchesMainTabs() throws Exception {
        // The dock ids do not match the fragments by name. chat_layout shows TaskFragment,
        // money_layout shows ImMainListFragment, and task_layout opens an OperationDialog while
        // leaving the current tab in place.
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        assertEquals(HomeContainerFragment.class, shownTab(main));
        tab(main, R.id.chat_layout);
        assertEquals(TaskFragment.class, shownTab(main));
        tab(main, R.id.money_layout);
        assertEquals(ImMainListFragment.class, shownTab(main));
        tab(main, R.id.mine_layout);
        assertEquals(MineFragment.class, shownTab(main));
        tab(main, R.id.task_layout);
        dialog(OperationDialog.class);
        assertEquals(MineFragment.class, shownTab(main));
        shown(main).getView().findViewById(R.id.setting).performClick();
        WeexPageActivity settings = AppHost.follow(WeexPageActivity.class);
        // Opening task_list from the Weex settings page must switch MainActivity to the task tab
        // and finish the settings screen.
        weex("native", "open", map("name", "task_list"));
        assertEquals(TaskFragment.class, shownTab(main));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void dockTabsShowAndTheHomeBarLeavesTheFeedInSight() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // The first loop checks that all five dock entries are shown, with each resource name as
        // the failure message.
        for (int id : new int[] {R.id.home_layout, R.id.chat_layout, R.id.task_layout, R.id.money_layout, R.id.mine_layout}) {
            assertTrue(main.getResources().getResourceEntryName(id), AppHost.shows(main.findViewById(id)));
        }
        View line = main.findViewById(R.id.line);
        AppHost.waitFor(() -> line.getHeight() > 0);
        // The home bar must stay under a tenth of the content height. For example, with a 1000 px
        // container the line must be under 100 px.
        assertTrue(line.getHeight() < main.findViewById(R.id.fragment_container).getHeight() / 10);
    }

    @Test
    public void dockIconsShowOnEveryTab() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // After each tab switch, every listed dock icon must still have a drawable with a positive
        // width.
        for (int tab : new int[] {R.id.chat_layout, R.id.money_layout, R.id.mine_layout, R.id.home_layout}) {
            tab(main, tab);
            for (int icon : new int[] {R.id.home_icon, R.id.chat_icon, R.id.money_icon, R.id.mine_icon}) {
                assertTrue(((ImageView) main.findViewById(icon)).getDrawable().getIntrinsicWidth() > 0);
            }
        }
    }

    @Test
    public void loggedOutMessageAndMineTabsOpenLogin() {
        // While logged out, the message and mine tabs open login instead of switching, so the home
        // tab stays visible.
        MainActivity main = main();
        tab(main, R.id.money_layout);
        started(LoginActivity.class);
        tab(main, R.id.mine_layout);
        started(LoginActivity.class);
        assertEquals(HomeContainerFragment.class, shownTab(main));
    }

    @Test
    public void messageTabBadgeCountsUnreadImMessages() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        TextView badge = main.findViewById(R.id.money_tip);
        // The badge is checked only after the IM client is connected as this user, and it starts
        // hidden with no unread messages.
        AppHost.waitFor(() -> me.getId().equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals(View.GONE, badge.getVisibility());
        messagesFromAnotherPhone(me.getId(), 42);
        AppHost.waitFor(() -> "42".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Another 80 messages bring the unread total to 122, which is over 99, so the badge shows
        // "99+".
        messagesFromAnotherPhone(me.getId(), 80);
        AppHost.waitFor(() -> "99+".equals(badge.getText().toString()));
    }

    /** User 10002 sends from another phone (the one IM client serves 10002 meanwhile); this phone then reconnects. */
    private void messagesFromAnotherPhone(String to, int count) {
        // The IM client is connected as the other user with this token, so the messages are sent
        // from 10002. Reconnecting this phone afterwards lets its unread count pick them up. All
        // send callbacks are null and their results are ignored.
        RongIMClient.connect("10002@peer", null);
        for (int i = 0; i < count; i++) {
            RongIMClient.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗 " + i)), null, null, null);
        }
        RongIMModule.connectWithToken(null, false);
    }

    // ---- search ----

    @Test
    public void searchIconsOpenTheSearchPage() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // Both the home search icon and the btnNext button on the tab behind chat_layout open the
        // same Weex search page.
        main.findViewById(R.id.search_icon).performClick();
        assertEquals("search/index2.js", router(WeexPageActivity.class).getUrl());
        tab(main, R.id.chat_layout);
        shown(main).getView().findViewById(R.id.btnNext).performClick();
        assertEquals("search/index2.js", router(WeexPageActivity.class).getUrl());
    }

    // ---- agreement router ----

    @Test
    public void agreementLinksOpenTheirPages() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // Each link type is routed to its own screen, and params keep their JSON types, for
        // example the Integer 5 and the String "9".
        JumpActivityModule.StartActivityByAgreement(agreement("weex", "task/detail.js", map("id", 5), true));
        Router weex = router(WeexPageActivity.class);
        assertEquals("task/detail.js", weex.getUrl());
        assertEquals(5, weex.getParams().get("id"));
        JumpActivityModule.StartActivityByAgreement(agreement("native", "videoCommand", map("id", 3), true));
        assertEquals(3, router(VideoActivity.class).getParams().get("id"));
        JumpActivityModule.StartActivityByAgreement(agreement("native", "taskDetails", map("id", "9"), true));
        assertEquals("9", router(TaskDetailActivity.class).getParams().get("id"));
        JumpActivityModule.StartActivityByAgreement(agreement("native", "personCenterInfo", map("userId", "10001"), true));
        assertEquals("10001", router(UserInfoActivity.class).getParams().get("userId"));
        JumpActivityModule.StartActivityByAgreement(agreement("native", "chatCommand", map("conversationType", "1", "targetId", "10002", "userName", "阿木"), true));
        // The chat link starts an implicit intent carrying a data URI and no component, so its
        // target is checked by resolving it through the package manager.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("10002", chat.getData().getQueryParameter("targetId"));
        assertEquals(ImConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        JumpActivityModule.StartActivityByAgreement(agreement("web", "https://h5.example/a.html", null, true));
        assertEquals("https://h5.example/a.html", router(WebActivity.class).getUrl());
        JumpActivityModule.StartActivityByAgreement(agreement("flutter", "orders_page", map("user_type", "requester"), true));
        Router flutter = router(FlutterActivity.class);
        assertEquals("orders_page", flutter.getUrl());
        assertEquals("requester", flutter.getParams().get("user_type"));
        // toMainPage with toIndex 1 does not start a screen. It switches MainActivity to the task
        // tab.
        JumpActivityModule.StartActivityByAgreement(agreement("native", "toMainPage", map("toIndex", 1), true));
        assertEquals(TaskFragment.class, shownTab(main));
        // An "interface" link makes the app call that API path. The server's user record for 10003
        // must then report is_follow 1 for the signed-in user.
        JumpActivityModule.StartActivityByAgreement(agreement("interface", "api/friends/changeFriends?friend_id=10003&type=1", null, true));
        AppHost.waitFor(() -> api("user/getOne", UserSession.getAccessToken(), "user_id", "10003").getJSONObject("data").getIntValue("is_follow") == 1);
    }

    @Test
    public void agreementLinksWithoutParamsOpenTheirPages() {
        main();
        // Links with null params still open their Flutter and Weex pages, logged out, because
        // isNeedLogin is false.
        JumpActivityModule.StartActivityByAgreement(agreement("flutter", "income_page", null, false));
        assertEquals("income_page", router(FlutterActivity.class).getUrl());
        JumpActivityModule.StartActivityByAgreement(agreement("weex", "task/detail.js", null, false));
        assertEquals("task/detail.js", router(WeexPageActivity.class).getUrl());
    }

    @Test
    public void agreementNeedingLoginOpensLoginWhenLoggedOut() {
        main();
        // The same taskDetails link opens login while logged out when it needs login, and opens
        // the detail page directly when it does not.
        JumpActivityModule.StartActivityByAgreement(agreement("native", "taskDetails", map("id", "9"), true));
        started(LoginActivity.class);
        JumpActivityModule.StartActivityByAgreement(agreement("native", "taskDetails", map("id", "9"), false));
        assertEquals("9", router(TaskDetailActivity.class).getParams().get("id"));
    }

    // ---- forced logout ----

    @Test
    public void signInOnAnotherPhoneLogsThisOneOut() throws Exception {
        String mobile = AppHost.newMobile();
        AppHost.login(mobile);
        MainActivity main = main();
        // Switching to the chat tab starts requests with the current token. quiet() lets them
        // finish before the session is taken over elsewhere, and the mine tab's next request then
        // meets the displaced token.
        tab(main, R.id.chat_layout);
        quiet();
        signIn(mobile);
        tab(main, R.id.mine_layout);
        started(LoginActivity.class);
        AppHost.waitFor(() -> "您的账号已在别的设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logout stores "" and does not remove the keys, which is why the default here is null: a
        // removed key would read as null and fail the assertion.
        assertEquals("", prefs().getString("access_token", null));
        assertEquals("", prefs().getString("user_info", null));
        assertEquals(HomeContainerFragment.class, shownTab(main));
    }

    @Test
    public void unknownTokenAndImKickBothEndTheSession() throws Exception {
        AppHost.login(AppHost.newMobile());
        // A token the server does not know should lead to the expired-login toast and an
        // incomplete profile once the mine tab makes its request.
        UserSession.setAccessToken("not-a-token");
        MainActivity main = main();
        tab(main, R.id.mine_layout);
        AppHost.waitFor(() -> "您的登录信息已过期，为保证账号安全，请您重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isProfileComplete());

        AppHost.login(AppHost.newMobile());
        List<String> events = new ArrayList<>();
        Event.Companion.register(this, "logout", m -> {
            events.add("logout");
            return null;
        });
        // Reflection reaches RongIMClient's static statusListener, the listener the app
        // registered, and fires an IM kick directly. The result must be the other-device toast,
        // exactly one "logout" event, a cleared token and a login screen.
        Field listener = RongIMClient.class.getDeclaredField("statusListener");
        listener.setAccessible(true);
        ((RongIMClient.ConnectionStatusListener) listener.get(null)).onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的账号已在别的设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        assertEquals("", prefs().getString("access_token", null));
        started(LoginActivity.class);
    }

    // ---- sign in with a platform ----

    @Test
    public void qqSignInReachesTheAppAndLogsIn() throws Exception {
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        // Tapping the platform button shows a dialog that is gone again after idling. No user is
        // stored, because the platform's answer has not arrived yet.
        login.findViewById(R.id.qq_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UserSession.getUserInfo());

        String openid = "qq" + System.nanoTime();
        platformAnswers(login, "QqLoginCallback", profile(openid, "小Q", "男"));
        AppHost.waitFor(() -> UserSession.getUserInfo() != null);
        UserInfoEntity user = UserSession.getUserInfo();
        assertEquals("小Q", user.getName());
        // The gender "男" from the platform is stored as "1". A new platform user is then sent to
        // the Weex basic-info page, and the login screen finishes.
        assertEquals("1", user.getGender());
        assertFalse(UserSession.getAccessToken().isEmpty());
        assertEquals("greenhandsInfo/baseinfo.js", router(WeexPageActivity.class).getUrl());
        assertTrue(login.isFinishing());
    }

    @Test
    public void platformGendersAndReturningAccount() throws Exception {
        String openid = "wx" + System.nanoTime();
        // A platform gender of "0" is stored as "3". Signing in again with the same openid returns
        // the same user id even with another gender, and "女" from the third callback class is
        // stored as "2".
        String first = platformLogin("WechatLoginCallback", profile(openid, "微信用户", "0")).getId();
        assertEquals("3", UserSession.getUserInfo().getGender());
        AppHost.freshProcess();
        assertEquals(first, platformLogin("WechatLoginCallback", profile(openid, "微信用户", "1")).getId());
        AppHost.freshProcess();
        assertEquals("2", platformLogin("WeiboLoginCallback", profile("wb" + System.nanoTime(), "微博用户", "女")).getGender());
    }

    // ---- Alipay binding from Flutter ----

    @Test
    public void alipayBindingReportsCancelToFlutter() {
        AppHost.login(AppHost.newMobile());
        main();
        RouteNavigator.openFlutterPage("income_page", null);
        FlutterActivity page = AppHost.follow(FlutterActivity.class);
        // The test finds the page's FlutterView and delivers a "requestAliPayLogin" call on the
        // "iquest" channel. The anonymous Result records a success value, an error code, or a
        // marker for not implemented.
        FlutterView view = AppHost.find(page.getWindow().getDecorView(), FlutterView.class);
        Object[] answer = new Object[1];
        view.deliver("iquest", new MethodCall("requestAliPayLogin", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        AppHost.waitFor(() -> answer[0] != null);
        // A cancelled authorisation answers success with 1, shows a toast starting with
        // authorisation failed, and leaves the server's is_bind_ali at 0.
        assertEquals(1, answer[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"));
        assertEquals(0, api("user/getOne", UserSession.getAccessToken()).getJSONObject("data").getIntValue("is_bind_ali"));
    }

    // ---- session from Weex ----

    @Test
    public void weexSetsAndReadsTheSession() throws Exception {
        main();
        List<String> events = new ArrayList<>();
        Event.Companion.register(this, "login", m -> {
            events.add("login");
            return null;
        });
        // The session comes from a direct sign-in, not from the app, so the only way the app
        // learns of it is the Weex setUserInfo call.
        String mobile = AppHost.newMobile(), token = signIn(mobile).getString("access_token");
        JSONObject info = api("user/getOne", token).getJSONObject("data");
        info.put("access_token", token);
        weex("store", "setUserInfo", info);
        assertEquals(token, prefs().getString("access_token", ""));
        assertTrue(prefs().getString("user_info", "").contains(mobile));
        assertEquals(1, events.size());
        // getUserInfo hands the user back with the id under "user_id" and no "id" key. The IM
        // client then connects as that id.
        JSONObject back = (JSONObject) weex("store", "getUserInfo");
        assertEquals(info.getString("id"), back.getString("user_id"));
        assertFalse(back.containsKey("id"));
        AppHost.waitFor(() -> info.getString("id").equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void weexSessionOfAUserWithoutAvatarIsSaved() throws Exception {
        main();
        String mobile = AppHost.newMobile(), token = signIn(mobile).getString("access_token");
        JSONObject info = api("user/getOne", token).getJSONObject("data");
        // The record is saved, and the IM client connects, even when the user object has no avatar
        // key at all.
        info.remove("avatar");
        info.put("access_token", token);
        weex("store", "setUserInfo", info);
        assertTrue(prefs().getString("user_info", "").contains(mobile));
        AppHost.waitFor(() -> info.getString("id").equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void weexEditsAndClearsTheStoredUser() throws Exception {
        AppHost.login(AppHost.newMobile());
        main();
        // storeUserInfo writes name and avatar into the stored user, and updateUserAvatar then
        // replaces the empty avatar. clearUserInfo stores "" and leaves the profile incomplete.
        weex("store", "storeUserInfo", JSON.parseObject("{\"name\":\"新名字\",\"avatar\":\"\"}"));
        weex("store", "updateUserAvatar", "http://img.example/b.png");
        JSONObject stored = JSON.parseObject(prefs().getString("user_info", ""));
        assertEquals("新名字", stored.getString("name"));
        assertEquals("http://img.example/b.png", stored.getString("avatar"));
        weex("store", "clearUserInfo");
        assertEquals("", prefs().getString("user_info", null));
        assertFalse(UserSession.isProfileComplete());
    }

    // ---- account prerequisites ----

    @Test
    public void userWithoutMobileIsAskedToBindOne() throws Exception {
        // A user created through platform sign-in has no mobile. Their identification entry asks
        // them to bind one, and the confirm button opens the Flutter bind page with from=bind.
        assertNull(platformLogin("QqLoginCallback", profile("qq" + System.nanoTime(), "无手机", "男")).getMobile());
        MainActivity main = main();
        tab(main, R.id.mine_layout);
        main.findViewById(R.id.identification).performClick();
        Dialog dialog = dialog(TwoButtonHintDialog.class);
        assertEquals("需要绑定实名手机号才可继续进行", ((TextView) dialog.findViewById(R.id.view_dialog_title)).getText().toString());
        dialog.findViewById(R.id.view_dialog_btn_right).performClick();
        Router bind = router(FlutterActivity.class);
        assertEquals("bind_phone_number", bind.getUrl());
        assertEquals("bind", bind.getParams().get("from"));
    }

    @Test
    public void publishingAServiceNeedsAnExpert() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        tab(main, R.id.task_layout);
        // Publishing a service from the task dock's dialog is refused for a non-expert user. The
        // confirm button opens expert_sign_page as a modalMask route.
        dialog(OperationDialog.class).findViewById(R.id.serverBtn).performClick();
        Dialog dialog = dialog(TwoButtonHintDialog.class);
        assertEquals("此功能仅限达人用户使用", ((TextView) dialog.findViewById(R.id.view_dialog_title)).getText().toString());
        dialog.findViewById(R.id.view_dialog_btn_right).performClick();
        Router sign = router(FlutterActivity.class);
        assertEquals("expert_sign_page", sign.getUrl());
        assertEquals("modalMask", sign.getType());
    }
}
