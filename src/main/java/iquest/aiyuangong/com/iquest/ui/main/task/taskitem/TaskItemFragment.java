/*
 * Shows a scrolling list of task entries and hands all loading and every user action to a
 * presenter, which answers through the View callbacks in this class. The presenter is injected
 * with setPresenter. The list is built in onCreateView. onStartLoad, doRefresh, onRefresh and
 * onFragmentResume ask the presenter to load, and it replies with showLoadPage,
 * showTaskDetailList, showMoreTaskDetailList, showNoDataPage or showFailLoadPage. The
 * isLoadDataSuccess flag links these replies to onFragmentResume: after a failure the presenter is
 * started again on resume, but after any list or empty result it is not.
 */
package iquest.aiyuangong.com.iquest.ui.main.task.taskitem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.TaskAdapter;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoNetFragment;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.utils.SkeletonHelper;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;

import java.util.ArrayList;
import java.util.List;

public class TaskItemFragment extends BaseVideoNetFragment
        implements TaskItemContract.View, TaskAdapter.TaskActionListener,
        OnMoreListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until setPresenter runs; onStartLoad, doRefresh, onMoreAsked and the adapter callbacks
     * use it without a null check, so it must be set before loading or user input begins.
     */
    private TaskItemContract.Presenter presenter;
    private TaskAdapter mAdapter;
    private TextView tips;
    /**
     * Set to true by showTaskDetailList and showNoDataPage and never set back to false here, so
     * once a first result arrives, resuming no longer calls presenter.start().
     */
    private boolean isLoadDataSuccess=false;

    @Override
    public void setPresenter(TaskItemContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void setLoadMoreCompleteState(boolean isLoadMoreSuccess, boolean hasMore) {

    }

    @Override
    public void setRefreshCompleteState(boolean isSuccess, boolean hasMore) {

    }

    @Override
    public void showNoMoreData(boolean hasMore) {

    }

    @Override
    protected String getFragmentSimpleName() {
        return "TaskItemFragment";
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_item;
    }
    private com.malinskiy.superrecyclerview.SuperRecyclerView superRecyclerView;
    private LinearLayout view_page_loading;
    private me.samlss.broccoli.Broccoli mBroccoli;
    /**
     * Needs the view returned by super.onCreateView, because every widget is looked up inside it;
     * the adapter reports item actions back to this fragment.
     */
    private void initView(View view){
        tips = view.findViewById(R.id.tips);
        view_page_loading=view.findViewById(R.id.view_page_loading);
        superRecyclerView=view.findViewById(R.id.recycler);
        // Registers this fragment as the load-more listener; onMoreAsked then asks the presenter
        // for the next page.
        superRecyclerView.setupMoreListener(this,1);
        superRecyclerView.setRefreshListener(this);
        mAdapter=new TaskAdapter(getContext());

        mAdapter.setListener(this);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // Without an item animator, replacing the data through setTasks rebinds rows without
        // change animations.
        superRecyclerView.getRecyclerView().setItemAnimator(null);
        superRecyclerView.getMoreProgressView().getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
        superRecyclerView.setAdapter(mAdapter);
        superRecyclerView.getRecyclerView().setBackgroundColor(Color.parseColor("#F9FAFF"));
        // Every scroll event passes the RecyclerView to the inherited checkPlayOuter.
        superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,  int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkPlayOuter(recyclerView);

            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter may never have been injected, so stop() is guarded here, unlike in
        // onStartLoad.
        if(presenter!=null){
            presenter.stop();
        }
    }

    @Override
    public void onStartLoad() {
        presenter.refresh(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and initPlayer both run on the new view before it is returned.
        View view=super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initPlayer();
        return view;
    }

    @Override
    public void onRefresh() {
        if(presenter!=null&&superRecyclerView!=null){
            presenter.refresh(true);
            // Adds the more listener back, because a result with hasMore false removes it; without
            // this, a pull-to-refresh could never page again.
            superRecyclerView.setupMoreListener(this,1);

        }


    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        presenter.refresh(false);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(presenter!=null){
            // Starts the presenter only while no list or empty result has arrived yet, for example
            // after an earlier showFailLoadPage.
            if(!isLoadDataSuccess){
                presenter.start();
            }
        }
    }

    @Override
    public void showLoadWithText(String msg) {
        // A null or empty message shows no dialog at all.
        if(!TextUtils.isEmpty(msg)){
            getLoadDialogHelper().showLoadWithText(getContext(),msg);
        }
    }
    @Override
    public void clearLoading() {

    }
    @Override
    public void showProgressWithText(String msg, int progress) {
        getLoadDialogHelper().showProgressWithText(getContext(), msg, progress);

    }
    @Override
    public void clearLoadingAndProgress() {
        getLoadDialogHelper().clear();

    }

    @Override
    public void showFailLoadPage() {
        // showFailLoadPage does not set isLoadDataSuccess, so the next onFragmentResume retries
        // through presenter.start().
        showPage(PAGE_TYPE_FAIL);
        hideBroccoli();

    }

    @Override
    public void showLoadPage() {
        showBroccoli();
    }
    /**
     * Clears only the placeholders of the Broccoli created by the latest showBroccoli call.
     */
    private void hideBroccoli(){
        view_page_loading.setVisibility(View.GONE);
        if (mBroccoli != null) {
            mBroccoli.removeAllPlaceholders();
        }


    }
    /**
     * Creates a new Broccoli on each call and adds one skeleton for each direct child of the
     * loading view; with three children, three placeholders are shown.
     */
    private void showBroccoli(){
        view_page_loading.setVisibility(View.VISIBLE);
        int childCount=view_page_loading.getChildCount();

        mBroccoli = new  me.samlss.broccoli.Broccoli();
        for (int i = 0; i < childCount; i++) {
            mBroccoli.addPlaceholders(SkeletonHelper.buildSkeleton(view_page_loading.getChildAt(i)));
        }
        mBroccoli.show();//开始加载
    }


    @Override
    public void hideLoadPage() {
        showPage(PAGE_TYPE_SUCESS);
        hideBroccoli();

    }


    @Override
    public void showNoDataPage() {
        // Counts as a finished load, so resuming later does not start the presenter again for an
        // empty list.
        isLoadDataSuccess=true;
        showNoDataPage(R.drawable.task_tab_no_data,"暂无任务");
        hideBroccoli();
    }

    @Override
    public void notifyDataSetChanged(List<TaskEntity> taskList) {
        // Replaces the adapter data with no change to paging or footer state.
        mAdapter.setTasks(taskList);
    }

    @Override
    public void showMoreTaskDetailList(boolean hasMore, List<TaskEntity> taskEntityList) {
        // With hasMore false, sets the adapter's footerShown, drops the more listener so
        // onMoreAsked stops firing, and hides the spinner; the new page is applied either way.
        if(!hasMore){
            mAdapter.footerShown=true;
            superRecyclerView.removeMoreListener();//滑到底，无更多
            superRecyclerView.hideMoreProgress();
        }
        mAdapter.setTasks(taskEntityList);
    }

    @Override
    public void showTaskDetailList(boolean hasMore, List<TaskEntity> taskEntityList,int newTaskCount,boolean compact) {
        // Marks the load as done and swaps the skeleton for the content page before the list is
        // filled.
        isLoadDataSuccess=true;
        hideLoadPage();
        // Reset first, so that a refresh that does have more data clears a footer left by an
        // earlier end of list.
        mAdapter.footerShown=false;
        if(!hasMore){
            mAdapter.footerShown=true;
            superRecyclerView.removeMoreListener();//滑到底，无更多
            superRecyclerView.hideMoreProgress();
        }
        mAdapter.setCompact(compact);
        mAdapter.setTasks(taskEntityList);
        // A fresh list always starts at the top, whatever the old scroll position was.
        superRecyclerView.getRecyclerView().scrollToPosition(0);
        if(newTaskCount > 0){
            // Slides the tip down from one own-height above into place over 400 ms, and
            // setFillAfter keeps it there; with newTaskCount 3 the text reads 为您发现了3个新任务.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0
            );
            animation.setDuration(400);
            animation.setFillAfter(true);
            tips.startAnimation(animation);
            tips.setVisibility(View.VISIBLE);
            tips.setText("为您发现了"+newTaskCount+"个新任务");

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // 1500 ms after the slide-in ends, a 400 ms slide back up starts, and the tip
                    // is hidden when that ends, so it is on screen for about 2300 ms in all.
                    DelayUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TranslateAnimation animationEnd = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,
                                    Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1.0f
                            );
                            animationEnd.setDuration(400);
                            tips.startAnimation(animationEnd);
                            animationEnd.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    tips.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    },1500);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void startPlay(SuperPlayerModel model, SuperPlayerGlobalConfig config, MySuperPlayerView v) {
        // Adds nothing to the base class playback.
        super.startPlay(model, config, v);

    }

    /**
     * This and the callbacks below only pass adapter actions to the presenter unchanged; none
     * checks presenter for null.
     */
    @Override
    public void joinTask(TaskEntity taskEntity) {
        presenter.joinTask(taskEntity);
    }

    @Override
    public void gotoTaskDetail(int task_id) {
        presenter.gotoTaskDetail(task_id);
    }

    @Override
    public void setPraise(TaskEntity taskEntity) {
        presenter.setPraise(taskEntity);
    }

    @Override
    public void setCommentPraise(CommentItemEntity commentItemEntity) {
        presenter.setCommentPraise(commentItemEntity);
    }

    @Override
    public void gotoCommentList(TaskEntity taskEntity, boolean shouldShowKeyBoard) {
        presenter.gotoCommentList(taskEntity, shouldShowKeyBoard);

    }

    @Override
    public void gotoUserPage(TaskEntity taskEntity) {
        presenter.gotoUserPage(taskEntity);
    }

    @Override
    public void gotoFollow(TaskEntity taskEntity) {
        presenter.gotoFollow(taskEntity);
    }

    @Override
    public void share(TaskEntity taskEntity) {
        presenter.share(taskEntity);
    }

    @Override
    public void gotoPhotoActivity(ArrayList<String> images,int selectIndex) {
        presenter.gotoPhotoActivity(images,selectIndex);
    }

    @Override
    public void onFragmentPause() {
        // Pauses the presenter with the fragment; the matching restart happens in onFragmentResume
        // only while isLoadDataSuccess is false.
        super.onFragmentPause();
        if(presenter!=null){
            presenter.pause();
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The item counts are ignored; the presenter loads the next page and replies through
        // showMoreTaskDetailList.
        presenter.loadMore();
    }
}
