/*
 * Loads the music categories from the server and shows one ViewPager page per category under a
 * sliding tab bar. parseEntity turns the response's "data" object into MusicTabEntity items, one
 * per key. Each key becomes a category name and its array holds that category's tracks. onSuccess
 * hands these items to MusicPagerAdapter and links the tab bar to the pager. The request is made
 * from initView, which runs in onCreateView, so a recreated view fetches the tabs again.
 */
package iquest.aiyuangong.com.iquest.video.activity.music;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.weexbox.core.net.callback.HttpCallback;

import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.MusicPagerAdapter;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;
import iquest.aiyuangong.com.iquest.data.entity.MusicTabEntity;
import iquest.aiyuangong.com.iquest.module.MusicApi;

import java.util.ArrayList;
import java.util.List;

public class TCMusicTabFragment extends BaseNetFragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MusicPagerAdapter tcMusicFragmentPagerAdapter;

    private void initView(View rootView) {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.frag_tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.music_list_viewpager);
        getLoadDialogHelper().showLoad(getContext(), true);
        // The dialog opened above is closed in both callbacks; on failure, the fail page is shown
        // instead of the pager.
        MusicApi.fetchMusicTabs(new HttpCallback<List<MusicTabEntity>>() {
            @Override
            public void onSuccess(List<MusicTabEntity> response, int id) {
                // The child fragment manager is used because the pages are fragments nested inside
                // this one.
                tcMusicFragmentPagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), response);
                viewPager.setAdapter(tcMusicFragmentPagerAdapter);
                // Keeps up to six pages on each side of the current one alive, so switching
                // between nearby tabs does not recreate their views and lists.
                viewPager.setOffscreenPageLimit(6);
                // The tab bar builds its tabs from the pager's adapter, so the adapter is set
                // first.
                tabLayout.setViewPager(viewPager);
                getLoadDialogHelper().close();
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                getLoadDialogHelper().close();
                showPage(PAGE_TYPE_FAIL);
            }

            @Override
            public List<MusicTabEntity> parseEntity(String content, int id) {
                // Works on the raw response text. Each key of the "data" object becomes one tab,
                // and the key's array is converted to MusicEntity objects for that tab.
                List<MusicTabEntity> entityList = new ArrayList<>();
                JSONObject jsonObject = JSON.parseObject(content);
                JSONObject data =  jsonObject.getJSONObject("data");
                for(String key : data.keySet()){
                    MusicTabEntity item = new MusicTabEntity();
                    item.setClassify(key);
                    List<MusicEntity> muscicList = data.getJSONArray(key).toJavaList(MusicEntity.class);
                    item.setData(muscicList);
                    entityList.add(item);
                }
                return entityList;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "TCMusicTabFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tcmusic_tab;
    }
}
