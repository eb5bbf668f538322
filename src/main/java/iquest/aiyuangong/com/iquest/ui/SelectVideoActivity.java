/*
 * Lets the user pick one video from the device, checks it against duration and size-per-second
 * limits taken from router params, saves a frame as a JPEG cover, and emits a "selectvideo" event
 * with both paths before finishing. onCreate calls initIntent before initView and loadVideoList,
 * so the limits are set before any selection can happen. loadVideoList gathers all videos and
 * posts them through mMainHandler, which fills the adapter. Each click on the import button runs
 * doSelect, where any failed check shows a toast or dialog and returns, leaving the picker open.
 */
package iquest.aiyuangong.com.iquest.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.tencent.liteav.demo.ugccommon.TCVideoEditUtil;
import com.tencent.liteav.demo.ugccommon.TCVideoEditerListAdapter;
import com.tencent.liteav.demo.ugccommon.TCVideoEditerMgr;
import com.tencent.liteav.demo.ugccommon.TCVideoFileInfo;
import com.weexbox.core.event.Event;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default upper limit is one day in milliseconds (24*60*60*1000 = 86,400,000). initIntent
     * replaces it with the "maxDuration" param in seconds times 1000.
     */
    private int maxDuration = 24*60*60*1000;//最长录制时间
    private int minDuration = 0;//最短录制时间
    /**
     * Limit in KB per second, compared in doSelect. The default 1024^3 = 1,073,741,824 still fits
     * in an int.
     */
    private int size = 1024 * 1024 * 1024;
    /**
     * Message shown when the size-per-second limit is exceeded; stays null unless the "error"
     * param is given.
     */
    private String error;

    private Button mBtnImport;
    private RecyclerView mRecyclerView;

    private TCVideoEditerListAdapter mAdapter;


    /**
     * Created with no Looper argument while the activity is built, so it handles messages on the
     * main thread, where touching the adapter is allowed.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the list built in loadVideoList.
            ArrayList<TCVideoFileInfo> videoInfoArray = (ArrayList<TCVideoFileInfo>) msg.obj;
            mAdapter.addAll(videoInfoArray);
        }
    };

    private void doSelect(){
        // At most one item can be selected, because initView turns multiple pick off.
        TCVideoFileInfo fileInfo = mAdapter.getSingleSelected();
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())){
            ToastUtils.showShort(IQuestApplication.getAppContext(),"你还没有选择视频");
            return;
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(fileInfo.getFilePath());
        String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A file without a duration can't be played as a video.
        if (durationText == null) {
            TCVideoEditUtil.showErrorDialog(this,"该视频文件已经损坏");
            return;
        }
        // The retriever reports duration in milliseconds.
        int duration = Integer.parseInt(durationText);

        // Below the minimum, the message gives seconds. Above the maximum, it gives seconds when
        // maxDuration is under a minute (30,000 ms gives 30,000/1000/60 = 0) and whole minutes
        // otherwise (600,000 ms gives 10).
        if (duration < minDuration || duration > maxDuration){
            if(duration<minDuration){
                ToastUtils.showShort(IQuestApplication.getAppContext(),minDuration/1000+"秒以下的视频");
            }else if(duration>maxDuration && maxDuration/1000/60<=0){
                ToastUtils.showShort(IQuestApplication.getAppContext(),maxDuration/1000+"秒以上的视频");
            }else if(duration>maxDuration){
                ToastUtils.showShort(IQuestApplication.getAppContext(),maxDuration/1000/60+"分钟以上的视频");
            }
            return;
        }

        if (fileInfo == null)
            return;

        // Checked after the duration limits, so an over-long damaged file gets the duration
        // message first.
        if (TCVideoEditUtil.isVideoDamaged(fileInfo)){
            TCVideoEditUtil.showErrorDialog(this,"该视频文件已经损坏");
            return;
        }

        //判断选中视频是否存在（视频已删除或移动）
        File file = new File(fileInfo.getFilePath());
        if(!file.exists()){
            TCVideoEditUtil.showErrorDialog(this,"选择的文件不存在");
            return;
        }

        // Size in KB, using integer division.
        long fileSize = file.length() / 1024;

        // KB per second; clips shorter than one second count as one second
        long sizeLong = fileSize/Math.max(1, duration/1000);
        if(sizeLong<size){
            // 封面
            Bitmap bmp = mediaMetadataRetriever.getFrameAtTime();

            String photoPath = AppConstants.StoragePaths.imageDir;
            File fileDir = new File(photoPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();// 创建文件夹
            }
            // The timestamp keeps each cover file name distinct within the image directory.
            String fileName = "iquest" + System.currentTimeMillis() + ".jpg";
            File saveFile = new File(fileDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(saveFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Without the cover there is nothing to hand on, so the picker stays open.
                TCVideoEditUtil.showErrorDialog(this,"封面保存失败");
                return;
            }
            // JPEG at quality 100, written straight into the open stream.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Listeners of "selectvideo" receive the video's original path and the cover's
            // absolute path.
            Map map = new HashMap();
            map.put("videoPath",fileInfo.getFilePath());
            map.put("videoCover",saveFile.getAbsolutePath());
            Event.Companion.emit("selectvideo",map);

            finish();
        }else if(!TextUtils.isEmpty(error)){
            ToastUtils.showShort(IQuestApplication.getAppContext(),error);
        }
    }

    private void initIntent() {
        
        // Each param is read as a string and overrides its default only when non-empty. A
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        Map<String,Object> params = getRouter().getParams();
        if(!TextUtils.isEmpty((String) params.get("maxDuration"))){
            // Seconds to milliseconds: "15" becomes 15,000.
            maxDuration = Integer.valueOf((String) params.get("maxDuration"))*1000;
        }
        if(!TextUtils.isEmpty((String) params.get("minDuration"))){
            minDuration = Integer.valueOf((String) params.get("minDuration"))*1000;
        }
        if(!TextUtils.isEmpty((String) params.get("size"))) {
            // Taken as-is, in KB per second, with no unit conversion.
            size = Integer.valueOf((String) params.get("size"));
        }
        if(!TextUtils.isEmpty((String) params.get("error"))) {
            error = (String) params.get("error");
        }
    }

    private void initView() {
        mBtnImport = (Button) findViewById(R.id.btn_import);
        mBtnImport.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Videos are shown four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        mAdapter = new TCVideoEditerListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setMultiplePick(false);
    }

    public void loadVideoList() {
        // Reads the whole list on the calling thread, which is the main thread when called from
        // onCreate, and hands it to the handler.
        ArrayList<TCVideoFileInfo> videoInfoArray = TCVideoEditerMgr.getAllVideo(this);
        Message message = new Message();
        message.obj = videoInfoArray;
        mMainHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        doSelect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        getActionbar().setStatusbarLayoutGone();
        getActionbar().setTitleText("");
        // Must run before any click can reach doSelect, since doSelect reads the limits it sets.
        initIntent();
        initView();
        loadVideoList();
    }
}
