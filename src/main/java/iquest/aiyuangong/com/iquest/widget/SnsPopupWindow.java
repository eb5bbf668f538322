/*
 * Popup menu with three fixed rows whose clicks map to items 0, 1 and 2; the constructor adds
 * three default items so those indices exist. Before showing, each row is shown or hidden from its
 * item's selected flag, and the popup is sized or offset by how many rows are visible. A click
 * dismisses the popup and passes the matching item and index to the listener, which must be set
 * before any row is clicked.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.IconTextItem;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.ArrayList;

public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {
    private LinearLayout sendBtn, deleteBtn, reportBtn;
    private Context context;

    private OnActionSelectedListener listener;

    private Rect anchorRect = new Rect();
    private final int[] anchorLocation = new int[2];

    /**
     * Must hold at least three entries, since both show methods and onClick read indices 0 to 2;
     * setItems replaces the list by reference.
     */
    private ArrayList<IconTextItem> items = new ArrayList<IconTextItem>();

    public SnsPopupWindow(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_social_sns_popupwindow, null);
        this.context = context;
        sendBtn = (LinearLayout) rootView.findViewById(R.id.sendBtn);
        deleteBtn = (LinearLayout) rootView.findViewById(R.id.deleteBtn);
        reportBtn = (LinearLayout) rootView.findViewById(R.id.reportBtn);
        sendBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);

        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        update();

        addDefaultItems();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void addDefaultItems() {
        addItem(new IconTextItem("回复"));
        addItem(new IconTextItem("删除"));
        addItem(new IconTextItem("举报"));
    }

    public void setOnActionSelectedListener(OnActionSelectedListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the listener runs with the popup already closed.
        dismiss();
        switch (v.getId()) {
            case R.id.sendBtn:
                listener.onActionSelected(items.get(0), 0);
                break;
            case R.id.deleteBtn:
                listener.onActionSelected(items.get(1), 1);
                break;
            case R.id.reportBtn:
                listener.onActionSelected(items.get(2), 2);
                break;
            default:
                break;
        }
    }

    public ArrayList<IconTextItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<IconTextItem> items) {
        this.items = items;
    }

    public void showAboveView(View v) {
        v.getLocationOnScreen(anchorLocation);
        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0] + v.getWidth(),
                anchorLocation[1] + v.getHeight());

        sendBtn.setVisibility(items.get(0).selected ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(items.get(1).selected ? View.VISIBLE : View.GONE);
        reportBtn.setVisibility(items.get(2).selected ? View.VISIBLE : View.GONE);

        //调整popup height
        int count = 0;
        // Height in dp: 90 when the first row shows, 45 when it is hidden, plus 45 for each other
        // visible row, plus 12. Example: all three visible gives 90 + 45 + 45 + 12 = 192 dp before
        // conversion to pixels.
        if(items.get(0).selected) count += 90;
        else count += 45;
        if(items.get(1).selected) count += 45;
        if(items.get(2).selected) count += 45;
        int height = DensityUtil.dpToPx(context, count+12);
        this.setHeight(height);
        update();

        // show the popup window
        if (!isShowing()) {
            // decide location of popup
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The x offset centres the measured content on the anchor, e.g. a 200 px anchor and
            // 120 px content give 40; the y offset lifts it by half the anchor's height.
            showAsDropDown(v, (v.getWidth() - getContentView().getMeasuredWidth()) / 2,
                    0 - v.getHeight() / 2, Gravity.CENTER_HORIZONTAL);
        } else {
            dismiss();
        }
    }

    public void showAtOffset(View v, int widthOffset, int height) {
        if (v == null) return;
        sendBtn.setVisibility(items.get(0).selected ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(items.get(1).selected ? View.VISIBLE : View.GONE);
        reportBtn.setVisibility(items.get(2).selected ? View.VISIBLE : View.GONE);

        int count = 0;
        if(items.get(0).selected) ++count;
        if(items.get(1).selected) ++count;
        if(items.get(2).selected) ++count;
        // Integer division: 2 visible rows with a widthOffset of 90 give 60.
        int layoutOffset = count * widthOffset / 3;
        // measure(0, 0) passes UNSPECIFIED specs, so the anchor reports its unconstrained size.
        v.measure(0, 0);
        int popHeight = v.getMeasuredHeight();
        int firstWidth = v.getMeasuredWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        v.measure(0, 0);
        int measuredWidth = v.getMeasuredWidth();
        int measuredHeight = v.getMeasuredHeight();
        // When both measures agree, popWidth is the anchor width; example: width 100 and
        // layoutOffset 60 give offset 50 + 50 + 60 = 160.
        int popWidth = (firstWidth > measuredWidth)?(-1 * firstWidth):firstWidth;
        int offset = measuredWidth / 2 + popWidth / 2 + layoutOffset;
        // height is used directly as the vertical offset below the anchor.
        showAsDropDown(v, offset, height);
    }

    public void addItem(IconTextItem item) {
        // Null items are ignored.
        if (item != null) {
            items.add(item);
        }
    }

    public void setBackgroundAlpha(float alpha) {
        // The context must be an Activity; the alpha applies to its whole window, e.g. to dim it
        // while the popup shows.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public interface OnActionSelectedListener {
        public void onActionSelected(IconTextItem item, int pos);
    }
}
