/*
 * Shows a two-column, paged grid of video works: either one user's uploads or the works under a
 * task tag, chosen by type. onCreateView finds the views, and initView configures the list and
 * calls updateDate for the first page. Each successful response goes to updateOrLoadData, which
 * appends the items, and the returned last_id is kept as the cursor for the next request. The
 * load-more listener is attached after the first response and calls updateDate again, so pages
 * chain through the shared lastId until an empty page removes the listener.
 */
package iquest.aiyuangong.com.iquest.ui.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.weexbox.core.net.callback.HttpListEntityCallback;

import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.common.widget.refresh.scrollablelayout.ScrollableContainer;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.WorkAdapter;
import iquest.aiyuangong.com.iquest.data.entity.WorksEntity;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

public class UserInfoWorksFragment extends BaseNetFragment implements ScrollableContainer.ScrollableChild {

    private SuperRecyclerView recyclerView;

    ImageView empty_img;

    WorkAdapter recyclerWorksAdapter;
    GridLayoutManager layoutManager;

    public String tagId;//type == 1的时候必传

    public String userId;//type == 0的时候必传

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public final int USER_INFO = 0;
    public final int TAG_WORK = 1;
    /**
     * type is read in initView and on every updateDate, so it must be set before onCreateView
     * runs; changing it later switches the data source without resetting lastId.
     */
    public int type = USER_INFO;//前一条userinfo，后一条tag_work
    public String tagType;


    private void findView(View parentView) {
        recyclerView = (SuperRecyclerView) parentView.findViewById(R.id.works_list);
        empty_img = (ImageView) parentView.findViewById(R.id.empty_img);
    }

    public int getLayoutId() {
        return R.layout.fragment_mine_works;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        findView(parentView);
        initView();
        return parentView;
    }

    private void initView() {
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerWorksAdapter = new WorkAdapter(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setAdapter(recyclerWorksAdapter);
        // Tag mode adds 15dp left, top and right margins; the cast requires the list's layout
        // params to be RelativeLayout params, otherwise it throws ClassCastException.
        if (type == TAG_WORK) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            int dp15 = DensityUtil.dpToPx(IQuestApplication.getAppContext(),15.0F);
            layoutParams.setMargins(dp15,dp15,dp15,0);
            recyclerView.setLayoutParams(layoutParams);
        }
        // The first request goes out while lastId is still empty; later requests come back through
        // this method carrying the cursor saved in onSuccess.
        updateDate();

    }

    private void updateDate() {
        HttpListEntityCallback<WorksEntity> callback = new HttpListEntityCallback<WorksEntity>() {

            @Override
            public void onSuccess(WorksEntity result, int id) {
                // A null result is dropped without touching the list or lastId, so on the first
                // page no more listener gets attached either.
                if (result == null){
                    return;
                }
                updateOrLoadData(result);
                // The cursor is stored only after the items are added; the next scroll-triggered
                // updateDate sends it.
                lastId = result.last_id;
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        };
        if (type == USER_INFO) {
            UserSession.fetchMyVideoList(userId, pageSize, lastId, callback);
        } else {
            // The tag branch sends a fixed "2" where the user branch sends pageSize, so pageSize
            // affects only the user-video request.
            TaskTagModule.getTagWorks(tagId,"2",lastId,callback);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView.getRecyclerView();
    }

    @Override
    protected String getFragmentSimpleName() {
        return "UserInfoWorksFragment";
    }


    /**
     * Paging cursor shared by both request types; it stays empty until the first successful
     * response.
     */
    String lastId = "";
    int pageSize = 10;
    boolean isInitView = true;//是否是初始化加载动光标，需要手动添加listener，只运行一次

    public void updateOrLoadData(WorksEntity result) {
        recyclerWorksAdapter.addWorks(result.data);

        //设置光标
        if (isInitView) {
            isInitView = false;
            // The second argument, 4, tells SuperRecyclerView how close to the end of the list the
            // user must scroll before onMoreAsked fires.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    updateDate();
                }
            }, 4);
        }
        // An empty page ends paging: removing the listener stops further requests and hiding the
        // progress clears the footer spinner.
        if (result.data.size() == 0) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        recyclerWorksAdapter.notifyDataSetChanged();

        // The empty state uses the adapter's total count, not this page's size. For example, a
        // first page of 0 items shows the no-works placeholder on white. An empty third page after
        // 20 items keeps the grid showing.
        if (recyclerWorksAdapter.getItemCount() == 0) {
            showNoDataPage(R.drawable.default_tips_works, "");
            setNoDataViewBg(R.color.white);
        } else {
            showPage(PAGE_TYPE_SUCESS);
        }
    }
}
