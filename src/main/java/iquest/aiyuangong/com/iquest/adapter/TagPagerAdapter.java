/*
 * Gives a ViewPager one TaskItemFragment per tag, each with its own TaskItemPresenter whose sort
 * type is the tag name. Only the page at selectedPosition gets a presenter built with true. Every
 * incoming tag list passes through distinctTags. getItemPosition reports every page as changed, so
 * each notifyDataSetChanged rebuilds the pages from the current list.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.support.v4.app.Fragment;

import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemPresenter;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;

import java.util.List;

/**
 * 标签分类页Adapter
 */
public class TagPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<String> titles;
    public List<TagInfo> tags;
    android.support.v4.app.FragmentManager fragmentManager;

    /**
     * -1 matches no page index, so every presenter is built with false until setTagsWithSelection
     * sets a real position.
     */
    private int selectedPosition = -1;

    public TagPagerAdapter(android.support.v4.app.FragmentManager p, List<TagInfo> tags) {
        super(p);
        this.fragmentManager = p;
        this.tags = distinctTags(tags);
    }

    public void setTagsWithSelection(List<TagInfo> tags, int selectedPosition) {
        this.tags = distinctTags(tags);
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The earlier selectedPosition is kept, so the page at that index still gets a true presenter
     * after the rebuild.
     */
    public void setTags(List<TagInfo> tags) {
        this.tags = distinctTags(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        TaskItemFragment fragment = new TaskItemFragment();
        TaskItemPresenter presenter = null;
        if (selectedPosition == position) {
            presenter = new TaskItemPresenter(fragment, fragment, true);
        } else {
            presenter = new TaskItemPresenter(fragment, fragment, false);
        }
        // The tag name serves as both this page's sort type and, in getPageTitle, its tab title.
        presenter.setSortType(tags.get(position).tagName);
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tags.get(position).tagName;
    }

    /**
     * Removes duplicates in place from the list it is given and returns that same list, so the
     * caller's list is changed. The first tag with a given id is kept, and tags with a null id are
     * never removed. After a removal, j-- rechecks the element that shifted into slot j. For
     * example, ids [a, b, a, a] become [a, b]. A null list throws.
     */
    public List<TagInfo> distinctTags(List<TagInfo> tagInfos) {
        for (int i = 0; i < tagInfos.size(); i++) {
            for (int j = i + 1; j < tagInfos.size(); j++) {
                if (i != j) {
                    if (tagInfos.get(i).tagId != null) {
                        if (tagInfos.get(j).tagId != null) {
                            if (tagInfos.get(i).tagId.equals(tagInfos.get(j).tagId)) {
                                tagInfos.remove(j--);
                            }
                        }
                    }
                }
            }
        }
        return tagInfos;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are recreated on every data change
        return -2;
    }
}
