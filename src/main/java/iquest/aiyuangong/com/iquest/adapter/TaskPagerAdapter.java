/*
 * Two-page pager for a tag: a task list and a works list, both scoped by tagId. Page 0 builds a
 * TaskItemFragment and wires it to a presenter in mode 1, with tagId as its tag name. Page 1 is a
 * UserInfoWorksFragment given tagId, tagType and type 1. The page count and titles both come from
 * the titles array, so its length fixes how many pages exist.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemPresenter;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoWorksFragment;

public class TaskPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private String[] titles = new String[]{"任务", "作品"};
    private String tagId;
    private String tagType;

    public TaskPagerAdapter(FragmentManager fm, String tagId, String tagType) {
        super(fm);
        this.tagId = tagId;
        this.tagType = tagType;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the works page.
        if (position == 0) {
            TaskItemFragment taskFragment = new TaskItemFragment();
            TaskItemPresenter taskItemPresenter = new TaskItemPresenter(taskFragment, taskFragment, false);
            taskItemPresenter.setMode(1);
            taskItemPresenter.setTagName(tagId);
            // The presenter is attached only after its mode and tag are set, so the fragment
            // receives it fully configured.
            taskFragment.setPresenter(taskItemPresenter);
            return taskFragment;
        } else {
            UserInfoWorksFragment worksFragment = new UserInfoWorksFragment();
            worksFragment.tagId = tagId;
            worksFragment.tagType = tagType;
            worksFragment.type = 1;
            return worksFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pager asks only for positions below getCount, so the index stays within titles.
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    // 数据刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
