/*
 * A five-tab bottom bar (home, chat, task, money, mine at indices 0–4) whose child views are bound
 * from the inflated layout in onFinishInflate. Clicks update the selected layout, the text styles
 * and the icons, then report to the DockBarListener. The task tab at index 2 never becomes the
 * selected tab. The money and mine tabs open login instead when the profile is incomplete.
 * performTabClick lets callers trigger the same click path from code.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.module.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MainDockBar extends LinearLayout implements View.OnClickListener {
    private TextView homeText, chatText, taskText, moneyText, mineText; // 几个tab的文字部分
    private RelativeLayout homeLayout, chatLayout, taskLayout, moneyLayout, mineLayout;
    private ImageView homeIcon, chatIcon, moneyIcon, mineIcon; // 几个tab的图标部分
    private ImageView chatTip;

    /**
     * Holds one of the five tab layouts; it is set to homeLayout once the layout is inflated.
     */
    private View selectedTab; // 当前被选中的tab
    private DockBarListener dockBarListener; // tab点击事件回调

    // 下面得到选中的tab的下标
    public int getSelectedPos() {
        // Gives the index of the selected tab through getTabIndex.
        return getTabIndex(selectedTab);
    }

    public MainDockBar(Context context) {
        super(context);
    }

    public MainDockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainDockBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getTabIndex(View tab) {
        // Maps the five tab layouts to 0–4 by identity; any other view gives -1.
        return tab == homeLayout ? 0 : tab == chatLayout ? 1 : tab == taskLayout ? 2 : tab == moneyLayout ? 3 : tab == mineLayout ? 4 : -1;
    }

    // 是否显示小红点
    public void setChatPointVisibility(int visibility) {
        if (chatTip != null) {
            chatTip.setVisibility(visibility);
        }
    }


    /**
     * The list order matches the tab indices, so setSelectedPos can style the texts by position.
     */
    private List<TextView> tabTexts = new ArrayList<>();

    TextView moneyTip;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the bar itself, so it does not pass
        // through to views underneath. Child tabs still get their clicks first.
        return true;
    }

    public void setMoneyTip(int visibility, int count) {
        if (moneyTip != null) {
            moneyTip.setVisibility(visibility);
            String str = count + "";
            // Counts above 99 are capped, so 150 shows "99+" while 7 shows "7".
            if (count > 99) {
                str = "99+";
            }
            moneyTip.setText(str);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain all these ids, because the click listeners below are
        // set without null checks.
        this.chatTip = (ImageView) findViewById(R.id.chat_tip);
        this.moneyTip = (TextView) findViewById(R.id.money_tip);
        this.homeText = (TextView)findViewById(R.id.home);
        this.chatText = (TextView)findViewById(R.id.chat);
        this.taskText = (TextView)findViewById(R.id.task);
        this.moneyText = (TextView)findViewById(R.id.money);
        this.mineText = (TextView)findViewById(R.id.mine);

        this.homeLayout = (RelativeLayout)findViewById(R.id.home_layout);
        this.chatLayout = (RelativeLayout)findViewById(R.id.chat_layout);
        this.taskLayout = (RelativeLayout)findViewById(R.id.task_layout);
        this.moneyLayout = (RelativeLayout)findViewById(R.id.money_layout);
        this.mineLayout = (RelativeLayout)findViewById(R.id.mine_layout);

        this.homeIcon = (ImageView) findViewById(R.id.home_icon);
        this.chatIcon = (ImageView) findViewById(R.id.chat_icon);
        this.moneyIcon = (ImageView) findViewById(R.id.money_icon);
        this.mineIcon = (ImageView) findViewById(R.id.mine_icon);

        this.homeLayout.setOnClickListener(this);
        this.chatLayout.setOnClickListener(this);
        this.taskLayout.setOnClickListener(this);
        this.moneyLayout.setOnClickListener(this);
        this.mineLayout.setOnClickListener(this);

        tabTexts.add(homeText);
        tabTexts.add(chatText);
        tabTexts.add(taskText);
        tabTexts.add(moneyText);
        tabTexts.add(mineText);

        // The bar starts with the home text selected and homeLayout as the selected tab.
        this.homeText.setSelected(true);
        selectedTab = homeLayout;
    }

    public void setDockBarListener(DockBarListener listener) {
        this.dockBarListener = listener;
    }

    // 通过外部触发tab的点击
    public void performTabClick(int tabIndex) {
        // Index 2 has no branch, so the task tab cannot be clicked from outside. Out-of-range
        // indexes and indexes whose layout is missing do nothing.
        if (homeLayout != null && tabIndex == 0) {
            homeLayout.performClick();
        } else if (chatLayout != null && tabIndex == 1) {
            chatLayout.performClick();
        } else if (moneyLayout != null && tabIndex == 3) {
            moneyLayout.performClick();
        } else if (mineLayout != null && tabIndex == 4) {
            mineLayout.performClick();
        }
    }

    @Override
    public void onClick(View v) {

        // Tapping money (3) or mine (4) with an incomplete profile opens login and leaves the
        // selection unchanged.
        if (!UserSession.isProfileComplete()
                && (getTabIndex(v) == 3
                || getTabIndex(v) == 4)) {
            RouteNavigator.openLogin();
            return;
        }

        // Tapping the current tab again reports only onTabClicked, with no state change.
        if (v == selectedTab) {
            if (dockBarListener != null) {
                dockBarListener.onTabClicked(getTabIndex(v));
            }
            return;
        }

        // 如果点击的是Task页，不切换选中的tab
        View oldView = v;
        // For the task tab, oldView is the task layout itself and selectedTab stays as it was. For
        // example, tapping task while on home deselects the task layout, re-applies index 0 and
        // reports onTabChanged(2, 0).
        if (getTabIndex(v) != 2) {
            oldView = selectedTab;
            selectedTab = v;
        }
        oldView.setSelected(false);
        selectedTab.setSelected(true);

        // Text styles and icons are refreshed for the tab that is now selected.
        setSelectedPos(getTabIndex(selectedTab));

        if (dockBarListener != null) {
            dockBarListener.onTabChanged(getTabIndex(oldView), getTabIndex(selectedTab));
        }
    }

    // 手动设置选中的tab位置
    public void setSelectedPos(int index) {
        // 如果当前点击的是中间的， 不设置
        if (index == 2) {
            return;
        }
        // 如果是设置为第一个，选中的文字显示为白色
        if (index == 0) {
            // When index 0 is selected, that text is white and the others are #999999. For any
            // other index, the selected text is black and the rest use dockbar_text_color. Every
            // tab gets the same text size.
            for (int i = 0; i < tabTexts.size(); i++) {
                TextView textView = tabTexts.get(i);
                if (index == i) {
                    textView.setSelected(true);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTextSize(DensityUtil.pxToSp(getContext(), getResources().getDimension(R.dimen.dockbar_text_size)));
                } else {
                    textView.setSelected(false);
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView.setTextSize(DensityUtil.pxToSp(getContext(), getResources().getDimension(R.dimen.dockbar_text_size)));

                }
            }
        } else {
            for (int i = 0; i < tabTexts.size(); i++) {
                TextView textView = tabTexts.get(i);
                if (index == i) {
                    textView.setSelected(true);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(DensityUtil.pxToSp(getContext(), getResources().getDimension(R.dimen.dockbar_text_size)));

                } else {
                    textView.setSelected(false);
                    textView.setTextColor(getResources().getColor(R.color.dockbar_text_color));
                    textView.setTextSize(DensityUtil.pxToSp(getContext(), getResources().getDimension(R.dimen.dockbar_text_size)));

                }
            }
        }

        // Index 0 switches all four icons to their _3 drawables. For indexes 1, 3 and 4, each icon
        // uses its _1 drawable except the selected tab's, which uses _2. The task tab has no icon
        // here.
        if (index == 0) {
            homeIcon.setImageResource(R.drawable.icons_home_3);
            chatIcon.setImageResource(R.drawable.icons_job_3);
            moneyIcon.setImageResource(R.drawable.icons_message_3);
            mineIcon.setImageResource(R.drawable.icons_user_3);
        }
        if (index == 1) {
            homeIcon.setImageResource(R.drawable.icons_home_1);
            chatIcon.setImageResource(R.drawable.icons_job_2);
            moneyIcon.setImageResource(R.drawable.icons_message_1);
            mineIcon.setImageResource(R.drawable.icons_user_1);
        }
        if (index == 3) {
            homeIcon.setImageResource(R.drawable.icons_home_1);
            chatIcon.setImageResource(R.drawable.icons_job_1);
            moneyIcon.setImageResource(R.drawable.icons_message_2);
            mineIcon.setImageResource(R.drawable.icons_user_1);
        }
        if (index == 4) {
            homeIcon.setImageResource(R.drawable.icons_home_1);
            chatIcon.setImageResource(R.drawable.icons_job_1);
            moneyIcon.setImageResource(R.drawable.icons_message_1);
            mineIcon.setImageResource(R.drawable.icons_user_2);
        }
    }

    /**
     * onTabClicked reports a repeated tap on the current tab. onTabChanged reports the previous
     * and new indices after a switch, or the task tab's index 2 as the first argument.
     */
    public interface DockBarListener {
        void onTabClicked(int tabIndex);
        void onTabChanged(int lastIndex, int nextIndex);
    }
}
