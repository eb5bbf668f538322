/*
 * Draws a circular progress ring: a full background circle, a progress arc over it that grows
 * counterclockwise from the top, and optional text centered in the view. The constructor reads
 * styled attributes into the fields and builds three paints. The setters keep each field and its
 * paint in step, and setProgress stores the values and requests a redraw. onDraw recomputes the
 * arc bounds from the current size on every pass, so the ring stays centered after layout changes.
 * Clicks on the view are forwarded to onCircleClickListener with this view as the source.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import iquest.aiyuangong.com.common.R;
import iquest.aiyuangong.com.common.util.DensityUtil;

public class CirclePercentView extends View {
    private int arcColor;
    private int arcColorBottom;
    private RectF arcRect;
    private int arcWidth;
    private Paint backgroundPaint;
    private View.OnClickListener onCircleClickListener;
    private float percent = 0.0f;
    private Paint percentPaint;
    private String percentText = "";
    private Paint progressPaint;
    private int radius;
    private Rect textBounds;
    private int textColor;
    private int textSize;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults apply when an attribute is absent: a 16dp stroke, 16sp text and a 100dp radius,
        // converted to pixels through DensityUtil. The text color is read from the arcColor
        // attribute, so it matches the arc unless setTextColor is called.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyle, 0);
        this.arcColorBottom = typedArray.getColor(R.styleable.CirclePercentView_arcColorBottom, -4608);
        this.arcColor = typedArray.getColor(R.styleable.CirclePercentView_arcColor, -4608);
        this.arcWidth = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_arcWidth, DensityUtil.dpToPx(context, 16.0f));
        this.textColor = typedArray.getColor(R.styleable.CirclePercentView_arcColor, -4608);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_percentTextSize, DensityUtil.spToPx(context, 16.0f));
        this.radius = typedArray.getDimensionPixelSize(R.styleable.CirclePercentView_radius, DensityUtil.dpToPx(context, 100.0f));
        typedArray.recycle();
        // All three paints are anti-aliased.
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.arcWidth);
        this.backgroundPaint.setColor(this.arcColorBottom);
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.arcWidth);
        this.progressPaint.setColor(this.arcColor);
        this.percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.percentPaint.setStyle(Paint.Style.STROKE);
        this.percentPaint.setColor(this.textColor);
        this.percentPaint.setTextSize(this.textSize);
        this.percentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.arcRect = new RectF();
        this.textBounds = new Rect();
        // The view registers its own click listener once. onCircleClickListener can be set or
        // replaced later, and a null value makes clicks do nothing.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CirclePercentView.this.onCircleClickListener != null) {
                    CirclePercentView.this.onCircleClickListener.onClick(CirclePercentView.this);
                }
            }
        });
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    /**
     * EXACTLY keeps the parent's size. Otherwise the view wants the diameter, capped in AT_MOST
     * mode. Example: radius 100, AT_MOST 150 gives 150; UNSPECIFIED gives 200.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int measuredSize = size;
        if (mode != MeasureSpec.EXACTLY) {
            measuredSize = this.radius * 2;
            if (mode == MeasureSpec.AT_MOST) {
                return Math.min(measuredSize, size);
            }
        }
        return measuredSize;
    }

    /**
     * Only stores the value; it takes effect at the next measure and draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The stroke width feeds both stroked paints and also the arc inset computed in onDraw.
     */
    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        this.backgroundPaint.setStrokeWidth(arcWidth);
        this.progressPaint.setStrokeWidth(arcWidth);
    }

    public void setArcColors(int arcColorBottom, int arcColor) {
        this.arcColorBottom = arcColorBottom;
        this.arcColor = arcColor;
        this.backgroundPaint.setColor(arcColorBottom);
        this.progressPaint.setColor(arcColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.percentPaint.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.percentPaint.setColor(this.textColor);
    }

    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke width so the stroke's outer edge stays on the
        // radius. Example: a 300x300 view with radius 100 and stroke 16 gives left/top 58 and
        // right/bottom 242, so the ring spans pixels 50 to 250.
        this.arcRect.set((float) ((getWidth() / 2) - this.radius + (this.arcWidth / 2)), (float) ((getHeight() / 2) - this.radius + (this.arcWidth / 2)), (float) ((getWidth() / 2) + this.radius - (this.arcWidth / 2)), (float) ((getHeight() / 2) + this.radius - (this.arcWidth / 2)));
        canvas.drawArc(this.arcRect, 270.0f, 360.0f, false, this.backgroundPaint);
        // Angles run clockwise from 3 o'clock, so 270 is the top and a negative sweep turns
        // counterclockwise. Example: percent 25 gives a sweep of -90, ending at 9 o'clock.
        canvas.drawArc(this.arcRect, 270.0f, -((this.percent * 360.0f) / 100.0f), false, this.progressPaint);
        String text = this.percentText;
        if (!TextUtils.isEmpty(text)) {
            this.percentPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            // The text is placed by its measured bounds. x is the center minus half the bounds
            // width, and the baseline sits half the bounds height below the center, which roughly
            // centers the glyphs vertically.
            canvas.drawText(text, (float) ((getWidth() / 2) - (this.textBounds.width() / 2)), (float) ((getHeight() / 2) + (this.textBounds.height() / 2)), this.percentPaint);
        }
    }

    /**
     * percent is on a 0 to 100 scale. A null or empty percentText clears the text, so onDraw skips
     * drawing it.
     */
    public void setProgress(float percent, String percentText) {
        this.percent = percent;
        if (TextUtils.isEmpty(percentText)) {
            this.percentText = "";
        } else {
            this.percentText = percentText;
        }
        invalidate();
    }

    public void setOnCircleClickListener(OnClickListener onCircleClickListener) {
        this.onCircleClickListener = onCircleClickListener;
    }
}
