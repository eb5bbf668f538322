/*
 * Adds a title bar to the tab-fragment base. It supplies a layout id containing the bar and looks
 * the bar up after super.onCreate returns. It then gives the bar a back button with an empty label
 * that calls onBackPressed. setTitle calls made before the lookup are ignored because the bar is
 * still null.
 */
package iquest.aiyuangong.com.common.base.activity;

import android.os.Bundle;
import android.view.View;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.widget.app.ActionTitleBar;

public abstract class BaseActionbarTabFragmentActivity1 extends BaseTabFragmentActivity {

    private ActionTitleBar mActionTitleBar;

    public ActionTitleBar getActionTitleBar() {
        return mActionTitleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_actionbar_tabfragment_container1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup depends on getLayoutId's layout having been set by super.onCreate. A layout
        // without title_layout would make setBackButton throw.
        mActionTitleBar = (ActionTitleBar) findViewById(R.id.title_layout);
        mActionTitleBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "");
    }

    @Override
    public void setTitle(int titleId) {
        if (mActionTitleBar != null) {
            mActionTitleBar.setTitleText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mActionTitleBar != null) {
            mActionTitleBar.setTitleText(title.toString());
        }
    }
}
