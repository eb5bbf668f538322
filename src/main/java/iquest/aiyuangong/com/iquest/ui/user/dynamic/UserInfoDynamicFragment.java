/*
 * Displays a user's activity feed as a vertical list with inline video playback, driven by a
 * presenter injected through setPresenter. When the fragment resumes and no load has succeeded
 * yet, presenter.start calls back onStartLoad, which requests the first page. Reaching the last
 * item calls presenter.loadMore, and every scroll step is passed to checkPlayOuter from the video
 * base class. isLoadDataSuccess becomes true once a first page or the empty page is shown, so
 * later resumes don't reload.
 */
package iquest.aiyuangong.com.iquest.ui.user.dynamic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import iquest.aiyuangong.com.common.widget.refresh.scrollablelayout.ScrollableContainer;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.DynamicAdapter;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoNetFragment;
import iquest.aiyuangong.com.iquest.data.entity.DynamicEntity;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDynamicFragment extends BaseVideoNetFragment implements UserInfoDynamicContract.View, DynamicAdapter.DynamicActionListener, ScrollableContainer.ScrollableChild {

    private SuperRecyclerView superRecyclerView;
    private UserInfoDynamicContract.Presenter presenter;
    private DynamicAdapter mAdapter;
    private boolean isLoadDataSuccess = false;

    private void initView(View view) {
        superRecyclerView = view.findViewById(R.id.recycler);
        // With a threshold of 1, more is requested only when the user reaches the last item; the
        // presenter answers through showMoreTaskDetailList.
        superRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                presenter.loadMore();
            }
        }, 1);
        mAdapter = new DynamicAdapter(getContext());
        mAdapter.setActionListener(this);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        superRecyclerView.getRecyclerView().setItemAnimator(null);
        superRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        superRecyclerView.setAdapter(mAdapter);
        superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step, not only when scrolling settles, is forwarded to
                // checkPlayOuter in BaseVideoNetFragment.
                checkPlayOuter(recyclerView);
            }
        });
    }

    @Override
    public void clearLoading() {
        getLoadDialogHelper().close();
    }

    @Override
    public void clearLoadingAndProgress() {
        getLoadDialogHelper().clear();
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // Pull-to-refresh reloads with isRefresh false, so a failure shows the full fail page
        // rather than going through setRefreshCompleteState.
        presenter.refresh(false);
    }

    @Override
    public void gotoPhotoActivity(ArrayList<String> photoes, int index) {
        PhotoLauncher.openPhotoViewer(index, photoes);
    }

    @Override
    public void gotoTaskDetail(DynamicEntity dynamic) {
        // Types 1 to 3 open the task detail by task id, and types 4, 7 and 8 pass the video id to
        // the same route; any other type, such as 5 or 6, does nothing.
        if (dynamic.getType() == 1 || dynamic.getType() == 2 || dynamic.getType() == 3) {
            RouteNavigator.openTaskDetail(dynamic.getTask_id());
        } else if (dynamic.getType() == 4 || dynamic.getType() == 7 || dynamic.getType() == 8) {
            RouteNavigator.openTaskDetail(dynamic.getVideo_id());
        }
    }

    @Override
    public void hideLoadPage() {
        showPage(PAGE_TYPE_SUCESS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.super_recyclerview_no_div;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        initView(parentView);
        initPlayer();
        return parentView;
    }

    public void showLoadPage() {
        showPage(PAGE_TYPE_LOADING);
    }

    public void showNoDataPage() {
        // Showing the empty page also counts as a finished load, so a user with no dynamics isn't
        // refetched on each resume.
        isLoadDataSuccess = true;
        showNoDataPage(R.drawable.default_tips_dynamic, "");
    }

    @Override
    public void showProgressWithText(String text, int progress) {
        getLoadDialogHelper().showProgressWithText(getContext(), text, progress);
    }

    @Override
    public View getScrollableView() {
        return superRecyclerView.getRecyclerView();
    }

    @Override
    protected String getFragmentSimpleName() {
        return "UserInfoDynamicFragment";
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before setPresenter was called; stop has an empty
        // body in UserInfoDynamicPresenter.
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void hideViews() {

    }

    /**
     * This and the neighbouring BaseView callbacks have empty bodies here, so a failed loadMore or
     * refresh changes nothing on screen.
     */
    @Override
    public void setLoadMoreCompleteState(boolean isSuccess, boolean hasMore) {

    }

    @Override
    public void setRefreshCompleteState(boolean isSuccess, boolean hasMore) {

    }

    @Override
    public void showLoadWithText(String text) {
        // A null or empty text falls back to the plain loading dialog.
        if (!TextUtils.isEmpty(text)) {
            getLoadDialogHelper().showLoadWithText(getContext(), text);
        } else {
            getLoadDialogHelper().showLoad(getContext(), true);
        }
    }

    @Override
    public void showFailLoadPage() {
        // Closes any open loading dialog before switching to the failure page.
        getLoadDialogHelper().close();
        showPage(PAGE_TYPE_FAIL);
    }

    @Override
    public void showMoreTaskDetailList(boolean hasMore, List<DynamicEntity> dynamicList) {
        // The presenter passes its whole accumulated list, so the adapter receives every item so
        // far, not only the new page.
        mAdapter.setDynamics(dynamicList);
        // The presenter sets hasMore to false when a page returns no items; that removes the
        // listener and ends paging.
        if (!hasMore) {
            superRecyclerView.removeMoreListener();
            superRecyclerView.hideMoreProgress();
        }
    }

    @Override
    public void showViews() {

    }

    @Override
    public void showNoMoreData(boolean hasMore) {

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (presenter != null) {
            // Reloads on resume only until a first page or the empty page has been shown; a failed
            // first load leaves the flag false, so the next resume tries again.
            if (!isLoadDataSuccess) {
                presenter.start();
            }
        }
    }

    @Override
    public void onStartLoad() {
        // Called back from presenter.start; loads the first page in non-refresh mode.
        presenter.refresh(false);
    }

    @Override
    public void showTaskDetailList(boolean hasMore, List<DynamicEntity> dynamicList) {
        // Marks the load as done so onFragmentResume stops reloading, then leaves the loading page
        // before filling the list.
        isLoadDataSuccess = true;
        hideLoadPage();
        mAdapter.setDynamics(dynamicList);
        if (!hasMore) {
            superRecyclerView.removeMoreListener();
            superRecyclerView.hideMoreProgress();
        }
    }


    @Override
    public void startPlay(SuperPlayerModel playModel, SuperPlayerGlobalConfig config, MySuperPlayerView player) {
        // Only delegates to the base class.
        super.startPlay(playModel, config, player);
    }

    @Override
    public void setPresenter(UserInfoDynamicContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
