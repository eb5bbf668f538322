package iquest.aiyuangong.com.iquest.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.DrawableRes;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.TextViewUtils;

/**
 * Text view that shows at most a given number of lines. When the text is
 * longer, the last shown line ends with "..." and a highlighted detail label.
 * Visible only when there is text.
 */
public class DetailTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = DetailTextView.class.getSimpleName();
    /* The default number of lines */
    private static final int DEFAULT_MAX_LINES = 2;
    /* The default animation duration */
    private static final int DEFAULT_DURATION = 300;
    /* The default fade factor */
    private static final float DEFAULT_FADE_FACTOR = 0.7f;
    /* The text view that shows the content */
    protected TextView contentView;
    /**
     * Set by setText so the next onMeasure recounts lines, and cleared after one such pass.
     */
    private boolean needsMeasure;
    private int maxLines;
    private int animDuration;
    private int textColor;
    private float textSize;
    private float fadeFactor;
    private int collapsedHeightOffset;
    private boolean expandable = true;
    private boolean interceptTouch;
    String content;
    private OnDetailClickListener detailClickListener;
    public int selectedPosition;
    private String detailLabel = "详情";
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public DetailTextView(Context context) {
        // Without an AttributeSet the attribute defaults apply.
        super(context);
        initAttrs(null);
    }

    public DetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DetailTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.view_detail_text, this);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DetailTextView,
                0, 0);
        maxLines = a.getInt(R.styleable.DetailTextView_maxCollapsedLines, DEFAULT_MAX_LINES);
        animDuration = a.getInt(R.styleable.DetailTextView_animDuration, DEFAULT_DURATION);
        fadeFactor = a.getFloat(R.styleable.DetailTextView_animAlphaStart, DEFAULT_FADE_FACTOR);
        textSize = a.getDimension(R.styleable.DetailTextView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F,
                getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.DetailTextView_textColor, Color.WHITE);
        content = a.getString(R.styleable.DetailTextView_text);
        a.recycle();
        initView();
        setOrientation(VERTICAL);

        // Hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    private void initView() {
        contentView = (TextView) findViewById(R.id.contentText);
        contentView.setOnClickListener(this);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setTextColor(textColor);
    }

    /**
     * Checks if current Android SDK is Lollipop or greater.
     *
     * @return true if current SDK is Lollipop or greater, false otherwise.
     */
    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Checks if current Android SDK is Honeycomb or greater.
     *
     * @return true if current SDK is Honeycomb or greater, false otherwise.
     */
    private static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Sets the view alpha regardless current SDK.
     *
     * @param view  the view to be animated
     * @param alpha the alpha to be applied
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View view, float alpha) {
        if (isHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            // Before Honeycomb there is no setAlpha, so a zero-length animation that keeps its end
            // state holds the alpha instead. clearAnimation removes it.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int drawableId) {
        Resources res = context.getResources();
        Drawable drawable;
        if (isLollipop()) {
            drawable = res.getDrawable(drawableId, context.getTheme());
        } else {
            drawable = res.getDrawable(drawableId);
        }
        return drawable;
    }

    @Nullable
    public CharSequence getText() {
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    @Override
    public void onClick(View v) {
        if (detailClickListener != null) {
            detailClickListener.onClick(v);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no change, measure and return
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Reset flag so we don't come here next time
        needsMeasure = false;

        // Remove the line limit
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If text view's line count does not exceed max lines, leave it that way
        if (contentView.getLineCount() <= maxLines) {
            return;
        }

        // If expandable, limit the shown lines
        if (expandable) {
            // Only an expandable view is capped. Otherwise all lines stay and the second measure
            // keeps the full height.
            contentView.setMaxLines(maxLines);
        }

        // Measure again
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Record collapsed height offset
        if (expandable) {
            // Posted so both heights are read after layout has applied the capped measure. The
            // offset is the height outside the text view.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    collapsedHeightOffset = getHeight() - contentView.getHeight();
                }
            });
        }
    }

    /**
     * 暴露的点击事件接口
     *
     * @param detailClickListener 点击文字时的回调
     */
    public void setOnDetailClickListener(@Nullable OnDetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    /**
     * Only vertical orientation is supported.
     */
    @Override
    public void setOrientation(int orientation) {
        // initAttrs sets VERTICAL, and passing HORIZONTAL here throws.
        if (LinearLayout.HORIZONTAL == orientation)
            throw new IllegalArgumentException("TextView only supports Vertical Orientation.");
        super.setOrientation(orientation);
    }

    public interface OnDetailClickListener {
        /**
         * Called when the text is clicked.
         *
         * @param view the clicked {@link TextView}.
         */
        void onClick(View view);
    }

    /**
     * Sets the text to be displayed; long text is cut after the max lines and ends with the detail label.
     *
     * @param text text to be set.
     */
    public void setText(@Nullable final CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        // Empty or null text hides the view, and onMeasure then skips the line check.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Runs after layout, when line breaks are known. Each call to setText replaces the
        // previous listener.
        if (layoutListener != null) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout l = contentView.getLayout();
                if (l.getLineCount() > maxLines) {
                    final String s = text.toString();
                    StringBuffer shownText = new StringBuffer();
                    final Paint paint = contentView.getPaint();
                    // Suffix placed after the last shown line. Its width decides how much of that
                    // line is dropped.
                    String suffix = "...   " + detailLabel;//详情标签
                    float suffixWidth = paint.measureText(suffix);
                    String last = "";
                    int droppedCount;
                    // Joins the text of the first maxLines lines, and last keeps the final one.
                    for (int i = 0; i < maxLines; i++) {
                        shownText.append(s.substring(l.getLineStart(i), l.getLineEnd(i)));
                        if (i == maxLines - 1) {
                            last = s.substring(l.getLineStart(i), l.getLineEnd(i));
                        }
                    }
                    // A last line shorter than 4 characters drops just one character.
                    int spaceLen = 1;
                    // Drops characters from the end of the last line, starting with 4, until the
                    // dropped tail is at least as wide as the suffix. With a 60 px suffix and 12
                    // px characters, 4 give 48 px and 5 give 60 px, so 5 are dropped.
                    if (last.length() >= 4) {
                        droppedCount = 4;
                        float droppedWidth = paint.measureText(last.substring(last.length() - 4));
                        while (droppedWidth < suffixWidth) {
                            droppedCount++;
                            if (last.length() <= droppedCount) {
                                // last line too short: only drop one character
                                droppedCount = 1;
                                break;
                            }
                            droppedWidth = paint.measureText(last.substring(last.length() - droppedCount));
                        }
                        spaceLen = droppedCount;
                    }
                    String end = shownText.substring(0, shownText.length() - spaceLen) + suffix;
                    end = TextViewUtils.wrapTextToWidth(contentView, end);
                    SpannableString spanString = new SpannableString(end);
                    // Colors the last detailLabel.length() characters. That is the label only
                    // while end still ends with it after wrapping.
                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE08")),
                            end.length() - detailLabel.length(), end.length(), 0);
                    contentView.setText(spanString);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Binds text and the state kept for the given position.
     *
     * @param text text to be set.
     * @param collapsedStateHolder specifies expand/collapse states of views in different positions
     * @param position position of view
     */
    public void bindData(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedStateHolder,
                         int position) {
        // A position with no stored value counts as true. The value becomes expandable, which
        // decides whether onMeasure caps the lines.
        boolean expanded = collapsedStateHolder.get(position,true);
        // Clears any running or retained animation, such as the pre-Honeycomb alpha one, before
        // rebinding.
        clearAnimation();
        expandable = expanded;
        setText(text);
        // Resets a height that may have been fixed earlier. This requires layout params, so the
        // view must already have them, e.g. from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // Request layout
        requestLayout();
    }

}
