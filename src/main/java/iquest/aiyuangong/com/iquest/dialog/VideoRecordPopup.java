/*
 * A three-step guide overlay that covers the screen and appears as soon as it is constructed.
 * initView inflates the layout, starts on step one with only next showing, and shows the popup.
 * onClick moves between the layouts r1, r2 and r3 by checking which one is visible, and it keeps
 * the buttons consistent with that step. On step one only next shows, on step two both last and
 * next show, and on step three last and close show; close dismisses the popup.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.iquest.R;

public class VideoRecordPopup implements PopupWindow.OnDismissListener, View.OnClickListener {

    private Context context;
    private View rootView;

    private PopupWindow popupWindow;

    private ImageView lastButton, nextButton, closeButton;
    private RelativeLayout stepOneLayout, stepTwoLayout, stepThreeLayout;

    public VideoRecordPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_video_record, null, false);
        // consume clicks on the content so they do nothing
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stepOneLayout = rootView.findViewById(R.id.r1);
        stepTwoLayout = rootView.findViewById(R.id.r2);
        stepThreeLayout = rootView.findViewById(R.id.r3);
        lastButton = rootView.findViewById(R.id.last);
        nextButton = rootView.findViewById(R.id.next);
        closeButton = rootView.findViewById(R.id.close);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Initial state is step one: only next is shown. The step-two and step-three layouts keep
        // their visibility from the layout file.
        closeButton.setVisibility(View.GONE);
        lastButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);

        stepOneLayout.setVisibility(View.VISIBLE);
        popupWindow = new BasePopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb2333333));
        // Touches outside do not dismiss the popup, so close on step three is the way out offered
        // here.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this);
        // The popup is shown inside the constructor, so creating an instance is enough to display
        // it.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onDismiss() {

    }

    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last:
                // last is hidden on step one, so a press here comes from step two, which goes back
                // to one, or from step three, which goes back to two and brings next back in place
                // of close.
                if (stepTwoLayout.getVisibility() == View.VISIBLE) {
                    stepTwoLayout.setVisibility(View.GONE);
                    stepOneLayout.setVisibility(View.VISIBLE);

                    lastButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);

                    lastButton.setVisibility(View.VISIBLE);

                    stepThreeLayout.setVisibility(View.GONE);
                    stepTwoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.next:
                // next is hidden on step three, so the else branch only runs from step two, which
                // advances to step three, hides next and shows close.
                if (stepOneLayout.getVisibility() == View.VISIBLE) {
                    stepOneLayout.setVisibility(View.GONE);
                    stepTwoLayout.setVisibility(View.VISIBLE);

                    lastButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    stepTwoLayout.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);

                    lastButton.setVisibility(View.VISIBLE);

                    stepThreeLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.close:
                popupWindow.dismiss();
                break;
        }
    }
}
