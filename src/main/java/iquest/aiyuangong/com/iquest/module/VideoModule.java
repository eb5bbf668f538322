/*
 * Wraps the video and task endpoints for likes, details, shares, the user's own works, reporting
 * and deletion. Each of these sends timestamp parameters through the shared HTTP client and passes
 * the reply to a wrapped callback. Uploads of images and videos to Qiniu storage go in two steps:
 * an upload token is fetched first, then the file is sent with QiniuUploader. The caller's
 * UploadCallback receives either the resulting URL or a bare failure. The share methods translate
 * the caller's share codes into the SHARE_TYPE values before posting.
 */
package iquest.aiyuangong.com.iquest.module;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.LikeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.QiniuTokenEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskDetailGroupEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.http.HttpUptokenEntityCallback;

import org.json.JSONObject;

public class VideoModule {

    /**
     * Share type codes as sent to the server. shareTask and shareVideo map the caller's codes onto
     * these, and the two sets do not match numerically.
     */
    public static final int SHARE_TYPE_1 = 1;
    public static final int SHARE_TYPE_2 = 2;
    public static final int SHARE_TYPE_3 = 3;
    public static final int SHARE_TYPE_4 = 4;
    public static final int SHARE_TYPE_5 = 5;


    /**
     * 点赞
     */
    public static void setVideoLike(int videoId, boolean isLike, HttpEntityCallback<LikeVideoEntity> callback) {
        // The older endpoint identifies the target by video id. setVideoLikeV2 posts to the v2
        // path with a task id instead, using the same 1 and 0 type codes.
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("video_id", videoId);
        if (isLike) {
            //点赞
            httpParams.put("type", 1);
        } else {
            //取消点赞
            httpParams.put("type", 0);
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/video/addVideolike", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * 点赞, 新接口
     */
    public static void setVideoLikeV2(int taskId, boolean isLike, HttpEntityCallback<LikeVideoEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("task_id", taskId);
        if (isLike) {
            //点赞
            httpParams.put("type", 1);
        } else {
            //取消点赞
            httpParams.put("type", 0);
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/v2/video/addVideolike", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * 获取视频详情
     */
    public static void getVideo(int video_id, HttpEntityCallback<HomeVideoEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("video_id", video_id);
        // Fetches one video's details by its id with a GET request.
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.sample-host.example/api/video/getOne", null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }


    /**
     * 分享
     */
    public static void shareTask(int id, int shareType, HttpEntityCallback<String> callback) {

        // 转换为接口所需的分享类型
        int type = -1;
        // Maps the caller's code to the server's: 2 to 1, 0 to 2, 4 to 4, 1 to 5 and 5 to 3. Any
        // other value, such as 3, leaves type at -1, which is still sent.
        if (shareType == 2) {
            type = SHARE_TYPE_1;
        } else if (shareType == 0) {
            type = SHARE_TYPE_2;
        } else if (shareType == 4) {
            type = SHARE_TYPE_4;
        } else if (shareType == 1) {
            type = SHARE_TYPE_5;
        } else if (shareType == 5) {
            type = SHARE_TYPE_3;
        }

        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("task_id", id);
        // The task share goes to the v2 endpoint, keyed by task_id.
        httpParams.put("share_type", type);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/v2/video/share", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));
    }


    /**
     * 分享
     */
    public static void shareVideo(int id, int shareType, HttpEntityCallback<String> callback) {

        // 转换为接口所需的分享类型
        int type = -1;
        // Same mapping as shareTask; only the id field and the endpoint differ.
        if (shareType == 2) {
            type = SHARE_TYPE_1;
        } else if (shareType == 0) {
            type = SHARE_TYPE_2;
        } else if (shareType == 4) {
            type = SHARE_TYPE_4;
        } else if (shareType == 1) {
            type = SHARE_TYPE_5;
        } else if (shareType == 5) {
            type = SHARE_TYPE_3;
        }

        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("video_id", id);
        httpParams.put("share_type", type);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/video/share", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));
    }


    /**
     * 获取我的作品
     */
    public static void getMyTasks(String userId, String lastId, int pageSize, HttpEntityCallback<TaskDetailGroupEntity> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        // lastId is the paging cursor, and pageSize is sent exactly as the caller gives it.
        httpParams.put("user_id", userId);
        httpParams.put("last_id", lastId);
        httpParams.put("page_size", pageSize);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/video/getMyTask", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));

    }


    /**
     * 举报提交至黑名单
     */
    public static void addToBlackList(int video_id, HttpEntityCallback<String> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        // Reports a video by its id; only the id is sent.
        httpParams.put("video_id", video_id);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/video/addVideoToBlackList", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));
    }

    /**
     * 删除视频
     */
    public static void deleteVideo(int id, HttpEntityCallback<String> callback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        // The id parameter is sent under the video_id key.
        httpParams.put("video_id", id);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/video/delVideo", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));
    }


    public static void uploadImage(WBBaseActivity activity, String path, UploadCallback callback) {

        // Paths starting with http count as already uploaded and are returned at once,
        // synchronously, without fetching a token. Any other path, empty or null included, goes
        // through the upload.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            callback.onSuccess(path);
            return;
        }
        // Images use the img token scope, and the same scope name is passed again to uploadFile.
        QiniuUploader.fetchUploadToken("img", new HttpUptokenEntityCallback<QiniuTokenEntity>() {
            @Override
            public void onSuccess(QiniuTokenEntity data, int id) {
                if (data != null) {
                    QiniuUploader.uploadFile(activity, "img", data, path, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                // The public URL is the token's host with the returned key
                                // appended directly, so any separator must already be part of
                                // host.
                                String url = data.host + key;
                                callback.onSuccess(url);
                            } else {
                                callback.onFailure();
                            }
                        }
                    });
                } else {
                    // A successful token request without a body is treated as a failure, so the
                    // callback still gets an answer.
                    callback.onFailure();
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                callback.onFailure();
            }
        });
    }

    /**
     * Works like uploadImage without the activity or the http shortcut. The token scope is video,
     * and upload progress goes to progressHandler.
     */
    public static void uploadVideo(String videoPath, UploadCallback callback, UpProgressHandler progressHandler) {
        QiniuUploader.fetchUploadToken("video", new HttpUptokenEntityCallback<QiniuTokenEntity>() {

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(QiniuTokenEntity data, int id) {
                if (data != null) {
                    QiniuUploader.uploadFileWithProgress(data, videoPath, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                // The URL is built the same way as for images: token host followed
                                // directly by the returned key.
                                String url = data.host + key;
                                callback.onSuccess(url);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }, progressHandler);
                } else {
                    callback.onFailure();
                }
            }
        });

    }


    /**
     * Receives the result of an upload: the full file URL on success, or a failure with no detail
     * about the cause.
     */
    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

}
