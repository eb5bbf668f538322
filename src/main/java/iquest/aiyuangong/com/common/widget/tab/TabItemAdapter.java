/*
 * Supplies the tab labels shown by a TabsView and keeps their look in step with the selected tab.
 * The constructor registers the adapter as that TabsView's selection listener. When a page is
 * selected, onTabSelected stores the index and calls notifyDataSetChanged. Once the adapter is
 * also attached with TabsView.setAdapter, that change reaches its observer, which rebuilds the
 * tabs, and getView then recolours each label and bolds the selected one. Labels come from setTabs
 * or setTabsWithTips, and the latter also toggles a per-tab badge view.
 */
package iquest.aiyuangong.com.common.widget.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.TextViewTypeface;

public class TabItemAdapter extends BaseAdapter implements TabsView.OnTabSelectedListener {

    private Context context;
    private LayoutInflater inflater;

    private String[] tabNames;
    /**
     * Badge flag per tab, read by index only when hasTips is set; it must be at least as long as
     * tabNames or getView throws.
     */
    private boolean[] tabTips;
    private boolean hasTips = false;

    private int selectedPosition = 0;
    private int selectedColor;
    private int unselectedColor;
    /**
     * -1 selects the default tab_item layout; any value of 0 or more is inflated as a layout
     * resource instead.
     */
    private int itemLayoutRes = -1;

    @SuppressWarnings("deprecation")
    public TabItemAdapter(Context context, TabsView tabsView) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);

        tabsView.setOnTabSelectedListener(this);

        unselectedColor = context.getResources().getColor(R.color.color_white_activity_tab_normal);
        selectedColor = context.getResources().getColor(R.color.color_white_activity_tab_selected);
    }

    @Override
    public int getCount() {
        return tabNames == null ? 0 : tabNames.length;
    }

    @Override
    public String getItem(int position) {
        if (tabNames == null || position < 0 || position >= tabNames.length)
            return null;
        return tabNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position);
        if (name == null) {
            return null;
        }

        // Recycled views keep the layout they were first inflated with, so a later setItemLayout
        // only affects newly created tabs.
        if (convertView == null) {
            if (itemLayoutRes >= 0)
                convertView = inflater.inflate(itemLayoutRes, null);
            else
                convertView = inflater.inflate(R.layout.tab_item, null);
        }

        // Whichever layout is used must contain a TextViewTypeface with id tab_name; the tab_tip
        // view is optional.
        TextView tabNameTv = (TextViewTypeface) convertView.findViewById(R.id.tab_name);
        if (position == selectedPosition) {
            tabNameTv.setTextColor(selectedColor);
            tabNameTv.getPaint().setFakeBoldText(true);
        } else {
            tabNameTv.setTextColor(unselectedColor);
            tabNameTv.getPaint().setFakeBoldText(false);
        }
        tabNameTv.setText(name);
        //加入角标
        View tipView = convertView.findViewById(R.id.tab_tip);
        if (tipView != null) {
            if (hasTips) {
                if (tabTips[position]) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.INVISIBLE);
                }
            } else {
                tipView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onTabSelected(int position) {
        // Only the index is stored here; the repaint reaches TabsView through the data observer it
        // registered on this adapter.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItemLayout(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setSelectedColor(final int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    public void setUnselectedColor(final int unselectedColor) {
        this.unselectedColor = unselectedColor;
        notifyDataSetChanged();
    }

    //是否有标记角标
    public void setTabs(String[] tabs) {
        tabNames = tabs;
        hasTips = false;
        notifyDataSetChanged();
    }

    public void setTabsWithTips(String[] tabs, boolean[] tips) {
        tabNames = tabs;
        hasTips = true;
        tabTips = tips;
        notifyDataSetChanged();
    }

}
