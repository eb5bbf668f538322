/*
 * Opens the comment screen by reading the router passed in the intent and, when it carries an id,
 * placing a TaskCommentDialogFragment for that id in the activity's container.
 */
package iquest.aiyuangong.com.iquest.ui.comment;

import android.os.Bundle;

import com.weexbox.core.router.Router;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.EmptyUtils;

public class CommentActivity extends BaseActivity {

    private void initFragment() {
        Router router = (Router) this.getIntent().getSerializableExtra("WeexBoxRouter");
        // The id param is cast to Integer, so the router must pass an integer; without an id
        // nothing is shown.
        if (!EmptyUtils.isEmpty(router.getParams().get("id"))) {
            TaskCommentDialogFragment commentDialogFragment =
                    TaskCommentDialogFragment.newInstance(((Integer)router.getParams().get("id")));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, commentDialogFragment).commit();

            // isOpenKeyboard is optional and, when present, is passed on as a Boolean to
            // scheduleRefresh.
            if (!EmptyUtils.isEmpty(router.getParams().get("isOpenKeyboard"))) {
                commentDialogFragment.scheduleRefresh((Boolean)router.getParams().get("isOpenKeyboard"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getActionbar().setStatusbarLayoutGone();
        getActionbar().setTitleText("评论");
        // Runs after setContentView because the transaction targets fragment_container in that
        // layout.
        initFragment();
    }
}
