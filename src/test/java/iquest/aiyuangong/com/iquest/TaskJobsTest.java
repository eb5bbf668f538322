/*
 * Robolectric tests that drive the app's task features end to end, against the API server that
 * AppHost hosts in the same process. The features covered are the task tab's list pages, task
 * detail, applying and review, completion proof, the publish menu, local drafts, inviting from a
 * chat and the tag page. Tasks are created by calling the private addTask of the ApiServer's
 * backend through reflection. Screens are followed through the Router that each started Intent
 * carries, and Weex modules are called directly with a JSCallback that captures the Result. Owner
 * and worker take turns through AppHost.login, and each review step needs the participation state
 * that the step before it left.
 */
package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.server.ApiServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.weexbox.core.model.Result;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.adapter.TaskAdapter;
import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.data.entity.TaskDoingEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.DarenDialog;
import iquest.aiyuangong.com.iquest.fragment.TaskTypeFragment;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.home.HomeContainerFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemFragment;
import iquest.aiyuangong.com.iquest.ui.tagpage.TagPageActivity;
import iquest.aiyuangong.com.iquest.ui.task.TaskDetailActivity;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Every test runs under Robolectric, so the activities, looper, toasts, dialogs and popups are the
 * Robolectric shadows read back by the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    @Before
    public void setUp() {
        // Each test starts from AppHost.freshProcess, so the login, preferences and screens of one
        // test are not carried into the next.
        AppHost.freshProcess();
    }

    @After
    public void tearDown() {
        // Pending main-looper work and server replies are let run out after each test, as the
        // detail-reply test relies on, so none of it lands in the next test.
        AppHost.settle();
    }

    private static PreferenceHelper prefs() {
        // Tests read the saved tag strings "allTags" and "TaskTags" through this singleton, the
        // same store the tag sheet writes to.
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MainActivity taskTab() {
        // Launching MainActivity directly skips the launcher screen; the chat_layout click below
        // is what brings up the task tab in this app.
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.chat_layout).performClick();
        // The tab counts as ready only once the TaskFragment's first list page has rows, which the
        // reward label "赏金" on a row shows. Without this wait, page() and taskFragment() could
        // still return null.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && page(main, 0) != null && AppHost.screenText(page(main, 0)).contains("赏金"));
        return main;
    }

    private static TaskFragment taskFragment(MainActivity main) {
        // The first TaskFragment found in the activity's fragment manager is returned, or null
        // before the tab has been shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                return (TaskFragment) f;
            }
        }
        return null;
    }

    /** The view of the task list page at the position, once it exists. */
    private static View page(MainActivity main, int position) {
        TaskFragment tasks = taskFragment(main);
        // Null stands for "not yet": callers poll this inside AppHost.waitFor until the fragment
        // and its view exist.
        if (tasks == null || tasks.getView() == null) {
            return null;
        }
        ViewPager pager = tasks.getView().findViewById(R.id.task_list_viewpager);
        // A position beyond the adapter's page count also gives null rather than an error, so a
        // wait on a page that is not yet there keeps polling.
        if (pager.getAdapter().getCount() <= position) {
            return null;
        }
        // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already made for
        // that position if there is one, so this reads the page on screen; its view may still be
        // null.
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    private static TextView text(View root, String text) {
        // Depth-first search for the first TextView whose whole text equals the given string; a
        // partial match does not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        // Children are searched in order, so with duplicate texts the earliest in layout order
        // wins. A non-ViewGroup root ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A recruiting task of the owner, as if published and paid through the Weex pages (no native call creates one). */
    private static int publishTask(String ownerId, int fileType) throws Exception {
        // Only the new task's id is kept; tests that must change the task's fields before the app
        // loads it call newTask instead.
        return newTask(ownerId, fileType).getIntValue("id");
    }

    private static JSONObject newTask(String ownerId, int fileType) throws Exception {
        // The backend field is private to ApiServer, so it is opened with reflection on the live
        // server that AppHost returns.
        Field field = ApiServer.class.getDeclaredField("backend");
        field.setAccessible(true);
        Object backend = field.get(AppHost.server());
        // The lookup needs the exact parameter list (String, String, int, String, int, int, int);
        // if addTask's signature changes, this throws NoSuchMethodException and every
        // task-creating test fails.
        Method add = backend.getClass().getDeclaredMethod("addTask", String.class, String.class, int.class, String.class, int.class, int.class, int.class);
        add.setAccessible(true);
        // Holding the backend's monitor keeps this add from interleaving with any other code that
        // synchronizes on the same object.
        synchronized (backend) {
            // The task is named "任务" plus the owner id, which is how tests find its row, and its
            // reward "8.00" is what detail() waits for as "赏金：8.00". Tests then put fields on the
            // returned object before the app loads the task and expect the app to see them, so
            // they rely on it being the record the server answers from.
            return (JSONObject) add.invoke(backend, ownerId, "任务" + ownerId, 3, "8.00", 2, fileType, 13);
        }
    }

    /** Opens the task detail from the resumed screen as the lists do and waits for it to load. */
    private static TaskDetailActivity detail(int taskId) {
        // The route is opened from whatever activity is resumed, so the caller must already have a
        // screen up, for example MainActivity from AppHost.launch.
        RouteNavigator.openTaskDetail(taskId);
        TaskDetailActivity detail = AppHost.follow(TaskDetailActivity.class);
        // A page counts as loaded once the reward line from newTask's "8.00" is drawn.
        AppHost.waitFor(() -> AppHost.screenText(detail.getWindow().getDecorView()).contains("赏金：8.00"));
        return detail;
    }

    /** The task detail the app opens, not yet created, so that the test drives (and closes) it. */
    private static ActivityController<TaskDetailActivity> detailPage(int taskId) {
        // openTaskDetail starts the page through the Router; routeTo below takes that started
        // Intent from the shadow's queue and reuses its Router extra. The test then owns the
        // activity's whole lifecycle through the controller.
        RouteNavigator.openTaskDetail(taskId);
        return Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra(Router.EXTRA_NAME, routeTo(TaskDetailActivity.class)));
    }

    private static TextView joinButton(Activity detail) {
        return detail.findViewById(R.id.join_task);
    }

    private static String popupText() {
        // The most recent popup window is read, so callers that need a new one compare its
        // identity against the one seen before, as tapJoin does.
        return AppHost.screenText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** The task owner's Weex page asking native code to act on a participation (functionType 6-9). */
    private static int review(int taskId, int functionType, String key, String id) throws Exception {
        // One-slot array so the anonymous callback can hand its Result back to this method.
        Result[] out = new Result[1];
        JSONObject args = new JSONObject();
        // The Weex page's arguments are rebuilt by hand: taskInfo carries the task id, and params
        // carry functionType, the participation id under the given key, and a review comment.
        args.put("taskInfo", JSONObject.parseObject("{\"id\":" + taskId + "}"));
        // Per taskStateChanges: type 6 sends the worker back to "申请任务", type 8 approves, type 7
        // returns a completion request, and type 9 confirms it. Types 6 and 8 take task_apply_id,
        // while 7 and 9 take task_member_id.
        args.put("params", JSONObject.parseObject("{\"functionType\":" + functionType + ",\"" + key + "\":" + id + ",\"comment\":\"再拍一次\"}"));
        // Module "native", method "taskStatusMethod" is called with a WXSDKInstance bound to the
        // resumed activity, so any toast or dialog it shows belongs to that screen.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(IQuestApplication.getResumedActivity()), "native", "taskStatusMethod", args, new JSCallback() {
            public void invoke(Object data) {
                out[0] = (Result) data;
            }

            public void invokeAndKeepAlive(Object data) {
                out[0] = (Result) data;
            }
        });
        // The module may answer asynchronously after a server call, so the result is polled for
        // rather than read at once.
        AppHost.waitFor(() -> out[0] != null);
        // Status 0 means the server accepted the action. In taskStateChanges, approving twice
        // returns -1 the second time and shows "当前状态不能进行此操作".
        return out[0].getStatus();
    }

    /** The signed-in user's participation in the task, from the app's "my joined tasks" call. */
    @SuppressWarnings("unchecked")
    private static TaskDoingEntity myPart(int taskId) {
        // Generic array creation is not allowed, hence the raw List[1] and the unchecked
        // suppression.
        List<TaskDoingEntity>[] out = new List[1];
        // The list comes from the signed-in user's own call, so callers must log in as the worker
        // before reading the worker's participation.
        TaskModule.getMyJoinTasks(new HttpListEntityCallback<List<TaskDoingEntity>>() {
            public void onSuccess(List<TaskDoingEntity> list, int id) {
                out[0] = list;
            }

            // A failed call leaves out[0] null, so the wait below runs until AppHost.waitFor gives
            // up.
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
        AppHost.waitFor(() -> out[0] != null);
        // The first participation whose task id matches is returned; null means the user has none
        // in that task, as with the expert-only task in
        // applyNeedsVerificationAndTheTasksExpertTag.
        for (TaskDoingEntity part : out[0]) {
            if (part.task.getId() == taskId) {
                return part;
            }
        }
        // Observed status values in these tests: 1 after applying, 2 after being invited, 3 after
        // accepting, 4 after submitting completion.
        return null;
    }

    private static String button(int taskId) {
        // A fresh detail page is opened each call, so the label reflects the server's current
        // state for the logged-in user.
        return joinButton(detail(taskId)).getText().toString();
    }

    /** Taps the detail's action button; waits for the popup and for the reloaded detail's new button. */
    private static void tapJoin(int taskId, String popup, String after) {
        // The detail is loaded before the popup reference is taken, so any popup raised during
        // loading does not count as the tap's result.
        TaskDetailActivity detail = detail(taskId);
        // The popup shown before the tap is remembered, so the wait ignores an older popup that
        // already holds the same text.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.tap(joinButton(detail));
        // Three conditions must hold together: a new popup, its text containing the expected
        // message, and the reloaded button label starting with the expected prefix. For example,
        // "再次申请(" comes after a successful application.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before && popupText().contains(popup)
                && joinButton(detail).getText().toString().startsWith(after));
    }

    /** The worker applies and the owner approves, leaving the owner's task in progress for the worker. */
    private static void approved(int taskId, String owner, String worker) throws Exception {
        // The order matters: the worker applies first, which gives a participation id that the
        // owner's approval (functionType 8) needs. The worker then stays signed in for the caller.
        AppHost.login(worker);
        tapJoin(taskId, "您已成功申请任务", "再次申请(");
        // The participation id is read while still logged in as the worker, since myPart lists the
        // signed-in user's own tasks.
        String partId = myPart(taskId).id;
        AppHost.login(owner);
        assertEquals(0, review(taskId, 8, "task_apply_id", partId));
        AppHost.login(worker);
    }

    /** The task tab's cards of the tasks I joined, once they show. */
    private static View cards(MainActivity main) {
        // task_doing_vp holds the cards of tasks the user joined; in
        // taskCardsRefreshWhenTheTabShowsAgain it is GONE until there is at least one.
        View cards = taskFragment(main).getView().findViewById(R.id.task_doing_vp);
        AppHost.waitFor(() -> AppHost.screenText(cards).contains("赏金"));
        return cards;
    }

    /** Waits for the app to start a screen of the type and returns the route it carries. */
    private static Router routeTo(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops one Intent per call, so Intents for other screens are
        // consumed and dropped while waiting. A later routeTo for a screen skipped here will not
        // find it.
        AppHost.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // The Router travels as a Serializable extra under Router.EXTRA_NAME; its URL and params
        // are what tests assert on.
        return (Router) next[0].getSerializableExtra(Router.EXTRA_NAME);
    }

    /** Taps the centre dock button of a new main screen and returns the publish menu. */
    private static Dialog publishMenu() {
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drains every Intent MainActivity started at launch, so the routeTo that follows a menu
        // tap sees only Intents started by that tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The task_layout click, the centre dock button, shows the publish menu as a Dialog, which
        // ShadowDialog reports as the latest one.
        main.findViewById(R.id.task_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Result store(String method, Object... args) throws Exception {
        Result[] out = new Result[1];
        // The callback is appended as the final argument, after the caller's arguments, so the
        // module method receives (args..., callback).
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new JSCallback() {
            public void invoke(Object data) {
                out[0] = (Result) data;
            }

            public void invokeAndKeepAlive(Object data) {
                out[0] = (Result) data;
            }
        };
        // Module "store" is reached through the Weex engine with an instance bound to the
        // application context, not an activity.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(RuntimeEnvironment.getApplication()), "store", method, all);
        // The result is read straight after the call without waiting, so this works only for store
        // methods that invoke the callback before callModuleMethod returns; otherwise it returns
        // null.
        return out[0];
    }

    private static Result saveDraft(String id, String name) throws Exception {
        // taskContent is itself a JSON string holding task_name, so the name is escaped twice:
        // once for Java and once for the inner JSON. An empty taskLocalId asks for a new draft.
        return store("saveTaskDraft", JSONObject.parseObject("{\"taskLocalId\":\"" + id + "\",\"taskContent\":\"{\\\"task_name\\\":\\\"" + name + "\\\"}\"}"));
    }

    private static List<JSONObject> drafts() throws Exception {
        // The draft list is taken from the result's "taskList" and re-parsed through a JSON
        // string, so each entry comes back as a JSONObject whatever type the module used.
        return JSON.parseArray(JSON.toJSONString(((JSONObject) store("getTaskDraftList").getData()).get("taskList")), JSONObject.class);
    }

    @Test
    public void browseTaskListByTagTabs() {
        MainActivity main = taskTab();
        View screen = main.getWindow().getDecorView();
        // The first three tabs come in this order: recommended, distance, newest.
        assertTrue(AppHost.screenText(screen).contains("推荐\n距离\n最新\n"));
        // Rows on the recommended page carry tag lines that start with "#".
        assertTrue(AppHost.screenText(page(main, 0)).contains("\n#"));
        // The distance tab lists by place ("深圳") and shows no "#" tag lines, unlike the
        // recommended page.
        text(screen, "距离").performClick();
        AppHost.waitFor(() -> AppHost.screenText(page(main, 1)).contains("赏金"));
        String nearby = AppHost.screenText(page(main, 1));
        assertTrue(nearby.contains("深圳"));
        assertFalse(nearby.contains("\n#"));
    }

    @Test
    public void nearbyTabListsFromTheDevicesPosition() {
        // The device is placed before the tab opens, so the nearby query uses these coordinates;
        // the first row's owner shows which task came back nearest.
        AppHost.placeDevice(22.5560, 114.0920);
        MainActivity main = taskTab();
        text(main.getWindow().getDecorView(), "距离").performClick();
        AppHost.waitFor(() -> AppHost.screenText(page(main, 1)).contains("赏金"));
        assertTrue(AppHost.screenText(page(main, 1)).startsWith("阿木\n"));
    }

    /** Opens the task tab's 最新 page and returns the row of the task that owner published. */
    private static View newestRowOf(String owner) {
        MainActivity main = taskTab();
        // Page index 2 is the newest tab. A freshly created task is found there by its "任务" plus
        // owner id name.
        text(main.getWindow().getDecorView(), "最新").performClick();
        AppHost.waitFor(() -> AppHost.screenText(page(main, 2)).contains("任务" + owner + "\n"));
        RecyclerView list = AppHost.find(page(main, 2), RecyclerView.class);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row is scanned and the last match kept, so the result is null if the task's
            // row is not among the laid-out children.
            row = AppHost.screenText(list.getChildAt(i)).contains("任务" + owner + "\n") ? list.getChildAt(i) : row;
        }
        return row;
    }

    @Test
    public void taskVideoTallerThanFourByThreeIsFittedNotCropped() throws Exception {
        // The user is logged in before the task is created so its owner id is that of a new user,
        // giving a task name no other row shares.
        String owner = AppHost.login(AppHost.newMobile()).getId();
        JSONObject task = newTask(owner, 0);
        task.put("task_style", 1);
        // A 720×900 video has a height-to-width ratio of 1.25, above 4:3's 0.75, which is the
        // taller-than-4:3 case; the fields are set before the row loads.
        task.put("_video_width", 720);
        task.put("_video_height", 900);
        View row = newestRowOf(owner);
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) row.findViewById(R.id.image_cover)).getScaleType());
        assertTrue(row.findViewById(R.id.image_cover_layout).getHeight() > 0); // the cover that starts the video can be tapped
    }

    @Test
    public void recruitingCountdownThatRunsOutOnScreenShowsRecruitingClosed() throws Exception {
        String owner = AppHost.login(AppHost.newMobile()).getId();
        // The recruiting deadline is put 90 seconds ahead, so idling the main looper for two
        // minutes below passes it while the row is on screen.
        newTask(owner, 0).put("recruit_end_at", String.valueOf(System.currentTimeMillis() / 1000 + 90));
        View row = newestRowOf(owner);
        assertTrue(AppHost.screenText(row).contains("\n剩余时间："));
        // Advancing Robolectric's main-looper clock runs the row's countdown ticks without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(AppHost.screenText(row).contains("\n已截止招募\n"));
    }

    @Test
    public void taskListAsksForThePageAfterTheLastTaskUntilOneComesBackEmpty() {
        MainActivity main = taskTab();
        // The adapter is cast to TaskAdapter to read its footerShown flag, which this test uses as
        // the sign that the list reached its end.
        TaskAdapter rows = (TaskAdapter) AppHost.find(page(main, 0), RecyclerView.class).getAdapter();
        // The row count is taken before asking for more, and the assertion below expects it
        // unchanged, because the page after the last task comes back empty.
        int count = rows.getItemCount();
        // The pager's page 0 fragment is driven directly, as a scroll to the bottom would, with
        // arguments derived from the current count.
        ViewPager pager = taskFragment(main).getView().findViewById(R.id.task_list_viewpager);
        ((TaskItemFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0)).onMoreAsked(count, 1, count - 1);
        AppHost.waitFor(() -> rows.footerShown);
        assertEquals(count, rows.getItemCount());
    }

    @Test
    public void joinWhileLoggedOutSignsInAndListsThatTaskFirst() {
        MainActivity main = taskTab();
        RecyclerView list = AppHost.find(page(main, 0), RecyclerView.class);
        // A row near the end of the list, two below the item count, is used so the test has to
        // scroll before it can tap that row's apply button.
        int last = list.getAdapter().getItemCount() - 2;
        list.scrollToPosition(last);
        // Scrolling only requests a layout; the view holder exists once the list has laid out that
        // position.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(last) != null);
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        String task = AppHost.screenText(row);
        // Tapping apply while logged out leads to LoginActivity, which routeTo waits for before
        // the login.
        row.findViewById(R.id.apply).performClick();
        routeTo(LoginActivity.class);
        AppHost.login(AppHost.newMobile());
        AppHost.waitFor(() -> {
            // After login the page is rebuilt, so a different RecyclerView must appear whose first
            // row shows the same text as the tapped task.
            RecyclerView now = page(main, 0) == null ? null : AppHost.find(page(main, 0), RecyclerView.class);
            return now != null && now != list && now.findViewHolderForAdapterPosition(0) != null
                    && AppHost.screenText(now.findViewHolderForAdapterPosition(0).itemView).equals(task);
        });
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void taskTabToolbarSizesRoundDpToNearestPixel() {
        RelativeLayout bar = taskFragment(taskTab()).getView().findViewById(R.id.actionbar_layout);
        assertEquals(66, bar.getLayoutParams().height);
        // The dot is the toolbar's last child, so adding views after it in the layout would change
        // what this reads.
        View dot = bar.getChildAt(bar.getChildCount() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        assertEquals(6, params.width);
        assertEquals(-17, params.leftMargin);
        assertEquals(18, params.topMargin);
    }

    @Test
    public void customizeTaskTagTabs() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = taskTab();
        // The full tag list is fetched and saved as "allTags" in "id:name:flag;" entries; the
        // sheet can only offer "+家教" once that entry has arrived.
        AppHost.waitFor(() -> prefs().getString("allTags", "").contains(":家教:0;"));
        main.findViewById(R.id.task_tag_setting_btn).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        TaskTypeFragment sheet = (TaskTypeFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        View sheetView = sheet.getView();
        ((View) text(sheetView.findViewById(R.id.allTypesTag), "+家教").getParent()).performClick();
        // The added tag goes straight after the three fixed tabs.
        assertTrue(AppHost.screenText(sheetView.findViewById(R.id.typesTag)).startsWith("#推荐\n#距离\n#最新\n#家教\n"));
        sheetView.findViewById(R.id.close_btn).performClick();
        AppHost.waitFor(() -> text(main.getWindow().getDecorView(), "家教") != null);
        // The saved order keeps the three fixed tabs with flag 1 and the added tag with flag 0;
        // its id is matched by \d+ because it comes from the server.
        assertTrue(prefs().getString("TaskTags", "").matches("1:推荐:1;2:距离:1;3:最新:1;\\d+:家教:0;"));
    }

    @Test
    public void tagDeletedAfterTheSheetWasShownAgainKeepsItsWholeName() {
        AppHost.login(AppHost.newMobile());
        // The controller is built directly rather than through AppHost.launch, so the test can
        // later drive the pause-to-resume cycle itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.chat_layout).performClick();
        // The settings button exists only once the task tab's view is up, so the wait covers both
        // it and the loaded tag list.
        AppHost.waitFor(() -> prefs().getString("allTags", "").contains(":家教:0;") && main.findViewById(R.id.task_tag_setting_btn) != null);
        main.findViewById(R.id.task_tag_setting_btn).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View sheet = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        ((View) text(sheet.findViewById(R.id.allTypesTag), "+家教").getParent()).performClick();
        screen.pause().stop().restart().start().resume(); // the app goes to the background and comes back
        // The sheet view taken before the background cycle is reused, so the test acts on the same
        // sheet that was on screen.
        View chosen = sheet.findViewById(R.id.typesTag);
        ((View) text(chosen, "编辑").getParent()).performClick();
        ((ViewGroup) text(chosen, "#家教").getParent()).getChildAt(1).performClick(); // its "×"
        assertEquals("+家教", AppHost.screenText(sheet.findViewById(R.id.allTypesTag)).split("\n")[0]);
        // Lets the tab re-measure run inside this test, so any failure from it shows here.
        AppHost.settle(); // the task tabs are measured again
    }

    @Test
    public void unselectingEveryDayTurnsTheTimeFilterOff() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = taskTab();
        main.findViewById(R.id.task_tag_setting_btn).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View sheet = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // The time filter switch is turned on in code first, so the test checks that the day taps
        // alone turn it off.
        CompoundButton filter = sheet.findViewById(R.id.switchButton);
        filter.setChecked(true);
        // All seven day toggles are tapped once each, in this order; the test name takes this as
        // unselecting every day.
        for (int id : new int[] {R.id.one_day, R.id.two_day, R.id.three_day, R.id.fore_day, R.id.five_day, R.id.six_day, R.id.seven_day}) {
            sheet.findViewById(id).performClick();
        }
        assertFalse(filter.isChecked());
    }

    @Test
    public void viewTaskDetail() throws Exception {
        // The task belongs to user 10001, shown on the detail as "小鱼". No one is logged in, so the
        // button reads "申请任务" (apply).
        int task = publishTask("10001", 0);
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String screen = AppHost.screenText(detail(task).getWindow().getDecorView());
        assertTrue(screen.contains("任务10001\n"));
        assertTrue(screen.contains("小鱼\n"));
        assertTrue(screen.contains("申请任务"));
    }

    @Test
    public void thirtyDayRecruitmentShowsTheShareUsedToOwnerAndOthers() throws Exception {
        JSONObject task = newTask(AppHost.login(AppHost.newMobile()).getId(), 0);
        // Seconds since the epoch, the unit of created_at and recruit_end_at.
        long now = System.currentTimeMillis() / 1000;
        // Created 10 days ago with 20 days left makes a 30-day period, of which 10/30 ≈ 33.3% is
        // used; the bar shows 33.
        task.put("created_at", now - 10 * 86400);
        task.put("recruit_end_at", String.valueOf(now + 20 * 86400));
        // task_complete_time is cleared so that only the recruiting dates drive the bar.
        task.put("task_complete_time", "");
        assertEquals(33, recruitProgress(task.getIntValue("id")));
        // A second, unrelated user must see the same share as the owner.
        AppHost.login(AppHost.newMobile());
        assertEquals(33, recruitProgress(task.getIntValue("id")));
    }

    /** The share of the recruiting period used, as the task detail's countdown bar shows it. */
    private static int recruitProgress(int taskId) {
        TaskDetailActivity detail = detail(taskId);
        // The bar is read only after the countdown text appears, so the progress has been set by
        // then.
        AppHost.waitFor(() -> ((TextView) detail.findViewById(R.id.progress_text)).getText().toString().startsWith("剩余时间："));
        return ((ProgressBar) detail.findViewById(R.id.progress)).getProgress();
    }

    @Test
    public void deletedTaskDetailSaysTheOwnerDeletedIt() throws Exception {
        String owner = AppHost.login(AppHost.newMobile()).getId();
        int task = publishTask(owner, 0);
        boolean[] done = new boolean[1];
        // The owner deletes the task through the app's own module call before another user opens
        // it.
        TaskModule.deleteTask(task, new HttpStringCallback() {
            public void onSuccess(String s, int id) {
                done[0] = true;
            }

            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
        AppHost.waitFor(() -> done[0]);
        AppHost.login(AppHost.newMobile());
        RouteNavigator.openTaskDetail(task);
        AppHost.follow(TaskDetailActivity.class);
        // The deleted task's detail is reported by toast, not as a page of content.
        AppHost.waitFor(() -> "该任务已被发布者删除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedTaskDetailLoadClosesThePage() {
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The id is made too large to match any task the server holds.
        RouteNavigator.openTaskDetail(99999999); // no such task on the server
        TaskDetailActivity detail = AppHost.follow(TaskDetailActivity.class);
        // Lets the failed reply arrive; the page must be finishing after it.
        AppHost.settle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void taskDetailReplyAfterThePageClosedDrawsNothing() throws Exception {
        // The task is the logged-in owner's own, which the detail request is made for.
        int task = publishTask(AppHost.login(AppHost.newMobile()).getId(), 0); // the owner's detail has is_show_detail
        ActivityController<TaskDetailActivity> page = detailPage(task).create().start().resume(); // asks for the detail
        page.get().finish();
        // The page is destroyed while its detail request is still pending, so the reply arrives
        // later with no view to draw on. The test passes if nothing throws.
        page.pause().stop().destroy(); // before the main looper runs again, so the reply comes after
        AppHost.settle(); // the reply arrives, with no page to draw on
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void applyForTask() throws Exception {
        JSONObject videoTask = newTask("10001", 0);
        // task_style 1 is the value the video-row test also sets for a video task.
        videoTask.put("task_style", 1);
        int task = videoTask.getIntValue("id");
        AppHost.login(AppHost.newMobile());
        TaskDetailActivity detail = detail(task);
        assertEquals("申请任务", joinButton(detail).getText().toString());
        AppHost.tap(joinButton(detail));
        AppHost.waitFor(() -> joinButton(detail).getText().toString().startsWith("再次申请("));
        assertTrue(popupText().contains("您已成功申请任务，请等待对方确认"));
        // After applying, the button reads "再次申请(" and is not clickable, and the worker's
        // participation has status 1.
        assertFalse(joinButton(detail).isClickable());
        assertEquals(1, myPart(task).status);
    }

    @Test
    public void closedDetailOfAFreshApplicationStopsItsRecruitingCountdown() throws Exception {
        JSONObject task = newTask("10001", 0);
        // A deadline 90 seconds ahead, so the two-minute idle below crosses it after the page is
        // closed.
        task.put("recruit_end_at", String.valueOf(System.currentTimeMillis() / 1000 + 90));
        // Cleared so that only recruit_end_at sets the countdown.
        task.put("task_complete_time", "");
        AppHost.login(AppHost.newMobile());
        ActivityController<TaskDetailActivity> page = detailPage(task.getIntValue("id")).setup();
        TextView join = joinButton(page.get());
        AppHost.waitFor(() -> AppHost.screenText(page.get().getWindow().getDecorView()).contains("赏金：8.00"));
        join.performClick();
        AppHost.waitFor(() -> join.getText().toString().startsWith("再次申请("));
        page.get().finish();
        page.pause().stop().destroy();
        // Were the closed page's countdown still running, the deadline would reload it and change
        // the button text checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // past the recruiting deadline, which reloads an open page
        assertTrue(join.getText().toString().startsWith("再次申请("));
    }

    @Test
    public void applyNeedsVerificationAndTheTasksExpertTag() throws Exception {
        JSONObject verified = newTask("10001", 0), forDesigners = newTask("10001", 0), forPhotographers = newTask("10001", 0);
        // is_need_verify sends the applicant to the Flutter identity page instead of applying.
        verified.put("is_need_verify", true);
        // Per the toast below, _geek 12 marks a photography-only task; 11 is another expert type,
        // which opens a DarenDialog for a user without it.
        forDesigners.put("_geek", 11);
        forPhotographers.put("_geek", 12);
        AppHost.login(AppHost.newMobile());
        joinButton(detail(verified.getIntValue("id"))).performClick();
        assertEquals("identity_auth_page", routeTo(FlutterActivity.class).getUrl());
        joinButton(detail(forDesigners.getIntValue("id"))).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DarenDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is all that happens: no participation is created.
        assertEquals(null, myPart(forDesigners.getIntValue("id")));
        // This seeded account, which the toast shows to be a designer, is refused the
        // photography-only task.
        AppHost.login("13800000003");
        joinButton(detail(forPhotographers.getIntValue("id"))).performClick();
        assertEquals("您当前已是设计，不能申请此摄影专属任务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerApprovesApplication() throws Exception {
        String mobile = AppHost.newMobile();
        int task = publishTask(AppHost.login(mobile).getId(), 0);
        AppHost.login(AppHost.newMobile());
        // The applicant's first tap gives "再次申请(" and the application popup; its participation id
        // is what the owner approves.
        tapJoin(task, "您已成功申请任务", "再次申请(");
        String applyId = myPart(task).id;
        AppHost.login(mobile);
        assertEquals(0, review(task, 8, "task_apply_id", applyId));
        // Once approved, the owner's detail counts the worker as one participant.
        assertTrue(AppHost.screenText(detail(task).getWindow().getDecorView()).contains("参与人数：1人"));
    }

    @Test
    public void taskStateChanges() throws Exception {
        String owner = AppHost.newMobile(), worker = AppHost.newMobile();
        int task = publishTask(AppHost.login(owner).getId(), 0);
        AppHost.login(worker);
        tapJoin(task, "您已成功申请任务", "再次申请(");
        String partId = myPart(task).id;
        AppHost.login(owner);
        // Type 6 turns down the application, so the worker sees "申请任务" again and may reapply,
        // which reuses the same participation id.
        assertEquals(0, review(task, 6, "task_apply_id", partId));
        AppHost.login(worker);
        assertEquals("申请任务", button(task));
        tapJoin(task, "您已成功申请任务", "再次申请(");
        AppHost.login(owner);
        // The owner's button counts one pending application.
        assertEquals("待处理(1)", button(task));
        assertEquals(0, review(task, 8, "task_apply_id", partId));
        // Approving the same participation twice is refused with -1 and a toast, since it is no
        // longer pending.
        assertEquals(-1, review(task, 8, "task_apply_id", partId));
        assertEquals("当前状态不能进行此操作", ShadowToast.getTextOfLatestToast());
        AppHost.login(worker);
        assertEquals("申请完成", button(task));
        tapJoin(task, "您已提交完成申请", "待对方确认完成");
        AppHost.login(owner);
        // Type 7 returns the completion request, so the worker sees "申请完成" again and submits once
        // more.
        assertEquals(0, review(task, 7, "task_member_id", partId));
        AppHost.login(worker);
        assertEquals("申请完成", button(task));
        tapJoin(task, "您已提交完成申请", "待对方确认完成");
        AppHost.login(owner);
        // Type 9 confirms completion: the owner sees one finished, and the worker is asked for a
        // review.
        assertEquals(0, review(task, 9, "task_member_id", partId));
        assertTrue(AppHost.screenText(detail(task).getWindow().getDecorView()).contains("已完成1人"));
        AppHost.login(worker);
        assertEquals("给个好评呗", button(task));
    }

    @Test
    public void submitCompletionProof() throws Exception {
        String owner = AppHost.newMobile(), worker = AppHost.newMobile();
        // fileType 2 marks a task whose completion needs uploaded proof.
        int task = publishTask(AppHost.login(owner).getId(), 2);
        approved(task, owner, worker);
        MainActivity main = taskTab();
        // The card's upload button starts a picker for a result; the test answers it with a local
        // file below.
        TextView upload = text(cards(main), "上传凭证");
        upload.performClick();
        File photo = new File(main.getCacheDir(), "proof.png");
        // The file written is decoded from the base64 literal; its contents are just what the
        // upload sends.
        Files.write(photo.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // The picker's result is delivered back to the Intent the app started for a result, with
        // the file's URI as data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload the button is disabled, the status becomes 4 and the detail
        // waits for the owner.
        assertFalse(upload.isEnabled());
        assertEquals(4, myPart(task).status);
        assertEquals("待对方确认完成", button(task));
    }

    @Test
    public void proofTaskDetailSendsToTheUploadPage() throws Exception {
        String owner = AppHost.newMobile(), worker = AppHost.newMobile();
        int task = publishTask(AppHost.login(owner).getId(), 2);
        approved(task, owner, worker);
        TaskDetailActivity detail = detail(task);
        assertEquals("申请完成", joinButton(detail).getText().toString());
        joinButton(detail).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.screenText(hint.getWindow().getDecorView()).contains("此任务需要上传凭证才能申请完成"));
        // Confirming the hint opens the Weex upload page, which receives the task's fileType as
        // its param.
        hint.findViewById(R.id.view_dialog_btn_right).performClick();
        Router upload = routeTo(WeexPageActivity.class);
        assertEquals("task/uploadImgs.js", upload.getUrl());
        assertEquals(2, upload.getParams().get("fileType"));
    }

    @Test
    public void taskCardWithoutProofAsksForCompletion() throws Exception {
        String owner = AppHost.newMobile(), worker = AppHost.newMobile();
        int task = publishTask(AppHost.login(owner).getId(), 0);
        approved(task, owner, worker);
        View card = cards(taskTab());
        assertTrue(AppHost.screenText(card).contains("赏金8.00元"));
        View button = card.findViewById(R.id.task_doing_btn);
        button.performClick();
        // For a task with fileType 0, the card asks for completion directly and reports it by
        // toast.
        AppHost.waitFor(() -> "申请完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(button.isEnabled());
        assertEquals(4, myPart(task).status);
    }

    @Test
    public void taskCardsRefreshWhenTheTabShowsAgain() throws Exception {
        int task = publishTask("10001", 0);
        AppHost.login(AppHost.newMobile());
        MainActivity main = taskTab();
        View cards = taskFragment(main).getView().findViewById(R.id.task_doing_vp);
        // Before the worker joins anything, the cards area is hidden.
        assertEquals(View.GONE, cards.getVisibility());
        tapJoin(task, "您已成功申请任务", "再次申请(");
        // Switching to the home tab and back is what should reload the cards.
        main.findViewById(R.id.home_layout).performClick();
        main.findViewById(R.id.chat_layout).performClick();
        AppHost.waitFor(() -> AppHost.screenText(cards).contains("任务10001"));
    }

    @Test
    public void publishMenuOpensTaskCreationAndRecorder() {
        AppHost.login(AppHost.newMobile());
        Dialog menu = publishMenu();
        // The tip shown while no video is uploading.
        assertEquals("秀出你的技能，接单赚钱", ((TextView) menu.findViewById(R.id.video_tips_tv)).getText().toString());
        menu.findViewById(R.id.taskBtn).performClick();
        assertEquals("task/taskStep1.js", routeTo(WeexPageActivity.class).getUrl());
        // Choosing an entry also closes the menu.
        assertFalse(menu.isShowing());
        // Each publishMenu call launches a new MainActivity, so the second menu is independent of
        // the first.
        publishMenu().findViewById(R.id.videoBtn).performClick();
        assertEquals("video", routeTo(TCVideoRecordActivity.class).getParams().get("type"));
    }

    @Test
    public void publishMenuChecksLoginExpertAndUpload() {
        // Logged out, publishing a task first asks for login.
        publishMenu().findViewById(R.id.taskBtn).performClick();
        routeTo(LoginActivity.class);
        AppHost.login(AppHost.newMobile());
        publishMenu().findViewById(R.id.serverBtn).performClick();
        // A user who is not an expert is shown a dialog instead of the service page.
        assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此功能仅限达人用户使用"));
        AppHost.login("13800000003");
        publishMenu().findViewById(R.id.serverBtn).performClick();
        Router server = routeTo(WeexPageActivity.class);
        assertEquals("task/setServer.js", server.getUrl());
        assertEquals(false, server.getParams().get("isTalentShow"));
        // A static flag marks a video upload in progress; the finally below restores it even when
        // an assertion fails.
        HomeContainerFragment.uploading = true;
        try {
            Dialog menu = publishMenu();
            assertEquals("您的视频秀正在上传中，请稍候...", ((TextView) menu.findViewById(R.id.video_tips_tv)).getText().toString());
            menu.findViewById(R.id.videoBtn).performClick();
            // While uploading, the video entry does nothing and the menu stays open.
            assertTrue(menu.isShowing());
        } finally {
            HomeContainerFragment.uploading = false;
        }
    }

    @Test
    public void saveReopenAndDeleteTaskDraft() throws Exception {
        AppHost.login(AppHost.newMobile());
        // An empty taskLocalId creates a new draft; its assigned id is read back from the list.
        assertEquals(0, saveDraft("", "周末发传单").getStatus());
        String id = drafts().get(0).getString("taskLocalId");
        Result draft = store("getTaskDraft", JSONObject.parseObject("{\"taskLocalId\":\"" + id + "\"}"));
        assertEquals("周末发传单", ((JSONObject) ((JSONObject) draft.getData()).get("taskContent")).getString("task_name"));
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // Only the file's existence matters, so one byte is written.
        Files.write(cover.toPath(), new byte[]{1});
        Result files = store("checkFileExist", JSONObject.parseObject("{\"files\":[{\"url\":\"" + cover + "\"},{\"url\":\"" + cover + ".gone\"}]}"));
        // checkFileExist drops entries whose file is absent, keeping the existing cover and
        // removing the ".gone" path.
        assertEquals("[{\"url\":\"" + cover + "\"}]", JSON.toJSONString(((JSONObject) files.getData()).get("files")));
        store("delTaskDraft", JSONObject.parseObject("{\"taskLocalId\":\"" + id + "\"}"));
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void taskDraftRules() throws Exception {
        Result loggedOut = saveDraft("", "草稿");
        // Saving while logged out fails with -1 and a login message.
        assertEquals(-1, loggedOut.getStatus());
        assertEquals("未登录，请先登录", loggedOut.getError());
        AppHost.login(AppHost.newMobile());
        for (int i = 1; i <= 5; i++) {
            assertEquals(0, saveDraft("d" + i, "草稿" + i).getStatus());
        }
        // Five drafts is the limit, so a sixth new draft is refused.
        Result sixth = saveDraft("", "草稿6");
        assertEquals(-1, sixth.getStatus());
        assertEquals("最多只能保存5个草稿", sixth.getError());
        // Waits more than a second so the re-save of d2 comes at a later time than the first five
        // saves; the list, which puts d2 at the top afterwards, is expected newest first.
        Thread.sleep(1100);
        // Re-saving an existing id updates it in place, so the count stays at five.
        assertEquals(0, saveDraft("d2", "改过的草稿2").getStatus());
        List<JSONObject> list = drafts();
        assertEquals(5, list.size());
        assertEquals("d2", list.get(0).getString("taskLocalId"));
        assertTrue(list.get(0).getString("taskContent").contains("改过的草稿2"));
        AppHost.login(AppHost.newMobile());
        // Drafts belong to the user who saved them, so a new user sees none.
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void inviteUserFromChatPrompt() throws Exception {
        String workerMobile = AppHost.newMobile(), owner = AppHost.newMobile();
        UserInfoEntity worker = AppHost.login(workerMobile);
        String ownerId = AppHost.login(owner).getId();
        int task = publishTask(ownerId, 0);
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // As the feed's call to action on a worker's service video opens the chat (BaseVideoFragment).
        ImConversationActivity.stateType = 2;
        RongIMModule.openPrivateChat(main, worker.getId(), worker.getName());
        Intent[] open = new Intent[1];
        // The chat is opened through an Intent with data and no explicit component, so the test
        // waits for one with a data URI and resolves its activity below.
        AppHost.waitFor(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && open[0].getData() != null);
        // The package manager resolves the implicit Intent to its activity, so AppHost.launch can
        // start it.
        open[0].setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open[0], 0).activityInfo.getComponentName());
        View chat = ((ImConversationActivity) AppHost.launch(open[0])).getWindow().getDecorView();
        // With stateType 2, the chat shows an invite prompt listing the signed-in owner's task.
        AppHost.waitFor(() -> text(chat, "邀请参加") != null);
        ImConversationActivity.stateType = 0; // what the chat's onStop does
        assertTrue(AppHost.screenText(chat).contains("任务" + ownerId + "\n"));
        text(chat, "邀请参加").performClick();
        AppHost.waitFor(() -> text(chat, "邀请参加") == null);
        AppHost.login(workerMobile);
        // The invitation gives the worker status 2 and the "接受任务邀请" button; accepting moves it to
        // 3.
        assertEquals(2, myPart(task).status);
        assertEquals("接受任务邀请", button(task));
        tapJoin(task, "您已成功参加任务！", "申请完成");
        assertEquals(3, myPart(task).status);
    }

    @Test
    public void tagPageShowsTasksAndWorksUnderTag() {
        AppHost.login(AppHost.newMobile());
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Opens tag 13, "跑腿", through the navigator, with 1 as its third argument, the same as the
        // tag newTask gives.
        RouteNavigator.openTagPage("13", "跑腿", 1);
        TagPageActivity page = AppHost.follow(TagPageActivity.class);
        View screen = page.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.screenText(screen).contains("人参与") && AppHost.screenText(screen).contains("赏金"));
        assertTrue(AppHost.screenText(screen).contains("#跑腿"));
        text(screen, "作品").performClick();
        ViewPager pager = page.findViewById(R.id.tag_list_viewpager);
        // Page 1 of the tag pager is the works list, fetched as in page().
        View works = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 1)).getView();
        AppHost.waitFor(() -> AppHost.find(works, RecyclerView.class).getAdapter().getItemCount() > 0);
        page.findViewById(R.id.join_tag).performClick();
        // The join button opens the same publish menu; its video entry goes to the recorder.
        ShadowDialog.getLatestDialog().findViewById(R.id.videoBtn).performClick();
        Router recorder = routeTo(TCVideoRecordActivity.class);
        // The recorder receives the tag as a JSON list carrying its content and id.
        assertEquals("[{\"tag_contents\":\"跑腿\",\"tag_id\":13}]", JSON.toJSONString(recorder.getParams().get("tags")));
    }
}
