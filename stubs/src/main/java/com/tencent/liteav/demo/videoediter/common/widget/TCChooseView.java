// Stand-in for TCChooseView of Tencent's LiteAV demo app (not part of any artifact): the bottom bar of the editor
// screens, one row of text buttons.
package com.tencent.liteav.demo.videoediter.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TCChooseView extends LinearLayout {
    public TCChooseView(Context context) {
        this(context, null);
    }

    public TCChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButton(String text, OnClickListener listener, String text2, OnClickListener listener2) {
        removeAllViews();
        addButton(text, listener);
        addButton(text2, listener2);
    }

    public void setChoose(String text, OnClickListener listener) {
        removeAllViews();
        addButton(text, listener);
    }

    private void addButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
