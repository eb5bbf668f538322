package iquest.aiyuangong.com.iquest.module;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.net.HttpParams;

import iquest.aiyuangong.com.iquest.HostConfig;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.QiniuTokenEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.http.HttpUptokenEntityCallback;
import iquest.aiyuangong.com.iquest.weex.module.NetworkModule;

import java.io.File;

/**
 * 七牛云文件上传管理器。
 */
public class QiniuUploader {

    public static final String TYPE_IMAGE = "img";
    public static final String TYPE_VIDEO = "video";

    /** Advanced by cancelUpload; each uploadFile upload stops once it differs from its start value. */
    private static volatile int cancelGeneration;

    // ---- 核心上传方法 ----

    /**
     * 上传文件到七牛云
     *
     * @param activity     当前 Activity
     * @param type         文件类型：{@link #TYPE_IMAGE} 图片 / {@link #TYPE_VIDEO} 视频
     * @param tokenEntity  从服务端获取的七牛 Token 信息
     * @param filePath     本地文件绝对路径
     * @param listener     上传完成回调（key, ResponseInfo, JSONObject）
     */
    public static void uploadFile(WBBaseActivity activity, String type,
                                  QiniuTokenEntity tokenEntity, String filePath,
                                  UpCompletionHandler listener) {
        // Captured per upload so that an earlier cancelUpload does not cancel the new one at
        // once, and a later one still stops this one.
        final int startGeneration = cancelGeneration;
        UploadManager uploadManager = HostConfig.newUploadManager();

        // 从文件路径提取后缀名，无后缀时按文件类型取默认值
        int lastDot = filePath.lastIndexOf('.');
        String defaultExt = type.equals(NetworkModule.LoadEntity.Companion.getTypePic()) ? ".png" : ".mp4";
        // The suffix keeps its dot, so "/sdcard/a.jpg" gives ".jpg". A file name without any dot
        // gets the default for its type.
        String fileExt = lastDot > filePath.lastIndexOf('/') ? filePath.substring(lastDot) : defaultExt;

        // Key is dir + current milliseconds + suffix, e.g. "dir/" + 123 + ".jpg" gives
        // "dir/123.jpg". Two uploads in the same millisecond with the same suffix share a key.
        String key = tokenEntity.dir + System.currentTimeMillis() + fileExt;

        // The cancellation signal is polled while the upload runs, so cancelUpload can stop a
        // transfer already in progress.
        uploadManager.put(new File(filePath), key, tokenEntity.uptoken,
                (k, info, data) -> {
                    // 上传完成回调，key / info / data
                    listener.complete(k, info, data);
                },
                new UploadOptions(null, null, false,
                        (k, percent) -> {
                            // 上传进度回调（空实现）
                        },
                        () -> cancelGeneration != startGeneration
                )
        );
    }

    /**
     * 上传文件到七牛云（带进度回调），无后缀时按视频处理
     *
     * @param tokenEntity    七牛 Token 信息
     * @param filePath       本地文件绝对路径
     * @param listener       上传完成回调
     * @param progressHandler 进度回调
     */
    public static void uploadFileWithProgress(QiniuTokenEntity tokenEntity,
                                              String filePath,
                                              UpCompletionHandler listener,
                                              UpProgressHandler progressHandler) {
        // No cancellation signal is passed, so cancelUpload has no effect on uploads started here.
        // A file name without a dot gets ".mp4".
        UploadManager uploadManager = HostConfig.newUploadManager();

        String fileExt = ".mp4";
        int lastDot = filePath.lastIndexOf('.');
        if (lastDot > filePath.lastIndexOf('/')) {
            fileExt = filePath.substring(lastDot);
        }

        String key = tokenEntity.dir + System.currentTimeMillis() + fileExt;

        uploadManager.put(new File(filePath), key, tokenEntity.uptoken,
                (k, info, data) -> listener.complete(k, info, data),
                new UploadOptions(null, null, false,
                        progressHandler,
                        null
                )
        );
    }

    // ---- 请求 Uptoken ----

    /**
     * 从服务端获取七牛上传 Token
     *
     * @param type     文件类型：{@link #TYPE_IMAGE} 图片 / {@link #TYPE_VIDEO} 视频
     * @param callback 网络回调
     */
    public static void fetchUploadToken(String type,
                                        HttpUptokenEntityCallback<QiniuTokenEntity> callback) {
        String url = "https://www.service.example/api/common/file/uptoken";
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("appId", "iquest");
        // type must not be null. Any value other than TYPE_IMAGE requests the video group and
        // directory.
        if (type.equals(TYPE_IMAGE)) {
            params.put("group", "iquestimage");
            params.put("uploadDir", "iquestimage/");
        } else {
            params.put("group", "iquestvideo");
            params.put("uploadDir", "iquestvideo/");
        }
        IQuestApplication.getNoFilterHttpRequest().sendGetRequest(
                url, null, params, false, HttpCallbackUtil.wrap(callback));
    }

    // ---- 取消 ----

    /** 取消当前正在进行的上传操作 */
    public static void cancelUpload() {
        // Only uploads started with uploadFile watch the generation.
        cancelGeneration++;
    }

    // ---- 内部类定义 ----

    /**
     * 上传参数模型
     */
    public static class UploadParams {
        public String filePath;
        public String fileName;
        /**
         * Stays at -1 until a caller sets it.
         */
        public int status = -1;
    }
}
