// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// the navigation bar, built in code: status bar spacer, a bar with back button, title, optional
// title-with-icon and right button, then a bottom line.
package com.weexbox.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weexbox.core.R;

public class SimpleToolbar extends LinearLayout {
    private final View statusbarLayout;
    private final RelativeLayout actionbarLayout;
    private final TextView titleView;
    private final TextView sampleTitleView;
    private final TextView backButton;
    private final TextView rightButton;
    private final View bottomLine;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int statusHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
        addView(statusbarLayout = new View(context), LayoutParams.MATCH_PARENT, statusHeight > 0 ? getResources().getDimensionPixelSize(statusHeight) : 0);
        float density = getResources().getDisplayMetrics().density;
        addView(actionbarLayout = new RelativeLayout(context), LayoutParams.MATCH_PARENT, (int) (44 * density));
        actionbarLayout.setId(R.id.actionbar_layout);
        actionbarLayout.setBackgroundColor(Color.WHITE);
        titleView = add(new TextView(context), RelativeLayout.CENTER_IN_PARENT);
        titleView.setId(R.id.title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        sampleTitleView = add(new TextView(context), RelativeLayout.CENTER_IN_PARENT);
        sampleTitleView.setVisibility(GONE);
        backButton = add(new TextView(context), RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setId(R.id.btnBack);
        backButton.setVisibility(GONE);
        rightButton = add(new TextView(context), RelativeLayout.ALIGN_PARENT_RIGHT);
        rightButton.setId(R.id.btnNext);
        rightButton.setVisibility(GONE);
        addView(bottomLine = new View(context), LayoutParams.MATCH_PARENT, 1);
        bottomLine.setId(R.id.bottom_line);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
    }

    private <V extends View> V add(V view, int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        view.setPadding(24, 0, 24, 0);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
        }
        actionbarLayout.addView(view, params);
        return view;
    }

    public View getStatusbarLayout() {
        return statusbarLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleText(OnClickListener listener, String title) {
        titleView.setText(title);
        titleView.setOnClickListener(listener);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextColor(String color) {
        titleView.setTextColor(Color.parseColor(color));
    }

    public void setBackButton(OnClickListener listener, String text, Drawable icon) {
        backButton.setText(text);
        backButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        backButton.setOnClickListener(listener);
        backButton.setVisibility(VISIBLE);
    }

    public void setRightButton(OnClickListener listener, Drawable icon) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setStatusbarLayoutGone() {
        statusbarLayout.setVisibility(GONE);
    }

    public void setAcitionbarVisibility(int visibility) {
        actionbarLayout.setVisibility(visibility);
    }

    /** One background behind the status bar spacer and the bar (getBackground() can fade it). */
    public void setAcitionbarAndStatusbarBackground(String color) {
        setBackgroundColor(Color.parseColor(color));
        actionbarLayout.setBackgroundColor(Color.TRANSPARENT);
        statusbarLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setSampleTitleLayout(int iconRes, String title) {
        sampleTitleView.setText(title);
        sampleTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    public void setSampleTitleLayout(int iconRes, String title, OnClickListener listener) {
        setSampleTitleLayout(iconRes, title);
        sampleTitleView.setOnClickListener(listener);
    }

    public void setSampleTitleLayoutVisibility(int visibility) {
        sampleTitleView.setVisibility(visibility);
    }
}
