/*
 * Shows the home feed of recommended videos, with pull-to-refresh and cursor paging against
 * getVideoList. A full load clears the last_id cursor and replaces the list. Reaching the bottom
 * sends the saved last_id and appends the next page. loadGeneration ties each load-more to the
 * full load it started under, so a page that arrives after a newer full load is dropped. On
 * resume, the feed loads until one load succeeds, and after a login notice it reloads quietly.
 */
package iquest.aiyuangong.com.iquest.ui.main.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;

import io.realm.Realm;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoFragment;
import iquest.aiyuangong.com.iquest.data.HomeVideoComparator;
import iquest.aiyuangong.com.iquest.data.cache.LevelRecord;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoGroupEntity;
import iquest.aiyuangong.com.iquest.dialog.MainPageTipsDialog;
import iquest.aiyuangong.com.iquest.dialog.VideoDisseminationPopup;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HomeFragment extends BaseVideoFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView load_content;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Shows the tips dialog at most once, and only when the feed has videos. The preference is
     * written before the dialog is shown.
     */
    private void showTipsView(){
        boolean isShown = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getBoolean("initState",false);

        if(!isShown&&homeVideoEntityList!=null&&!homeVideoEntityList.isEmpty()){
            Dialog dialog = new MainPageTipsDialog(getActivity(),1);
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putBoolean("initState",true);
            dialog.show();

        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        load_content=(TextView) view.findViewById(R.id.load_content);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter.setTopLayoutVisible(false);
        mAdapter.setSearchMode(false);
        mAdapter.setBottomViewVisible(true);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr1);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // Pull-to-refresh reloads with isSilent true, so no load dialog appears over the swipe
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                loadHomeData(true);

            }
        });


    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        loadHomeData(false);
    }

    /**
     * Becomes true once a non-empty page is shown; until then, every resume retries the full load.
     */
    private boolean isLoadDataSuccess = false;
    /**
     * Cursor taken from the last reply; an empty value asks for the first page.
     */
    private String last_id ="";
    private int page_size=20;
    /**
     * Turns false once a page comes back empty, which stops load-more requests until a later page
     * has data.
     */
    private boolean hasMore=true;
    /**
     * Keeps at most one load-more request in flight.
     */
    private boolean isLoadingMore=false;
    /**
     * Incremented by each full load. A load-more reply whose captured value no longer matches is
     * ignored.
     */
    private int loadGeneration=0;
    /**
     * Set by loginRefresh and cleared by the next resume, which reloads quietly.
     */
    private boolean isLoginRefresh=false;

    @Override
    protected void isToBottom() {
        super.isToBottom();
        // Returns early while a request is pending or no more pages exist, so repeated bottom hits
        // send one request.
        loadMoreHomeData();
    }


    public void loadHomeData(boolean isSilent) {
        if (!isSilent) {
            getLoadDialogHelper().showLoad(getActivity(), true);
        }
        // Resetting the cursor, bumping the generation and clearing the busy flag together make
        // this a first-page load. They also let a new load-more start even if an old one is still
        // pending.
        last_id="";
        loadGeneration++;
        isLoadingMore=false;
        // 首页推荐视频列表
        HttpCallback httpCallback = HttpCallbackUtil.wrap(new HttpEntityCallback<HomeVideoGroupEntity>() {
            @Override
            public void onSuccess(HomeVideoGroupEntity homeVideoGroupEntity, int id) {
                getLoadDialogHelper().close();
                swipeRefreshLayout.setRefreshing(false);
                // A null body closes the dialog but leaves the current list unchanged.
                if(homeVideoGroupEntity==null){
                    return;
                }
                first_id="";;
                last_id=homeVideoGroupEntity.getLast_id();
                // The whole list is replaced, not appended to.
                homeVideoEntityList= homeVideoGroupEntity.getData();
                showTipsView();
                if(homeVideoEntityList==null||homeVideoEntityList.size()==0){
                    showPage(PAGE_TYPE_NODATA);
                }else {
                    if(homeVideoGroupEntity.getData().size()>0){
                        showHomeData(homeVideoEntityList,true);
                    }else{
                        showHomeData(homeVideoEntityList,false);
                    }
                }

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                getLoadDialogHelper().close();
                swipeRefreshLayout.setRefreshing(false);
                // A failed full load shows the failure page even if a list was on screen.
                showPage(PAGE_TYPE_FAIL);
            }
        });

        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("page_size",page_size);
        params.put("last_id",last_id);
        params.put("first_id",first_id);
        IQuestApplication.getApi().sendPostJsonRequest("https://www.videoapp.example/api/video/getVideoList", null, params, false, httpCallback);

    }
    public void loadMoreHomeData(){
        if(!hasMore||isLoadingMore){
            return;
        }
        isLoadingMore=true;
        // Example: a load-more starts under generation 3, the user pulls to refresh (generation
        // 4), and the old page arriving later is dropped instead of being appended to the new
        // list.
        final int generation=loadGeneration;
        load_content.setText("正在加载中...");
        HttpCallback httpCallback = HttpCallbackUtil.wrap(new HttpEntityCallback<HomeVideoGroupEntity>() {
            @Override
            public void onSuccess(HomeVideoGroupEntity homeVideoGroupEntity, int id) {
                if(generation!=loadGeneration){
                    return;
                }
                isLoadingMore=false;
                // A null page clears the busy flag but keeps hasMore, so the next bottom hit asks
                // again with the same cursor.
                if(homeVideoGroupEntity==null||homeVideoGroupEntity.getData()==null){
                    return;
                }
                last_id=homeVideoGroupEntity.getLast_id();
                homeVideoEntityList.addAll(homeVideoGroupEntity.getData());
                if(homeVideoGroupEntity.getData().size()>0){
                    showMoreHomeData(homeVideoEntityList,true);
                }else{
                    showMoreHomeData(homeVideoEntityList,false);
                }

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // A stale failure leaves the flag alone, because the newer full load already
                // cleared it.
                if(generation==loadGeneration){
                    isLoadingMore=false;
                }
            }
        });

        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("page_size",page_size);
        params.put("last_id",last_id);
        IQuestApplication.getApi().sendPostJsonRequest("https://www.videoapp.example/api/video/getVideoList", null, params, false, httpCallback);
    }

    @Override
    protected void loginRefresh() {
        // Only records the login; the reload waits for onFragmentResume.
        isLoginRefresh=true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View currentView = super.onCreateView(inflater, container, savedInstanceState);
        initView(currentView);
        Event.Companion.register(this, "i_speed_up_pay", new Function1<Map<String, ?>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> stringMap) {
                // The pay guide appears at most once, and only while this fragment is not hidden.
                // The preference defaults to true, so the first event shows it.
                if(PreferenceHelper.getInstance(getContext()).getBoolean("guide_pay_after",true)&&!isHidden())
                {
                    PreferenceHelper.getInstance(getContext()).putBoolean("guide_pay_after",false);
                    VideoDisseminationPopup popup=new VideoDisseminationPopup(getContext());
                    popup.showGuideImage(VideoDisseminationPopup.IMAGE_GUIDE_7);
                }
                return null;
            }
        });
        return currentView;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(!isLoadDataSuccess){
            loadHomeData(false);
        }else if(isLoginRefresh){
            isLoginRefresh=false;
            loadHomeData(true);
        }
    }

    /**
     * Shows the success page with the new list scrolled to the top, then starts the current video
     * in a posted runnable, after the list has laid out.
     */
    public void showHomeData(List<HomeVideoEntity> homeVideoEntityList,boolean isHasMore) {
        isLoadDataSuccess = true;
        hasMore=isHasMore;
        swipeRefreshLayout.setRefreshing(false);
        if (homeVideoEntityList != null && homeVideoEntityList.size() > 0) {
            showPage(PAGE_TYPE_SUCESS);
            mAdapter.setVideos(homeVideoEntityList);
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    startCurVideoView();
                }
            });

        }
    }

    /**
     * Hands the whole accumulated list to the adapter, not just the new page, and marks the bottom
     * row as loaded.
     */
    public void showMoreHomeData(List<HomeVideoEntity> homeVideoEntityList,boolean isHasMore) {
        isLoadDataSuccess = true;
        hasMore=isHasMore;
        load_content.setText("加载已完成");
        if (homeVideoEntityList != null && homeVideoEntityList.size() > 0) {
            mAdapter.setVideos(homeVideoEntityList);

        }
    }

    // 存储级别 排序
    public void sortVideoList(){
        // Copies each video's stored level from Realm, matched by its id as a string, into the
        // video's weight. The Realm is closed in finally. The list is then sorted with
        // HomeVideoComparator.
        Realm realm = Realm.getDefaultInstance();
        try {
            for (HomeVideoEntity entity : homeVideoEntityList) {
                LevelRecord record = realm.where(LevelRecord.class).equalTo("videoId", entity.getId()+"").findFirst();
                if (record != null) {
                    entity.setWeight(record.getLevel());
                }
            }
        }finally {
            realm.close();
        }
        if (homeVideoEntityList != null && homeVideoEntityList.size() > 0) {
            Collections.sort(homeVideoEntityList,new HomeVideoComparator());
        }

    }

    @Override
    protected String getFragmentSimpleName() {
        return "HomeFragment";
    }
}
