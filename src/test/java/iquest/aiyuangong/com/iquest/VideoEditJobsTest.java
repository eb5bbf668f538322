/*
 * Drives the video-editing flow end to end under Robolectric: a Weex page calls a method of the
 * "native" module, the recorder or picker opens, and the editor hub with its cut, time, cover,
 * filter and music screens passes the result back. The result goes to the page's JS callback, to
 * the next Weex page, or to the "upload_video" event. Each test starts from AppHost.freshProcess
 * and a fake MediaStore provider that serves the rows in mediaStore. makeVideo must run before
 * anything lists or records video, because it writes the clip and registers its duration, size and
 * frames with the shadow media reader. Callbacks land in jsResults, and the hub helpers wait until
 * the editor wrapper holds its thumbnails before they touch any panel.
 */
package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.RangeSliderViewContainer;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.SliderViewContainer;
import com.tencent.liteav.demo.videoediter.common.widget.videotimeline.VideoProgressView;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.weexbox.core.event.Event;
import com.weexbox.core.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.iquest.data.cache.TitleRecord;
import iquest.aiyuangong.com.iquest.module.VideoRecordDao;
import iquest.aiyuangong.com.iquest.ui.SelectVideoActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.home.HomeContainerFragment;
import iquest.aiyuangong.com.iquest.video.activity.TCVideoEditerActivity;
import iquest.aiyuangong.com.iquest.video.activity.music.TCMusicActivity;
import iquest.aiyuangong.com.iquest.video.edit.cutter.TCCutterActivity;
import iquest.aiyuangong.com.iquest.video.edit.image.TCImageActivity;
import iquest.aiyuangong.com.iquest.video.edit.time.TCTimeActivity;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest {
    /**
     * Length of the recorded clip in milliseconds: editorAfterRecording asks for thumbnails over
     * 0..CLIP_MS, and the cut tests expect the end time to return to this value after cancel.
     */
    private static final long CLIP_MS = 3000;
    /**
     * Every data object a JS callback received, in arrival order; finishEditing and the picker
     * tests read only the first.
     */
    private final List<Map<?, ?>> jsResults = new ArrayList<>();
    /**
     * One {path, durationMs} row per makeVideo call, kept even when the file is deleted
     * afterwards. MatrixCursor.addRow rejects rows whose length differs from the column count, so
     * a query must ask for exactly two columns.
     */
    private final List<Object[]> mediaStore = new ArrayList<>();
    /**
     * The Weex page that callJs wraps in a new instance, so a test must assign it before calling
     * callJs.
     */
    private WeexPageActivity page;

    @Before
    public void setUp() {
        AppHost.freshProcess();
        // Stands in for the MediaStore authority so the picker's queries read the mediaStore list;
        // insert, delete and update change nothing and report nothing done.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // Uses whatever columns the caller asked for and ignores selection, arguments and
                // sort order, so every registered clip comes back in the order makeVideo added it.
                MatrixCursor rows = new MatrixCursor(columns);
                mediaStore.forEach(rows::addRow);
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        AppHost.settle();
    }

    /** A small clip on the phone: bytes in the app's video folder, its duration and size for the media reader, one colour per second of frames. */
    private File makeVideo(String name, long durationMs) {
        // The clip goes under iquest/video on external storage;
        // recordingHandsOnByTypeOrRefusesABadClip later empties iquest/video/clip.mp4 at this same
        // place.
        File file = new File(Environment.getExternalStorageDirectory(), "iquest/video/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 KiB of zeros; recordVideoAndHandItToThePage compares the handed-over file with
            // exactly these bytes.
            out.write(new byte[64 * 1024]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        String path = file.getAbsolutePath();
        // The shadow reader answers with these strings, duration in milliseconds, for this exact
        // absolute path only.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Three 8×8 solid bitmaps, blue, red and green, one for each of the first three seconds.
        Bitmap[] seconds = new Bitmap[3];
        int[] colours = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            seconds[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            seconds[i].eraseColor(colours[i]);
        }
        ShadowMediaMetadataRetriever.addFrame(path, 1, seconds[0]);
        // One frame per millisecond, keyed in microseconds (ms * 1000). The bitmap index is min(2,
        // ms / 1000), so 1500 ms gives index 1 (red) and 2999 ms or 5000 ms gives index 2 (green).
        // A 20000 ms clip registers 20001 frames.
        for (long ms = 0; ms <= durationMs; ms++) {
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, seconds[(int) Math.min(2, ms / 1000)]);
        }
        mediaStore.add(new Object[]{path, durationMs});
        return file;
    }

    private WeexPageActivity weexPage(String path) {
        // The page path travels as the url of a Router named "weex", passed in the EXTRA_NAME
        // extra.
        Router router = new Router();
        router.setName("weex");
        router.setUrl(path);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WeexPageActivity.class).putExtra(Router.EXTRA_NAME, router));
    }

    /** The page's JS calls a method of the "native" module; callbacks land in jsResults. */
    private void callJs(String method, Object... args) {
        try {
            // Every call builds a fresh WXSDKInstance around page. A checked failure from the
            // engine becomes an AssertionError so the test fails at this call.
            WXSDKEngine.callModuleMethod(new WXSDKInstance(page), "native", method, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSCallback jsCallback() {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                // The cast assumes the module answers with a map; invokeAndKeepAlive records its
                // data the same way.
                jsResults.add((Map<?, ?>) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** A task page's JS asks to record a video; the recorder hands the clip on to the editor hub. */
    private TCVideoEditerActivity recordFromPage(String method, Object... args) {
        // The clip must exist before the JS call, because the recorder path the call starts hands
        // this file to the editor.
        makeVideo("clip.mp4", CLIP_MS);
        page = weexPage("task/taskStep1.js");
        callJs(method, args);
        return editorAfterRecording();
    }

    private TCVideoEditerActivity editorAfterRecording() {
        // The recorder starts first and the editor second, so they are followed in that order.
        AppHost.follow(TCVideoRecordActivity.class);
        TCVideoEditerActivity hub = AppHost.follow(TCVideoEditerActivity.class);
        // Waits until the wrapper holds 10 thumbnails for the whole clip; dragCut's arithmetic of
        // 40 px per thumbnail assumes that count.
        AppHost.waitFor(() -> wrapper().getThumbnailList(0, CLIP_MS).size() == 10);
        return hub;
    }

    private static TCVideoEditerWrapper wrapper() {
        return TCVideoEditerWrapper.getInstance();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * A depth-first search that taps every TextView whose text equals the given string exactly. A
     * match ends only its own branch, so two matching views both get tapped, and each must first
     * pass assertReadable.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertReadable((TextView) root);
            AppHost.tap(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The words stand out from the ground behind them: the colour that the nearest parent, or else the window, paints. */
    private static void assertReadable(TextView words) {
        // Climbs from the text view itself to the first ancestor whose background is a
        // ColorDrawable, which is the colour actually painted behind the words.
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable)) {
            ground = (View) ground.getParent();
        }
        float behind = Color.luminance(((ColorDrawable) ground.getBackground()).getColor());
        // Color.luminance runs from 0 to 1. White words on black differ by 1.0 and pass; words at
        // luminance 0.3 on a background at 0.5 differ by 0.2 and fail.
        assertTrue(words.getText() + " can't be read", Math.abs(Color.luminance(words.getCurrentTextColor()) - behind) > 0.4f);
    }

    /**
     * Down at x = 300, y = 10, a move by dx and an up at the same offset, at 0, 10 and 20 ms. A
     * negative dx drags to the left.
     */
    private static void drag(View view, float dx) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + dx, 10, 0));
    }

    /** The JPEG shows the frame of that colour. */
    private static void assertFrame(int colour, Object jpeg) {
        assertFrame(colour, BitmapFactory.decodeFile((String) jpeg));
    }

    private static void assertFrame(int colour, Bitmap frame) {
        // Samples the centre pixel of the 8×8 frame.
        int pixel = frame.getPixel(4, 4);
        // Shifts 0, 8 and 16 check blue, green and red and skip alpha, each with a tolerance of 8
        // for JPEG loss. For Color.RED the red channel must be near 255 and the other two near 0.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(colour >> shift & 0xff, pixel >> shift & 0xff, 8);
        }
    }

    /** The hub's own 完成/取消 bar (the panels have a choose_view of their own), last in its layout. */
    private static View hubBar(TCVideoEditerActivity hub) {
        // The bar is taken as the last child of the layout that holds editer_fl_video.
        ViewGroup root = (ViewGroup) hub.findViewById(R.id.editer_fl_video).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    private Map<?, ?> finishEditing(TCVideoEditerActivity hub) {
        // Taps 完成 only inside the hub's own bar, because the open panels carry their own 完成
        // buttons; then waits for the page's callback.
        clickText(hubBar(hub), "完成");
        AppHost.waitFor(() -> !jsResults.isEmpty());
        return jsResults.get(0);
    }

    @Test
    public void pickLocalVideoForThePage() {
        File clip = makeVideo("pick.mp4", 5000);
        page = weexPage("task/uploadFile.js");
        // 5000 ms lies between minDuration 3 and maxDuration 10 (seconds), so the clip passes
        // every check.
        callJs("openVideo", JSON.parseObject("{maxDuration:'10',minDuration:'3',size:'100'}"), jsCallback());
        SelectVideoActivity select = AppHost.follow(SelectVideoActivity.class);
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getChildCount() == 1);
        // The grid labels the clip with its duration as mm:ss.
        assertEquals("00:05\n", AppHost.screenText(grid));
        grid.getChildAt(0).performClick();
        select.findViewById(R.id.btn_import).performClick();
        // The page gets the original path back and a JPEG cover taken from the first second, which
        // is blue.
        assertEquals(clip.getAbsolutePath(), jsResults.get(0).get("videoPath"));
        assertFrame(Color.BLUE, jsResults.get(0).get("videoCover"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void pickingChecksDurationBitrateAndFile() {
        makeVideo("short.mp4", 2000);
        makeVideo("long.mp4", 20000);
        makeVideo("ok.mp4", 5000);
        makeVideo("gone.mp4", 5000).delete();
        page = weexPage("task/uploadFile.js");
        // Opens the picker directly with no JS callback; the last argument is the message the
        // picker shows when it rejects the third check.
        RouteNavigator.openSelectVideo("10", "3", "10", "视频码率太高");
        SelectVideoActivity select = AppHost.follow(SelectVideoActivity.class);
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        // The assertions below assume the grid keeps provider order: short, long, ok and gone.
        AppHost.waitFor(() -> grid.getChildCount() == 4);
        View pick = select.findViewById(R.id.btn_import);
        pick.performClick();
        // Importing with nothing selected only shows a toast.
        assertEquals("你还没有选择视频", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).performClick();
        pick.performClick();
        assertEquals("3秒以下的视频", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(1).performClick();
        pick.performClick();
        assertEquals("10秒以上的视频", ShadowToast.getTextOfLatestToast());
        // ok.mp4 passes both duration checks, so the refusal here is the third check, reported
        // with the message the picker was given.
        grid.getChildAt(2).performClick();
        pick.performClick();
        assertEquals("视频码率太高", ShadowToast.getTextOfLatestToast());
        // gone.mp4 is still listed from mediaStore, but its file was deleted, so this refusal
        // arrives as an alert dialog rather than a toast.
        grid.getChildAt(3).performClick();
        pick.performClick();
        assertEquals("选择的文件不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the refusals closes the picker.
        assertFalse(select.isFinishing());
    }

    /** The page opens the picker, which lists one clip; importing it shows the message and hands the page nothing. */
    private void importOfTheOnlyClipIsRefusedWith(String message) {
        page = weexPage("task/uploadFile.js");
        callJs("openVideo", JSON.parseObject("{maxDuration:'10',minDuration:'3',size:'100'}"), jsCallback());
        SelectVideoActivity select = AppHost.follow(SelectVideoActivity.class);
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        select.findViewById(R.id.btn_import).performClick();
        // These refusals come as an alert dialog, and the JS callback is never invoked.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(jsResults.isEmpty());
        assertFalse(select.isFinishing());
    }

    @Test
    public void pickingAClipWithoutDurationSaysItIsDamaged() {
        File clip = makeVideo("noduration.mp4", 5000);
        // The grid still lists it, but the media reader finds no duration in the file.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        importOfTheOnlyClipIsRefusedWith("该视频文件已经损坏");
    }

    @Test
    public void pickingSaysSoWhenTheCoverCannotBeSaved() throws IOException {
        makeVideo("pick.mp4", 5000);
        // A plain file sits where the cover folder should be, so no cover can be written.
        File imageDir = new File(AppConstants.StoragePaths.imageDir);
        // Any existing cover folder is moved aside so that a plain file can take its name.
        File earlierCovers = new File(imageDir.getPath() + ".kept");
        imageDir.getParentFile().mkdirs();
        imageDir.renameTo(earlierCovers);
        // createNewFile fails if the rename left something at the path, so the setup is proven
        // before the picker runs.
        assertTrue(imageDir.createNewFile());
        try {
            importOfTheOnlyClipIsRefusedWith("封面保存失败");
        } finally {
            // The plain file has to be deleted before the earlier folder can be renamed back into
            // its place.
            imageDir.delete();
            earlierCovers.renameTo(imageDir);
        }
    }

    /**
     * Taps a tab in the hub and follows the screen that the tap starts, which must be of the given
     * class.
     */
    private <T extends Activity> T openItem(TCVideoEditerActivity hub, int tab, Class<T> screen) {
        hub.findViewById(tab).performClick();
        return AppHost.follow(screen);
    }

    /** Drags the cut handles by the given pixels (the timeline is 10 thumbnails of 40 px for 3 s: 7.5 ms a pixel). */
    private TCCutterActivity dragCut(TCVideoEditerActivity hub, float left, float right) {
        // The timeline spans 400 px for 3000 ms. Dragging the left handle 40 px moves the start to
        // 300 ms, and dragging the right handle -80 px moves the end to 3000 - 600 = 2400 ms.
        TCCutterActivity cutter = openItem(hub, R.id.editer_tv_cut, TCCutterActivity.class);
        RangeSliderViewContainer range = AppHost.find(screen(cutter), RangeSliderViewContainer.class);
        // Child 0 of the range container is the start handle and child 1 is the end handle.
        drag(range.getChildAt(0), left);
        drag(range.getChildAt(1), right);
        return cutter;
    }

    /** Scrolls the cover timeline 200 px (1.5 s, a red frame) and picks that frame; the hub gets the result. */
    private long pickCover(TCVideoEditerActivity hub) {
        TCImageActivity image = openItem(hub, R.id.editer_tv_cover, TCImageActivity.class);
        // A drag of -200 px × 7.5 ms = 1500 ms lands in the second second, whose frames are red.
        drag(AppHost.find(screen(image), VideoProgressView.class), -200);
        clickText(image.findViewById(R.id.choose_view), "选取");
        assertTrue(image.isFinishing());
        // Robolectric does not deliver activity results by itself, so the cover screen's result is
        // handed to the hub explicitly.
        shadowOf(hub).receiveResult(image.getIntent(), shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        // The chosen time comes back as the "imageMs" extra, 0 when it is absent.
        return shadowOf(image).getResultIntent().getLongExtra("imageMs", 0);
    }

    private RecyclerView filterList(TCVideoEditerActivity hub) {
        hub.findViewById(R.id.editer_tv_filter).performClick();
        // The panel builds its list asynchronously; four rows means 原图, 暖色, 冷色 and 黑白 are all
        // bound.
        AppHost.waitFor(() -> hub.findViewById(R.id.filter_rv_list) != null
                && ((RecyclerView) hub.findViewById(R.id.filter_rv_list)).getChildCount() == 4);
        return hub.findViewById(R.id.filter_rv_list);
    }

    /** Opens the music list from the music panel and previews the first track (the phone plays any url as 8 s of sound). */
    private TCMusicActivity previewMusic(TCVideoEditerActivity hub) {
        // Every data source reports 8000 ms of sound with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        hub.findViewById(R.id.editer_tv_music).performClick();
        AppHost.waitFor(() -> hub.findViewById(R.id.choose_music) != null);
        hub.findViewById(R.id.choose_music).performClick();
        TCMusicActivity music = AppHost.follow(TCMusicActivity.class);
        AppHost.waitFor(() -> AppHost.screenText(screen(music)).contains("轻快的早晨"));
        AppHost.find(screen(music), RecyclerView.class).getChildAt(0).performClick();
        // The choose button on the row appears once the preview of that track has started.
        AppHost.waitFor(() -> musicRow(music).findViewById(R.id.choose).isShown());
        return music;
    }

    private static View musicRow(TCMusicActivity music) {
        return AppHost.find(screen(music), RecyclerView.class).getChildAt(0);
    }

    private void chooseMusic(TCVideoEditerActivity hub, TCMusicActivity music) {
        musicRow(music).findViewById(R.id.choose).performClick();
        AppHost.waitFor(music::isFinishing);
        // As with the cover, the music screen's result is forwarded to the hub by hand.
        shadowOf(hub).receiveResult(music.getIntent(), shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
    }

    @Test
    public void recordVideoAndHandItToThePage() throws IOException {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        // The hub shows its five panel tabs, then its own 完成 and 取消, in this order.
        assertTrue(AppHost.screenText(screen(hub)).contains("剪切\n特效\n封面\n滤镜\n音乐\n完成\n取消"));
        Map<?, ?> result = finishEditing(hub);
        File out = new File((String) result.get("videoPath"));
        // The page receives a new file rather than the recorded clip, yet its bytes are identical
        // to the clip's.
        assertNotEquals("clip.mp4", out.getName());
        assertArrayEquals(new byte[64 * 1024], Files.readAllBytes(out.toPath()));
        // With no cover picked, the cover comes from the first second of the clip, which is blue.
        assertFrame(Color.BLUE, result.get("videoCover"));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void recordingHandsOnByTypeOrRefusesABadClip() throws IOException {
        // This method takes only a taskId and no callback; finishing opens the next Weex page
        // instead of answering JS.
        TCVideoEditerActivity hub = recordFromPage("openVideoRecordAndPushNewPage", JSON.parseObject("{taskId:7}"));
        clickText(hubBar(hub), "完成");
        WeexPageActivity next = AppHost.follow(WeexPageActivity.class);
        // The next page receives task/setServer.js as its url, the same taskId, and the path of a
        // file that exists.
        assertEquals("task/setServer.js", next.getRouter().getUrl());
        assertEquals(7, next.getRouter().getParams().get("taskId"));
        assertTrue(new File((String) next.getRouter().getParams().get("videoPath")).isFile());
        // An unreadable clip: the editor says so and closes.
        File clip = new File(Environment.getExternalStorageDirectory(), "iquest/video/clip.mp4");
        // Truncates the clip to zero bytes, so the editor can read nothing from it.
        new FileOutputStream(clip).close();
        page = weexPage("task/taskStep1.js");
        callJs("openVideoRecord", new JSONObject(), jsCallback());
        AppHost.follow(TCVideoRecordActivity.class);
        // The system skips onResume of a screen that finished in onCreate.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The editor is built by hand from the intent the recorder started, and only created,
        // because it finishes inside onCreate.
        assertTrue(Robolectric.buildActivity(TCVideoEditerActivity.class, editor).create().get().isFinishing());
        assertEquals("视频预处理失败, 不支持的视频格式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cutARange() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCCutterActivity cutter = dragCut(hub, 40, -80);
        clickText(cutter.findViewById(R.id.choose_view), "保存");
        assertTrue(cutter.isFinishing());
        // The 40 px and -80 px drags give 40 × 7.5 = 300 ms and 3000 - 80 × 7.5 = 2400 ms.
        assertEquals(300, wrapper().getCutterStartTime());
        assertEquals(2400, wrapper().getCutterEndTime());
    }

    @Test
    public void cutCancelAndBackRestoreTheRange() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCCutterActivity cutter = dragCut(hub, 0, -80);
        assertEquals(2400, wrapper().getCutterEndTime());
        clickText(cutter.findViewById(R.id.choose_view), "取消");
        // 取消 puts the end back to the full clip.
        assertEquals(CLIP_MS, wrapper().getCutterEndTime());
        cutter = dragCut(hub, 40, 0);
        assertEquals(300, wrapper().getCutterStartTime());
        cutter.onBackPressed();
        // Back also undoes the start change, to 0, and closes the cutter.
        assertEquals(0, wrapper().getCutterStartTime());
        assertTrue(cutter.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void setATimeEffect() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCTimeActivity time = openItem(hub, R.id.editer_tv_time, TCTimeActivity.class);
        // 变速 selects the speed option and shows the slider used to place the effect.
        clickText(screen(time), "变速");
        assertTrue(time.findViewById(R.id.time_tv_speed).isSelected());
        SliderViewContainer slider = AppHost.find(screen(time), SliderViewContainer.class);
        assertEquals(View.VISIBLE, slider.getVisibility());
        clickText(screen(time), "倒放");
        // Picking 倒放 colours its label differently from 无, hides the slider and switches reverse
        // on in the wrapper at once, before saving.
        assertNotEquals(((TextView) time.findViewById(R.id.time_tv_cancel)).getCurrentTextColor(),
                ((TextView) time.findViewById(R.id.time_tv_reverse)).getCurrentTextColor());
        assertEquals(View.GONE, slider.getVisibility());
        assertTrue(wrapper().isReverse());
        clickText(time.findViewById(R.id.choose_view), "保存");
        assertTrue(time.isFinishing());
        // Saving keeps the reverse setting in the wrapper after the screen closes.
        assertTrue(wrapper().isReverse());
    }

    @Test
    public void timeEffectCancelRules() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCTimeActivity time = openItem(hub, R.id.editer_tv_time, TCTimeActivity.class);
        clickText(screen(time), "倒放");
        // Choosing 无 clears reverse at once, without saving.
        clickText(screen(time), "无");
        assertFalse(wrapper().isReverse());
        clickText(screen(time), "倒放");
        clickText(time.findViewById(R.id.choose_view), "保存");
        // Back after only play/pause keeps what was set before.
        time = openItem(hub, R.id.editer_tv_time, TCTimeActivity.class);
        // Only play is tapped before back, and the saved reverse survives.
        time.findViewById(R.id.editer_ib_play).performClick();
        time.onBackPressed();
        assertTrue(wrapper().isReverse());
        // Cancel after choosing another effect clears every effect, the earlier reverse too.
        time = openItem(hub, R.id.editer_tv_time, TCTimeActivity.class);
        // 重复 shows the slider, like 变速.
        clickText(screen(time), "重复");
        assertEquals(View.VISIBLE, AppHost.find(screen(time), SliderViewContainer.class).getVisibility());
        clickText(time.findViewById(R.id.choose_view), "取消");
        assertFalse(wrapper().isReverse());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickTheCoverFrame() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        // The cover helper's -200 px drag picks 1500 ms, and the finished video's cover is the red
        // frame from that time.
        assertEquals(1500, pickCover(hub));
        assertFrame(Color.RED, finishEditing(hub).get("videoCover"));
    }

    @Test
    public void chooseAFilter() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        RecyclerView list = filterList(hub);
        assertEquals("原图\n暖色\n冷色\n黑白\n", AppHost.screenText(list));
        // Taps 暖色; the tint overlay marks the chosen row and leaves 原图 unmarked.
        list.getChildAt(1).performClick();
        AppHost.waitFor(() -> list.getChildAt(1).findViewById(R.id.filter_image_tint).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.filter_image_tint).isShown());
        // 完成 is searched only inside the panel container, so the hub bar's 完成, which would finish
        // editing, is not tapped.
        clickText(hub.findViewById(R.id.editer_fl_container), "完成");
        AppHost.waitFor(() -> !list.isShown());
    }

    /** The downloaded tracks under the app's music folder. */
    private static List<Path> musicFiles() throws IOException {
        // Returns an empty list when the folder does not exist, and walks any subfolders.
        Path dir = Paths.get(AppConstants.StoragePaths.musicDir);
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).forEach(files::add);
            }
        }
        return files;
    }

    @Test
    public void addBackgroundMusic() throws IOException {
        // Clears earlier downloads so the single file counted at the end is the one this test
        // fetched.
        for (Path old : musicFiles()) {
            Files.delete(old);
        }
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCMusicActivity music = previewMusic(hub);
        assertTrue(hub.findViewById(R.id.layout_music).isShown());
        // While the track only previews, the music panel is already shown and its value reads "0".
        assertEquals("0", ((TextView) hub.findViewById(R.id.text_music)).getText().toString());
        chooseMusic(hub, music);
        assertEquals(TCMusicActivity.RESULT_CODE_MUSIC, shadowOf(music).getResultCode());
        assertEquals("轻快的早晨", ((TextView) hub.findViewById(R.id.music_name)).getText().toString());
        assertReadable(hub.findViewById(R.id.music_name));
        assertReadable(hub.findViewById(R.id.text_music));
        assertTrue(hub.findViewById(R.id.layout_music).isShown());
        // After the choice the value reads "50".
        assertEquals("50", ((TextView) hub.findViewById(R.id.text_music)).getText().toString());
        List<Path> downloaded = musicFiles();
        assertEquals(1, downloaded.size());
        // The downloaded track starts with a RIFF header.
        assertEquals("RIFF", new String(Files.readAllBytes(downloaded.get(0)), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void musicPreviewStopsOnSecondTap() {
        TCVideoEditerActivity hub = recordFromPage("openVideoRecord", new JSONObject(), jsCallback());
        TCMusicActivity music = previewMusic(hub);
        // A second tap on the playing row stops the preview: the choose button hides and the time
        // shows again.
        musicRow(music).performClick();
        AppHost.waitFor(() -> !musicRow(music).findViewById(R.id.choose).isShown());
        assertTrue(musicRow(music).findViewById(R.id.time).isShown());
    }

    @Test
    public void editedVideoGoesToUploadFromThePublishMenu() {
        HomeContainerFragment.uploading = false; // a new process has no upload running
        AppHost.login(AppHost.newMobile());
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        makeVideo("clip.mp4", CLIP_MS);
        // The publish button opens a dialog, and its video button starts the recorder that
        // editorAfterRecording follows.
        main.findViewById(R.id.task_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.videoBtn).performClick();
        TCVideoEditerActivity hub = editorAfterRecording();
        // Applies each edit in turn: a cut of 300..2400 ms, a saved repeat effect, the red cover
        // at 1500 ms, the third filter and the first music track.
        clickText(dragCut(hub, 40, -80).findViewById(R.id.choose_view), "保存");
        TCTimeActivity time = openItem(hub, R.id.editer_tv_time, TCTimeActivity.class);
        clickText(screen(time), "重复");
        clickText(time.findViewById(R.id.choose_view), "保存");
        pickCover(hub);
        filterList(hub).getChildAt(2).performClick();
        chooseMusic(hub, previewMusic(hub));
        List<JSONObject> handedOff = new ArrayList<>();
        List<Bitmap> covers = new ArrayList<>();
        // Reads the saved record when the event fires, because the home tab deletes the cover file
        // once it has uploaded it.
        Event.Companion.register(this, "upload_video", map -> {
            JSONObject record = JSON.parseObject(VideoRecordDao.getUserVideoRecord().getVideoInfo());
            handedOff.add(record);
            // The home tab deletes the cover file once it has uploaded it, so it is read at hand-off.
            covers.add(BitmapFactory.decodeFile(record.getString("video_cover")));
            return null;
        });
        clickText(hubBar(hub), "完成");
        AppHost.waitFor(() -> !handedOff.isEmpty());
        JSONObject record = handedOff.get(0);
        assertTrue(new File(record.getString("video_url")).isFile());
        assertFrame(Color.RED, covers.get(0));
        assertEquals(720, record.getIntValue("video_width"));
        assertEquals(1280, record.getIntValue("video_height"));
        assertEquals(0, record.getJSONArray("tag_list").size());
        // Back to the home tab: every screen above MainActivity closes.
        assertTrue(hub.isFinishing());
        // Only the hub closes; the main screen stays open.
        assertFalse(main.isFinishing());
    }
}
