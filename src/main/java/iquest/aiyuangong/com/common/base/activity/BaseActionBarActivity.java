/*
 * Wraps whatever page view a subclass sets inside a container layout that also holds a title bar,
 * then wires that bar for titles and back navigation. Both setContentView overloads end in the
 * View overload. That overload inflates the container, inserts the page into it, passes the
 * container to the superclass and only then finds the title bar. Titles set before setContentView
 * are dropped, because the bar is still null at that point.
 */
package iquest.aiyuangong.com.common.base.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.app.ActionTitleBar;

public class BaseActionBarActivity extends BaseActivity {

    private ActionTitleBar mActionTitleBar;

    public ActionTitleBar getActionTitleBar() {
        return mActionTitleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with a null parent, so its root layout params are discarded. The
        // View overload replaces them with MATCH_PARENT in both directions.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setTitle(int titleId) {
        if (mActionTitleBar != null) {
            mActionTitleBar.setTitleText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mActionTitleBar != null && title != null) {
            mActionTitleBar.setTitleText(title.toString());
        }
    }

    @Override
    public void setContentView(View view) {
        LayoutInflater inflater = getLayoutInflater();
        View containerView = null;
        // A subclass layout is used when getCustomContainerLayout returns nonzero. It needs the
        // same content_container FrameLayout and title_layout ActionTitleBar ids, or the casts and
        // calls below fail.
        if (getCustomContainerLayout() != 0) {
            containerView = inflater.inflate(getCustomContainerLayout(), null);
        } else {
            containerView = inflater.inflate(R.layout.activity_actionbar_container, null);
        }

        FrameLayout contentLayout = (FrameLayout) containerView.findViewById(R.id.content_container);
        // Inserting at index 0 puts the page below any sibling views the container already holds
        // in that frame.
        contentLayout.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(containerView);

        mActionTitleBar = (ActionTitleBar) findViewById(R.id.title_layout);
        if (hasBackAction()) {
            mActionTitleBar.setBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            }, "返回");
        }
        addNightDayChanger();
    }

    protected int getCustomContainerLayout() {
        return 0;
    }

    protected boolean hasBackAction() {
        return true;
    }

}
