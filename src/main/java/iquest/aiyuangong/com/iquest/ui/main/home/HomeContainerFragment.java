/*
 * Hosts the home tab bar and its page group, and drives a resumable three-stage video publish
 * shown in a banner that slides down from the top. A pending record from VideoRecordDao is handled
 * by its saved status. Status 1 uploads the cover and saves status 2. Status 2 uploads the video
 * file and saves status 3. Status 3 posts the record's fields to addVideo and then deletes the
 * record. Each stage retries itself on failure, and all stages share the uploadCount field. The
 * banner, progress text, finish animation and auto-close countdown follow these results. Uploading
 * starts on the first view creation in the process and again on every "upload_video" event.
 */
package iquest.aiyuangong.com.iquest.ui.main.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.cache.TitleRecord;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.module.VideoRecordDao;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;

import java.util.Date;
import java.util.Map;

/**
 * Acts as the click listener for the tabs, the search icon and the banner buttons, and as the page
 * group's listener, so swiping pages recolors the tabs.
 */
public class HomeContainerFragment extends BaseFragment implements View.OnClickListener, HomeFragmentGroup.HomeFragmentGroupListener {

    private TextView recommend;
    private TextView classify;
    private HomeFragmentGroup homeFragmentGroup;
    private ImageView search_icon;
    private View line;
    /**
     * Consecutive failures of the current stage. A stage keeps trying while this is below 5, so it
     * gets five attempts (counts 0 to 4); every stage success resets it to 0.
     */
    private int uploadCount=0;

    /**
     * Id returned by addVideo for the last published video. While it stays -1, the show button
     * does nothing.
     */
    public int video_upload_id=-1;
    private LinearLayout video_upload_view;
    /**
     * Static, so it outlives view recreation: the stored upload is resumed from onCreateView only
     * the first time this is 0 in the process.
     */
    private static int uploadStaus=0;
    private TextView video_upload_tv;
    ProgressBar video_upload_loading;
    ImageView video_image;
    /**
     * Set true whenever the banner is shown and false once publishing succeeds. It is public and
     * static, so it can be read without an instance.
     */
    public static boolean uploading=false;
    LottieAnimationView animation_view;
    private LinearLayout status_line;
    private LinearLayout video_uploaded_btn_ly;
    private TextView video_show_btn;
    private TextView video_upload_close_btn;

    /**
     * On success, plays the finish animation on the main thread, then 2000 ms later replaces it
     * with the show and close buttons and starts the closing countdown. On failure, it only hides
     * the banner after 1000 ms.
     */
    private void hidUploadView(boolean success){
        if(success){
            uploading=false;
            DelayUtil.post(() -> {
                animation_view.setVisibility(View.VISIBLE);
                animation_view.setAnimation("upload_finish.json");
                animation_view.loop(true);
                animation_view.setRepeatCount(0);
                animation_view.playAnimation();
                DelayUtil.post(() -> {
                    animation_view.setVisibility(View.GONE);
                    video_uploaded_btn_ly.setVisibility(View.VISIBLE);
                    time.start();
                },2000);
            });
        }else{
            DelayUtil.post(() -> hideUploadView(),1000);
        }
    }

    /**
     * Slides the banner up by its own height over 300 ms and hides the button row. It does nothing
     * when the banner is already gone, so the close button and the timer's onFinish can both call
     * it.
     */
    private void hideUploadView() {
        if(video_upload_view.getVisibility()== View.VISIBLE){
            TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF, -1);
            translateAnimation.setDuration(300);
            video_upload_view.startAnimation(translateAnimation);
            video_upload_view.setVisibility(View.GONE);
            video_uploaded_btn_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_container;
    }

    private void initView(View view) {
        recommend = (TextView) view.findViewById(R.id.recommend);
        classify = (TextView) view.findViewById(R.id.classify);
        search_icon = (ImageView) view.findViewById(R.id.search_icon);
        line = view.findViewById(R.id.line);
        video_upload_tv = (TextView) view.findViewById(R.id.video_upload_tv);
        video_upload_view = (LinearLayout) view.findViewById(R.id.video_upload_view);
        video_image = (ImageView)view.findViewById(R.id.video_image);
        video_upload_loading = (ProgressBar) view.findViewById(R.id.video_upload_loading);
        animation_view = (LottieAnimationView)view.findViewById(R.id.animation_view);
        status_line = (LinearLayout) view.findViewById(R.id.status_line);

        video_uploaded_btn_ly = (LinearLayout) view.findViewById(R.id.video_uploaded_btn_ly);
        video_show_btn = (TextView) view.findViewById(R.id.video_show_btn);
        video_upload_close_btn = (TextView) view.findViewById(R.id.video_upload_close_btn);
        // A group is added on the first view creation and reused afterwards. Its listener keeps the
        // tab highlight in step with page swipes.
        if (getChildFragmentManager().findFragmentById(R.id.framelayout) instanceof HomeFragmentGroup) {
            homeFragmentGroup = (HomeFragmentGroup) getChildFragmentManager().findFragmentById(R.id.framelayout);
            homeFragmentGroup.setHomeFragmentGroupListener(this);
        } else {
            homeFragmentGroup = new HomeFragmentGroup();
            homeFragmentGroup.setHomeFragmentGroupListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.framelayout, homeFragmentGroup)
                    .commitAllowingStateLoss();
        }
        // Highlights the recommend tab to match the group's starting page 0.
        setTab(0);

        // 9500 ms with 1000 ms ticks: integer division makes the close label read 9s, then 8s and
        // so on, before onFinish hides the banner.
        time = new UploadCountdownTimer(9500,1000);
        recommend.setOnClickListener(this);
        classify.setOnClickListener(this);
        search_icon.setOnClickListener(this);
        video_show_btn.setOnClickListener(this);
        video_upload_close_btn.setOnClickListener(this);
    }

    /**
     * Created in initView; cancelled and set to null in onDestroy.
     */
    UploadCountdownTimer time;
    class UploadCountdownTimer extends CountDownTimer {

        /*
         * millisInFuture 　　　总时长
         * *countDownInterval 时间间隔
         */
        public UploadCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            video_upload_close_btn.setText("关闭("+(millisUntilFinished/1000)+"s)");
        }

        @Override
        public void onFinish() {
            hideUploadView();
        }
    }



    @Override
    public void onClick(View v) {
        // Clicks that arrive before the page group exists are ignored.
        if (homeFragmentGroup == null) return;
        switch (v.getId()){
            case R.id.recommend:
                // 视频推荐
                homeFragmentGroup.setCurrentPage(0);
                setTab(0);
                break;
            case R.id.classify:
                // 视频分类
                homeFragmentGroup.setCurrentPage(1);
                setTab(1);
                break;
            case R.id.search_icon:
                // 搜索
                RouteNavigator.openWeexPage(true, "search/index2.js", null);
                break;

            case R.id.video_show_btn:
                // 显示
                if(video_upload_id!=-1){
                    RouteNavigator.openVideo(video_upload_id);
                }
                break;
            case R.id.video_upload_close_btn:
                // 关闭
                time.cancel();
                hideUploadView();

                break;
        }

    }

    /**
     * Page 0 makes recommend white and leaves classify and the underline grey. Page 1 makes
     * recommend grey and turns classify and the underline black. Any other position leaves the
     * colors unchanged.
     */
    private void setTab(int position){
        if(position==0){
            recommend.setTextColor(getResources().getColor(R.color.white));
            classify.setTextColor(Color.parseColor("#C0C7D4"));
            line.setBackgroundColor(Color.parseColor("#C0C7D4"));
        }else if(position==1){
            recommend.setTextColor(Color.parseColor("#C0C7D4"));
            classify.setTextColor(getResources().getColor(R.color.black));
            line.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound on the returned root before any upload callback can reach them.
        initView(root);
        // Runs once per process. After the first view creation the static flag stays 1, so
        // recreating the fragment does not start a second upload chain.
        if(uploadStaus==0){
            uploadStaus=1;
            upLoadVideo1();
        }

        // Each upload_video event resets the retry count and reruns the stage-1 dispatch. That
        // dispatch reads the newest stored record and continues at its saved status.
        Event.Companion.register(this, "upload_video", map -> {
            uploadCount=0;
            DelayUtil.execute(new UploadRunnable(HomeContainerFragment.this));
            return null;
        });

        return root;
    }

    /**
     * Resets the progress to 0 at once. Then, on the main thread, it slides the banner down only
     * if it is hidden, so later stages reuse the banner without replaying the slide. The thumbnail
     * and the status-bar spacer height are set only when the banner first appears.
     */
    private void showUploadView(String videoUrl){
        // 视频缩略图
        setProgress(0);
        uploading=true;
        DelayUtil.post(() -> {
            if(video_upload_view.getVisibility()==View.GONE){
                animation_view.setVisibility(View.GONE);
                BitmapUtil.displayImage(video_image,videoUrl);
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)status_line.getLayoutParams();
                params.height= ScreenUtil.getStatusBarHeight(getActivity());
                status_line.setLayoutParams(params);
                TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,-1,
                        Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(300);
                video_upload_view.startAnimation(translateAnimation);
                video_upload_view.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Dispatches the stored record by its status. Only status 1 uploads here (the local cover
     * image); statuses 2 and 3 go straight to the later stages. With no record, nothing happens.
     */
    final void upLoadVideo1() {
        if(uploadCount<5){
            TitleRecord record = VideoRecordDao.getUserVideoRecord();
            if (record != null) {
                // The record's videoInfo is a JSON object holding at least video_cover and video_url;
                // stage 3 posts all of its fields.
                JSONObject videoInfo = JSON.parseObject(record.getVideoInfo());
                final String id = record.getId();
                if (record.getStatus() == 1) {

                    String imageUrl = videoInfo.getString("video_cover");
                    // 提交上传视频封面
                    showUploadView(imageUrl);
                    VideoModule.uploadImage((WBBaseActivity) getActivity(), imageUrl, new VideoModule.UploadCallback() {
                        @Override
                        public void onSuccess(String fileurl) {
                            // The record's cover path is replaced by the uploaded URL and advanced
                            // to status 2 before the local image is deleted. A restart then
                            // resumes at the video stage.
                            videoInfo.put("video_cover", fileurl);
                            VideoRecordDao.saveVideoRecord(id, videoInfo.toJSONString(), 2);
                            FileUtils2.deleteFileByPath(imageUrl);

                            uploadCount=0;
                            upLoadVideo2(id);
                        }

                        @Override
                        public void onFailure() {
                            // Reruns the whole dispatch, which reloads the record. After the fifth
                            // failure, the next call finds uploadCount at 5 and hides the banner.
                            uploadCount++;
                            upLoadVideo1();
                        }
                    });

                } else if (record.getStatus() == 2) {
                    upLoadVideo2(id);

                } else if (record.getStatus() == 3) {
                    upLoadVideo3(record.getId());
                }
            }
        }else{
            hidUploadView(false);
        }
    }

    /**
     * Uploads the file at the record's video_url and reports progress to the banner. On success it
     * stores the returned URL with status 3 and moves on to publishing. The record is reloaded on
     * every attempt, so a retry sees what the earlier stage saved.
     */
    private void upLoadVideo2(String id) {
        TitleRecord record = VideoRecordDao.getVideoRecordById(id);
        if(uploadCount<5){
            if (record != null) {
                JSONObject videoInfo = JSON.parseObject(record.getVideoInfo());
                showUploadView(videoInfo.getString("video_cover"));
                VideoModule.uploadVideo( videoInfo.getString("video_url"), new VideoModule.UploadCallback() {
                    @Override
                    public void onSuccess(String fileurl) {
                        uploadCount=0;
                        videoInfo.put("video_url", fileurl);
                        VideoRecordDao.saveVideoRecord(id, videoInfo.toJSONString(), 3);

                        upLoadVideo3(id);
                    }

                    @Override
                    public void onFailure() {
                        uploadCount++;
                        upLoadVideo2(id);
                    }
                }, (path, progress) -> {
                    DelayUtil.post(() -> {
                        setProgress((int) (progress * 100));
                    });
                });
            }
        }else{
            hidUploadView(false);
        }

    }
    /**
     * Publishes every field of the record's videoInfo plus a timestamp. Only a reply body
     * containing video_id counts as success; any other reply is retried like a failed request.
     */
    private void upLoadVideo3(final String id) {
        TitleRecord record = VideoRecordDao.getVideoRecordById(id);

        if(uploadCount<5){
            if (record != null) {
                HttpParams params = new HttpParams((Map) com.alibaba.fastjson.JSON.parse(record.getVideoInfo()));
                // Milliseconds divided by 1000, giving whole seconds.
                params.put("timestrap", new Date().getTime() / 1000);

                IQuestApplication.getApi().sendPostJsonRequest("https://www.videoapp.example/api/video/addVideo", null, params, false, HttpCallbackUtil.wrap(new HttpStringCallback() {
                    @Override
                    public void onFail(int httpStatus, int code, int errorCode,
                                        String message, String data) {
                        uploadCount++;
                        upLoadVideo3(id);
                    }

                    @Override
                    public void onSuccess(String content, int requestId) {
                        // A substring test guards the parse, so a body without video_id never
                        // reaches getInteger.
                        if (content.contains("video_id")) {
                            JSONObject object = JSON.parseObject(content);
                            video_upload_id = object.getInteger("video_id");
                            uploadCount=0;
                            // Deleting the record ends the chain: a later dispatch finds no record
                            // and does nothing.
                            VideoRecordDao.deleteVideoRecord(id);
                            hidUploadView(true);
                            if (UserSession.getUserInfo() != null) {
                                UserSession.getUserInfo().setHas_video(1);
                            }
                        } else {
                            uploadCount++;
                            upLoadVideo3(id);
                        }
                    }
                }));
            }
        }else{
            hidUploadView(false);
        }

    }
    @Override
    public void onDestroy() {
        // Stops the countdown so no tick or onFinish reaches the banner after destruction.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }


    /**
     * Current page of the group's pager, or 0 while the group or its pager is not set up yet.
     */
    public int getFragmentPosition(){
        if(homeFragmentGroup != null && homeFragmentGroup.getViewPager() != null){
            return homeFragmentGroup.getViewPager().getCurrentItem();
        } else {
            return 0;
        }
    }

    @Override
    protected String getFragmentSimpleName() {
        return "HomeContainerFragment";
    }

    @Override
    public void onFragmentSelected(int position) {
        setTab(position);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Pauses the first page's current video 500 ms later. Page 0 is cast to HomeFragment, the
        // fragment the group creates at that index.
        DelayUtil.post(new Runnable() {
            @Override
            public void run() {
                HomeFragment fragment = (HomeFragment) homeFragmentGroup.getFragment(0);
                fragment.pauseCurVideoView();
            }
        }, 500);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Resumes the first page's video at once, without the delay used on pause.
        HomeFragment fragment = (HomeFragment) homeFragmentGroup.getFragment(0);
        fragment.continueCurVideoView();
    }

    /**
     * Jumps to page 0 and asks it to reload if it is a BaseNetFragment.
     */
    public void refreshFragment(){
        if(homeFragmentGroup != null){
            homeFragmentGroup.setCurrentPage(0);
            if(homeFragmentGroup.getFragment(0) instanceof BaseNetFragment){
                ((BaseNetFragment) homeFragmentGroup.getFragment(0)).doRefresh();
            }
        }
    }

    /**
     * Writes the percentage to both the banner text and the bar. At exactly 100 the text switches
     * to the success message.
     */
    public void setProgress(int progress) {
        video_upload_tv.setText("视频上传中..." + progress + "%");
        if (progress == 100) {
            video_upload_tv.setText("视频上传成功!   " + progress + "%");
        }
        video_upload_loading.setProgress(progress);
    }
}
