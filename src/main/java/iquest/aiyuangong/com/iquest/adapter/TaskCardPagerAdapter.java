/*
 * Turns a list of TaskDoingEntity into a stateful fragment pager, creating a TaskCardFragment for
 * each position.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import iquest.aiyuangong.com.iquest.data.entity.TaskDoingEntity;
import iquest.aiyuangong.com.iquest.fragment.TaskCardFragment;

import java.util.List;

public class TaskCardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must be non-null before the pager asks for the count, since getCount calls size directly.
     */
    List<TaskDoingEntity> tasks;

    public void setTasks(List<TaskDoingEntity> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public TaskCardPagerAdapter(FragmentManager fm, List<TaskDoingEntity> tasks) {
        super(fm);
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Fragment getItem(int position) {
        return TaskCardFragment.getInstance(tasks.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes notifyDataSetChanged rebuild all pages, so
        // setTasks shows the new list instead of cached fragments.
        return POSITION_NONE;
    }
}
