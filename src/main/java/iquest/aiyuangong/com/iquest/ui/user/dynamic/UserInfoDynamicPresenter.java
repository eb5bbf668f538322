/*
 * Fetches a user's dynamics in pages of five and feeds them to the contract's view. refresh clears
 * the cursor and replaces dynamicList with the first page. loadMore sends the saved lastId and
 * appends to the same list, so both need setUserId called first. hasMore becomes true whenever a
 * page has items and false on an empty page, which the view uses to stop paging.
 */
package iquest.aiyuangong.com.iquest.ui.user.dynamic;

import com.weexbox.core.controller.WBBaseFragment;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.iquest.data.entity.DynamicEntity;
import iquest.aiyuangong.com.iquest.data.entity.DynamicGroupEntity;
import iquest.aiyuangong.com.iquest.module.UserSession;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDynamicPresenter implements UserInfoDynamicContract.Presenter {
    private int pageSize = 5;
    private String lastId = "";
    private boolean hasMore = false;
    private List<DynamicEntity> dynamicList = new ArrayList<>();
    private UserInfoDynamicContract.View view;
    private WBBaseFragment fragment;
    private String userId;

    public UserInfoDynamicPresenter(UserInfoDynamicContract.View view, WBBaseFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        // Registers itself with the view in the constructor, so creating the presenter is enough
        // to connect the pair.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.onStartLoad();
    }

    @Override
    public void setUserId(String userId){
        this.userId = userId;
    }

    @Override
    public void loadMore() {
        UserSession.fetchUserNews(pageSize, lastId, userId, new HttpEntityCallback<DynamicGroupEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                view.setLoadMoreCompleteState(false, hasMore);
            }

            @Override
            public void onSuccess(DynamicGroupEntity result, int id) {
                // The cursor advances even when the page is empty.
                lastId = result.getLast_id();
                if (result.getData().size() > 0) {
                    hasMore = true;
                    // Appends to the list that refresh last assigned, which is the response's own
                    // data list; the view receives that same list object every time.
                    dynamicList.addAll(result.getData());
                } else {
                    hasMore = false;
                }
                view.showMoreTaskDetailList(hasMore, dynamicList);
            }
        });
    }
    @Override
    public void stop() {

    }

    @Override
    public void pause2() {
        view.showNoMoreData(hasMore);
    }

    @Override
    public void refresh(boolean isRefresh) {
        // Clears the cursor that loadMore uses; dynamicList keeps its old items until a non-empty
        // response replaces it.
        lastId = "";
        hasMore = false;
        UserSession.fetchUserNews(pageSize, lastId, userId, new HttpEntityCallback<DynamicGroupEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // isRefresh picks the failure path: true reports through setRefreshCompleteState,
                // and false shows the fail page. The fragment always passes false.
                if (isRefresh) {
                    view.setRefreshCompleteState(false, hasMore);
                } else {
                    view.showFailLoadPage();
                }
            }

            @Override
            public void onSuccess(DynamicGroupEntity result, int id) {
                if (!isRefresh) {
                    view.clearLoading();
                }
                lastId = result.getLast_id();
                if (result.getData().size() > 0) {
                    hasMore = true;
                    dynamicList = result.getData();
                    view.showTaskDetailList(hasMore, dynamicList);
                } else {
                    hasMore = false;
                    // An empty first page keeps the previous dynamicList and shows the no-data
                    // page instead.
                    view.showNoDataPage();
                }

            }
        });
    }
}
