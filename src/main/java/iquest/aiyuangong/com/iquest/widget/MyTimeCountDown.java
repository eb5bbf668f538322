package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;

public class MyTimeCountDown extends RelativeLayout {

    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * This constructor skips initAttrs, so nothing is inflated and both setters do nothing.
     */
    public MyTimeCountDown(@NonNull Context context) {
        super(context);
    }

    public MyTimeCountDown(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public MyTimeCountDown(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.layout_time_count_down, this);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.timeCountDown, 0, 0);
        int backgroundRes = a.getResourceId(R.styleable.timeCountDown_countBackground, R.drawable.bg_default_time_count_down);
        int progressDrawableRes = a.getResourceId(R.styleable.timeCountDown_countProgressDrawable, R.drawable.bg_default_time_count_down_progress);
        int color = a.getColor(R.styleable.timeCountDown_countTextColor, 0xFF20D999);
        int textSize = a.getDimensionPixelSize(R.styleable.timeCountDown_countTextSize, 11);
        a.recycle();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.progress_text);

        progressBar.setBackgroundResource(backgroundRes);
        progressBar.setProgressDrawable(getResources().getDrawable(progressDrawableRes));
        progressText.setTextColor(color);
        progressText.setTextSize(textSize);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setProgressText(String text) {
        // Null or empty text changes nothing and keeps the previous width and text.
        if (progressText != null && !TextUtils.isEmpty(text) && progressBar != null) {
            // The bar is sized to the text width plus padding, e.g. 40 + 6 + 6 = 52 px, so it
            // wraps the label.
            int width = (int) progressText.getPaint().measureText(text)
                    + progressText.getPaddingLeft() + progressText.getPaddingRight();
            // The cast holds only while the bar's parent in the layout is a RelativeLayout.
            LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
            lp.width = width;
            progressBar.setLayoutParams(lp);
            progressText.setText(text);
        }
    }
}
