/*
 * Walks the user through a short sequence of tip images on a screen-wide dialog anchored at the
 * bottom, with tipType choosing the path. onCreate sets the layout, sizes the window and then
 * wires the tips, so findViewById has content to search. Type 1 runs type1 tip1, then the shared
 * tip2, then type1 tip3. Any other type runs type2 tip1, then the shared tip2, then type2 tip3.
 * Tapping the last tip dismisses the dialog.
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
import android.widget.RelativeLayout;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

public class MainPageTipsDialog extends Dialog {

    ImageView type1Tip1;
    ImageView type1Tip2;
    ImageView type1Tip3;

    ImageView type2Tip1;
    ImageView type2Tip3;
    private Context context;
    /**
     * 1 selects the first tip sequence; every other value selects the second.
     */
    int tipType = 1;
    public MainPageTipsDialog(Context context, int tipType) {
        super(context, R.style.comment_dialog);
        this.context = context;
        this.tipType = tipType;
    }

    private void initTips() {
        type1Tip1 = findViewById(R.id.type1_job_tips1);
        type1Tip2 = findViewById(R.id.type1_job_tips2);
        type1Tip3 = findViewById(R.id.type1_job_tips3);

        type2Tip1 = findViewById(R.id.type2_job_tips1);
        type2Tip3 = findViewById(R.id.type2_job_tips3);

        int virtualBtnHeight = DensityUtil.getScreenHeight(IQuestApplication.getResumedActivity());
        // Start margin for the shared second tip: screen height in dp minus 393, divided by 10,
        // times 3, plus 46. For example, 793 dp gives 400 / 10 * 3 + 46 = 166 dp, which is
        // converted to px below.
        int nTips2Margin = (int) ((DensityUtil.px2dip(IQuestApplication.getAppContext(), virtualBtnHeight) - 393) / 10 * 3.0);
        nTips2Margin = 46 + nTips2Margin;
        // Only the first tip of the chosen path is made visible here; each later tip appears when
        // the one before it is tapped.
        if(tipType == 1) {
            type1Tip1.setVisibility(View.VISIBLE);
        }else{
            type2Tip1.setVisibility(View.VISIBLE);
        }

        type1Tip1.setOnClickListener(view -> {
            type1Tip1.setVisibility(View.GONE);
            type1Tip2.setVisibility(View.VISIBLE);
        });
        type1Tip2.setOnClickListener(view -> {
            type1Tip2.setVisibility(View.GONE);
            // The shared second tip checks tipType again to pick which third tip follows.
            if(tipType == 1) {
                type1Tip3.setVisibility(View.VISIBLE);
            }else{
                type2Tip3.setVisibility(View.VISIBLE);
            }
        });
        type1Tip3.setOnClickListener(view -> {
            dismiss();
        });

        type2Tip1.setOnClickListener(view -> {
            type2Tip1.setVisibility(View.GONE);
            type1Tip2.setVisibility(View.VISIBLE);
        });
        type2Tip3.setOnClickListener(view -> {
            dismiss();
        });
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) type1Tip2.getLayoutParams();
        params2.setMarginStart(DensityUtil.dip2px(IQuestApplication.getAppContext(), nTips2Margin));
        type1Tip2.setLayoutParams(params2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_main_page_popupwindow);
        // Sets the window width to the full display width in px and keeps the dialog at the
        // bottom, centered horizontally.
        adjustWindowLayout();
        initTips();
    }

    /**
     * 设置popUp窗口的宽和位置属性
     */
    private void adjustWindowLayout() {
        Window dialogWindow = this.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = display.getWidth(); // 设置宽度
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
    }
}
