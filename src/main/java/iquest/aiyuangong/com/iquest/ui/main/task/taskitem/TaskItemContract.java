/*
 * Defines the view–presenter pair for a task list: the View side only receives task lists, either
 * a full list with a has-more flag, a new-task count and a compact flag, or a further page to
 * append, plus a refresh request; the Presenter side takes actions on a single task or comment,
 * opens related screens, and controls the list through tag, sort type, mode, refresh and paging
 * calls.
 */
package iquest.aiyuangong.com.iquest.ui.main.task.taskitem;

import iquest.aiyuangong.com.iquest.base.BasePresenter;
import iquest.aiyuangong.com.iquest.base.BaseView;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskItemContract {
    public interface View extends BaseView<Presenter> {
        void notifyDataSetChanged(List<TaskEntity> taskList);
        void showMoreTaskDetailList(boolean hasMore,List<TaskEntity> taskList);
        void showTaskDetailList(boolean hasMore,List<TaskEntity> taskList,int newTaskCount,boolean compact);

        void onRefresh();
    }
    public interface Presenter extends BasePresenter {
        void joinTask(TaskEntity task);
        void setCommentPraise(CommentItemEntity commentItem);
        void setPraise(TaskEntity task);
        void gotoPhotoActivity(ArrayList<String> localSrcList, int position);
        void gotoUserPage(TaskEntity task);
        void gotoTaskDetail(int taskId);
        void gotoFollow(TaskEntity task);
        void share(TaskEntity task);
        void gotoCommentList(TaskEntity task,boolean toSoftInput);
        void setTagName(String tagName);
        void refresh(boolean isRefresh);
        void loadMore();
        void pause();
        void setSortType(String sortType);

        void setMode(int mode);
    }
}
