package iquest.aiyuangong.com.iquest.video.activity.music;

import android.os.Bundle;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;

public class TCMusicActivity extends BaseActivity {
    /**
     * The code the music list passes to setResult when a track is picked, so callers can match it.
     */
    public static final int RESULT_CODE_MUSIC        = 200; //Music Chooser ResultCode
    private void initFragment() {
        TCMusicTabFragment fragment = new TCMusicTabFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish() so the bottom exit animation replaces the default one.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getActionbar().setStatusbarLayoutGone();
        getActionbar().setTitleText("选择音乐");
        initFragment();
    }
}
