/*
 * Builds the task tab of the main screen: a toolbar with a manage button and a search button, a
 * banner carousel, a pager of cards for tasks the user has joined, and a tabbed pager of task
 * lists grouped by tag. onCreateView runs initView, which sets up the toolbar, creates the
 * adapters, wires the pagers and starts the banner and joined-task requests, then setEvent
 * registers three event handlers that onDestroyView unregisters. Resume and pause are forwarded to
 * the current tag page, bracket StatService timing of the tab, and on pause report and clear the
 * static taskIds list.
 */
package iquest.aiyuangong.com.iquest.ui.main.task;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.widget.SimpleToolbar;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.BannerPagerAdapter;
import iquest.aiyuangong.com.iquest.adapter.AlphaPageTransformer;
import iquest.aiyuangong.com.iquest.adapter.TagPagerAdapter;
import iquest.aiyuangong.com.iquest.adapter.TaskCardPagerAdapter;
import iquest.aiyuangong.com.iquest.data.entity.BannerEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskDoingEntity;
import iquest.aiyuangong.com.iquest.fragment.TaskTypeFragment;
import iquest.aiyuangong.com.iquest.module.ActionModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.task.taskitem.TaskItemFragment;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.widget.BannerAutoPlayer;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TaskFragment extends BaseFragment {
    ViewPager viewPager;
    ViewPager banner_vp;
    ViewPager task_doing_vp;
    SlidingTabLayout frag_tabLayout;
    private String userId = null;
    LinearLayout tagSettingbtn,task_maneger_btn;
    RelativeLayout task_doing_ly;
    private SimpleToolbar simpleToolbar;
    View isHasTaskView,bottom_line;
    TextView task_count_tv,title;
    private AlphaPageTransformer mFragmentCardShadowTransformer;
    private TaskCardPagerAdapter mFragmentCardAdapter;
    BannerPagerAdapter bannerPageAdapter;
    TagPagerAdapter fragmentPagerAdapter;
    /**
     * Starts empty and is replaced, not appended to, each time the joined-task request succeeds.
     */
    List<TaskDoingEntity> taskDoings = new ArrayList<>();
    List<TagInfo> titles = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; within this class it is only read and cleared in
     * onFragmentPause.
     */
    public static List<Integer> taskIds = new ArrayList<>();//任务列表页任务浏览个数
    public static String first_id = "";//任务列表页首任务id
    public int taskDoingCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        setEvent();
        return view;
    }
    /**
     * Skips work on the first resume because initView has just requested the joined tasks, so they
     * are not fetched twice on first show.
     */
    private boolean isFirst = true;
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (!isFirst) {
            ((TaskItemFragment)fragmentPagerAdapter.instantiateItem(viewPager,viewPager.getCurrentItem())).onFragmentResume();
            initTaskDoing();
        }else{
            isFirst = false;
        }
        // Paired with onEventEnd in onFragmentPause under the same event id and label, so
        // StatService measures how long the tab stays visible.
        StatService.onEventStart(TaskFragment.this.getActivity(), "taskTabTime", "首页任务Tab停留时间");
    }

    @Override
    protected String getFragmentSimpleName() {
        return "TaskFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each of the three names registered in setEvent is removed here, so handlers no longer
        // touch this fragment's views after they are gone.
        Event.Companion.unregister(this, "login");
        Event.Companion.unregister(this, "change_task_type");
        Event.Companion.unregister(this, "updated_my_task_count");
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        ((TaskItemFragment)fragmentPagerAdapter.instantiateItem(viewPager,viewPager.getCurrentItem())).onFragmentPause();
        StatService.onEventEnd(TaskFragment.this.getActivity(), "taskTabTime", "首页任务Tab停留时间");
        Map<String, String> map = new HashMap<String, String>();
        // The count is the list size sent as text, for example 5 collected ids become "5";
        // clearing afterwards means the next pause reports only ids added since.
        map.put("count", taskIds.size() + "");
        StatService.onEvent(TaskFragment.this.getActivity(), "taskShowCount", "任务列表页任务浏览个数",1, map);
        taskIds.clear();

    }

    private void initView(View view) {
        simpleToolbar = (SimpleToolbar) view.findViewById(R.id.simple_toolbar);
        bottom_line = (View) view.findViewById(R.id.bottom_line);
        title = (TextView) view.findViewById(R.id.title);
        // setTitle needs simpleToolbar, bottom_line and title from the lines above, and it creates
        // isHasTaskView, which setTaskDoingCount uses at its end.
        setTitle();
        // Must run before viewPager.setAdapter below, or the pager would be given a null adapter.
        initData();
        viewPager = (ViewPager) view.findViewById(R.id.task_list_viewpager);
        banner_vp = (ViewPager) view.findViewById(R.id.banner_vp);
        frag_tabLayout = (SlidingTabLayout)view.findViewById(R.id.frag_tabLayout);
        tagSettingbtn = (LinearLayout)view.findViewById(R.id.task_tag_setting_btn);
        task_doing_ly = (RelativeLayout)view.findViewById(R.id.task_doing_ly);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps up to six tag pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(6);
        frag_tabLayout.setViewPager(viewPager);
        tagSettingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to login instead of the tag picker dialog.
                if (!UserSession.isProfileComplete()) {
                    RouteNavigator.openLogin();
                    return;
                }
                TaskTypeFragment.newInstance().show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
        task_doing_vp = (ViewPager) view.findViewById(R.id.task_doing_vp);
        // The card adapter starts with the empty list; later results arrive through setTasks.
        mFragmentCardAdapter = new TaskCardPagerAdapter(getChildFragmentManager(), taskDoings);
        mFragmentCardShadowTransformer = new AlphaPageTransformer();
        task_doing_vp.setAdapter(mFragmentCardAdapter);
        task_doing_vp.setPageTransformer(false, mFragmentCardShadowTransformer);
        initBanner();
        initTaskDoing();
    }

    /** 进行中的任务卡片：已登录时拉取我参与的任务 */
    private void initTaskDoing() {
        // For a user without a complete profile the card pager is hidden and no request is made.
        if (!UserSession.isProfileComplete()) {
            task_doing_vp.setVisibility(View.GONE);
            return;
        }
        TaskModule.getMyJoinTasks(new HttpListEntityCallback<List<TaskDoingEntity>>() {
            @Override
            public void onSuccess(List<TaskDoingEntity> entity, int id) {
                taskDoings = entity;
                mFragmentCardAdapter.setTasks(taskDoings);
                // An empty result hides the pager, for example 0 joined tasks gives GONE and 2
                // gives VISIBLE.
                task_doing_vp.setVisibility(taskDoings.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        });
    }

    private void initBanner() {
        ActionModule.loadBanner("4", new HttpListEntityCallback<List<BannerEntity>>() {
            @Override
            public void onSuccess(List<BannerEntity> entity, int id) {
                // The visibility of task_doing_ly follows whether any banners came back; a new
                // adapter and a new auto player are created on each successful load.
                if (entity.size() > 0) {
                    task_doing_ly.setVisibility(View.VISIBLE);
                    bannerPageAdapter = new BannerPagerAdapter(entity, getContext());
                    banner_vp.setAdapter(bannerPageAdapter);
                    banner_vp.setCurrentItem(0);
                    BannerAutoPlayer bannerAutoPlayer = new BannerAutoPlayer();
                    bannerAutoPlayer.attach(getContext(), banner_vp, 2500);
                    bannerAutoPlayer.start();
                } else {
                    task_doing_ly.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        });
    }

    private void initData() {
        fragmentPagerAdapter = new TagPagerAdapter(getChildFragmentManager(),titles);

    }

    public void setEvent() {
        // The payload may carry "type", a list of TagInfo that replaces the tags and rebuilds the
        // tab strip, and "position", the tab to select.
        Event.Companion.register(this, "change_task_type", (Function1<Map<String, ? extends Object>, Unit>) (Map<String, ? extends Object> data) -> {
            if (data.get("type") != null) {
                List<TagInfo> list = (List<TagInfo>) data.get("type");
                titles.clear();
                titles = list;
                fragmentPagerAdapter.setTags(list);
                frag_tabLayout.notifyDataSetChanged();
            }
            if (data.get("position") != null) {
                // Parsing via toString accepts both a number and a string, for example 3 or "3"; a
                // non-numeric value throws NumberFormatException, and -1 means leave the current
                // tab alone.
                int pos = Integer.parseInt(data.get("position").toString());
                if (pos != -1) {
                    frag_tabLayout.setCurrentTab(pos,true);
                }
            }
            return null;
        });
        Event.Companion.register(this, "updated_my_task_count", (Function1<Map<String, ? extends Object>, Unit>) (Map<String, ? extends Object> data) -> {
            // Rebuilds the manage button label and the reminder dot from
            // MainActivity.MY_TASK_COUNT.
            setTaskDoingCount();
            return null;
        });
        Event.Companion.register(this, "login", (Function1<Map<String, ? extends Object>, Unit>) (Map<String, ? extends Object> data) -> {
            // After login the tags are reloaded with the same pager index kept, then that tab is
            // re-selected without animation so the user stays on the same page.
            int pos = viewPager.getCurrentItem();
            fragmentPagerAdapter.setTagsWithSelection(TaskTagModule.getTaskTags(""),pos);
            frag_tabLayout.notifyDataSetChanged();
            frag_tabLayout.setCurrentTab(pos,false);
            return null;
        });
    }

    public void setSimpleToolbarTitle(String title) {
        // Guards calls made before initView has looked the toolbar up.
        if (simpleToolbar != null) {
            simpleToolbar.setTitleText(title);
        }
    }

    void setTaskDoingCount() {
        // The label is "管理" plus the count in brackets when it is positive, for example 3 gives
        // "管理(3)" and 0 gives "管理"; a click opens the manage page for a logged-in user and the
        // login page otherwise.
        simpleToolbar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isProfileComplete()){
                    RouteNavigator.openWeexPage(false,"task/manage.js",null);
                } else {
                    RouteNavigator.openLogin();
                }
            }
        },"管理" + (MainActivity.MY_TASK_COUNT>0?"(" + MainActivity.MY_TASK_COUNT + ")":""),getActivity().getDrawable(R.drawable.icon_job_set));
        // The toolbar's back button is restyled after setBackButton so its text colour, size and
        // icon spacing differ from the toolbar defaults.
        TextView textView = (TextView)simpleToolbar.findViewById(R.id.btnBack);
        textView.setTextColor(Color.parseColor("#9E9E9E"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(getActivity(), 4));
        Drawable drawable = getActivity().getDrawable(R.drawable.icon_job_set);
        // setCompoundDrawables draws a drawable at its own bounds, so the icon is given an
        // explicit 22dp by 22dp size; without it the icon would not show.
        drawable.setBounds(0, 0, DensityUtil.dp2px(getActivity(), 22f), DensityUtil.dp2px(getActivity(), 22f));
        textView.setCompoundDrawables(drawable, null, null, null);
        // isHasTaskView must already exist, which is why setTitle creates it before calling this
        // method.
        if (MainActivity.MY_TASK_COUNT > 0) {
            isHasTaskView.setVisibility(View.VISIBLE);
        } else {
            isHasTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Only swaps the field; the tag adapter and tab strip are not updated here.
     */
    public void setTaskList(List<TagInfo> titles) {
        this.titles = titles;
    }

    void setTitle() {
        // Forces the action bar to 44dp, hides its bottom line and makes the title bold at 16sp.
        RelativeLayout actionbar_layout = (RelativeLayout) simpleToolbar.findViewById(R.id.actionbar_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionbar_layout.getLayoutParams();
        params.height = DensityUtil.dp2px(IQuestApplication.getAppContext(), 44f);
        actionbar_layout.setLayoutParams(params);
        bottom_line.setVisibility(View.GONE);
        simpleToolbar.setTitleText("任务");
        simpleToolbar.setTitleTextColor(getActivity().getResources().getColor(R.color.title_text_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        // The search button on the right opens the search page through RouteNavigator.
        simpleToolbar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWeexPage(true,"search/index2.js",null);
            }
        },getActivity().getDrawable(R.drawable.icon_job_search));
        TextView textView = (TextView)simpleToolbar.findViewById(R.id.btnNext);
        Drawable drawable = getActivity().getDrawable(R.drawable.icon_job_search);
        drawable.setBounds(0, 0, DensityUtil.dp2px(getActivity(), 22f), DensityUtil.dp2px(getActivity(), 22f));
        textView.setCompoundDrawables(drawable, null, null, null);
        //管理按钮旁的任务提醒小圆点
        isHasTaskView = new View(getContext());
        int height_width = DensityUtil.dp2px(getContext(), 4);
        RelativeLayout.LayoutParams linearParams =new RelativeLayout.LayoutParams(height_width,height_width);
        linearParams.addRule(RelativeLayout.RIGHT_OF,R.id.btnBack);
        // The negative 11dp left margin pulls the 4dp dot back over the right edge of btnBack, and
        // the 12dp top margin drops it below the top of the bar.
        linearParams.setMargins(0-DensityUtil.dp2px(getContext(), 11), DensityUtil.dp2px(getContext(), 12),0, 0);
        isHasTaskView.setLayoutParams(linearParams);
        isHasTaskView.setBackgroundResource(R.drawable.task_count_remind_bg);
        actionbar_layout.addView(isHasTaskView);
        // Hidden until setTaskDoingCount checks the task count just below.
        isHasTaskView.setVisibility(View.GONE);
        setTaskDoingCount();
    }
}
