/*
 * Shows a list of ActionEntity items as an auto-advancing pager inside a centered dialog that is
 * 85% of the screen size value wide. onCreate sets the layout, then setupWindow sizes the window,
 * then initPager builds the pager, its page indicator and the auto player. The pager height is
 * derived from the same dialogWidth, so the window, which wraps its content, takes its height from
 * the pager. The close icon dismisses the dialog, and the pager adapter also receives the dialog
 * and the close view.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weexbox.core.adapter.PhotoViewPager;

import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.ActionPagerAdapter;
import iquest.aiyuangong.com.iquest.data.entity.ActionEntity;
import iquest.aiyuangong.com.iquest.widget.BannerAutoPlayer;
import iquest.aiyuangong.com.iquest.widget.pagerindicator.CirculatoryPageIndicator;

import java.util.List;

public class ActionViewDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Computed once, when the dialog is constructed, from ScreenUtil.screenSize[0]; for example
     * 1080 * 0.85 = 918.0, which the cast turns into 918.
     */
    private int dialogWidth = (int) (ScreenUtil.screenSize[0] * 0.85);

    List<ActionEntity> actions;

    public ActionViewDialog(Context context, List<ActionEntity> actions) {
        super(context, R.style.FrameDialogStyle);
        this.context = context;
        this.actions = actions;
    }

    private void initPager() {
        PhotoViewPager viewPager = findViewById(R.id.viewPager);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // keep the pager at a 532:697 aspect ratio
        params.height = dialogWidth * 697 / 532;

        viewPager.setLayoutParams(params);

        ImageView close = findViewById(R.id.view_iv_close);
        close.setOnClickListener(this);

        // The adapter is handed the dialog and the close icon along with the list.
        viewPager.setAdapter(new ActionPagerAdapter(actions, context, this, close));
        viewPager.setCurrentItem(0);

        BannerAutoPlayer autoPlayer = new BannerAutoPlayer();
        // The page indicator is bound and shown only when there are at least two actions; with one
        // action it keeps its visibility from the layout. The auto player is attached whatever the
        // count.
        if (actions.size() > 1) {
            CirculatoryPageIndicator indicator = (CirculatoryPageIndicator) findViewById(R.id.banner_indicator);
            indicator.setViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);
        }
        // The auto player runs on the pager with an interval argument of 3000.
        autoPlayer.attach(context, viewPager, 3000);
        autoPlayer.start();
    }

    private void setupWindow(){
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = this.dialogWidth;
        // WRAP_CONTENT lets the pager's computed height decide the dialog height.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v){
        // Only the close icon is handled; clicks from any other view passed here are ignored.
        switch (v.getId()){
            case R.id.view_iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_view);
        // Both helpers run after setContentView because they look up views and read the window of
        // the inflated layout.
        setupWindow();
        initPager();
    }
}
