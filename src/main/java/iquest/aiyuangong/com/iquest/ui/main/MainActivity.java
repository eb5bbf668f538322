package iquest.aiyuangong.com.iquest.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.weexbox.core.event.Event;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.fragment.im.ImMainListFragment;
import iquest.aiyuangong.com.iquest.im.module.UnreadCountManager;
import iquest.aiyuangong.com.iquest.module.ActionModule;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.service.DownloadAppProcessService;
import iquest.aiyuangong.com.iquest.ui.main.home.HomeContainerFragment;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;
import iquest.aiyuangong.com.iquest.utils.LocationUtils;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;
import iquest.aiyuangong.com.iquest.widget.MainDockBar;

import java.util.HashMap;

/**
 * 首页：底部 MainDockBar 切换 首页视频 / 任务 / 发布(中间按钮) / 消息 / 我的。
 */
public class MainActivity extends BaseActivity implements MainDockBar.DockBarListener {

    /** 我的任务数：MineFragment 拉取后写入，任务页的“管理”按钮显示 */
    public static int MY_TASK_COUNT = 0;

    private MainDockBar dockBar;
    private final Fragment[] tabs = new Fragment[5];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRouter().setNavBarHidden(true);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTransparent(this);
        dockBar = (MainDockBar) findViewById(R.id.main_dock_bar);
        dockBar.setDockBarListener(this);
        // 窗口的状态栏与底部导航栏；原生标题栏与底部 tab 栏的高度供 weex 页面读取
        ScreenUtil.immersive = (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        ScreenUtil.navigationBarHeight = ScreenUtil.getNavigationBarHeight(this);
        getActionbar().measure(0, 0);
        ScreenUtil.navigationHeight = getActionbar().getMeasuredHeight();
        dockBar.post(() -> ScreenUtil.tabBarHeight = dockBar.getHeight());
        // 定位：任务的距离 tab 与视频的距离标签用设备的位置
        LocationUtils.getInstance();
        TaskTagModule.syncTaskTags();
        showTab(0);
        // JumpActivityModule.switchMainTab 与 weex 的 task_list 通过事件切换 tab
        Event.Companion.register(this, "main_switch_tab", map -> {
            if (map.get("toIndex") instanceof Integer) {
                dockBar.performTabClick((Integer) map.get("toIndex"));
            }
            return null;
        });
        // 消息 tab 的未读数角标
        showUnreadCount();
        Event.Companion.register(this, "unread_message", map -> {
            showUnreadCount();
            return null;
        });
        openMessage(getIntent());
        ActionModule.loadActivityPopups(this);
        ActionModule.showGeekGuide();
        startService(new Intent(this, DownloadAppProcessService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openMessage(intent);
    }

    /** 启动页带来的跳转协议：extra "message"，或点击广告时的 data */
    private void openMessage(Intent intent) {
        String message = intent.getStringExtra("message");
        if (message == null) {
            message = intent.getDataString();
        }
        JumpActivityModule.StartActivityByAgreement(message);
    }

    private void showUnreadCount() {
        int count = UnreadCountManager.getUnreadCount();
        dockBar.setMoneyTip(count > 0 ? View.VISIBLE : View.GONE, count);
    }

    @Override
    protected void onDestroy() {
        Event.Companion.unregisterAll(this);
        super.onDestroy();
    }

    @Override
    public void onTabClicked(int tabIndex) {
    }

    @Override
    public void onTabChanged(int lastIndex, int nextIndex) {
        if (lastIndex == 2) {
            // 中间按钮不切换页面，弹出发布菜单
            TaskModule.showTaskMenu(this, new HashMap<>());
        } else {
            showTab(nextIndex);
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.fragment_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                TaskFragment taskFragment = new TaskFragment();
                taskFragment.setTaskList(TaskTagModule.getTaskTags(""));
                return taskFragment;
            case 3:
                return ImMainListFragment.newInstance();
            case 4:
                return new MineFragment();
            default:
                return new HomeContainerFragment();
        }
    }
}
