/*
 * Defines the view and presenter halves of the user dynamics screen. The presenter fetches pages
 * and pushes whole lists to the view, which handles a first page and appended pages through
 * separate calls.
 */
package iquest.aiyuangong.com.iquest.ui.user.dynamic;

import iquest.aiyuangong.com.iquest.base.BasePresenter;
import iquest.aiyuangong.com.iquest.base.BaseView;
import iquest.aiyuangong.com.iquest.data.entity.DynamicEntity;

import java.util.List;

public class UserInfoDynamicContract {
    public interface View extends BaseView<Presenter> {

        void showTaskDetailList(boolean hasMore, List<DynamicEntity> taskList);

        void showMoreTaskDetailList(boolean hasMore, List<DynamicEntity> taskList);
    }

    interface Presenter extends BasePresenter {
        void refresh(boolean isRefresh);

        void setUserId(String userId);

        void loadMore();
    }
}
