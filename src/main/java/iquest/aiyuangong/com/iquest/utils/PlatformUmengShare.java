/*
 * Builds link shares through the Umeng ShareAction API and routes the user's choice from a custom
 * share panel to an action. shareTo, shareDirect and shareWithOptionsAndType fill a UMWeb card
 * from ShareParams and record it in static state. The two panel-based methods then show
 * ShareActionPopup, while shareDirect skips the panel. handleShareChoice maps the chosen numeric
 * code to a platform share, forwarding to an IM conversation, saving a watermarked video, a QR
 * code popup, blacklisting, a speed-up page, deletion or reporting. sCurrentParams and
 * sCurrentListener are shared by all callers, and the latest call overwrites them. setAppContext
 * must run before any default listener's success toast can fire. The MobclickAgent wrappers pass
 * lifecycle and page events to analytics.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.util.ViewCaptureUtil;
import iquest.aiyuangong.com.common.util.net.download.DownloadListener;
import iquest.aiyuangong.com.common.util.net.download.DownloadUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.dialog.ReportPanel;
import iquest.aiyuangong.com.iquest.dialog.ShareActionPopup;
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog;
import iquest.aiyuangong.com.iquest.dialog.VideoQrCodePopup;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.ui.im.ImSelectConversationActivity;
import iquest.aiyuangong.com.iquest.ui.task.TaskDetailActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PlatformUmengShare {

    /**
     * One mutable bundle carries the share content, the IDs used by the blacklist, delete and
     * report actions, the activity and the listener. The dispatch code writes back into it: an
     * empty imageUrl is replaced by a default, and the IM branch clears activity and listener.
     */
    public static class ShareParams {
        public String reportObjectType;
        public String reportObjectId;
        public int reportReasonId;
        public int videoId;
        public int taskId;
        public String shareUrl, title, description, imageUrl, incomeAccount, videoUrl, coverUrl, extraText;
        public ShareListener listener;
        public BaseActivity activity;
        public String errorMessage;
        public String taskTitle;
    }

    /**
     * These codes are what the panel or shareDirect pass as the choice. handleShareChoice also
     * accepts the literal codes 6 to 10, which have no constants.
     */
    public static final int TYPE_WEIXIN = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_IM = 2;
    public static final int TYPE_WEIXIN_CIRCLE = 3;
    public static final int TYPE_SAVE_VIDEO = 4;
    public static final int TYPE_MORE = 5;

    /**
     * 分享监听器
     */
    public static class ShareListener implements UMShareListener {

        /**
         * 分享开始的回调
         *
         * @param type 从0开始
         */
        public void onStartPlatform(int type) {

        }

        /**
         * 分享成功的回调
         *
         * @param type 从0开始
         */
        public void onResultPlatform(int type) {

        }

        /**
         * 分享失败的回调
         *
         * @param type 从0开始
         */
        public void onErrorPlatform(int type, Throwable t) {

        }

        /**
         * 分享取消的回调
         *
         * @param type 从0开始
         */
        public void onCancelPlatform(int type) {

        }

        /**
         * The four UMShareListener callbacks are final, so subclasses override the *Platform
         * methods and receive the code from toPlatformCode instead of SHARE_MEDIA.
         */
        @Override
        public final void onStart(SHARE_MEDIA platform) {
            onStartPlatform(toPlatformCode(platform));
        }

        @Override
        public final void onResult(SHARE_MEDIA platform) {
            onResultPlatform(toPlatformCode(platform));
        }

        @Override
        public final void onError(SHARE_MEDIA platform, Throwable throwable) {
            onErrorPlatform(toPlatformCode(platform), throwable);
        }

        @Override
        public final void onCancel(SHARE_MEDIA platform) {
            onCancelPlatform(toPlatformCode(platform));
        }

        /**
         * This numbering is its own: WEIXIN 0, WEIXIN_CIRCLE 1, QQ 2, QZONE 3, everything else
         * (for example SINA) 4. It differs from the TYPE_ constants, so listener codes must not be
         * compared against them.
         */
        private int toPlatformCode(SHARE_MEDIA platform) {
            int type = 0;
            if (platform == SHARE_MEDIA.WEIXIN) {
                type = 0;
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                type = 1;
            } else if (platform == SHARE_MEDIA.QQ) {
                type = 2;
            } else if (platform == SHARE_MEDIA.QZONE) {
                type = 3;
            } else {
                type = 4;
            }
            return type;
        }
    }

    /**
     * Both fields are overwritten by each share call. They are public, so other classes can read
     * the params and listener of the most recent share.
     */
    public static ShareListener sCurrentListener;
    public static ShareParams sCurrentParams;

    /**
     * The default listener's success toast calls getApplicationContext on this field, so
     * setAppContext has to run first.
     */
    private static Context sAppContext;

    public static void setAppContext(Context appContext) {
        sAppContext = appContext;
    }

    /**
     * 发起分享第三方
     */
    public static void shareTo(ShareParams params, int shareSrc) {
        // The caller's params object is changed in place when it has no image, so the default URL
        // stays in it afterwards.
        if (TextUtils.isEmpty(params.imageUrl)) {
            params.imageUrl = "http://image.sampleapp.example/task_default.png";
        }
        ShareAction shareAction = new ShareAction(params.activity);
        sCurrentParams = params;
        UMWeb web = new UMWeb(params.shareUrl);
        web.setTitle(params.title);
        web.setDescription(params.description);
        web.setThumb(new UMImage(params.activity, params.imageUrl));
        shareAction.withMedia(web);
        // The caller's shareSrc becomes type2 in handleShareChoice. It chooses between deleting a
        // video (1) and deleting a task (any other value) when code 9 is picked.
        showSharePanel(shareAction, params, null, null, shareSrc);
    }

    /**
     * resume中调用
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * pause中调用
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 页面开始时调用
     */
    public static void onPageStart(String activityName) {
        MobclickAgent.onPageStart(activityName);
    }

    /**
     * 页面结束时调用
     */
    public static void onPageEnd(String activityName) {
        MobclickAgent.onPageEnd(activityName);
    }

    /**
     * Opens Umeng's own share board via open() instead of the custom popup. The QR image is used
     * for both the media and its thumbnail, and the shared static fields are not touched.
     */
    public static void shareImage(Activity activity, String shareQrCode, ShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        UMImage image = new UMImage(activity, shareQrCode);
        image.setThumb(new UMImage(activity, shareQrCode));
        shareAction.withMedia(image);
        shareAction.setCallback(listener).open();
    }

    /**
     * Performs the chosen action at once without a panel. type2 is fixed at 1, so a delete request
     * here always targets a video.
     */
    public static void shareDirect(ShareParams shareParams, int type) {
        if (TextUtils.isEmpty(shareParams.imageUrl)) {
            shareParams.imageUrl = "http://image.sampleapp.example/task_default.png";
        }
        ShareAction shareAction = new ShareAction(shareParams.activity);
        sCurrentParams = shareParams;
        UMWeb shareMedia = new UMWeb(shareParams.shareUrl);
        shareMedia.setTitle(shareParams.title);
        shareMedia.setDescription(shareParams.description);
        shareMedia.setThumb(new UMImage(shareParams.activity, shareParams.imageUrl));
        shareAction.withMedia(shareMedia);
        // Without a listener, a default one is installed that only toasts on success; it is kept
        // in params and in sCurrentListener.
        if (shareParams.listener == null) {
            shareParams.listener = new ShareListener() {
                @Override
                public void onResultPlatform(int type) {
                    ToastUtils.showLong(sAppContext.getApplicationContext(), "分享成功");
                }
            };
        }
        sCurrentListener = shareParams.listener;
        handleShareChoice(type, shareParams, shareAction, 1);
    }

    /**
     * Shows the panel with custom options and icons, treating the content as a video (type2 = 1).
     */
    public static void shareWithOptions(ShareParams shareParams, String[] options, String[] iconHashRes) {
        shareWithOptionsAndType(shareParams, options, iconHashRes, 1);
    }

    public static void shareWithOptionsAndType(ShareParams shareParams, String[] options, String[] iconHashRes, int type) {
        if (TextUtils.isEmpty(shareParams.imageUrl)) {
            shareParams.imageUrl = "http://image.sampleapp.example/task_default.png";
        }
        ShareAction shareAction = new ShareAction(shareParams.activity);
        sCurrentParams = shareParams;
        UMWeb shareMedia = new UMWeb(shareParams.shareUrl);
        shareMedia.setTitle(shareParams.title);
        shareMedia.setDescription(shareParams.description);
        shareMedia.setThumb(new UMImage(shareParams.activity, shareParams.imageUrl));
        shareAction.withMedia(shareMedia);
        showSharePanel(shareAction, shareParams, options, iconHashRes, type);
    }

    /**
     * 调起分享面板
     */
    private static void showSharePanel(ShareAction shareAction, ShareParams shareParams, String[] options, String[] iconHashRes, int type) {

        // The default listener is created the same way as in shareDirect and is stored before the
        // popup shows, because handleShareChoice reads sCurrentListener when a platform is picked.
        if (shareParams.listener == null) {
            shareParams.listener = new ShareListener() {
                @Override
                public void onResultPlatform(int type) {
                    ToastUtils.showLong(sAppContext.getApplicationContext(), "分享成功");
                }
            };
        }
        sCurrentListener = shareParams.listener;
        // The popup is attached to the currently resumed activity, not params.activity. The lambda
        // keeps shareAction and shareParams, so the choice acts on the content prepared before the
        // panel opened.
        ShareActionPopup actionPopup = new ShareActionPopup(IQuestApplication.getResumedActivity(), options, iconHashRes);
        actionPopup.setAnimationStyle(R.style.popwin_anim_style);
        actionPopup.setOnActionListener((type1) -> handleShareChoice(type1, shareParams, shareAction, type));
        actionPopup.show();
    }

    private static void handleShareChoice(int type, ShareParams shareParams, ShareAction shareAction, int type2) {
        // While errorMessage is set, every choice except 9 (delete) only shows that message and
        // stops.
        if (!TextUtils.isEmpty(shareParams.errorMessage) && type != 9) {
            ToastUtils.showShort(IQuestApplication.getAppContext(), shareParams.errorMessage);
            return;
        }

        if (type == PlatformUmengShare.TYPE_WEIXIN) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(sCurrentListener).share();
        } else if (type == PlatformUmengShare.TYPE_QQ) {
            shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(sCurrentListener).share();
        } else if (type == PlatformUmengShare.TYPE_WEIXIN_CIRCLE) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(sCurrentListener).share();
        } else if (type == 0x08) {
            shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(sCurrentListener).share();
        } else if (type == PlatformUmengShare.TYPE_IM) {
            // For IM forwarding the listener is told a start with code TYPE_MORE (5). No result
            // callback follows from this branch.
            if (sCurrentListener != null) {
                sCurrentListener.onStartPlatform(TYPE_MORE);
            }
            Intent intent = new Intent(IQuestApplication.getResumedActivity(), ImSelectConversationActivity.class);
            // activity and listener are cleared before the params are turned into JSON for the
            // intent. sCurrentParams is this same object, so any later use of it sees both as
            // null.
            shareParams.activity = null;
            shareParams.listener = null;
            intent.putExtra("entity", JSON.toJSONString(shareParams));
            IQuestApplication.getResumedActivity().startActivity(intent);
        } else if (type == PlatformUmengShare.TYPE_SAVE_VIDEO) {

            // Nothing happens when there is no videoUrl. Otherwise the video is downloaded first
            // and then re-encoded with a watermark.
            if (!TextUtils.isEmpty(shareParams.videoUrl)) {
                AppUtils.downloadVideo(shareParams.activity, shareParams.videoUrl, new DownloadListener() {
                    @Override
                    public void onProgress(int id, String url, String file, float progress) {
                        // The progress is scaled to a percentage, so 0.42 becomes 42 in the "保存中"
                        // dialog.
                        shareParams.activity.getLoadDialogHelper().showProgressWithText(shareParams.activity, "保存中", (int) (progress * 100));
                    }

                    @Override
                    public void onSuccess(int id, String url, String filePath) {
                        // The watermark is an inflated layout that shows the income account,
                        // captured to a bitmap so the video editor can draw it over the frames.
                        View watermark = LayoutInflater.from(shareParams.activity).inflate(R.layout.watermark, null);
                        TextView name = watermark.findViewById(R.id.name);
                        name.setText("收入号:" + shareParams.incomeAccount);
                        Bitmap mBitmap = ViewCaptureUtil.captureView(watermark);

                        // The rectangle gives the watermark a width of 0.35 and places it at x
                        // 0.04, y 0.02, as fractions of the frame in the editor's units.
                        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                        rect.width = 0.35f;
                        rect.x = 0.04f;
                        rect.y = 0.02f;
                        TXVideoEditer mTXVideoEditer = new TXVideoEditer(shareParams.activity);
                        mTXVideoEditer.setVideoPath(filePath);
                        mTXVideoEditer.setWaterMark(mBitmap, rect);

                        // The output goes to DCIM/Camera with a millisecond-time name, separate
                        // from the downloaded temporary file.
                        String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera"
                                + File.separator + "sampleapp" + System.currentTimeMillis() + ".mp4";

                        // A file already at that path is deleted; otherwise the parent directories
                        // are created. An empty file is then created, and a failure there is only
                        // printed.
                        File f = new File(outputPath);
                        if (f.exists()) {
                            f.delete();
                        } else {
                            f.getParentFile().mkdirs();
                        }
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mTXVideoEditer.generateVideo(3, outputPath);
                        shareParams.activity.getLoadDialogHelper().showLoad(shareParams.activity, true);

                        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                            @Override
                            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult txGenerateResult) {
                                // retCode 0 means success. In that case the downloaded source is
                                // deleted, the load dialog is closed, the output is scanned into
                                // the media library and its path is shown. Any other code closes
                                // the dialog and shows a failure message.
                                if (txGenerateResult.retCode == 0) {
                                    FileUtils2.deleteFileByPath(filePath);
                                    shareParams.activity.getLoadDialogHelper().close();
                                    DownloadUtils.scanMedia(shareParams.activity, outputPath);
                                    ToastUtils.showLong(IQuestApplication.getAppContext(), "视频保存到 " + outputPath);
                                } else {
                                    shareParams.activity.getLoadDialogHelper().close();
                                    ToastUtils.showLong(IQuestApplication.getAppContext(), "视频保存失败" );
                                }
                            }

                            @Override
                            public void onGenerateProgress(float progress) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(int id, String url, String file) {
                        // A failed download closes the dialog and shows the same failure message
                        // as a failed encode. The partial file has already been removed by
                        // AppUtils.downloadVideo.
                        shareParams.activity.getLoadDialogHelper().close();
                        ToastUtils.showLong(IQuestApplication.getAppContext(),  "视频保存失败" );
                    }
                });
            }
        } else if (type == PlatformUmengShare.TYPE_MORE) {
            // TYPE_MORE does not share to a platform; it shows a QR code popup built from the
            // share URL, cover, title and image.
            VideoQrCodePopup qrCodePopup = new VideoQrCodePopup(shareParams.activity);
            qrCodePopup.showQrCode(shareParams.shareUrl, shareParams.coverUrl, shareParams.title, shareParams.imageUrl);
        } else if (type == 0x06) {
            // Code 6 blacklists after confirmation. Here the confirm label is the second button
            // and index 1 is checked. On success a "blacklist" event carrying videoId is emitted,
            // and on failure a toast is shown.
            TwoButtonHintDialog.showHint(shareParams.activity, null, "确定拉入黑名单吗？", "关闭", "确定", (v, i) -> {
                if (i == 1) {
                    VideoModule.addToBlackList(shareParams.videoId, new HttpEntityCallback<String>() {
                        @Override
                        public void onSuccess(String s, int id) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("videoId", shareParams.videoId);
                            Event.Companion.emit("blacklist", map);
                        }

                        @Override
                        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                            ToastUtils.showShort(IQuestApplication.getAppContext(), "拉黑失败");
                        }
                    });
                }
            });
        } else if (type == 0x07) {
            // Code 7 opens the speed-up page without a nav bar and passes videoId.
            Map<String, Object> map = new HashMap<>();
            map.put("videoId", shareParams.videoId);
            RouteNavigator.openWeexPageWithoutNavBar("ispeedup/index.js", map);
        } else if (type == 0x09) {
            // Code 9 deletes. The dialog shows the video text unless type2 is 2, which switches to
            // the task title and refund text.
            String title = "";
            String description = "要删除这个视频吗？";
            if (type2 == 0x02) {
                title = "确定删除任务？";
                description = "删除后其他用户将看不到此任务，任务的剩余赏金将会原路退回";
            }
            TwoButtonHintDialog.showHint(shareParams.activity, title, description, "确认删除", "取消", (v, i) -> {
                // Here the confirm label is the first button and index 0 is checked. type2 1
                // deletes the video; any other type2 deletes the task, even though only type2 2
                // shows the task text.
                if (i == 0) {
                    if (type2 == 0x01) {
                        VideoModule.deleteVideo(shareParams.videoId, new HttpEntityCallback<String>() {
                            @Override
                            public void onSuccess(String s, int id) {
                                // On success a delete_video event carrying video_id is emitted. A
                                // TaskDetailActivity on top is finished, since its content is
                                // gone.
                                ToastUtils.showShort(IQuestApplication.getAppContext(), "删除成功，请刷新");
                                Map<String, Object> map = new HashMap<>();
                                map.put("video_id", shareParams.videoId);
                                Event.Companion.emit("delete_video", map);
                                if (IQuestApplication.getResumedActivity() instanceof TaskDetailActivity) {
                                    IQuestApplication.getResumedActivity().finish();
                                }
                            }

                            @Override
                            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                            }
                        });
                    } else {
                        TaskModule.deleteTask(shareParams.taskId, new HttpStringCallback() {
                            @Override
                            public void onSuccess(String s, int id) {
                                // On success a delete_task event carrying task_id is emitted, and
                                // the detail screen is closed the same way.
                                ToastUtils.showLong(IQuestApplication.getAppContext(), "任务已成功删除，剩余赏金将会原路退回，请注意查收");
                                Map<String, Object> map = new HashMap<>();
                                map.put("task_id", shareParams.taskId);
                                Event.Companion.emit("delete_task", map);
                                if (IQuestApplication.getResumedActivity() instanceof TaskDetailActivity) {
                                    IQuestApplication.getResumedActivity().finish();
                                }
                            }

                            @Override
                            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                            }
                        });
                    }
                }
            });
        } else if (type == 0x0A) {
            // Code 10 opens the report panel only when the object id and type are non-empty and
            // the reason id is positive; the reason id is passed as a string.
            if (!TextUtils.isEmpty(shareParams.reportObjectId) && !TextUtils.isEmpty(shareParams.reportObjectType) && shareParams.reportReasonId > 0) {
                ReportPanel reportPanel = new ReportPanel(shareParams.activity, shareParams.reportObjectId, shareParams.reportObjectType, shareParams.reportReasonId + "");
                reportPanel.show();
            }
        }
    }
}
