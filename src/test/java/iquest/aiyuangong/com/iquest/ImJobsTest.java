package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.model.Result;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.router.Router;
import com.weexbox.core.widget.SimpleToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.data.entity.WorksEntity;
import iquest.aiyuangong.com.iquest.dialog.ActionTaskDialog;
import iquest.aiyuangong.com.iquest.im.message.ActionTaskMessage;
import iquest.aiyuangong.com.iquest.im.message.AdminMessage;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.im.message.VideoMessage;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.im.module.UnreadCountManager;
import iquest.aiyuangong.com.iquest.module.GroupModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchDetailActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImVideoActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each test must sign in with AppHost.login before opening MainActivity or a chat, because
 * chatWith, conversations and sendCard depend on a session and an IM connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    /**
     * Controllers of every chat screen opened by followChat, in the order opened, so
     * joinButtonOfATaskPromptAppliesToTheTaskItNames can take index 0 as its first chat; static
     * because the static close and restart helpers empty it.
     */
    private static final List<ActivityController<ImConversationActivity>> chats = new ArrayList<>();

    @Before
    public void setUp() {
        // The first call also starts the API server and publishes its origin in the iquest.server
        // system property.
        AppHost.freshProcess();
    }

    /** Open chats follow the IM cloud (and mark what they show as read): they close with the test. */
    @After
    public void tearDown() {
        // Chats are destroyed before AppHost.settle, so any request a closing chat starts is among
        // the running OkHttp calls that settle waits out.
        close();
        AppHost.settle();
    }

    private static void close() {
        // The controller moves through the lifecycle in order (pause, stop, destroy); clearing
        // afterwards keeps a later close from destroying the same screen twice.
        for (ActivityController<ImConversationActivity> chat : chats) chat.pause().stop().destroy();
        chats.clear();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void settle() {
        // Unlike AppHost.settle this waits on no network call; it advances the main looper's clock
        // by two seconds, so tasks posted with delays up to then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds a JSON object from alternating keys and values, e.g. json("id", "7") gives
     * {"id":"7"}; each key must be a String, and an odd count of arguments throws
     * ArrayIndexOutOfBoundsException on kv[i + 1].
     */
    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String agreement(String path, JSONObject params) {
        // The JSON is appended to the URL as it is, without URL encoding; e.g.
        // agreement("taskDetails", json("id", "8")) carries type "native", path "taskDetails" and
        // params {"id":"8"} in pageStr.
        return "appscheme://iquest?pageStr=" + json("type", "native", "path", path, "params", params).toJSONString();
    }

    private static MainActivity main() {
        // setup takes the activity through create, start and resume, so its tabs and views exist
        // when this returns.
        return AppHost.launch(new Intent(app(), MainActivity.class));
    }

    /** Waits for the app to open a rong:// conversation, which the system resolves to the chat screen, and starts it. */
    private static ImConversationActivity followChat() {
        // A one-slot array because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so intents without rong data
            // are dropped while waiting and cannot be found by later helpers.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getData() != null && "rong".equals(intent.getData().getScheme())) next[0] = intent;
            return next[0] != null;
        });
        assertEquals(ImConversationActivity.class.getName(), app().getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
        // Built here, not with AppHost.launch, because launch needs a component name and because
        // the controller must be kept for close.
        ActivityController<ImConversationActivity> controller = Robolectric.buildActivity(ImConversationActivity.class, next[0]).setup();
        chats.add(controller);
        ImConversationActivity chat = controller.get();
        // Helpers such as row and showsLine read R.id.rc_list at once, so this waits until the
        // message list exists.
        AppHost.waitFor(() -> chat.findViewById(R.id.rc_list) != null);
        return chat;
    }

    private static ImConversationActivity chatWith(Activity from, String id, String title) {
        // The screen is not started here; openPrivateChat only sends the intent that followChat
        // picks up.
        RongIMModule.openPrivateChat(from, id, title);
        return followChat();
    }

    /** The route of the next screen the app opens whose route name or url is the given one. */
    private static Router nextRoute(String nameOrUrl) {
        Router[] found = new Router[1];
        // Like followChat, this pops and drops every started intent that does not match while it
        // waits.
        AppHost.waitFor(() -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // Screens opened through the router carry their Router as a serializable extra;
            // intents without one yield null and are skipped.
            Router r = intent == null ? null : (Router) intent.getSerializableExtra(Router.EXTRA_NAME);
            // Matching the name or the URL lets callers pass a route name such as "task_detail" or
            // a page path such as "im/score.js".
            if (r != null && (nameOrUrl.equals(r.getName()) || nameOrUrl.equals(r.getUrl()))) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView conversations(MainActivity main) {
        // Clicking money_layout switches MainActivity to the messages tab, whose conversation list
        // is attached afterwards.
        main.findViewById(R.id.money_layout).performClick();
        // Both conditions are needed: the container can appear before the ListView inside it, and
        // AppHost.find searches depth-first for the first ListView.
        AppHost.waitFor(() -> main.findViewById(R.id.conversationlist) != null && AppHost.find(main.findViewById(R.id.conversationlist), ListView.class) != null);
        return AppHost.find(main.findViewById(R.id.conversationlist), ListView.class);
    }

    private static String text(View view) {
        return AppHost.screenText(view);
    }

    private static void sendText(Activity chat, String text) {
        // The kit's extension holds the text field and its send button; the button is found by its
        // label, not by id.
        RongExtension input = chat.findViewById(R.id.rc_extension);
        input.getInputEditText().setText(text);
        button(input, "发送").performClick();
        // Waiting for the row means callers can count on the message being listed in the chat when
        // sendText returns.
        row(chat, text);
    }

    /** The visible view showing the label, or null. */
    private static View button(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match in traversal order is returned; a null result is what
        // chatMenusShowEachAction-style checks such as the service chat's missing "+" button rely
        // on.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row of the chat whose texts contain the given text; rows are built by the kit's adapter. */
    private static View row(Activity chat, String content) {
        // Rows come from the adapter, not from the ListView's children, so messages scrolled off
        // screen or not yet laid out are found too.
        ListView list = chat.findViewById(R.id.rc_list);
        View[] row = new View[1];
        AppHost.waitFor(() -> {
            // The loop stops at the first matching position, so with several matches the oldest
            // row is returned; the whole scan repeats each time waitFor polls.
            for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
                // Passing null as the convert view makes the adapter build a new row each time, so
                // repeated calls return different view objects for the same message.
                View v = list.getAdapter().getView(i, null, list);
                if (text(v).contains(content)) row[0] = v;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Whether a row of the chat shows the text as a whole line. */
    private static boolean showsLine(Activity chat, String line) {
        ListView list = chat.findViewById(R.id.rc_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // screenText ends every text with a newline, so adding one in front makes this a
            // whole-line match: "\n1:02:05\n" does not contain "\n2:05\n", though "1:02:05"
            // contains "2:05".
            if (("\n" + text(list.getAdapter().getView(i, null, list))).contains("\n" + line + "\n")) return true;
        }
        return false;
    }

    private static void tap(Activity chat, String content) {
        // Clicks the first FrameLayout met depth-first, the row itself included; AppHost.tap is
        // not used because a row built by getView is not attached to a window.
        AppHost.find(row(chat, content), FrameLayout.class).performClick();
    }

    private static List<Result> weex(Activity activity, String module, String method, Object... args) throws Exception {
        List<Result> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                // Each answer the module sends is kept in order, so callers with several targets
                // can wait on the list's size.
                answers.add((Result) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Answers sent with keep-alive are recorded like one-shot answers.
                invoke(data);
            }
        };
        // The callback goes last, after the caller's arguments, in the slot where the module
        // method takes it.
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = callback;
        // A new WXSDKInstance bound to the activity is made for each call. The list is returned at
        // once; tests that check a -1 status read get(0) without waiting, so those answers arrive
        // during this call.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(activity), module, method, all);
        return answers;
    }

    private static Result sendCard(Activity activity, String name, JSONObject params) throws Exception {
        // conversationType is always "1" here, the value every private-chat card in these tests
        // uses.
        List<Result> answers = weex(activity, "native", "sendMessage", json("name", name, "conversationType", "1", "params", params));
        AppHost.waitFor(() -> !answers.isEmpty());
        // Only the first answer is returned; cards sent to one target answer once.
        return answers.get(0);
    }

    /**
     * Another account (a system user or a seeded one) sends through the IM cloud while the signed-in
     * user is away; the network comes back and the app reconnects, which hands the message over.
     */
    private static Message deliver(String from, String to, MessageContent content) {
        // The message's target id is the recipient, so the cloud stores it in a private
        // conversation with the signed-in user.
        return deliver(from, to, Message.obtain(to, Conversation.ConversationType.PRIVATE, content));
    }

    private static Message deliver(String from, String to, Message message) {
        // The IM connection now belongs to the sender, whose token is the sender's id with "@test"
        // appended.
        RongIMClient.connect(from + "@test", null);
        // Sending must happen while connected as the sender; the callbacks are null, so the send's
        // result is not checked.
        RongIM.getInstance().sendMessage(message, null, null, null);
        // An active Wi-Fi network plus the connectivity broadcast below is what makes the app
        // reconnect as its own user.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Precondition: to must be the signed-in user's id, or this wait never succeeds and fails
        // after twenty seconds.
        AppHost.waitFor(() -> to.equals(RongIMClient.getInstance().getCurrentUserId()));
        return message;
    }

    /** The phone's process ends (its open chats with it) and the user of the mobile signs in again. */
    private static void restart(String mobile) {
        // Chats of the previous user are destroyed first, so none of them still follows the IM
        // cloud after the sign-in changes.
        close();
        AppHost.freshProcess();
        AppHost.login(mobile);
    }

    private static PopupWindow popup() {
        // The latest popup of the whole application, which is why callers click the menu button
        // again before each read.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static View moreButton(Activity chat) throws Exception {
        // The toolbar's right-hand button is a private field, read by reflection; a missing field
        // makes this throw NoSuchFieldException.
        Field f = SimpleToolbar.class.getDeclaredField("rightButton");
        f.setAccessible(true);
        return (View) f.get(((ImConversationActivity) chat).getActionbar());
    }

    @Test
    public void imConnectsOnLoginAndPushClickOpensTheAgreement() {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        // login returns once the session is stored; the IM connection with the user's id comes
        // later and is awaited here.
        AppHost.waitFor(() -> a.getId().equals(RongIMClient.getInstance().getCurrentUserId()));
        main();
        TextMessage text = TextMessage.obtain("你的任务有新进展");
        // The extra carries is_jump and an agreement link whose params give the task id the pushed
        // message should open.
        text.setExtra(json("is_jump", true, "agreeMent", agreement("taskDetails", json("id", "7"))).toJSONString());
        Message sent = deliver("20000", a.getId(), text);
        // The unread count reaching one shows the delivered message reached the app before the
        // push click is simulated.
        AppHost.waitFor(() -> UnreadCountManager.getUnreadCount() == 1);

        PushNotificationMessage push = new PushNotificationMessage();
        // The push is matched to the stored message by its UId, which is only set once the cloud
        // has taken the message.
        push.setPushId(sent.getUId());
        app().sendBroadcast(new Intent(PushMessageReceiver.MESSAGE_CLICKED).putExtra("message", push));
        // The task detail route must carry the id from the agreement's params, "7".
        assertEquals("7", nextRoute("task_detail").getParams().get("id"));
    }

    @Test
    public void lostNetworkIsToldOnce() {
        main();
        // Counting from the toasts already shown keeps earlier toasts of this process from
        // affecting the check.
        int before = ShadowToast.shownToastCount();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle runs the broadcast's receivers on the main looper before the toast count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("哎呀断网了，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesTabMenuTogglesQuietHoursAndOpensService() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        conversations(main);
        // The icon is looked up once, before the toggles, so both checks below read the same view.
        View icon = main.findViewById(R.id.im_notifications_icon);
        main.findViewById(R.id.im_menu).performClick();
        popup().getContentView().findViewById(R.id.im_msg_set_btn).performClick();
        AppHost.waitFor(() -> "已开启免打扰".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, icon.getVisibility());

        main.findViewById(R.id.im_menu).performClick();
        PopupWindow menu = popup();
        // The menu's label reflects quiet hours being on before the second click turns them off.
        AppHost.waitFor(() -> text(menu.getContentView()).contains("免打扰(开)"));
        menu.getContentView().findViewById(R.id.im_msg_set_btn).performClick();
        AppHost.waitFor(() -> "已退出免打扰".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, icon.getVisibility());

        main.findViewById(R.id.im_menu).performClick();
        popup().getContentView().findViewById(R.id.open_im_admin_btn).performClick();
        ImConversationActivity service = followChat();
        // The service entry opens a chat whose URI names target 30000 and the title shown below.
        assertEquals("30000", service.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("客服专员", service.getIntent().getData().getQueryParameter("title"));
        TextView title = service.getActionbar().getTitleView();
        // The title is checked for both its text and its color, which may be applied after the
        // screen starts.
        AppHost.waitFor(() -> "客服专员".contentEquals(title.getText()) && title.getCurrentTextColor() == Color.parseColor("#11DD99"));
        // The service chat has no "+" button in its input area.
        assertEquals(null, button(service.findViewById(R.id.rc_extension), "+"));
    }

    @Test
    public void searchChatHistoryOpensTheMessage() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        ImConversationActivity chat = chatWith(main, "10001", "小鱼");
        // Two messages are sent so that searching for a word that only the first contains gives
        // exactly one matching record.
        sendText(chat, "周末去江边拍夜景");
        sendText(chat, "好的");
        ListView list = conversations(main);
        SearchView box = main.findViewById(R.id.searchView);
        // The SearchView's first ImageView is tapped, which makes the app start ImSearchActivity.
        AppHost.find(box, ImageView.class).performClick();
        ImSearchActivity search = AppHost.follow(ImSearchActivity.class);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("夜景", false);
        View results = search.findViewById(R.id.search_results_view);
        AppHost.waitFor(() -> results.getVisibility() == View.VISIBLE && text(results).contains("1条相关聊天记录"));
        assertTrue(text(results).contains("小鱼"));
        ListView rows = search.findViewById(R.id.search_results_list);
        // A row built by getView is clicked directly, since it is not attached to the list.
        rows.getAdapter().getView(0, null, rows).performClick();

        ImSearchDetailActivity detail = AppHost.follow(ImSearchDetailActivity.class);
        ListView matches = detail.findViewById(R.id.search_results_list);
        AppHost.waitFor(() -> matches.getAdapter().getCount() == 1);
        matches.getAdapter().getView(0, null, matches).performClick();
        ImConversationActivity opened = followChat();
        assertEquals("10001", opened.getIntent().getData().getQueryParameter("targetId"));
        // The chat opened from a search match carries a positive indexMessageTime extra.
        assertTrue(opened.getIntent().getLongExtra("indexMessageTime", 0) > 0);

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("火锅", false);
        // A query with no match shows nothing_layout and hides the results view read earlier.
        AppHost.waitFor(() -> search.findViewById(R.id.nothing_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void chatFromMessagesTabReachesTheOtherUserWithBadge() throws Exception {
        String mobileA = AppHost.newMobile(), mobileB = AppHost.newMobile();
        UserInfoEntity a = AppHost.login(mobileA);
        // Dropping A's process state before B signs in makes B's IM connection and session the
        // only ones.
        AppHost.freshProcess();
        UserInfoEntity b = AppHost.login(mobileB);
        ImConversationActivity chatB = chatWith(main(), a.getId(), a.getName());
        sendText(chatB, "在吗");

        restart(mobileA);
        MainActivity mainA = main();
        ListView listA = conversations(mainA);
        // A's badge counts the one message B sent.
        AppHost.waitFor(() -> "1".contentEquals(((TextView) mainA.findViewById(R.id.money_tip)).getText()));
        AppHost.waitFor(() -> text(listA).contains(b.getName()) && text(listA).contains("在吗"));
        listA.performItemClick(listA.getChildAt(0), 0, 0);
        ImConversationActivity chat = followChat();
        assertEquals(b.getId(), chat.getIntent().getData().getQueryParameter("targetId"));
        // Opening the conversation clears the badge, since the chat marks what it shows as read.
        AppHost.waitFor(() -> mainA.findViewById(R.id.money_tip).getVisibility() == View.GONE);
        sendText(chat, "在的，什么事");
        Result sent = sendCard(chat, "HM:TaskCustom", json("targetId", b.getId(), "taskId", "5", "taskType", "1",
                "taskTitle", "拍一段城市夜景", "taskDesc", "江边夜景", "creatorId", b.getId()));
        // Status 0 is what the module answers when the card is sent.
        assertEquals(0, sent.getStatus());

        restart(mobileB);
        MainActivity mainB = main();
        TextView badge = mainB.findViewById(R.id.money_tip);
        // B's badge counts the text reply plus the task card, two messages.
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
        ListView listB = conversations(mainB);
        AppHost.waitFor(() -> text(listB).contains("[申请参加任务]"));
        listB.performItemClick(listB.getChildAt(0), 0, 0);
        ImConversationActivity opened = followChat();
        TextView received = row(opened, "在的，什么事").findViewById(android.R.id.text1);
        // A received text is drawn in black.
        assertEquals(Color.BLACK, received.getCurrentTextColor());
        View card = row(opened, "江边夜景");
        assertEquals("申请参加任务", ((TextView) card.findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals("点击处理申请", ((TextView) card.findViewById(R.id.click_tips_tv)).getText().toString());
        AppHost.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void doNotDisturbFromWeexAndChatScreen() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // conversationType "1" with a target id; the set answer is checked before the get.
        List<Result> set = weex(main, "native", "freeMessage", json("type", "set", "conversationType", "1", "targetId", "10002", "isFreeMessage", true));
        AppHost.waitFor(() -> !set.isEmpty());
        assertEquals(0, set.get(0).getStatus());
        List<Result> on = weex(main, "native", "freeMessage", json("type", "get", "conversationType", "1", "targetId", "10002"));
        AppHost.waitFor(() -> !on.isEmpty());
        assertEquals(0, on.get(0).getStatus());

        ImConversationActivity chat = chatWith(main, "10002", "阿木");
        settle();
        chat.findViewById(R.id.free_message).performClick();
        // The chat screen's free_message control is clicked with two seconds given on each side
        // for the screen and the setting to update.
        settle();
        List<Result> off = weex(chat, "native", "freeMessage", json("type", "get", "conversationType", "1", "targetId", "10002"));
        AppHost.waitFor(() -> !off.isEmpty());
        // After the chat screen's toggle, get answers status 1 instead of the 0 it gave after the
        // Weex set.
        assertEquals(1, off.get(0).getStatus());

        List<Result> bad = weex(main, "native", "freeMessage", json("type", "set", "conversationType", "2", "targetId", "10002", "isFreeMessage", true));
        // conversationType "2" is answered with -1 during the call, so no wait is needed.
        assertEquals(-1, bad.get(0).getStatus());
    }

    @Test
    public void privateChatMoreMenu() throws Exception {
        AppHost.login(AppHost.newMobile());
        ImConversationActivity chat = chatWith(main(), "10001", "小鱼");
        View more = moreButton(chat);
        more.performClick();
        // The dialog shown before the click is kept so the wait can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        popup().getContentView().findViewById(R.id.sendGroup).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("互相关注成为好友后才可发起群聊哦"));

        more.performClick();
        popup().getContentView().findViewById(R.id.joinGroup).performClick();
        Map<String, Object> invite = nextRoute("task/group.js").getParams();
        assertEquals("invite", invite.get("from"));
        // memberList is a String array whose first entry is the chat partner's id.
        assertEquals("10001", ((String[]) invite.get("memberList"))[0]);
        assertEquals("小鱼", invite.get("beInvitorName"));

        more.performClick();
        popup().getContentView().findViewById(R.id.im_msg_set_btn).performClick();
        AppHost.waitFor(() -> "该用户信息不再提醒".equals(ShadowToast.getTextOfLatestToast()));
        more.performClick();
        PopupWindow menu = popup();
        // Reopening the menu shows quiet hours on for this chat.
        AppHost.waitFor(() -> text(menu.getContentView()).contains("免打扰(开)"));
    }

    @Test
    public void chatMenusShowEachAction() throws Exception {
        AppHost.login(AppHost.newMobile());
        ImConversationActivity chat = chatWith(main(), "10001", "小鱼");
        for (int id : new int[] {R.id.invite_task, R.id.launch_chat, R.id.free_message, R.id.invite_group}) {
            // The resource entry name is the assertion message, so a failure names the control
            // that shows nothing.
            assertTrue(chat.getResources().getResourceEntryName(id), AppHost.shows(chat.findViewById(id)));
        }
        moreButton(chat).performClick();
        // Each check reads the latest popup again; the menu opened once above is still the latest.
        for (int id : new int[] {R.id.sendGroup, R.id.joinGroup, R.id.im_report_btn, R.id.im_msg_set_btn}) {
            assertTrue(chat.getResources().getResourceEntryName(id), AppHost.shows(popup().getContentView().findViewById(id)));
        }
    }

    @Test
    public void groupInviteCardOpensTheGroupChatRenamedFromWeex() throws Exception {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        ImConversationActivity chat = chatWith(main, "10001", "小鱼");
        sendCard(chat, "HM:InviteMsg", json("targetId", "10001", "groupId", "1", "groupName", "夜景拍摄群", "beInvitorName", "小鱼",
                "invitorName", a.getName()));
        tap(chat, "已邀请小鱼加入群夜景拍摄群");
        ImConversationActivity group = followChat();
        AppHost.waitFor(() -> "夜景拍摄群".contentEquals(group.getActionbar().getTitleView().getText()));
        moreButton(group).performClick();
        // The group chat's more button opens the group detail page for group 1 instead of the
        // private-chat popup.
        assertEquals("1", nextRoute("user/groupDetail.js").getParams().get("groupId"));

        // The group needs a message of its own so it appears in the conversation list.
        sendText(group, "大家好");
        // The answer is not awaited; the list check below waits for the new name instead.
        weex(group, "store", "storeGroupInfo", json("groupId", "1", "groupName", "江边夜景群"));
        ListView list = conversations(main);
        AppHost.waitFor(() -> text(list).contains("江边夜景群") && text(list).contains("大家好"));
    }

    @Test
    public void groupMessagesReachOnlyTheGroupsMembers() {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // Delivered before the user joins group 1, so it must not count as unread.
        deliver("10001", a.getId(), Message.obtain("1", Conversation.ConversationType.GROUP, TextMessage.obtain("今晚七点江边集合")));
        boolean[] joined = new boolean[1];
        // Joining goes through the API; the wait below holds until its success callback runs.
        GroupModule.joinGroup(1, new HttpEntityCallback<String>() {
            @Override
            public void onSuccess(String group, int id) {
                joined[0] = true;
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
        AppHost.waitFor(() -> joined[0]);
        // The second group message comes after joining and is the one the user should get.
        deliver("10001", a.getId(), Message.obtain("1", Conversation.ConversationType.GROUP, TextMessage.obtain("明早六点江边集合")));
        ListView list = conversations(main);
        AppHost.waitFor(() -> text(list).contains("明早六点江边集合"));
        // Two more seconds let any late delivery of the first message show up before the count is
        // checked.
        settle();
        // Exactly one unread message means only the message sent after joining counted.
        assertEquals(1, UnreadCountManager.getUnreadCount());
    }

    @Test
    public void weexGroupInfoWithNameAndAvatarAppliesBoth() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        RongIMModule.openGroupChat(main, "1", "夜景拍摄群");
        ImConversationActivity group = followChat();
        // The group needs a message so it appears in the conversation list.
        sendText(group, "晚上好");
        String avatar = AppHost.server().origin() + "/files/group/new.png";
        weex(group, "store", "storeGroupInfo", json("groupId", "1", "groupName", "夜景拍摄群", "groupHead", avatar));
        ListView list = conversations(main);
        AppHost.waitFor(() -> text(list).contains("夜景拍摄群") && text(list).contains("晚上好"));
        UIConversation row = null;
        // The last matching item wins; row stays null if group 1 is missing, and the assertion
        // below then throws NullPointerException.
        for (int i = 0; i < list.getCount(); i++) {
            if ("1".equals(((UIConversation) list.getItemAtPosition(i)).getConversationTargetId())) row = (UIConversation) list.getItemAtPosition(i);
        }
        assertEquals(avatar, String.valueOf(row.getIconUrl()));
    }

    @Test
    public void weexSharesAVideoCardWithEveryListedUser() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        JSONObject share = json("shareType", "video", "videoId", "101", "shareTitle", "夜色里的江边", "shareDesc", "来看看");
        JSONArray to = new JSONArray();
        to.add(json("id", "10001"));
        to.add(json("id", "10002"));
        List<Result> answers = weex(main, "native", "sendMessage", json("name", "HM:ShareCustom", "conversationType", "1", "params", share, "list", to));
        // One answer arrives per listed user, so two answers means both sends finished.
        AppHost.waitFor(() -> answers.size() == 2);
        assertEquals(0, answers.get(1).getStatus());
        ListView list = conversations(main);
        // The list holds exactly the two conversations the share created.
        AppHost.waitFor(() -> list.getCount() == 2 && text(list).contains("小鱼") && text(list).contains("阿木"));

        ImConversationActivity chat = chatWith(main, "10002", "阿木");
        tap(chat, "夜色里的江边");
        // The video route's params hold videoId as the number 101, not the string.
        assertTrue(nextRoute("video").getParams().containsValue(101));

        // A card with conversationType "2" is answered with -1 during the call.
        List<Result> bad = weex(main, "native", "sendMessage", json("name", "HM:TaskCustom", "conversationType", "2", "params", json("targetId", "10001")));
        assertEquals(-1, bad.get(0).getStatus());
    }

    @Test
    public void taskCardOpensTheActionForItsTypeAndSide() throws Exception {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // The card comes from the other user with creatorId set to the signed-in user's id, and
        // the apply id is 31.
        deliver("10003", a.getId(), new TaskMessage(json("taskType", "1", "taskId", "9", "taskTitle", "代取快递", "taskDesc", "小区门口",
                "creatorId", a.getId(), "taskApplyId", "31").toJSONString().getBytes(StandardCharsets.UTF_8)));
        ImConversationActivity chat = chatWith(main, "10003", "星河设计");
        tap(chat, "小区门口");
        // Tapping a received type-1 card whose creator is the signed-in user opens the
        // agreed-apply page.
        Map<String, Object> apply = nextRoute("im/agreedApply.js").getParams();
        assertEquals("10003", apply.get("userId"));
        assertEquals("31", apply.get("taskApplyId"));
        assertEquals("10003", apply.get("currentUserId"));

        // A card the user sends with creatorId set to the other user opens the task detail
        // instead.
        sendCard(chat, "HM:TaskCustom", json("targetId", "10003", "taskType", "1", "taskId", "9", "taskDesc", "我想参加", "creatorId", "10003"));
        tap(chat, "我想参加");
        assertEquals("9", nextRoute("task_detail").getParams().get("id"));
    }

    @Test
    public void taskCardWithoutATypeOpensNothingWhenTapped() throws Exception {
        // This test signs in with a fixed mobile number rather than one from AppHost.newMobile.
        AppHost.login("13800000001");
        ImConversationActivity chat = chatWith(main(), "10003", "星河设计");
        // The text message makes the adapter's count before the card known, so the card's position
        // is that count.
        sendText(chat, "任务在下面");
        ListView list = chat.findViewById(R.id.rc_list);
        int before = list.getAdapter().getCount();
        sendCard(chat, "HM:TaskCustom", json("targetId", "10003", "taskId", "9", "taskDesc", "没有类型"));
        AppHost.waitFor(() -> list.getAdapter().getCount() == before + 1);
        AppHost.find(list.getAdapter().getView(before, null, list), FrameLayout.class).performClick();
        // Null means tapping the card started no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void taskCardTypesPickTheirPages() throws Exception {
        AppHost.login(AppHost.newMobile());
        ImConversationActivity chat = chatWith(main(), "10003", "星河设计");
        // Each case gives the task type, the proof flag, the card's text and the page it must
        // open.
        String[][] cases = {{"4", "1", "凭证已交", "task/viewVoucher.js"}, {"4", "0", "无需凭证", "task_detail"}, {"5", "0", "确认了", "im/applyComplete.js"},
                {"8", "0", "去签约", "task/tasksign.js"}};
        for (String[] c : cases) {
            sendCard(chat, "HM:TaskCustom", json("targetId", "10003", "taskType", c[0], "taskNeedProof", c[1], "taskId", "9", "taskDesc", c[2]));
            tap(chat, c[2]);
            // task_detail takes the task as "id" and the other pages as "taskId"; String.valueOf
            // lets a number or a string both compare equal to "9".
            assertEquals("9", String.valueOf(nextRoute(c[3]).getParams().get(c[3].equals("task_detail") ? "id" : "taskId")));
        }
        // A type-4 card with proof required shows this label in its title.
        assertEquals("已提交凭证并申请完成任务", ((TextView) row(chat, "凭证已交").findViewById(R.id.task_name_tv)).getText().toString());
    }

    @Test
    public void scoreCardsOpenScoreOrRatedPage() throws Exception {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // scoreType "2" on a card received from the other user, with a service order id.
        deliver("10003", a.getId(), new ScoreMessage(json("scoreType", "2", "taskDesc", "服务很棒", "taskMemberId", "12",
                "pushType", "video", "serviceOrderId", "SO1").toJSONString().getBytes(StandardCharsets.UTF_8)));
        ImConversationActivity chat = chatWith(main, "10003", "星河设计");
        tap(chat, "服务很棒");
        // A received card opens the rated page with the sender, the order and the signed-in user.
        Map<String, Object> rated = nextRoute("im/rated.js").getParams();
        assertEquals("10003", rated.get("userId"));
        assertEquals("SO1", rated.get("serviceOrderId"));
        assertEquals(a.getId(), rated.get("currentUserId"));

        sendCard(chat, "HM:ScoreCustom", json("targetId", "10003", "scoreType", "2", "taskDesc", "合作愉快", "taskMemberId", "12"));
        tap(chat, "合作愉快");
        // A card the user sends with scoreType "2" opens the score page with its member id.
        assertEquals("12", nextRoute("im/score.js").getParams().get("taskMemberId"));
        sendCard(chat, "HM:ScoreCustom", json("targetId", "10003", "scoreType", "1", "taskMemberId", "13"));
        // With scoreType "1" and no taskDesc, the row is found by the text the card shows instead.
        tap(chat, "发出了评分邀请");
        assertEquals("13", nextRoute("im/score.js").getParams().get("taskMemberId"));
    }

    @Test
    public void scoreCardWithoutAScoreTypeOpensTheRatedPage() {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // The card carries no scoreType at all.
        deliver("10003", a.getId(), new ScoreMessage(json("taskDesc", "辛苦了", "taskMemberId", "14").toJSONString().getBytes(StandardCharsets.UTF_8)));
        ImConversationActivity chat = chatWith(main, "10003", "星河设计");
        tap(chat, "辛苦了");
        Map<String, Object> rated = nextRoute("im/rated.js").getParams();
        assertEquals("14", rated.get("taskMemberId"));
        assertEquals("10003", rated.get("userId"));
    }

    @Test
    public void promptInAServiceChatPlacesTheOrder() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        List<Integer> videos = new ArrayList<>();
        UserSession.fetchMyVideoList("10003", 10, "", new HttpListEntityCallback<WorksEntity>() {
            @Override
            public void onSuccess(WorksEntity works, int id) {
                // Only the first work's id is kept, parsed as a number.
                videos.add(Integer.parseInt(works.data.get(0).id));
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
        AppHost.waitFor(() -> !videos.isEmpty());
        // The Flutter page must be open so its FlutterView can take the method call.
        RouteNavigator.openFlutterPage("orders_page", null);
        FlutterActivity page = AppHost.follow(FlutterActivity.class);
        // The call's from value "place_order" makes the chat show a prompt with an order button
        // for the given video.
        AppHost.find(page.getWindow().getDecorView(), FlutterView.class).deliver("iquest", new MethodCall("openConversation",
                json("userId", "10003", "userName", "星河设计", "from", "place_order", "videoId", videos.get(0))), null);
        ImConversationActivity chat = followChat();
        // The prompt's button opens the place_order route.
        row(chat, "立即下单").findViewById(R.id.msg_btn).performClick();
        Router order = nextRoute("place_order");
        // The route opens as a modal mask and carries the video id as a string.
        assertEquals("modalMask", order.getType());
        assertEquals(videos.get(0).toString(), order.getParams().get("videoId"));
        tap(chat, "立即下单");
        // Tapping the prompt itself opens the video, whose params hold the id as a number.
        assertTrue(nextRoute("video").getParams().containsValue(videos.get(0)));
    }

    @Test
    public void joinButtonOfATaskPromptAppliesToTheTaskItNames() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // As the chat button of a task's detail sets it before the chat opens (TaskDetailFragment).
        ImConversationActivity.stateType = 1;
        ImConversationActivity chat = chatWith(main, "10003", "星河设计");
        // The first chat's controller is kept so it can be paused and resumed around the second
        // chat.
        ActivityController<ImConversationActivity> first = chats.get(0);
        tap(chat, "参加任务");
        // The task id from this first prompt is the one whose status is checked at the end.
        int task = Integer.parseInt(String.valueOf(nextRoute("task_detail").getParams().get("id")));
        // The worker leaves for another task's detail and opens its owner's chat from there, then comes back.
        first.pause();
        ImConversationActivity.stateType = 1;
        // The second chat must show its own prompt before it is closed.
        row(chatWith(main, "10001", "小鱼"), "参加任务");
        // Index 1 is the second chat; it is destroyed here so close does not see it again.
        chats.remove(1).pause().stop().destroy();
        first.resume();
        // The first chat's prompt button applies to the first chat's task.
        row(chat, "参加任务").findViewById(R.id.msg_btn).performClick();
        // The prompt leaves the first chat's list once the application is made.
        AppHost.waitFor(() -> !text(chat.findViewById(R.id.rc_list)).contains("参加任务"));
        String[] status = new String[1];
        TaskModule.getTaskDetail(task, new HttpEntityCallback<TaskEntity>() {
            @Override
            public void onSuccess(TaskEntity seen, int id) {
                status[0] = seen.getAttender_status();
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
        AppHost.waitFor(() -> status[0] != null);
        // The worker's status for the first chat's task is "apply", so the join went to the task
        // the prompt named.
        assertEquals("apply", status[0]);
    }

    @Test
    public void systemNoticeCardOpensItsAgreement() {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // The notice carries a title, a content line and an agreement link to task 8.
        deliver("20000", a.getId(), new AdminMessage(json("title", "任务审核通过", "content", "你发布的任务已上线",
                "agreeMent", agreement("taskDetails", json("id", "8")))));
        ListView list = conversations(main);
        AppHost.waitFor(() -> text(list).contains("任务审核通过"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ImConversationActivity chat = followChat();
        // A chat of this kind hides its input area.
        assertEquals(View.GONE, chat.findViewById(R.id.rc_extension).getVisibility());
        tap(chat, "你发布的任务已上线");
        // Tapping the notice opens the task detail named in its agreement.
        assertEquals("8", nextRoute("task_detail").getParams().get("id"));
    }

    @Test
    public void videoMessageIsSentFromTheGalleryAndPlays() {
        AppHost.login(AppHost.newMobile());
        ImConversationActivity chat = chatWith(main(), "10001", "小鱼");
        String path = "/sdcard/DCIM/river.mp4";
        // A frame registered for the path lets the app read a thumbnail from the chosen file.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 1, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        RongExtension input = chat.findViewById(R.id.rc_extension);
        button(input, "+").performClick();
        button(input, "视频").performClick();
        // The gallery is opened for a result and must ask for video files.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setDuration(12000);
        // The picker's answer carries one file of 12000 ms, which the row shows as 0:12.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
        tap(chat, "0:12");
        Router play = nextRoute("video_simple");
        // The player route gets the local path as a file URL.
        assertEquals("file://" + path, play.getParams().get("url"));
        ImVideoActivity player = AppHost.launch(new Intent(app(), ImVideoActivity.class).putExtra(Router.EXTRA_NAME, play));
        // The player does not close itself at once when started with that route.
        assertFalse(player.isFinishing());

        // 301000 ms is over five minutes (300000 ms), so this pick is rejected with a toast
        // instead of sent.
        media.setDuration(301000);
        button(input, "视频").performClick();
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
        assertEquals("视频超过5分钟，无法发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoMessagesOfMinutesAndHoursShowPaddedLengths() {
        UserInfoEntity me = AppHost.login(AppHost.newMobile());
        MainActivity main = main();
        // The received video's length 3725 shows as 1:02:05 (3600 + 120 + 5 seconds) once it
        // appears.
        deliver("10001", me.getId(), VideoMessage.obtain(Uri.parse(AppHost.server().origin() + "/files/long.mp4"), 3725, 640, 480));
        ImConversationActivity chat = chatWith(main, "10001", "小鱼");
        AppHost.waitFor(() -> showsLine(chat, "1:02:05"));
        String path = "/sdcard/DCIM/street.mp4";
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 1, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        RongExtension input = chat.findViewById(R.id.rc_extension);
        button(input, "+").performClick();
        button(input, "视频").performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        // The local file's 125000 ms is 125 seconds and shows as 2:05, with no hour part.
        media.setDuration(125000);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(media)));
        AppHost.waitFor(() -> showsLine(chat, "2:05"));
    }

    @Test
    public void systemMessagesUpdateTheProfileAndShowTheActivityDialog() {
        UserInfoEntity a = AppHost.login(AppHost.newMobile());
        main();
        TextMessage geek = TextMessage.obtain("恭喜你成为达人");
        geek.setExtra(json("is_geek", 1, "geek_tags", JSON.parseArray("[{\"id\":2,\"tag_contents\":\"摄影\"}]")).toJSONString());
        deliver("10000", a.getId(), geek);
        // The extra's is_geek and geek_tags update the stored user's profile.
        AppHost.waitFor(() -> UserSession.getUserInfo().getIs_geek() == 1);
        assertEquals(1, UserSession.getUserInfo().getGeek_tags().size());

        // A status message reaches online users only: it comes over the user's own connection.
        RongIM.getInstance().sendMessage(Message.obtain(a.getId(), Conversation.ConversationType.PRIVATE, new ActionTaskMessage(
                json("activityTitle", "夏日拍摄季", "taskTitle", "拍一段海边日落", "name", "小鱼", "btnText", "去参加").toJSONString().getBytes(StandardCharsets.UTF_8))), null, null, null);
        // A status card sent to the user's own id opens an ActionTaskDialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionTaskDialog);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拍一段海边日落"));
    }
}
