/*
 * Sets the background music and two volumes, the original voice and the music track, on the shared
 * TXVideoEditer. The host may pass in a preset track with setPresetMusic. The choose button opens
 * TCMusicActivity for a result, and onActivityResult applies the picked track. Slider moves reach
 * the editor through onProgressChanged, and refreshLayout uses presetMusic and chosenMusic to
 * decide which slider is visible. 完成 passes to an optional close listener.
 */
package iquest.aiyuangong.com.iquest.video.edit.d;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;
import com.tencent.ugc.TXVideoEditer;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;
import iquest.aiyuangong.com.iquest.video.activity.TCVideoEditerActivity;
import iquest.aiyuangong.com.iquest.video.activity.music.TCMusicActivity;

public class MusicFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private static final String TAG = "TCMusicFragment";

    private TextView voiceValueText;
    private TextView musicValueText;
    private TextView chooseMusicButton;
    private TextView musicNameText;
    private SeekBar voiceSeekBar;
    private SeekBar musicSeekBar;
    private View voiceLayout;
    private View musicLayout;
    private TCChooseView chooseView;
    private TXVideoEditer editer;

    /**
     * Track given by the host. When it has a local path, it decides which slider is shown, and it
     * is the fallback BGM when nothing is picked.
     */
    private MusicEntity presetMusic;
    /**
     * Track returned by the picker. It is null until a result arrives, or when the result carries
     * no intent.
     */
    private MusicEntity chosenMusic;
    public static final int REQUEST_CODE_MUSIC = 150;

    private MusicCloseListener closeListener;

    /**
     * The value is divided by 100 for the editor, so 50 becomes 0.5f and 0 gives 0f. setProgress
     * fires onProgressChanged, which calls back here with the same value; the second setProgress
     * sees no change, so the loop stops there.
     */
    private void setVoiceVolume(int value) {
        voiceValueText.setText("" + value);
        voiceSeekBar.setProgress(value);
        editer.setVideoVolume(value / 100f);
    }

    private void setMusicVolume(int value) {
        musicValueText.setText("" + value);
        musicSeekBar.setProgress(value);
        editer.setBGMVolume(value / 100f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MUSIC) {
            // RESULT_CODE_MUSIC is the result code this screen expects from the picker. It is not
            // Activity.RESULT_OK, which is -1.
            if (resultCode == TCMusicActivity.RESULT_CODE_MUSIC) {
                // A missing intent clears any earlier pick, so the BGM falls back to the preset or
                // to none.
                if (data != null) {
                    chosenMusic = (MusicEntity) data.getSerializableExtra("music");
                } else {
                    chosenMusic = null;
                }

                // This runs before the BGM is applied, and it sets the volumes and sliders for the
                // track.
                refreshLayout();

                // The picked track wins over the preset for the BGM, but refreshLayout gives the
                // preset priority for the sliders. With both present, the picked song plays while
                // only the voice slider is shown, at 0.
                if (chosenMusic != null && !TextUtils.isEmpty(chosenMusic.getLocal_url())) {
                    editer.setBGM(chosenMusic.getLocal_url());
                    musicNameText.setText(chosenMusic.getMusic_name());
                } else if (presetMusic != null && !TextUtils.isEmpty(presetMusic.getLocal_url())) {
                    editer.setBGM(presetMusic.getLocal_url());
                    musicNameText.setText(presetMusic.getMusic_name());
                } else {
                    editer.setBGM(null);
                    musicNameText.setText("");
                }
                ((TCVideoEditerActivity) getActivity()).stopPlay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the choose-music button registers this listener, so every click opens the picker.
        // Its answer comes back in onActivityResult under REQUEST_CODE_MUSIC.
        startActivityForResult(new Intent(getContext(), TCMusicActivity.class), REQUEST_CODE_MUSIC);
        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both sliders share this listener, so the id picks the target. fromUser is ignored, so
        // programmatic setProgress calls land here too.
        if (seekBar.getId() == voiceSeekBar.getId()) {
            setVoiceVolume(progress);
        } else if (seekBar.getId() == musicSeekBar.getId()) {
            setMusicVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        chooseMusicButton = view.findViewById(R.id.choose_music);
        voiceValueText = view.findViewById(R.id.text_voice);
        musicValueText = view.findViewById(R.id.text_music);
        voiceSeekBar = view.findViewById(R.id.seekbar_voice);
        musicSeekBar = view.findViewById(R.id.seekbar_music);
        voiceLayout = view.findViewById(R.id.layout_voice);
        musicLayout = view.findViewById(R.id.layout_music);
        chooseView = view.findViewById(R.id.choose_view);
        musicNameText = view.findViewById(R.id.music_name);
        // The editor must be fetched before the volume calls below, which use it.
        editer = TCVideoEditerWrapper.getInstance().getEditer();

        voiceSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        chooseMusicButton.setOnClickListener(this);

        // With a preset, the starting volumes are voice 0 and music 50; without one, they are
        // voice 50 and music 0. refreshLayout then applies its own volume for the case it shows.
        // With no preset and no pick, the voice stays at 50 but its slider is hidden.
        if (presetMusic != null && !TextUtils.isEmpty(presetMusic.getLocal_url())) {
            setVoiceVolume(0);
            setMusicVolume(50);
            musicNameText.setText(presetMusic.getMusic_name());
        } else {
            setVoiceVolume(50);
            setMusicVolume(0);
        }
        refreshLayout();

        chooseView.setChoose("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });
    }

    /**
     * Preset track: only the voice slider is shown, and the voice is muted. Chosen track only:
     * only the music slider is shown, and the music is set to 50. No track: only the music slider
     * is shown, and the music is set to 0.
     */
    private void refreshLayout() {
        if (presetMusic != null && !TextUtils.isEmpty(presetMusic.getLocal_url())) {
            voiceLayout.setVisibility(View.VISIBLE);
            musicLayout.setVisibility(View.GONE);
            setVoiceVolume(0);
        } else if (chosenMusic != null && !TextUtils.isEmpty(chosenMusic.getLocal_url())) {
            voiceLayout.setVisibility(View.GONE);
            musicLayout.setVisibility(View.VISIBLE);
            setMusicVolume(50);
        } else {
            voiceLayout.setVisibility(View.GONE);
            musicLayout.setVisibility(View.VISIBLE);
            setMusicVolume(0);
        }
    }

    /**
     * Takes effect on the starting volumes only if called before the view is created. A later call
     * changes only the next refreshLayout and the BGM fallback.
     */
    public void setPresetMusic(MusicEntity music) {
        this.presetMusic = music;
    }

    public void setCloseListener(MusicCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface MusicCloseListener {
        void close();
    }
}
