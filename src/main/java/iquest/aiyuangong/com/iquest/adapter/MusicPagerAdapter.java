/*
 * Builds one TCMusicFragment page per MusicTabEntity, titled by its classify value. Each getItem
 * call creates a new fragment and a TCMusicPresenter tied to it with that tab's data.
 * FragmentStatePagerAdapter keeps only the state of pages out of view.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import iquest.aiyuangong.com.iquest.data.entity.MusicTabEntity;
import iquest.aiyuangong.com.iquest.video.activity.music.TCMusicFragment;
import iquest.aiyuangong.com.iquest.video.activity.music.TCMusicPresenter;

import java.util.ArrayList;
import java.util.List;

public class MusicPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<MusicTabEntity> tabs = new ArrayList<>();

    private FragmentManager fragmentManager;

    public MusicPagerAdapter(FragmentManager fm, List<MusicTabEntity> tabs) {
        super(fm);
        this.tabs = tabs;
        // The given list replaces the default empty one, so getCount needs a non-null tabs
        // argument.
        fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        final TCMusicFragment musicFragment = new TCMusicFragment();
        String title = tabs.get(position).getClassify();
        // The presenter receives the fragment and this tab's data; the adapter keeps no reference
        // to it.
        TCMusicPresenter musicPresenter = new TCMusicPresenter(musicFragment, musicFragment.getContext(), tabs.get(position).getData());
        return musicFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and page data both come from the same tab index, so tab labels match their lists.
        return this.tabs.get(position).getClassify();
    }
}
