/*
 * Builds a full-screen popup with a title, a single-line text entry, a remaining-characters tip,
 * and cancel and confirm actions. The constructor inflates the views and creates the popup once.
 * showWithInput then fills the texts, caps the input length, installs the confirm handler and a
 * text watcher, and shows the popup. Confirm sends the trimmed text to the callback and closes
 * only when that text is non-empty; cancel always closes.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.weex.module.NativeModule;

public class EditTextPopup {
    private Context context;
    private View rootView;

    private PopupWindow popupWindow;
    private TextView titleView, cancelView, confirmView, tipsView;
    private EditText editText;

    private EditActionListener listener;

    public EditTextPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and attach false, so the popup owns the root view.
        rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_edit, null, false);
        titleView = rootView.findViewById(R.id.title);
        cancelView = rootView.findViewById(R.id.cancel);
        confirmView = rootView.findViewById(R.id.confirm);
        editText = rootView.findViewById(R.id.edittext);
        tipsView = rootView.findViewById(R.id.tips);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window and the layout
        // decides where the visible card sits.
        popupWindow = new BasePopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(rootView);
        //设置window背景区域以外可点击
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showWithInput(final String title, String hintText, final int maxLength, String cancel, String confirm, final NativeModule.InputCallback callback) {
        // The call is silently ignored if any view or the popup is missing.
        if (popupWindow == null || titleView == null || cancelView == null || confirmView == null || editText == null || tipsView == null)
            return;

        titleView.setText(title);
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        // Before anything is typed, the tip shows the full maxLength.
        tipsView.setText("还可输入" + maxLength + "字");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty, so confirm does nothing and the popup
                // stays open; the text is read and trimmed again for the callback.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    if (callback != null) {
                        callback.onInput(editText.getText().toString().trim());
                    }
                    popupWindow.dismiss();
                }
            }
        });
        // The LengthFilter replaces any earlier filters and caps the input at maxLength, which
        // keeps the tip at zero or above.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setHint(hintText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tip is maxLength minus the current length; for example, 20 with 5 characters
                // typed shows 15.
                tipsView.setText("还可输入" + (maxLength-s.length()) + "字");
                // The confirm background switches between two drawables depending on whether the
                // field is empty, giving a visual cue that matches the confirm rule.
                if(TextUtils.isEmpty(s)){
                    confirmView.setBackgroundResource(R.drawable.popup_edit_item_bg2);
                }else {
                    confirmView.setBackgroundResource(R.drawable.popup_edit_item_bg);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shown at offset 0,0 with no gravity; combined with MATCH_PARENT, the popup fills the
        // screen from the top-left.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setListener(EditActionListener listener) {
        this.listener = listener;
    }

    public interface EditActionListener {
        void onCancel();

        void onConfirm();
    }
}
