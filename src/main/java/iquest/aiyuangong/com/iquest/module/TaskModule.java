/*
 * Static helpers that send the task HTTP requests and run the user-facing task flows built on
 * them: applying, approving, rejecting, completing, submitting proof files and opening follow-up
 * pages. Each request builds timestamped params from HttpParamsFactory and hands the caller's
 * callback, wrapped by HttpCallbackUtil, to the shared HTTP client, so every result arrives later
 * through that callback. handleTaskStatus and handleTaskAction choose a flow from the task's
 * attender status or from an action code, and report the outcome through the TaskCallback
 * interface. pickVideo and pickTaskImages chain picking, an upload token fetch, the upload and
 * finally finishTaskApproval with a JSON array of file records. The image flow keeps its progress
 * in the static fields arrays and fileRequestCount, so starting a second batch clears and resets
 * the first batch's state.
 */
package iquest.aiyuangong.com.iquest.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.LoadDialogHelper;
import com.weexbox.core.util.SelectImageUtil;

import org.json.JSONObject;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.MyTagEntity;
import iquest.aiyuangong.com.iquest.data.entity.QiniuTokenEntity;
import iquest.aiyuangong.com.iquest.data.entity.RejectCompleteEntity;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskApplyEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskDoingEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskGroupEntity;
import iquest.aiyuangong.com.iquest.dialog.DarenDialog;
import iquest.aiyuangong.com.iquest.dialog.OperationDialog;
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog;
import iquest.aiyuangong.com.iquest.media.AppConfig;
import iquest.aiyuangong.com.iquest.media.MediaFileUtil;
import iquest.aiyuangong.com.iquest.utils.EmptyUtils;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.http.HttpUptokenEntityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskModule {
    /**
     * File records for the current image batch. pickTaskImages clears it, each successful upload
     * appends one record, and this same instance is sent to finishTaskApproval once
     * fileRequestCount reaches zero.
     */
    static JSONArray arrays = new JSONArray();

    /**
     * Uploads of the current image batch that have not yet succeeded. It is set to the number of
     * picked images and decremented only after a successful upload, so it reaches zero only when
     * every image in the batch has been uploaded.
     */
    static int fileRequestCount = 0;

    /**
     * This is the one task lookup sent as a GET request. The others in this class are POSTs, and
     * its result type is TaskEntity.
     */
    public static void getTaskDetail(int taskId, HttpEntityCallback<TaskEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("id", taskId);
        // Every wrapped callback receives its result asynchronously, so callers must not expect
        // data when this method returns.
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.taskhub.example/api/v2/task/detail",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Opens the video picker first and then listens on the activity for the "selectvideo" event
     * that carries the pick result. The activity must be both a WBBaseActivity and a BaseActivity,
     * because the code casts it to each type. A picked video goes through preprocessing,
     * generation, a video upload, a cover upload and finally finishTaskApproval with file type 1.
     */
    public static void pickVideo(TaskEntity task, Activity activity, TaskCallback callback){
        RouteNavigator.openSelectVideo(null, null, null, "");
        // The handler has to return a value, and it returns null on every path. Each path also
        // unregisters the handler, so one call of pickVideo handles at most one selection event.
        Event.Companion.register((WBBaseActivity) activity, "selectvideo", (Map<String, ?> stringMap) -> {
            // A missing or empty videoPath takes the else branch below, which shows a toast and
            // calls onTaskFail without starting the editor.
            if(!EmptyUtils.isEmpty(stringMap.get("videoPath"))){
                ((BaseActivity) activity).getLoadDialogHelper().showLoad(activity,true);
                String videoPath = (String) stringMap.get("videoPath");
                // The output path is computed once and reused by generateVideo, by the video
                // upload and when reading the width and height, so all three refer to the same
                // file.
                final String videoOutputPath = MediaFileUtil.getEditVideoPath();
                TXVideoEditer txVideoEditer = new TXVideoEditer(activity);
                // Any non-zero return aborts the flow before a listener is attached or processing
                // starts.
                int ret = txVideoEditer.setVideoPath(videoPath);
                // 0 表示设置成功
                if (ret != 0) {
                    // Only these two codes get a message. Every non-zero code closes the dialog,
                    // calls onTaskFail and unregisters the event.
                    if (ret == -100003)
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "视频预处理失败, 不支持的视频格式");
                    else if (ret == -1004)
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "视频预处理失败, 暂不支持非单双声道的视频格式");
                    ((BaseActivity) activity).getLoadDialogHelper().close();
                    // The failure status handed back is the task's current attender status. The
                    // video has not changed it.
                    if(callback != null){
                        callback.onTaskFail(task, task.getAttender_status());
                    }
                    // Unregistering has to happen here because this early return skips the
                    // unregister call at the end of the handler.
                    Event.Companion.unregister((WBBaseActivity) activity, "selectvideo");
                    return null;
                }
                // Progress arrives as a fraction and is scaled to a whole percent for the dialog.
                // For example, 0.375 becomes 37 after the int cast.
                txVideoEditer.setVideoProcessListener(new TXVideoEditer.TXVideoProcessListener() {
                    @Override
                    public void onProcessProgress(float progress) {
                        ((BaseActivity) activity).getLoadDialogHelper().showProgressWithText(activity,"转码中",(int)(progress*100));
                    }
                    @Override
                    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
                        ((BaseActivity) activity).getLoadDialogHelper().clear();
                        // The generate listener is attached only once preprocessing completes, and
                        // generation is started a few lines below, so the two stages run strictly
                        // one after the other.
                        txVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                            @Override
                            public void onGenerateProgress(float progress) {
                                ((BaseActivity) activity).getLoadDialogHelper().showProgressWithText(activity,"视频生成中",(int)(progress*100));
                            }
                            @Override
                            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                                ((BaseActivity) activity).getLoadDialogHelper().clear();
                                // The "video" token is fetched only after generation completes, so
                                // the upload reads a finished output file.
                                QiniuUploader.fetchUploadToken("video", new HttpUptokenEntityCallback<QiniuTokenEntity>() {
                                    @Override
                                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                        // A failed token request ends the chain here. The dialog
                                        // is closed first so the loading state does not stay up
                                        // after onTaskFail.
                                        ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                        if(callback != null){
                                            callback.onTaskFail(task, task.getAttender_status());
                                        }
                                    }
                                    @Override
                                    public void onSuccess(QiniuTokenEntity token, int id) {
                                        // A successful response with a null token is handled the
                                        // same way as a failed request, in the else branch further
                                        // down.
                                        if(token != null) {
                                            // The generated file at videoOutputPath is uploaded,
                                            // not the original picked file.
                                            QiniuUploader.uploadFile((WBBaseActivity) activity, "video", token, videoOutputPath, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject jsonData) {
                                                    // Only a successful upload continues to the cover.
                                                    // Any other ResponseInfo closes the dialog, shows
                                                    // the retry toast and calls onTaskFail.
                                                    if(info.isOK()) {
                                                        // The public URL is the token's host followed
                                                        // directly by the returned key, with nothing added
                                                        // between them. For example, host "h/" and key "k1"
                                                        // give "h/k1".
                                                        String videoUrl = token.host + key;
                                                        // The cover needs a separate "img" token. Its token
                                                        // parameter shadows the video token inside the
                                                        // nested callbacks.
                                                        QiniuUploader.fetchUploadToken("img", new HttpUptokenEntityCallback<QiniuTokenEntity>() {
                                                            @Override
                                                            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                                                ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                                                if(callback != null){
                                                                    callback.onTaskFail(task, task.getAttender_status());
                                                                }
                                                            }
                                                            @Override
                                                            public void onSuccess(QiniuTokenEntity token, int id) {
                                                                if(token != null) {
                                                                    // The cover path comes from the same event map as
                                                                    // the video path, under "videoCover".
                                                                    QiniuUploader.uploadFile((WBBaseActivity) activity, "img", token, (String) stringMap.get("videoCover"), new UpCompletionHandler() {
                                                                        @Override
                                                                        public void complete(String key, ResponseInfo info, JSONObject jsonData) {
                                                                            if(info.isOK()) {
                                                                                // The cover URL is built the same way as the video
                                                                                // URL, from the "img" token's host.
                                                                                String videoCoverUrl = token.host +  key;
                                                                                // The submission holds exactly one record. Its url
                                                                                // points to the video, its width and height are read
                                                                                // from the local generated file, and video_cover
                                                                                // holds the uploaded cover URL.
                                                                                JSONArray array = new JSONArray();
                                                                                com.alibaba.fastjson.JSONObject videoIsMember = new com.alibaba.fastjson.JSONObject();
                                                                                videoIsMember.put("url", videoUrl);
                                                                                videoIsMember.put("img_width", DensityUtil.getVideoWidth(videoOutputPath));
                                                                                videoIsMember.put("img_height", DensityUtil.getVideoHeight(videoOutputPath));
                                                                                videoIsMember.put("video_cover", videoCoverUrl);
                                                                                array.add(videoIsMember);
                                                                                // File type 1 marks this submission as video, while
                                                                                // the image flow sends 2. is_file is true, so
                                                                                // file_url and file_type are included in the
                                                                                // request.
                                                                                finishTaskApproval(task.getId(), array,1, true, new HttpEntityCallback<String>() {
                                                                                    @Override
                                                                                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                                                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                                        // On failure the server's message is shown as it is,
                                                                                        // unlike the fixed texts used for token and upload
                                                                                        // failures.
                                                                                        ToastUtils.showShort(IQuestApplication.getAppContext(), message);
                                                                                        if(callback != null){
                                                                                            callback.onTaskFail(task, task.getAttender_status());
                                                                                        }
                                                                                    }
                                                                                    @Override
                                                                                    public void onSuccess(String rtData, int id) {
                                                                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                                        if(callback != null){
                                                                                            // rtData is the server's response string for the
                                                                                            // finished approval, and it is passed straight
                                                                                            // through to the caller.
                                                                                            callback.onTaskSuccess(task,rtData,task.getAttender_status());
                                                                                        }
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                                ToastUtils.showLong(IQuestApplication.getAppContext(), "上传失败，请重新上传");
                                                                                if(callback != null){
                                                                                    callback.onTaskFail(task, task.getAttender_status());
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                    ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                                                    if(callback != null){
                                                                        callback.onTaskFail(task, task.getAttender_status());
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                                        ToastUtils.showLong(IQuestApplication.getAppContext(), "上传失败，请重新上传");
                                                        if(callback != null){
                                                            callback.onTaskFail(task, task.getAttender_status());
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            ((BaseActivity) activity).getLoadDialogHelper().close();
                                            ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                            if(callback != null){
                                                callback.onTaskFail(task, task.getAttender_status());
                                            }
                                        }
                                    }

                                });
                            }
                        });
                        // Generation starts here, inside onProcessComplete, so it can never run
                        // before preprocessing has finished. Its progress and result go to the
                        // listener attached just above.
                        txVideoEditer.setVideoBitrate(AppConfig.splashDelay);
                        txVideoEditer.generateVideo(AppConfig.maxDuration,videoOutputPath);
                    }
                });
                // This call returns at once. Everything that follows, including the uploads and
                // the final callback, happens in the listeners.
                txVideoEditer.processVideo();
            } else {
                ((BaseActivity) activity).getLoadDialogHelper().close();
                ToastUtils.showShort(IQuestApplication.getAppContext(), "选择视频为空");
                if(callback != null){
                    callback.onTaskFail(task, task.getAttender_status());
                }
            }
            // This point is reached both after starting processing and after an empty pick, so the
            // handler removes itself in both cases.
            Event.Companion.unregister((WBBaseActivity) activity, "selectvideo");
            return null;
        });
    }

    /**
     * The server learns which application to reject only from task_apply_id.
     */
    public static void rejectApproval(int taskApplyId, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_apply_id", taskApplyId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/rejectApproval",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Used by applyTaskWithCheck. The response is parsed into a TaskApplyEntity for the caller.
     */
    public static void applyTask(int taskId, HttpEntityCallback<TaskApplyEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_id", taskId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/apply",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Unlike the other requests here, this one goes through getNoFilterHttpRequest. Location is
     * read from ScreenUtil's static longitude and latitude at call time, so it is whatever was
     * stored last.
     */
    public static void searchFilterTasks( String seatype, int page_size, String last_id, String first_id, HttpEntityCallback<TaskGroupEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        // The seatype argument is sent under the key "tag".
        params.put("tag", seatype);
        params.put("page_size", page_size);
        params.put("last_id", last_id);
        params.put("longitude", ScreenUtil.longitude);
        params.put("latitude", ScreenUtil.latitude);
        params.put("first_id", first_id);
        IQuestApplication.getNoFilterHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/special/searchFilterList",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Lets the user pick images, uploads each one concurrently with its own token, and submits
     * every record in a single finishTaskApproval call with file type 2 once all uploads have
     * succeeded. Progress is tracked in the static arrays and fileRequestCount.
     */
    public static void pickTaskImages(TaskEntity task, Activity activity, TaskCallback callback) {
        SelectImageUtil.startImagePickActivity(activity, 9, 0, false, new SelectImageUtil.MultipleImageCompleteListener() {
            @Override
            public void onComplete(final String[] arr) {
                // An empty selection shows an error and calls onTaskFail without uploading anything.
                if (arr.length > 0) {
                    // The count is set before any upload starts, so an early-finishing upload
                    // cannot bring it to zero while the others are still pending.
                    fileRequestCount = arr.length;
                    // Clearing drops the records of the previous batch, which would otherwise be
                    // submitted again with this one.
                    arrays.clear();
                    // The uploads start inside a Runnable handed to DelayUtil.post rather than
                    // directly in the picker callback.
                    DelayUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) activity).getLoadDialogHelper().showLoad(activity, true);
                            // Every image gets its own token fetch and upload, all started in this
                            // loop without waiting for one another. Records are therefore added in
                            // completion order, which can differ from the order of selection.
                            for (int i = 0; i < arr.length; i++) {
                                // The loop index is copied into a final local so each callback
                                // reads its own image path.
                                final int index = i;
                                QiniuUploader.fetchUploadToken("img", new HttpUptokenEntityCallback<QiniuTokenEntity>() {
                                    @Override
                                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                        ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                        if(callback != null){
                                            callback.onTaskFail(task, task.getAttender_status());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(QiniuTokenEntity token, int id) {
                                        if(token != null) {
                                            // Each upload sends the local file at arr[index]. The
                                            // same index is used below to read that image's
                                            // dimensions.
                                            QiniuUploader.uploadFile((WBBaseActivity) activity, "img", token, arr[index], new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject jsonData) {
                                                    if(info.isOK()) {
                                                        // The URL is the token host followed directly by the
                                                        // key, the same way as in the video flow.
                                                        String imageUrl = token.host  + key;
                                                        // The count is decremented before the record is
                                                        // added. No submission happens between those two
                                                        // steps, because the check comes after the add.
                                                        fileRequestCount--;
                                                        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                                                        obj.put("url", imageUrl);
                                                        obj.put("img_width", DensityUtil.getImageWidth(arr[index]));
                                                        obj.put("img_height", DensityUtil.getImageHeight(arr[index]));
                                                        // Image records carry an empty video_cover so every
                                                        // record has the same keys as a video record.
                                                        obj.put("video_cover", "");
                                                        arrays.add(obj);
                                                        // Submits only when the last upload of the batch
                                                        // succeeds. A failed token fetch or upload never
                                                        // decrements the count, so that batch is never
                                                        // submitted. Each failure shows its own toast and
                                                        // calls onTaskFail again. For example, with three
                                                        // images where two succeed and one fails, the count
                                                        // stops at 1 and nothing is sent.
                                                        if (fileRequestCount == 0) {
                                                            // File type 2 marks an image submission. The shared
                                                            // arrays instance is sent, holding one record per
                                                            // uploaded image.
                                                            finishTaskApproval(task.getId(), arrays, 2, true, new HttpEntityCallback<String>() {
                                                                @Override
                                                                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                                                    ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                    ToastUtils.showShort(IQuestApplication.getAppContext(), message);
                                                                    if(callback != null){
                                                                        callback.onTaskFail(task, task.getAttender_status());
                                                                    }
                                                                }

                                                                @Override
                                                                public void onSuccess(String rtData, int id) {
                                                                    ((BaseActivity) activity).getLoadDialogHelper().close();
                                                                    if(callback != null){
                                                                        callback.onTaskSuccess(task,rtData, task.getAttender_status());
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        ((BaseActivity) activity).getLoadDialogHelper().close();
                                                        // A failed upload does not touch fileRequestCount or
                                                        // arrays. Its record is simply missing and the batch
                                                        // stays below zero pending.
                                                        ToastUtils.showLong(IQuestApplication.getAppContext(), "上传失败，请重新上传");
                                                        if(callback != null){
                                                            callback.onTaskFail(task, task.getAttender_status());
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            ((BaseActivity) activity).getLoadDialogHelper().close();
                                            ToastUtils.showLong(IQuestApplication.getAppContext(), "服务器异常，稍后重试");
                                            if(callback != null){
                                                callback.onTaskFail(task, task.getAttender_status());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ((BaseActivity) activity).getLoadDialogHelper().close();
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "选择图片错误");
                    if(callback != null){
                        callback.onTaskFail(task, task.getAttender_status());
                    }
                }
            }
        });
    }

    /**
     * The member id is taken as a String and sent unchanged under task_member_id.
     */
    public static void joinTaskTips(String taskMemberId, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_member_id", taskMemberId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/tips/joinTaskTips",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * Asks the user to upload proof. Button index 1 opens an upload page; any other index closes
     * the prompt without doing anything.
     */
    private static void showProofDialog(TaskEntity task, Activity activity, TaskCallback callback) {
        TwoButtonHintDialog.showHint(activity, "需要凭证", "此任务需要上传凭证才能申请完成", "暂不上传", "去上传", (dialog, index) -> {
            if (index == 1) {

                // File types 1 and 2, the same codes used for video and image submissions, open
                // the image and video upload page with just the id and the type. Every other type
                // opens the generic file page and passes the whole task.
                if(task.getFile_type() == 1||task.getFile_type() == 2) {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("taskId", task.getId());
                    props.put("fileType", task.getFile_type());
                    RouteNavigator.openWeexPageWithoutNavBar("task/uploadImgs.js",props);
                } else {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("taskInfo", task);
                    RouteNavigator.openWeexPageWithoutNavBar("task/uploadFile.js",props);
                }
            }
        });
    }

    /**
     * All four *WithCallback wrappers show the server message on failure and report a null status
     * either way. The pick and apply flows report the task's attender status instead.
     */
    public static void rejectApprovalWithCallback(int taskApplyId, TaskEntity task, TaskCallback callback){
        rejectApproval(taskApplyId, new HttpEntityCallback<String>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                ToastUtils.showShort(IQuestApplication.getAppContext(),message);
                if(callback != null){
                    callback.onTaskFail(task, null);
                }
            }
            @Override
            public void onSuccess(String rtData, int id) {
                if(callback != null){
                    callback.onTaskSuccess(task, "", null);
                }
            }
        });
    }

    /**
     * isCommon is false, so handleTaskStatus acts only when the task's own status checks pass.
     */
    public static void applyForTask(TaskEntity task, Activity activity, TaskCallback callback){
        handleTaskStatus(task, activity, callback, false);
    }

    /**
     * The first argument is sent as task_member_id, with status fixed at 2. handleTaskAction
     * passes its taskMemberId here.
     */
    public static void completeTaskWithCallback(int taskApplyId, TaskEntity task, TaskCallback callback){
        completeTask(taskApplyId, 2, new HttpEntityCallback<String>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                ToastUtils.showShort(IQuestApplication.getAppContext(),message);
                if(callback != null){
                    callback.onTaskFail(task, null);
                }
            }
            @Override
            public void onSuccess(String rtData, int id) {
                if(callback != null){
                    callback.onTaskSuccess(task, "", null);
                }
            }
        });
    }

    /**
     * Approves an application by its apply id and reports the outcome with an empty rtData and a
     * null status.
     */
    public static void approveTaskWithCallback(int taskApplyId, TaskEntity task, TaskCallback callback){
        approveTask(taskApplyId, new HttpEntityCallback<String>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                ToastUtils.showShort(IQuestApplication.getAppContext(),message);
                if(callback != null){
                    callback.onTaskFail(task, null);
                }
            }
            @Override
            public void onSuccess(String rtData, int id) {
                if(callback != null){
                    callback.onTaskSuccess(task, "", null);
                }
            }
        });
    }

    public static void rejectCompleteWithCallback(int taskMemberId, String comment, TaskEntity task, TaskCallback callback){
        rejectComplete(taskMemberId, comment, new HttpEntityCallback<RejectCompleteEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                ToastUtils.showShort(IQuestApplication.getAppContext(),message);
                if(callback != null){
                    callback.onTaskFail(task, null);
                }
            }
            @Override
            public void onSuccess(RejectCompleteEntity rtData, int id) {
                if(callback != null){
                    // Only rejecting completion hands the server entity to onTaskSuccess. The other
                    // wrappers pass "".
                    callback.onTaskSuccess(task, rtData, null);
                }
            }
        });
    }

    /**
     * The approval endpoint takes only task_apply_id besides the timestamp params.
     */
    public static void approveTask(int taskApplyId, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_apply_id", taskApplyId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/approval",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * status is sent as given. The only caller in this class, completeTaskWithCallback, always
     * passes 2.
     */
    public static void completeTask(int taskMemberId, int status, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_member_id", taskMemberId);
        params.put("status", status);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/complete",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * The comment is the rejection text from handleTaskAction's comment argument, sent as it is.
     */
    public static void rejectComplete(int taskMemberId, String comment, HttpEntityCallback<RejectCompleteEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_member_id", taskMemberId);
        params.put("comment", comment);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/rejectComplete",null, params, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * When is_file is false, jsonArray and type are ignored and only task_id is sent.
     * refreshTaskStatus relies on this by passing null and -1.
     */
    public static void finishTaskApproval(int taskId, JSONArray jsonArray, int type, boolean is_file, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_id", taskId);
        if (is_file) {
            // The fastjson array is put into the params object directly. Each element holds url,
            // img_width, img_height and video_cover.
            params.put("file_url", jsonArray);
            params.put("file_type", type);
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/approvalFinishTask",null, params, false, HttpCallbackUtil.wrap(callback));

    }

    /**
     * The id arrives as a String and is sent under task_apply_id.
     */
    public static void applyTaskTips(String applytaskId, HttpEntityCallback<String> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_apply_id", applytaskId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/tips/applyTaskTips",null, params, false, HttpCallbackUtil.wrap(callback));


    }

    /**
     * The params passed here are null, so unlike the other requests no timestamp params are built.
     */
    public static void getMyJoinTasks(HttpListEntityCallback<List<TaskDoingEntity>> callback) {
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/MyJoinTask", null, null, false, HttpCallbackUtil.wrap(callback));
    }

    /**
     * The task id is sent under the key "id" and the raw response goes to a string callback.
     */
    public static void deleteTask(final int task_id, HttpStringCallback callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("id", task_id);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskhub.example/api/task/delTaskById", null, params, false, HttpCallbackUtil.wrap(callback));
    }

    // 邀请任务
    public static void inviteUser(String userId,String param, HttpEntityCallback<String> callback) {
        // The first argument is sent as task_id and the second as invitee_id. This request is sent
        // with sendPostRequest, not as a JSON post.
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("task_id",userId);
        httpParams.put("invitee_id",param);
        IQuestApplication.getHttpRequest().sendPostRequest("https://www.taskhub.example/api/task/invite",null, httpParams, false, HttpCallbackUtil.wrap(callback));
    }

    // 任务管理
    public static void showTaskMenu(Activity activity , Map props) {
        // The dialog's click listener sends each of the three buttons to its own page. Any other
        // view id does nothing.
        OperationDialog operationDialog = new OperationDialog(activity);
        operationDialog.setOnOperationClickListener(view -> {
            int id = view.getId();
            if (id == R.id.taskBtn) {
                // When checkLogin returns false, no page is opened.
                if (UserSession.checkLogin()) {
                    RouteNavigator.openWeexPageWithoutNavBar("task/taskStep1.js", props);
                }
            } else if (id == R.id.serverBtn) {
                // Both checks must pass. Because && short-circuits, checkServerProfile runs only
                // when checkServerAccess returns true.
                if (UserSession.checkServerAccess() && UserSession.checkServerProfile()) {
                    // The flag is written into the caller's own map, so the caller sees
                    // isTalentShow set to false afterwards.
                    if (props!=null)
                        props.put("isTalentShow" , false);
                    RouteNavigator.openWeexPageWithoutNavBar("task/setServer.js", props);
                }
            } else if (id == R.id.videoBtn) {
                List<MyTagEntity> tags = new ArrayList<>();
                // Tags must be stored as a fastjson JSONArray, because the cast fails otherwise.
                // When they are missing, an empty list is passed on.
                if(props != null && props.get("tags") != null) {
                    JSONArray array = (JSONArray) props.get("tags");
                    // The array is turned back into JSON text and parsed again to get typed
                    // MyTagEntity objects.
                    tags = JSON.parseArray(array.toJSONString(), MyTagEntity.class);
                }
                RouteNavigator.openVideoRecordWithTags("video", tags);
            }
        });
        operationDialog.show();
    }

    /**
     * Results of every task flow in this class. rtData can be a String, a TaskApplyEntity, a
     * RejectCompleteEntity or an empty string, depending on the flow. status is the task's
     * attender status, or null from the *WithCallback wrappers.
     */
    public interface TaskCallback{
        void onTaskSuccess(TaskEntity task, Object rtData, String status);
        void onTaskFail(TaskEntity task, String status);
    }

    /**
     * 按操作类型处理任务
     *
     * @param task         任务实体
     * @param activity     上下文
     * @param action       操作类型
     * @param comment      驳回完成时的说明
     * @param taskMemberId 任务成员 id
     * @param taskApplyId  任务申请 id
     * @param callback     状态改变后回调
     */
    public static void handleTaskAction(TaskEntity task, Activity activity, int action, String comment, int taskMemberId, int taskApplyId, TaskCallback callback) {
        // Action 0 is an apply that first checks login and geek tags. Action 4 applies directly
        // with no such checks. Codes 1 to 9 each map to one branch, and any other value does
        // nothing.
        if (action == 0) {
            if (!UserSession.checkLogin()) {
                return;
            }
            // A task counts as geek-only when is_geek_task is "1" and a geek tag is present. Any
            // other task is applied for directly.
            if (task.getIs_geek_task() != null && task.getIs_geek_task().equals("1") && task.getGeek_tag() != null) {
                String geek_url = task.getGeek_tag().getGuide_image();
                // The user's info is read without a null check here. This relies on checkLogin
                // having returned true just above.
                if (UserSession.getUserInfo().getIs_geek() == 1) {
                    List<TagEntity> tags = UserSession.getUserInfo().getGeek_tags();
                    // A tag matches when its id equals the task's tag_id. For example, with user
                    // tags [3, 5] and task tag 5, the second tag matches and the apply starts at
                    // once.
                    for (TagEntity tag : tags) {
                        if (tag.getId() == task.getGeek_tag().getTag_id()) {
                            applyTaskWithCheck(task, activity, callback);
                            return;
                        }
                    }
                    // With no match, a user who holds other tags gets a toast naming the first
                    // one. With tags [3] and task tag 5, tag 3's contents are shown. A geek user
                    // with no tags is shown the guide dialog instead.
                    if (tags.size() > 0) {
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "您当前已是" + tags.get(0).getTag_contents() + "，不能申请此" + task.getGeek_tag().getTag_contents() + "专属任务");
                    } else if (!TextUtils.isEmpty(geek_url)) {
                        new DarenDialog(activity, task.getGeek_tag().getApply_url(), geek_url).show();
                    }
                } else {
                    // A user who is not a geek is shown the guide dialog only when the tag has a
                    // guide image. Otherwise nothing happens.
                    if (!TextUtils.isEmpty(geek_url)) {
                        new DarenDialog(activity, task.getGeek_tag().getApply_url(), geek_url).show();
                    }
                }
            } else {
                applyTaskWithCheck(task, activity, callback);
            }
        } else if (action == 1) {
            // Action 1 re-submits the task for review without files, through refreshTaskStatus.
            refreshTaskStatus(task, callback, activity);
        } else if (action == 2) {
            showProofDialog(task, activity, callback);
        } else if (action == 3) {
            // Unlike handleTaskStatus, which passes 0, this passes the caller's member id.
            // sendScoreMessage still prefers the task's own member id when it is positive.
            sendScoreMessage(task, taskMemberId);
        } else if (action == 4) {
            applyTaskWithCheck(task, activity, callback);
        } else if (action == 5) {
            openSignPage(task);
        } else if (action == 6) {
            // Actions 6 to 9 are the server-side decisions. Each one goes through a wrapper that
            // reports a null status.
            rejectApprovalWithCallback(taskApplyId, task, callback);
        } else if (action == 7) {
            rejectCompleteWithCallback(taskMemberId, comment, task, callback);
        } else if (action == 8) {
            approveTaskWithCallback(taskApplyId, task, callback);
        } else if (action == 9) {
            // taskMemberId is passed as completeTaskWithCallback's first argument, which ends up
            // as task_member_id.
            completeTaskWithCallback(taskMemberId, task, callback);
        }
    }

    /**
     * 处理任务状态
     *
     * @param task     任务实体
     * @param activity 上下文
     * @param callback 状态改变后回调
     */
    public static void handleTaskStatus(TaskEntity task, Activity activity, TaskCallback callback, boolean isCommon) {
        // A null task does nothing and no callback is called.
        if(task!=null){
            // Continues only when the current user is not the task's owner, or when either user id
            // is missing and the owner check cannot be made.
            if (UserSession.getUserInfo() == null || UserSession.getUserInfo().getId() == null || task.getUser() == null || task.getUser().getId() == null || !(UserSession.getUserInfo().getId().equals(task.getUser().getId()))) {
                // The main branch needs all of these: a non-empty attender status, a task status
                // of continue, expired or finish, a non-empty user_id, a non-null user_name, and
                // user info for someone other than user_id. Passing isCommon as true skips every
                // one of these checks.
                if ((!TextUtils.isEmpty(task.getAttender_status()) && (task.getTask_status() == TaskEntity.TASK_STATUS_CONTINUE || task.getTask_status() == TaskEntity.TASK_STATUS_EXPIRED || task.getTask_status() == TaskEntity.TASK_STATUS_FINISH) && !TextUtils.isEmpty(task.getUser_id()) && !(task.getUser_name() == null) && UserSession.getUserInfo() != null && !(task.getUser_id().equals(UserSession.getUserInfo().getId()))) || isCommon) {
                    // The attender status alone decides the action. A status not listed below does
                    // nothing.
                    if (task.getAttender_status().equals("processing")) {
                        //审核中
                        refreshTaskStatus(task, callback, activity);
                    } else if (task.getAttender_status().equals("idle")) {
                        //空闲
                        // 是领取任务时才判断是否登录
                        if (!UserSession.checkLogin()) {
                            return;
                        }
                        // This repeats the geek-tag check from action 0 in handleTaskAction. A
                        // matching tag applies and returns, a non-matching geek with tags gets a
                        // toast, and otherwise the guide dialog shows when an image exists.
                        if (task.getIs_geek_task() != null && task.getIs_geek_task().equals("1") && task.getGeek_tag() != null) {
                            String geek_url = task.getGeek_tag().getGuide_image();
                            if (UserSession.getUserInfo().getIs_geek() == 1) {
                                List<TagEntity> tags = UserSession.getUserInfo().getGeek_tags();
                                boolean isGeek = false;
                                for (TagEntity tag : tags
                                ) {
                                    if (tag.getId() == task.getGeek_tag().getTag_id()) {
                                        isGeek = true;
                                        applyTaskWithCheck(task, activity, callback);
                                        return;
                                    }
                                }
                                if (!isGeek && tags.size() > 0) {
                                    ToastUtils.showLong(IQuestApplication.getAppContext(), "您当前已是" + tags.get(0).getTag_contents() + "，不能申请此" + task.getGeek_tag().getTag_contents() + "专属任务");
                                } else if (!isGeek && !TextUtils.isEmpty(geek_url)) {
                                    new DarenDialog(activity, task.getGeek_tag().getApply_url(), geek_url).show();
                                }
                            } else {
                                if (!TextUtils.isEmpty(geek_url)) {
                                    new DarenDialog(activity, task.getGeek_tag().getApply_url(), geek_url).show();
                                }
                            }
                        } else {
                            applyTaskWithCheck(task, activity, callback);
                        }

                    } else if (task.getAttender_status().equals("apply")) {
                        //已申请
                        if ((System.currentTimeMillis() / 1000 - task.getLastApplyTime()) > 60 * 60) {
                            //重新申请
                            applyTaskWithCheck(task, activity, callback);
                        }
                    } else if (task.getAttender_status().equals("evaluate") || task.getAttender_status().equals("user_evaluate")) {
                        //去评价
                        applyTaskWithCheck(task, activity, callback);
                    } else if (task.getAttender_status().equals("finish")) {
                        //已结束
                        sendScoreMessage(task, 0);

                    } else if (task.getAttender_status().equals("need_proof")) {
                        //上传凭证
                        showProofDialog(task, activity, callback);
                    } else if (task.getAttender_status().equals("invite") || task.getAttender_status().equals("invite_sign")) {
                        //邀请处理中
                        applyTaskWithCheck(task, activity, callback);
                    } else if (task.getAttender_status().equals("need_sign")) {
                        //任务完成签收
                        openSignPage(task);
                    }
                } else if ((!TextUtils.isEmpty(task.getAttender_status()) && task.getTask_status() == TaskEntity.TASK_STATUS_FINISH && !TextUtils.isEmpty(task.getUser_id()) && !(task.getUser_name() == null) && UserSession.getUserInfo() != null && !(task.getUser_id().equals(UserSession.getUserInfo().getId()))) || isCommon) {
                    if (task.getAttender_status().equals("finish")) {
                        //已结束 查看评分
                        sendScoreMessage(task, 0);
                    }
                }
            }
        }
    }

    /**
     * Opens the sign page by task id only. No callback is called.
     */
    private static void openSignPage(TaskEntity task) {
        RouteNavigator.openTaskSign(task.getId());
    }

    /**
     * Builds the props for the score page. Group tasks (is_group == 1) use cType 3, an empty
     * userName and the group id as userId. All other tasks use cType 1, the user's name and the
     * user_id.
     */
    private static void sendScoreMessage(TaskEntity task, int taskMemberId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("type", 1);
        props.put("taskId", task.getId());
        if (task.getIs_group() == 1) {
            props.put("cType", 3);
        } else {
            props.put("cType", 1);
        }
        props.put("currentUserId", task.getUser_id());
        // The task's own member id wins when it is positive. Otherwise the argument is used. For
        // example, member id 0 with the argument 42 gives 42, while handleTaskStatus passes 0.
        if (task.getTask_member_id() > 0) {
            props.put("taskMemberId", task.getTask_member_id());
        } else {
            props.put("taskMemberId", taskMemberId);
        }
        // creatorId and currentUserId both carry the task's user_id.
        props.put("creatorId", task.getUser_id());
        props.put("userName", task.getIs_group() == 1 ? "" : task.getUser_name());
        props.put("userId", task.getIs_group() == 1 ? task.getGroup_id() : task.getUser_id());
        RouteNavigator.openWeexPageWithoutNavBar("im/score.js", props);
    }

    /** 去审核 */
    private static void refreshTaskStatus(TaskEntity task, TaskCallback callback, Activity activity) {
        ((BaseActivity) activity).getLoadDialogHelper().showLoad(activity, true);
        // is_file is false, so the null array and the -1 type are never sent; only task_id reaches
        // the server. The dialog shown just before is closed on both outcomes.
        finishTaskApproval(task.getId(), null, -1, false, new HttpEntityCallback<String>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                ((BaseActivity) activity).getLoadDialogHelper().close();
                ToastUtils.showShort(IQuestApplication.getAppContext(), message);
                if(callback != null){
                    callback.onTaskFail(task, task.getAttender_status());
                }
            }
            @Override
            public void onSuccess(String rtData, int id) {
                ((BaseActivity) activity).getLoadDialogHelper().close();
                if(callback != null){
                    callback.onTaskSuccess(task, rtData, task.getAttender_status());
                }
            }
        });
    }

    /**
     * 领取任务
     */
    private static void applyTaskWithCheck(TaskEntity task, Activity activity, TaskCallback callback) {
        // The dialog helper comes from the currently resumed activity, cast to WBBaseActivity,
        // rather than from the activity argument. The argument is only passed to showLoad.
        LoadDialogHelper loadDialogHelper = ((WBBaseActivity) IQuestApplication.getResumedActivity()).getLoadDialogHelper();
        // isCancel is cleared before the dialog is shown. The same helper instance is closed in
        // both callbacks below.
        loadDialogHelper.isCancel = false;
        loadDialogHelper.showLoad(activity,true);
        // On success the TaskApplyEntity is handed to onTaskSuccess together with the task's
        // attender status from before the apply.
        applyTask(task.getId(), new HttpEntityCallback<TaskApplyEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                loadDialogHelper.close();
                // On this errorCode the identity page opens instead, and no toast is shown and
                // onTaskFail is not called.
                if(errorCode == 300001) {
                    RouteNavigator.openFlutterPage("identity_auth_page", null);
                } else {
                    ToastUtils.showShort(IQuestApplication.getAppContext(), message);
                    if(callback != null){
                        callback.onTaskFail(task, task.getAttender_status());
                    }
                }
            }
            @Override
            public void onSuccess(TaskApplyEntity rtData, int id) {
                loadDialogHelper.close();
                if(callback != null){
                    callback.onTaskSuccess(task, rtData, task.getAttender_status());
                }
            }
        });
    }



}
