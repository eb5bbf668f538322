/*
 * Hosts the task detail screen. onCreate sets a container layout, hides the action bar's status
 * bar strip and titles it 任务详情, then initFragment takes the router from the intent and hands it to
 * a new TaskDetailFragment placed in fragment_container.
 */
package iquest.aiyuangong.com.iquest.ui.task;

import android.os.Bundle;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.EmptyUtils;

/**
 * 任务详情页Activity
 */

public class TaskDetailActivity extends BaseActivity {
    private TaskDetailFragment taskDetailFragment;
    private int taskId;

    private void initFragment() {
        Router router = (Router) getIntent().getSerializableExtra("WeexBoxRouter");
        // id may arrive as a String, which Integer.valueOf parses and which throws
        // NumberFormatException for non-numeric text, or as an Integer; otherwise taskId stays 0.
        // The fragment gets the whole router, not this parsed value.
        if (!EmptyUtils.isEmpty(router.getParams().get("id"))&&router.getParams().get("id") instanceof String) {
            taskId = Integer.valueOf((String) router.getParams().get("id"));
        } else if (!EmptyUtils.isEmpty(router.getParams().get("id"))&&router.getParams().get("id") instanceof Integer) {
            taskId = (int) router.getParams().get("id");
        }
        taskDetailFragment = new TaskDetailFragment();
        taskDetailFragment.setRouter(router);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, taskDetailFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getActionbar().setStatusbarLayoutGone();
        getActionbar().setTitleText("任务详情");

        initFragment();
    }
}
