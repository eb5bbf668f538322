/*
 * Tests the video feed, the single-video page, comments, sharing, task detail and background
 * upload under Robolectric, against a local API server reached through AppHost.server(). The api
 * helper posts JSON as a separate client, with an optional bearer token, and returns the reply's
 * "data". newUser, post and video build on it to set up other users and videos. serverRecord and
 * newTask reach into the server's private backend by reflection for data no endpoint provides.
 * home sets the reported network, launches MainActivity and waits for the feed, watch opens one
 * video, started scans the intents the app started, and AppHost.waitFor polls until asynchronous
 * UI and network work has caught up.
 */
package iquest.aiyuangong.com.iquest;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.server.ApiServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.weexbox.core.event.Event;
import com.weexbox.core.router.Router;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoFragment;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.dialog.CommentInputDialog;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.VideoRecordDao;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.ui.comment.CommentActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImSelectConversationActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.task.TaskDetailActivity;
import iquest.aiyuangong.com.iquest.ui.video.VideoActivity;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedJobsTest {
    @Before
    public void setUp() {
        AppHost.freshProcess();
        // first_id is static and would otherwise carry over between tests;
        // guestIsSentToLoginAndSeesTheVideoFirstAfterwards expects it to be back to "" once it is
        // used.
        BaseVideoFragment.first_id = "";
    }

    @After
    public void tearDown() {
        AppHost.settle();
    }

    /** Calls the API server as another client would; returns the reply's data. */
    private static Object api(String path, String token, Object... kv) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
            // Writing a body through setDoOutput turns the request into a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().origin() + "/api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // A null token sends no Authorization header, so the call is made as a guest.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // Returns only the "data" member, which may be null; video(id) relies on that for
                // a deleted video.
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("data");
            }
        } catch (IOException e) {
            // HttpURLConnection throws IOException on an error status, so a failed server call
            // fails the test here.
            throw new AssertionError(e);
        }
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String token() {
        return UserSession.getAccessToken();
    }

    private static JSONObject video(int id) {
        return (JSONObject) api("video/getOne", token(), "video_id", id);
    }

    private static JSONArray videos(String token) {
        // Asks for 100 videos at once; feedLoadsTheNextPageAtItsEnd counts the total from this
        // list, so the count is right only while 100 or fewer videos exist.
        return ((JSONObject) api("video/getVideoList", token, "page_size", 100)).getJSONArray("data");
    }

    /** Another user signs up through the API; returns the token. */
    private static String newUser() {
        String mobile = AppHost.newMobile();
        JSONObject sent = (JSONObject) api("auth/sendCode", null, "mobile", mobile);
        // sendCode answers with an sms_token, the local server reports the code it sent, and login
        // returns the new user's access token.
        return ((JSONObject) api("auth/login", null, "mobile", mobile, "code", AppHost.server().lastCode(mobile),
                "sms_token", sent.getString("sms_token"))).getString("access_token");
    }

    /** Posts a video as the token's user (fields as given over the defaults); returns its id. */
    private static int post(String token, Object... kv) {
        // Borrows the url and cover of the first video a guest sees; the name is made unique with
        // nanoTime.
        JSONObject seed = videos(null).getJSONObject(0);
        // The defaults fill slots 0 to 5 and kv is appended after them, so a repeated key is put
        // later and overrides the default. post(t, "latitude", "0") builds an array of 8.
        Object[] all = Arrays.copyOf(new Object[]{"video_name", "视频" + System.nanoTime(), "video_url", seed.getString("video_url"),
                "video_cover", seed.getString("video_cover")}, 6 + kv.length);
        System.arraycopy(kv, 0, all, 6, kv.length);
        return ((JSONObject) api("video/addVideo", token, all)).getIntValue("video_id");
    }

    private static Object backend() throws ReflectiveOperationException {
        // Reads the private "backend" field of the server that AppHost runs.
        Field f = ApiServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        return f.get(AppHost.server());
    }

    /** A record in the server replacement's memory, as test data is put in place there. */
    @SuppressWarnings("unchecked")
    private static JSONObject serverRecord(String table, Object id) throws ReflectiveOperationException {
        Field f = backend().getClass().getDeclaredField(table);
        f.setAccessible(true);
        // The named field is a map from id to record. Tests change the returned object in place
        // and expect the server to see the change.
        return ((Map<Object, JSONObject>) f.get(backend())).get(id);
    }

    /** A task the given user published earlier (the server has no publishing endpoint). */
    private static JSONObject newTask(String userId) throws ReflectiveOperationException {
        // Looks up addTask by its exact parameter list; only the owner and the unique title vary,
        // and the other arguments are fixed.
        Method add = backend().getClass().getDeclaredMethod("addTask", String.class, String.class, int.class, String.class, int.class, int.class, int.class);
        add.setAccessible(true);
        return (JSONObject) add.invoke(backend(), userId, "任务" + System.nanoTime(), 2, "10.00", 2, 0, 0);
    }

    private static MainActivity home() {
        // Wi-Fi is the default, so the mobile-data prompt from
        // mobileDataAsksBeforePlayingOncePerDay does not appear.
        return home(ConnectivityManager.TYPE_WIFI);
    }

    /** The main screen as the splash opens it, once its home feed shows a video. */
    private static MainActivity home(int network) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports a connected network of the given type before the main screen starts, because
        // playback checks the network type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true,
                NetworkInfo.State.CONNECTED));
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.waitFor(() -> feed(main).getChildCount() > 0);
        return main;
    }

    private static VideoActivity watch(int id) {
        RouteNavigator.openVideo(id);
        VideoActivity page = AppHost.follow(VideoActivity.class);
        AppHost.waitFor(() -> feed(page).getChildCount() > 0);
        return page;
    }

    private static RecyclerView feed(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    private static View first(Activity activity) {
        return feed(activity).getChildAt(0);
    }

    /** Swipes the feed to a position; returns that item's view. */
    private static View item(Activity activity, int position) {
        feed(activity).scrollToPosition(position);
        // The position counts as reached only when the first attached child is that adapter
        // position, and that child is returned.
        AppHost.waitFor(() -> feed(activity).getChildCount() > 0 && feed(activity).getChildAdapterPosition(first(activity)) == position);
        return first(activity);
    }

    private static HomeVideoEntity entity(View item) {
        // The item's data is read from the tag on its like button.
        return (HomeVideoEntity) item.findViewById(R.id.praise_layout).getTag();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String screen(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    private static View popup() {
        // Returns the content of the latest popup, which is the share menu after share_layout is
        // tapped.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void share(View item, int choice) {
        item.findViewById(R.id.share_layout).performClick();
        popup().findViewById(choice).performClick();
    }

    private static void touch(View view) {
        // A lone ACTION_DOWN at (0, 0); the comment tests send it to edit_comment to open the
        // input dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Types into the comment box that is open and sends it. */
    /** Taps the item's comment button and returns the comment sheet once it is shown. */
    private static View openComments(FragmentActivity screen, View item) {
        item.findViewById(R.id.comment_layout).performClick();
        // The sheet is a DialogFragment added under the tag "dialog".
        AppHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static RecyclerView commentList(View sheet) {
        return ((com.malinskiy.superrecyclerview.SuperRecyclerView) sheet.findViewById(R.id.comment_list)).getRecyclerView();
    }

    private static void send(String comment) {
        // The input dialog opens asynchronously, so the helper waits before typing.
        AppHost.waitFor(() -> dialog() instanceof CommentInputDialog && dialog().isShowing());
        ((TextView) dialog().findViewById(R.id.dialog_edit_comment)).setText(comment);
        dialog().findViewById(R.id.send_btn).performClick();
    }

    /** Waits until the app starts a screen the intent test accepts (other starts are passed over). */
    private static Intent started(Predicate<Intent> test) {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call removes one intent, so intents that do not match are
        // consumed and lost. The one-element array lets the lambda hand back the match.
        AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && test.test(next[0]));
        return next[0];
    }

    private static Router started(Class<?> type) {
        // Matches by component class name and returns the Router passed in EXTRA_NAME.
        return (Router) started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
                .getSerializableExtra(Router.EXTRA_NAME);
    }

    @Test
    public void feedShowsVideosFromServerAndPlaysTheFirst() {
        JSONArray page = ((JSONObject) api("video/getVideoList", null, "page_size", 20)).getJSONArray("data");
        MainActivity main = home();
        View first = first(main);
        // A guest's first page from the server matches the feed's item count exactly.
        assertEquals(page.size(), feed(main).getAdapter().getItemCount());
        assertEquals(page.getJSONObject(0).getString("video_name"), text(first, R.id.task_content));
        assertEquals(page.getJSONObject(0).getJSONObject("user").getString("name"), text(first, R.id.user_name));
        // The first video plays: its thumbnail hides and no play icon is shown.
        AppHost.waitFor(() -> first.findViewById(R.id.img_thumb).getVisibility() == View.GONE);
        assertEquals(View.GONE, first.findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void watchOneVideoByIdAndLeaveWhenItIsDeleted() {
        JSONObject v = videos(null).getJSONObject(0);
        home();
        VideoActivity page = watch(v.getIntValue("id"));
        assertEquals(v.getString("video_name"), text(first(page), R.id.task_content));
        Map<String, Object> deleted = new HashMap<>();
        deleted.put("video_id", v.getIntValue("id"));
        // A "delete_video" event carrying the watched id closes the page.
        Event.Companion.emit("delete_video", deleted);
        assertTrue(page.isFinishing());

        // An id that does not exist closes the page with a deleted-video toast.
        RouteNavigator.openVideo(999999);
        VideoActivity gone = AppHost.follow(VideoActivity.class);
        AppHost.waitFor(gone::isFinishing);
        assertEquals("该视频已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAVideoThenTheServerCountShows() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        HomeVideoEntity v = entity(first(main));
        long shown = v.getVideo_like_nums();
        // Another user likes the video on the server first, so the count refreshed after the tap
        // is one higher than the local one.
        api("video/addVideolike", newUser(), "video_id", v.getId(), "type", 1);
        first(main).findViewById(R.id.praise_layout).performClick();
        // The tap adds one locally at once. With shown = 5, the entity holds 6, and the refreshed
        // text reads 7.
        assertEquals(shown + 1, v.getVideo_like_nums());
        assertTrue(v.getIs_like());
        AppHost.waitFor(() -> text(first(main), R.id.praise_num).equals(String.valueOf(shown + 2)));
        assertEquals(1, video(v.getId()).getIntValue("is_like"));
    }

    @Test
    public void followTheAuthorOfAVideo() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        assertEquals("关注", text(first(main), R.id.follow));
        // The button toggles: 关注 becomes 已关注 and the server records the follow, then a second tap
        // turns it back.
        first(main).findViewById(R.id.follow).performClick();
        AppHost.waitFor(() -> text(first(main), R.id.follow).equals("已关注"));
        assertEquals(1, video(entity(first(main)).getId()).getJSONObject("user").getIntValue("is_follow"));
        first(main).findViewById(R.id.follow).performClick();
        AppHost.waitFor(() -> text(first(main), R.id.follow).equals("关注"));
    }

    @Test
    public void commentOnAVideo() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        int count = Integer.parseInt(text(first(main), R.id.comment_num));
        View sheet = openComments(main, first(main));
        RecyclerView list = commentList(sheet);
        // The sheet header reads "N条评论" for the item's count, and the list must be bound before
        // typing.
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals(count + "条评论") && list.getAdapter() != null);
        touch(sheet.findViewById(R.id.edit_comment));
        send("hi");
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals((count + 1) + "条评论"));
        AppHost.waitFor(() -> text(first(main), R.id.comment_num).equals(String.valueOf(count + 1)));
        // A new comment is shown with the label 刚刚.
        AppHost.waitFor(() -> AppHost.screenText(sheet).contains("hi\n刚刚"));
    }

    @Test
    public void commentSentFromTheKeyboardIsPosted() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        int count = Integer.parseInt(text(first(main), R.id.comment_num));
        View sheet = openComments(main, first(main));
        RecyclerView list = commentList(sheet);
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals(count + "条评论") && list.getAdapter() != null);
        touch(sheet.findViewById(R.id.edit_comment));
        AppHost.waitFor(() -> dialog() instanceof CommentInputDialog && dialog().isShowing());
        Dialog input = dialog();
        TextView box = input.findViewById(R.id.dialog_edit_comment);
        box.setText("hi");
        // The keyboard's send action closes the dialog and posts, just as the send button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(input.isShowing());
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals((count + 1) + "条评论"));
    }

    @Test
    public void commentOnATask() throws Exception {
        AppHost.login(AppHost.newMobile());
        // The task belongs to user 10001, not to the logged-in user.
        int id = newTask("10001").getIntValue("id");
        home();
        RouteNavigator.openTaskComments(id, true);
        CommentActivity page = AppHost.follow(CommentActivity.class);
        AppHost.waitFor(() -> screen(page).contains("评论（0）"));
        send("什么时候开始？");
        AppHost.waitFor(() -> screen(page).contains("评论（1）\n") && screen(page).contains("什么时候开始？"));
        // The server's task detail counts the comment.
        assertEquals(1, ((JSONObject) api("v2/task/detail", token(), "id", id)).getIntValue("video_comment_nums"));
    }

    @Test
    public void shareAVideoToWeChatWithoutTheApp() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        int id = entity(first(main)).getId(), shares = video(id).getIntValue("video_share_nums");
        // Sharing to WeChat without the app installed still counts the share, both in the entity
        // and on the server.
        share(first(main), R.id.wx_layout);
        AppHost.waitFor(() -> entity(first(main)).getVideo_share_nums() == shares + 1);
        assertEquals(shares + 1, video(id).getIntValue("video_share_nums"));
    }

    @Test
    public void forwardAVideoToAChat() {
        String me = AppHost.login(AppHost.newMobile()).getId();
        // Waits until the chat client is connected as the logged-in user.
        AppHost.waitFor(() -> me.equals(RongIMClient.getInstance().getCurrentUserId()));
        // Sends one message first so a conversation with user 10001 exists for the picker to list.
        RongIM.getInstance().sendMessage(Message.obtain("10001", PRIVATE, TextMessage.obtain("你好")), null, null, null);
        MainActivity main = home();
        HomeVideoEntity v = entity(first(main));
        share(first(main), R.id.friends_layout);
        ImSelectConversationActivity pick = AppHost.follow(ImSelectConversationActivity.class);
        ListView list = pick.findViewById(R.id.im_list);
        String friend = ((JSONObject) api("user/getOne", null, "user_id", "10001")).getString("name");
        AppHost.waitFor(() -> list.getAdapter().getCount() > 0 && AppHost.screenText(list.getAdapter().getView(0, null, list)).contains(friend));
        list.getAdapter().getView(0, null, list).performClick();
        // The right-hand dialog button confirms the forward.
        dialog().findViewById(R.id.view_dialog_btn_right).performClick();
        AppHost.waitFor(pick::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Message[] last = new Message[1];
        // Fetches the newest message of the conversation, which should be the forwarded video.
        RongIMClient.getInstance().getHistoryMessages(PRIVATE, "10001", -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
            public void onSuccess(List<Message> m) {
                last[0] = m.get(0);
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        AppHost.waitFor(() -> last[0] != null);
        assertEquals(String.valueOf(v.getId()), ((ShareMessage) last[0].getContent()).getVideoId());
    }

    @Test
    public void saveAVideoToTheGallery() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        HomeVideoEntity v = entity(first(main));
        share(first(main), R.id.save_layout);
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频保存到 "));
        // substring(6) drops the six characters of "视频保存到 " to leave the file path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(6));
        assertTrue(saved.getPath().matches(".*/DCIM/Camera/sampleapp\\d+\\.mp4"));
        // The saved file is a byte copy of the video at its url.
        assertTrue(Arrays.equals(download(v.getVideo_url()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void showAndSaveTheQrCodePoster() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        HomeVideoEntity v = entity(first(main));
        share(first(main), R.id.qr_code_layout);
        View poster = popup();
        // The poster's title is the video's share text, and its QR code image loads
        // asynchronously.
        assertEquals(v.getShare_describe(), text(poster, R.id.task_title));
        ImageView qr = poster.findViewById(R.id.qrcode_icon);
        AppHost.waitFor(() -> qr.getDrawable() != null);
        poster.findViewById(R.id.save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // Saving the poster writes a non-empty ishouru<digits>.jpg and reports the path in the
        // toast.
        assertTrue(toast, toast.matches("视频保存到 .*/ishouru\\d+\\.jpg") && new File(toast.substring(6)).length() > 0);
    }

    @Test
    public void blacklistAVideo() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        int id = entity(first(main)).getId(), count = feed(main).getAdapter().getItemCount();
        share(first(main), R.id.blacklist_layout);
        // Here the right-hand button confirms; the delete tests below confirm with the left one.
        dialog().findViewById(R.id.view_dialog_btn_right).performClick();
        AppHost.waitFor(() -> feed(main).getAdapter().getItemCount() == count - 1);
        assertEquals("视频已加入黑名单", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> entity(first(main)).getId() != id);
        // The server no longer lists the blacklisted video for this user.
        assertTrue(videos(token()).stream().noneMatch(o -> ((JSONObject) o).getIntValue("id") == id));
    }

    @Test
    public void deleteMyVideo() {
        AppHost.login(AppHost.newMobile());
        int id = post(token());
        MainActivity main = home();
        // The video just posted is the first item in the feed.
        assertEquals(id, entity(first(main)).getId());
        first(main).findViewById(R.id.share_layout).performClick();
        // Report is hidden for the user's own video.
        assertEquals(View.GONE, popup().findViewById(R.id.report_layout).getVisibility());
        popup().findViewById(R.id.delete_layout).performClick();
        dialog().findViewById(R.id.view_dialog_btn_left).performClick();
        AppHost.waitFor(() -> feed(main).getChildCount() > 0 && entity(first(main)).getId() != id);
        assertEquals("删除成功，请刷新", ShadowToast.getTextOfLatestToast());
        // The server returns null data for the deleted id.
        assertNull(video(id));
    }

    @Test
    public void deletingTheOnlyVideoInTheFeedEmptiesIt() {
        AppHost.login(AppHost.newMobile());
        // Keeps blacklisting whatever the server still lists for this user, 100 per request, until
        // nothing is left, so the new post is the only item in the feed.
        for (JSONArray shown; !(shown = videos(token())).isEmpty(); ) {
            for (Object o : shown) api("video/addVideoToBlackList", token(), "video_id", ((JSONObject) o).getIntValue("id"));
        }
        int id = post(token());
        MainActivity main = home();
        share(first(main), R.id.delete_layout);
        dialog().findViewById(R.id.view_dialog_btn_left).performClick();
        AppHost.waitFor(() -> feed(main).getChildCount() == 0);
        assertNull(video(id));
    }

    @Test
    public void reportAVideo() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        share(first(main), R.id.report_layout);
        // Reporting uses the second reason button.
        dialog().findViewById(R.id.btn2).performClick();
        AppHost.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderFromAServiceVideoWithoutLogin() {
        JSONObject service = null;
        // Keeps the last video of type 5 found in the list.
        for (Object o : videos(null)) if (((JSONObject) o).getIntValue("video_type") == 5) service = (JSONObject) o;
        home();
        VideoActivity page = watch(service.getIntValue("id"));
        assertEquals(service.getString("price") + "/每单", text(first(page), R.id.join));
        first(page).findViewById(R.id.join).performClick();
        // A guest can still order: the button opens the Flutter place_order screen as a modalMask,
        // carrying the video id.
        Router order = started(FlutterActivity.class);
        assertEquals("place_order", order.getUrl());
        assertEquals("modalMask", order.getType());
        assertEquals(service.getIntValue("id"), order.getParams().get("videoId"));
    }

    @Test
    public void activityVideoButtonAndBadgeOpenTheActivity() {
        JSONObject act = null;
        for (Object o : videos(null)) if (((JSONObject) o).getIntValue("has_act") == 1) act = (JSONObject) o;
        String link = act.getJSONObject("activity").getString("url");
        // Parses everything after the first '=' in the activity url as JSON and takes params.id as
        // the task id.
        Object taskId = JSON.parseObject(link.substring(link.indexOf('=') + 1)).getJSONObject("params").get("id");
        AppHost.login(AppHost.newMobile());
        home();
        VideoActivity page = watch(act.getIntValue("id"));
        assertEquals(act.getString("btn_text"), text(first(page), R.id.join));
        // The join button and the activity badge both open the task detail for that id.
        AppHost.tap(first(page).findViewById(R.id.join));
        assertEquals(taskId, started(TaskDetailActivity.class).getParams().get("id"));
        AppHost.tap(first(page).findViewById(R.id.activity_layout));
        assertEquals(taskId, started(TaskDetailActivity.class).getParams().get("id"));
    }

    @Test
    public void uploadARecordedVideoShowInTheBackground() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        File cover = new File(main.getFilesDir(), "cover.png"), clip = new File(main.getFilesDir(), "show.mp4");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        // The clip's bytes are made unique so the download below can only match this upload.
        byte[] recorded = ("recorded " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), recorded);
        JSONObject show = new JSONObject();
        show.put("video_name", "我的视频秀");
        show.put("video_cover", cover.getPath());
        show.put("video_url", clip.getPath());
        Map<String, Object> open = new HashMap<>();
        open.put("name", "publish_video_show");
        // The page passes its parameters as a JSON string under "params".
        open.put("params", show.toJSONString());
        WXSDKEngine.callModuleMethod(new WXSDKInstance(main), "native", "open", open);
        // The saved upload record is removed once the upload is done.
        AppHost.waitFor(() -> VideoRecordDao.getUserVideoRecord() == null);
        assertEquals("视频上传成功!   100%", text(main.findViewById(R.id.video_upload_view), R.id.video_upload_tv));
        // The local cover file is deleted after the upload.
        assertFalse(cover.exists());
        main.findViewById(R.id.video_show_btn).performClick();
        // The show button opens the uploaded video, whose name and bytes are then compared.
        JSONObject v = video((Integer) started(VideoActivity.class).getParams().get("id"));
        assertEquals("我的视频秀", v.getString("video_name"));
        assertTrue(Arrays.equals(recorded, download(v.getString("video_url"))));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, download(v.getString("video_cover"))));
    }

    @Test
    public void feedLoadsTheNextPageAtItsEnd() {
        String other = newUser();
        int[] posted = new int[20];
        for (int i = 0; i < 20; i++) posted[i] = post(other);
        int total = videos(null).size();
        MainActivity main = home();
        // The first page holds 20 videos; scrolling to position 19 loads the rest, after which the
        // footer reads 加载已完成.
        assertEquals(20, feed(main).getAdapter().getItemCount());
        item(main, 19);
        AppHost.waitFor(() -> feed(main).getAdapter().getItemCount() == total);
        assertEquals("加载已完成", text(main.getWindow().getDecorView(), R.id.load_content));
        // Removes the 20 posts so later feeds are not filled with them.
        for (int id : posted) api("video/delVideo", other, "video_id", id);
    }

    @Test
    public void mobileDataAsksBeforePlayingOncePerDay() {
        // First 'no', then 'yes': a 'no' leaves the play icon shown, a 'yes' plays.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            MainActivity main = home(ConnectivityManager.TYPE_MOBILE);
            AppHost.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
            assertEquals("未连接wifi网络，播放将消耗流量，是否继续播放？", text(dialog().getWindow().getDecorView(), android.R.id.message));
            ((AlertDialog) dialog()).getButton(answer).performClick();
            AppHost.waitFor(() -> first(main).findViewById(R.id.img_play).getVisibility()
                    == (answer == DialogInterface.BUTTON_POSITIVE ? View.GONE : View.VISIBLE));
        }
        Dialog asked = dialog();
        MainActivity again = home(ConnectivityManager.TYPE_MOBILE);
        AppHost.waitFor(() -> first(again).findViewById(R.id.img_thumb).getVisibility() == View.GONE);
        // After a 'yes', a new launch plays without showing another AlertDialog.
        assertTrue(dialog() == asked || !(dialog() instanceof AlertDialog));
    }

    @Test
    public void guestIsSentToLoginAndSeesTheVideoFirstAfterwards() {
        MainActivity main = home();
        View second = item(main, 1);
        int id = entity(second).getId();
        // As a guest, following opens the login screen.
        second.findViewById(R.id.follow).performClick();
        started(LoginActivity.class);
        AppHost.login(AppHost.newMobile());
        MainActivity after = home();
        // After login the feed starts at the video the guest tapped, and first_id is cleared.
        assertEquals(id, entity(first(after)).getId());
        assertEquals("", BaseVideoFragment.first_id);
    }

    @Test
    public void distanceTextFollowsTheDevicesPosition() {
        // The device sits at 22.5431, 114.0579. Because the feed lists the newest post first, item
        // 0 is the post with latitude "0" and shows hidden.
        AppHost.placeDevice(22.5431, 114.0579);
        String other = newUser();
        post(other, "latitude", "22.5431", "longitude", "114.0629");
        post(other, "latitude", "22.5431", "longitude", "114.1079");
        post(other, "latitude", "0");
        MainActivity main = home();
        assertEquals("位置信息已隐藏", text(item(main, 0), R.id.user_meter));
        // 0.05° of longitude at latitude 22.54° is about 0.05 × 111.2 km × cos 22.54° ≈ 5.1 km;
        // 0.005° gives about 513 m.
        assertEquals("5.1km", text(item(main, 1), R.id.user_meter));
        assertEquals("513m", text(item(main, 2), R.id.user_meter));
    }

    @Test
    public void commentTimesRepliesLikesDeletesAndReports() throws Exception {
        String other = newUser();
        int id = post(other);
        long now = System.currentTimeMillis() / 1000;
        // Comments aged 400 days, 40 days, 3 days, 2 hours and 5 minutes; their created_at on the
        // server is rewritten to now minus that age, in Unix seconds.
        for (long age : new long[]{400 * 86400, 40 * 86400, 3 * 86400, 7200, 300}) {
            String c = ((JSONObject) api("video/addVideoComment", other, "video_id", id, "content", "age" + age)).getString("comment_id");
            serverRecord("comments", c).put("created_at", String.valueOf(now - age));
        }
        AppHost.login(AppHost.newMobile());
        home();
        VideoActivity page = watch(id);
        View sheet = openComments(page, first(page));
        RecyclerView list = commentList(sheet);
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals("5条评论") && list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Newest first: 300 s → 5分钟前, 7200 s → 2小时前, 3 days → 3天前, 40 days → 1月前, 400 days → 1年前.
        String[] labels = {"5分钟前", "2小时前", "3天前", "1月前", "1年前"};
        for (int i = 0; i < labels.length; i++) {
            list.scrollToPosition(i);
            int row = i;
            AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
            assertEquals(labels[i], text(list.findViewHolderForAdapterPosition(i).itemView, R.id.timeTv));
        }
        list.scrollToPosition(0);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Liking the top comment shows 1 once the server answers.
        top.findViewById(R.id.set_good_ly).performClick();
        AppHost.waitFor(() -> text(list.findViewHolderForAdapterPosition(0).itemView, R.id.set_good_tv).equals("1"));
        top.findViewById(R.id.report).performClick();
        // The reply button in the comment's menu opens the input box; the reply "好" then becomes
        // the top row, ending in "：好".
        popup().findViewById(R.id.sendBtn).performClick();
        send("好");
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals("6条评论"));
        AppHost.waitFor(() -> text(list.findViewHolderForAdapterPosition(0).itemView, R.id.contentTv).endsWith("：好"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report).performClick();
        // On the user's own reply, report is hidden and delete is offered; confirming removes it,
        // so age300 is on top again.
        assertEquals(View.GONE, popup().findViewById(R.id.reportBtn).getVisibility());
        popup().findViewById(R.id.deleteBtn).performClick();
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals("5条评论")
                && text(list.findViewHolderForAdapterPosition(0).itemView, R.id.contentTv).equals("age300"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report).performClick();
        popup().findViewById(R.id.reportBtn).performClick();
        // Reports another user's comment with the third reason button.
        dialog().findViewById(R.id.btn3).performClick();
        AppHost.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void plainCommentAfterAnUnsentReplyIsNotAReply() throws Exception {
        int id = post(newUser());
        api("video/addVideoComment", newUser(), "video_id", id, "content", "first");
        AppHost.login(AppHost.newMobile());
        home();
        VideoActivity page = watch(id);
        View sheet = openComments(page, first(page));
        RecyclerView list = commentList(sheet);
        AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report).performClick();
        popup().findViewById(R.id.sendBtn).performClick();
        AppHost.waitFor(() -> dialog() instanceof CommentInputDialog && dialog().isShowing());
        // A reply box that is opened and cancelled unsent must not turn the next comment into a
        // reply.
        dialog().cancel();
        touch(sheet.findViewById(R.id.edit_comment));
        send("hi");
        AppHost.waitFor(() -> text(sheet, R.id.comment_num_tv).equals("2条评论"));
        JSONObject mine = ((JSONObject) api("video/VideoCommentPage", token(), "video_id", id)).getJSONArray("data").getJSONObject(0);
        assertEquals("hi", mine.getString("content"));
        // The server stores the comment with pid "0", so it is a top-level comment.
        assertEquals("0", mine.getString("pid"));
    }

    @Test
    public void taskDetailLikeCountdownAndClosedComments() throws Exception {
        AppHost.login(AppHost.newMobile());
        JSONObject t = newTask("10001");
        // Comments are closed on the task, which ends 7200 s from now.
        t.put("can_comment", 0);
        t.put("task_complete_time", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
        home();
        RouteNavigator.openTaskDetail(t.getIntValue("id"));
        TaskDetailActivity detail = AppHost.follow(TaskDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        AppHost.waitFor(() -> screen(detail).contains("赞(0)") && text(page, R.id.hour_text).length() > 0);
        // A few seconds pass before the countdown renders, so 7200 s shows as 01:59.
        assertEquals("01", text(page, R.id.hour_text));
        assertEquals("59", text(page, R.id.minute_text));
        // Another user's like reaches the server first: the tap shows 赞(1) at once, and the
        // refresh shows 赞(2).
        api("v2/video/addVideolike", newUser(), "task_id", t.getIntValue("id"), "type", 1);
        detail.findViewById(R.id.praise).performClick();
        assertTrue(screen(detail).contains("赞(1)"));
        AppHost.waitFor(() -> screen(detail).contains("赞(2)"));
        detail.findViewById(R.id.comment).performClick();
        assertEquals("发布者已将此任务设置为不可评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteMyPrivateTaskWhichCannotBeShared() throws Exception {
        JSONObject t = newTask(AppHost.login(AppHost.newMobile()).getId());
        // The task is made private, so sharing to WeChat is refused with a toast.
        t.put("is_public", 0);
        home();
        RouteNavigator.openTaskDetail(t.getIntValue("id"));
        TaskDetailActivity detail = AppHost.follow(TaskDetailActivity.class);
        AppHost.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.progress_text).equals("剩余时间：6天"));
        detail.findViewById(R.id.share).performClick();
        popup().findViewById(R.id.wx_layout).performClick();
        assertEquals("这是私密任务，不可以分享给好友哦", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.share).performClick();
        popup().findViewById(R.id.delete_layout).performClick();
        assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).startsWith("确定删除任务？"));
        // The left-hand button confirms deleting the task, and the server then marks it is_delete.
        dialog().findViewById(R.id.view_dialog_btn_left).performClick();
        AppHost.waitFor(detail::isFinishing);
        assertEquals("任务已成功删除，剩余赏金将会原路退回，请注意查收", ShadowToast.getTextOfLatestToast());
        assertTrue(((JSONObject) api("v2/task/detail", token(), "id", t.getIntValue("id"))).getBooleanValue("is_delete"));
    }

    @Test
    public void inviteVideoOpensAChatWithItsAuthor() {
        // A video of type 3 offers 邀请做任务, which opens a private conversation with its author.
        int id = post(newUser(), "video_type", 3);
        AppHost.login(AppHost.newMobile());
        home();
        VideoActivity page = watch(id);
        assertEquals("邀请做任务", text(first(page), R.id.join));
        first(page).findViewById(R.id.join).performClick();
        Intent chat = started(i -> i.getData() != null);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals(video(id).getString("user_id"), chat.getData().getQueryParameter("targetId"));
        // The chat screen is left with stateType 2.
        assertEquals(2, iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity.stateType);
    }

    @Test
    public void uploadGivesUpAfterFiveFailuresAndKeepsTheRecord() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        String cover = videos(null).getJSONObject(0).getString("video_cover");
        // A pending record, with status 1, that points at a clip which does not exist.
        VideoRecordDao.saveVideoRecord("", "{\"video_name\":\"丢失\",\"video_cover\":\"" + cover + "\",\"video_url\":\"/sdcard/none.mp4\"}", 1);
        Event.Companion.emit("upload_video", null);
        View banner = main.findViewById(R.id.video_upload_view);
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner shows while the upload retries, then hides once it gives up.
        AppHost.waitFor(() -> banner.getVisibility() == View.GONE);
        // After giving up, the record stays with status 2 and its info unchanged.
        assertEquals(2, VideoRecordDao.getUserVideoRecord().getStatus());
        assertTrue(VideoRecordDao.getUserVideoRecord().getVideoInfo().contains(cover));
    }

    @Test
    public void uploadIsTriedAgainAfterGivingUp() throws Exception {
        AppHost.login(AppHost.newMobile());
        MainActivity main = home();
        String cover = videos(null).getJSONObject(0).getString("video_cover");
        File clip = new File(main.getFilesDir(), "later.mp4");
        VideoRecordDao.saveVideoRecord("", "{\"video_name\":\"稍后\",\"video_cover\":\"" + cover + "\",\"video_url\":\"" + clip.getPath() + "\"}", 1);
        Event.Companion.emit("upload_video", null);
        View banner = main.findViewById(R.id.video_upload_view);
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        AppHost.waitFor(() -> banner.getVisibility() == View.GONE);
        // The clip is written only after the first attempt gave up, so the second event succeeds
        // and removes the record.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Event.Companion.emit("upload_video", null);
        AppHost.waitFor(() -> VideoRecordDao.getUserVideoRecord() == null);
        assertTrue(videos(token()).stream().anyMatch(o -> "稍后".equals(((JSONObject) o).getString("video_name"))));
    }
}
