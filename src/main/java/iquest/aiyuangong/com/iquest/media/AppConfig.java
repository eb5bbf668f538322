/*
 * Holds process-wide settings as public static fields with default values, plus a few final
 * constants. Nothing in this class reads or changes them, so any code can reassign a field at run
 * time and every later reader sees the new value.
 */
package iquest.aiyuangong.com.iquest.media;

import iquest.aiyuangong.com.iquest.data.entity.MyTagEntity;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static String webBaseUrl = "";

    public static String appVersion = "";

    public static int pageSize = 1;

    public static int connectTimeout = 5000;

    public static int readTimeout = 30000;

    public static int uploadTimeout = 12000;

    public static boolean debugMode = false;

    public static int uploadState = 0;

    public static int retryCount = 0;

    public static int maxRetry = 3;

    public static final String TYPE_SERVER = "server";

    public static final String TYPE_TASK = "task";

    public static final String TYPE_VIDEO = "video";

    public static final float RATIO_THRESHOLD = 0.6F;

    /**
     * Shared list that starts empty and has no synchronization, so callers that change it from
     * several threads must coordinate among themselves.
     */
    public static List<MyTagEntity> tagList = new ArrayList<>();

    // 录制视频帧率
    public static int frameRate = 24;
    // 视频最小分割时长
    public static int minDuration = 3;
    // 视频最大分割时长
    public static int maxDuration = 2;

    // 启动页面展示时间
    public static int splashDelay = 3000;
    // 轮询埋点间隔
    public static int pollInterval = 5000;
    // 会话超时时间
    public static int sessionTimeout = 60000;
}
