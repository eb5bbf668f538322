/*
 * Startup screen that warns about the network, asks for storage permission, runs a hot-deploy
 * update through UpdateManager, and then forwards to MainActivity, optionally after showing a
 * cached advert. onCreate shows any saved advert, fetches the next advert's config, and calls
 * checkPermissions. A grant (or any version below M) leads to checkNewJsVersionAction, whose
 * UpdateSuccess state sets isUpdateFinish and calls toMainPage. toMainPage posts a delayed message
 * that handler turns into an APK cleanup followed by checkNormalStartActivity. Tapping the advert
 * or the skip button clears handler's queue, so the delayed forward does not also fire.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.update.UpdateManager;
import com.weexbox.core.util.BitmapUtil;
import com.weexbox.core.util.ToastUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.Logger;
import iquest.aiyuangong.com.common.util.NetworkHelper;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.HostConfig;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.dialog.LoadingDialog;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.service.AppUpdateService;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class SplashActivity extends BaseActivity {
    ImageView advertImg;
    /**
     * Countdown for the skip button; only created when the shown advert has a jump URL.
     */
    JumpCountDownTimer time;
    private Button jumpBtn;
    private RelativeLayout mContainer;
    /**
     * True when an advert with a jump URL is on screen; toMainPage then adds the skip button and
     * countdown.
     */
    private boolean isShow = false;
    private boolean isUpdate = false;

    /**
     * Set on UpdateSuccess; toMainPage forwards nothing until it is true.
     */
    private boolean isUpdateFinish = false;

    /**
     * Any message triggers the forward; the only ones sent are the delayed messages from
     * toMainPage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUpdateService.getInstance().deleteApk();
            checkNormalStartActivity();
        }
    };

    private void checkNetWork() {
        int networkType = NetworkHelper.getNetworkType(this);
        // The toast texts treat type 0 as offline and types 2 and 3 as a poor connection; other
        // types show nothing.
        switch (networkType) {
            case 0:
                ToastUtil.showLongToast(this, "哎呀断网了，请检查你的网络设置");
                break;
            case 2:
            case 3:
                ToastUtil.showLongToast(this, "当前网络不佳，请更换网络环境");
                break;
        }
    }

    private void checkNewJsVersionAction() {
        UpdateManager.INSTANCE.setServerUrl("https://app.example/hotdeploy");
        // Staging or mock hosts force the update, which makes progress visible and turns errors
        // into a blocking dialog.
        if (HostConfig.isStagingHost() || HostConfig.isMockEnabled()){
            UpdateManager.INSTANCE.setForceUpdate(true);
        }
        UpdateManager.INSTANCE.update(new Function4<UpdateManager.UpdateState, Integer, Throwable, File, Unit>() {
            @Override
            public Unit invoke(UpdateManager.UpdateState status, Integer integer, Throwable throwable, File file) {

                // The callback can arrive after the screen started closing, so it does nothing
                // then.
                if (isFinishing()) {
                    return null;
                }

                switch (status) {
                    // Progress is shown while unzipping, and while downloading only under a forced
                    // update. Every error state goes through updateError.
                    case Unzip:
                        getLoadDialogHelper().showProgressWithText(SplashActivity.this,"",integer);
                        break;
                    case GetServer:
                        if(UpdateManager.INSTANCE.getForceUpdate()) {
                            getLoadDialogHelper().clear();
                        }
                        break;
                    case GetServerError:
                        updateError("GetServerError");
                        break;
                    case DownloadConfigError:
                        updateError("DownloadConfigError");
                        break;
                    case DownloadMd5Error:
                        updateError("DownloadMd5Error");
                        break;
                    case DownloadFileError:
                        updateError("DownloadFileError");
                        break;
                    case DownloadFile:
                        if(UpdateManager.INSTANCE.getForceUpdate()) {
                            getLoadDialogHelper().showProgressWithText(SplashActivity.this,"",integer);
                        }
                        break;
                    case UpdateSuccess:

                        if (!isFinishing()) {
                            // Set before toMainPage, which does nothing unless the flag is true.
                            isUpdateFinish = true;
                            SplashActivity.this.toMainPage();
                        }
                        Logger.log("MainActivity", "UpdateSuccess");
                        break;
                    case UnzipError:
                        updateError("");
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    //判断是否具有DangourPermission
    private void checkPermissions() {
        // From M on, storage access is asked at runtime with request code 100 and the update waits
        // for the answer. Older versions start the update directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 需要动态申请权限
            String[] reqPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, reqPermissions, 100);
        } else {
            checkNewJsVersionAction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) { // 动态申请权限回调
            boolean isGranted = true;
            // Any denied entry counts as a refusal. An empty result array leaves isGranted true.
            for (int grantResult: grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                checkNewJsVersionAction();
            } else {
                ToastUtil.showLongToast(this, "");
                // Closes the screen 2000 ms after the refusal toast.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen repeats any warning.
        checkNetWork();
    }


    private void getAdvertImg(){
        // Downloads only when the config's updated_at differs from the stored advertId. The image
        // is saved for the next launch's setAdvertImg, not shown now.
        HttpStringCallback httpStringCallback = new HttpStringCallback() {
            @Override
            public void onSuccess(String str, int id) {
                if(TextUtils.isEmpty(str)){
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(str);
                if (jsonObject == null){
                    return;
                }
                final String updateId = jsonObject.getString("updated_at");
                final String advertUrl = jsonObject.getString("img_url");
                //跳转url
                final String jumpUrl = jsonObject.getString("url");
                final String display_rule = jsonObject.getString("display_rule");

                if(TextUtils.isEmpty(advertUrl)){
                    return;
                }
                //判断广告图是否有跟新
                if(TextUtils.equals(PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                        .getString("advertId",""),updateId)){
                    return;
                }

                //下载图片
                BitmapUtil.displayImage(IQuestApplication.getAppContext(), new SimpleTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable bitmapDrawable, @Nullable Transition<? super BitmapDrawable> transition) {
                        // Saves the image first, then records its id, jump URL and rule, and
                        // resets the show count to 0 so the new advert is shown at least once.
                        FileUtils2.saveJpeg(bitmapDrawable.getBitmap(), AppConstants.StoragePaths.splashImagePath);
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("advertId",updateId);
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("jump_url",jumpUrl);
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("display_rule",display_rule);
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putInt("advertImgShowCount",0);
                    }
                },advertUrl);

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        };

        IQuestApplication.getHttpRequest().sendGetRequest("https://app.example/api/banner/getSplash",null,null,false,httpStringCallback);
    }
    private Dialog showLoadingDialog() {
        // Returns null instead of showing a dialog on a closing activity; otherwise the dialog
        // cannot be cancelled by the user.
        if (isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage("更新中，请稍后...");
        return dialog;
    }
    private void updateError(String errorMsg) {

        // Without a forced update, errors are ignored here.
        if(!UpdateManager.INSTANCE.getForceUpdate()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("")
                .setCancelable(false)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving the dialog this way closes the splash screen.
                        finish();
                    }
                })
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying runs the whole update again from the start.
                        checkNewJsVersionAction();
                    }
                })
                .create()
                .show();

        // Closes the progress dialog once the error dialog is up.
        getLoadDialogHelper().close();
    }
    public void checkNormalStartActivity() {
        // Passes the launch intent's data URI along if there is one, and null otherwise.
        if (this.getIntent() != null) {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                startActivityForMessage(uri.toString());
            } else {
                startActivityForMessage(null);
            }
        } else {
            startActivityForMessage(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);

        // A launcher MAIN intent on a screen that is not the task root means the app already has a
        // task, so this copy closes instead of starting over.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_splash);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        jumpBtn = (Button) this.findViewById(R.id.jumpBtn);
        advertImg = (ImageView) this.findViewById(R.id.advertImg);
        // Shows the advert cached by an earlier launch before fetching a newer one, which only
        // takes effect on a later start.
        setAdvertImg();
        //获取广告图片
        getAdvertImg();


        checkPermissions();

    }

    class JumpCountDownTimer extends CountDownTimer {

        public JumpCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left: 2,400 ms shows 2.
            jumpBtn.setText("" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
        }
    }


    @Override
    protected void onDestroy() {
        // Drops pending forwards so MainActivity is not started after this screen is gone, then
        // stops the countdown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if(time != null) {
            time.cancel();
            time = null;
        }
    }


    public void setAdvertImg(){
        File file = new File(AppConstants.StoragePaths.splashImagePath);
        if(file.exists()){
            //先判断displayRule
            int advertImgShowCount = PreferenceHelper.getInstance(this).getInt("advertImgShowCount",0);
            // Any rule other than "every_time" (the default when none is stored) shows the advert
            // only once. A later launch with a count above 0 deletes the file and skips it.
            if(!TextUtils.equals("every_time",PreferenceHelper.getInstance(this).getString("display_rule","every_time")) && advertImgShowCount>0){
                //仅展示一次
                file.delete();
                return;
            }
            BitmapUtil.displayImage(advertImg,file);
            // Marks the advert as shown, so a show-once rule deletes it on the next launch.
            PreferenceHelper.getInstance(this).putInt("advertImgShowCount",1);

            final String jumpUrl = PreferenceHelper.getInstance(this).getString("jump_url","");

            //判断是否跳转
            if(!TextUtils.isEmpty(jumpUrl)){
                // A 3,500 ms countdown with 1,000 ms ticks; it is created here but only started in
                // toMainPage.
                time = new iquest.aiyuangong.com.iquest.ui.SplashActivity.JumpCountDownTimer(3500l, 1000l);
                isShow = true;
                advertImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(jumpUrl);
                    }
                });
            }
        }
    }
    /**
     * This overload takes a string, not an Intent. It cancels the delayed forward, opens
     * MainActivity with the URI as intent data when it is non-empty, and finishes.
     */
    public void startActivity(String uri){
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void startActivityForMessage(String uri){
        Intent intent = new Intent();
        // With a top activity and a URI, the URI is routed through JumpActivityModule instead of
        // starting MainActivity. Otherwise MainActivity starts with the URI, if any, in the
        // "message" extra.
        if (((MainActivity) ((IQuestApplication) getApplication()).getTopActivity() != null && uri != null)) {
            JumpActivityModule.StartActivityByAgreement(uri);
        } else {
            intent.setClass(this, MainActivity.class);
            if (uri != null) {
                intent.putExtra("message", uri);
            }
            startActivity(intent);

        }
        // Both branches close the dialog and finish the splash.
        getLoadDialogHelper().close();
        finish();
    }

    public void toMainPage(){
        // With an advert link, the skip button appears, the countdown starts and the forward
        // follows after 3,000 ms. Without a link, only the delayed forward runs. Before the update
        // finishes, neither happens.
        if (isShow && isUpdateFinish) {

            jumpBtn.setVisibility(View.VISIBLE);
            jumpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeCallbacksAndMessages(null);
                    // An empty string starts MainActivity without intent data.
                    startActivity("");
                }
            });

            time.start();
            handler.sendEmptyMessageDelayed(0, 3000);
        } else if(isUpdateFinish){
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }
}
