/*
 * Paints coverColor only in the four corners outside quarter circles and leaves the rest of the
 * view transparent, so when laid over other content it masks that content into a rounded
 * rectangle. Each corner radius comes from attributes or setRadii and defaults to 30 pixels.
 * onDraw works in an offscreen layer: it fills a square per corner, then clears a quarter pie from
 * it, and resets the paint's transfer mode after every clear.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import iquest.aiyuangong.com.common.R;

public class CircularCoverView extends View {
    private int coverColor = -1381654;
    private int leftBottomRadius = 30;
    private int leftTopRadius = 30;
    private Paint paint;
    private int rightBottomRadius = 30;
    private int rightTopRadius = 30;

    public CircularCoverView(Context context) {
        this(context, null, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        this.leftTopRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_left_top_radius, this.leftTopRadius);
        this.leftBottomRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_left_bottom_radius, this.leftBottomRadius);
        this.rightTopRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_right_top_radius, this.rightTopRadius);
        this.rightBottomRadius = a.getDimensionPixelSize(R.styleable.CircularCoverView_right_bottom_radius, this.rightBottomRadius);
        this.coverColor = a.getColor(R.styleable.CircularCoverView_cover_color, this.coverColor);
        a.recycle();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.coverColor);
    }

    public void setRadii(int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    public void setCoverColor(@ColorInt int coverColor) {
        this.coverColor = coverColor;
        this.paint.setColor(coverColor);
        postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into a separate layer makes CLEAR erase only this view's corner paint. Without
        // it, the cleared pie would also wipe pixels already drawn beneath the view.
        // restoreToCount composites the layer back.
        int orCount = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(new RectF(0.0f, 0.0f, (float) this.leftTopRadius, (float) this.leftTopRadius), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With radius 30, the square spans 0 to 30 and the pie is centered at (30, 30) over the
        // 180 to 270 degree quadrant. Only the sliver between the square's outer corner and the
        // arc keeps its color.
        canvas.drawArc(new RectF(0.0f, 0.0f, (float) (this.leftTopRadius * 2), (float) (this.leftTopRadius * 2)), 180.0f, 90.0f, true, this.paint);
        // Resetting the transfer mode is required before the next corner square, which must paint
        // normally rather than clear.
        this.paint.setXfermode(null);
        canvas.drawRect(new RectF(0.0f, (float) (getHeight() - this.leftBottomRadius), (float) this.leftBottomRadius, (float) getHeight()), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The other corners repeat the same two steps with the quadrant that faces each corner: 90
        // to 180 at the bottom left, 270 to 360 at the top right, and 0 to 90 at the bottom right.
        canvas.drawArc(new RectF(0.0f, (float) (getHeight() - (this.leftBottomRadius * 2)), (float) (this.leftBottomRadius * 2), (float) getHeight()), 90.0f, 90.0f, true, this.paint);
        this.paint.setXfermode(null);
        canvas.drawRect(new RectF((float) (getWidth() - this.rightTopRadius), 0.0f, (float) getWidth(), (float) this.rightTopRadius), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawArc(new RectF((float) (getWidth() - (this.rightTopRadius * 2)), 0.0f, (float) getWidth(), (float) (this.rightTopRadius * 2)), 270.0f, 90.0f, true, this.paint);
        this.paint.setXfermode(null);
        canvas.drawRect(new RectF((float) (getWidth() - this.rightBottomRadius), (float) (getHeight() - this.rightBottomRadius), (float) getWidth(), (float) getHeight()), this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawArc(new RectF((float) (getWidth() - (this.rightBottomRadius * 2)), (float) (getHeight() - (this.rightBottomRadius * 2)), (float) getWidth(), (float) getHeight()), 0.0f, 90.0f, true, this.paint);
        this.paint.setXfermode(null);
        canvas.restoreToCount(orCount);
    }
}
