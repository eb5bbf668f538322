package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import iquest.aiyuangong.com.iquest.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Shared by all instances and 0 unless set. It must be set before construction to take effect.
     */
    public static int defaultRadius;
    //圆角半径
    private int radius;
    //四个圆角半径
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    //view宽和高
    float viewWidth;
    float viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so this view
        // draws in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Round_Image_View);
        radius = a.getDimensionPixelOffset(R.styleable.Round_Image_View_radius, defaultRadius);
        topLeftRadius = a.getDimensionPixelOffset(R.styleable.Round_Image_View_left_top_radius, defaultRadius);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.Round_Image_View_right_top_radius, defaultRadius);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.Round_Image_View_right_bottom_radius, defaultRadius);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.Round_Image_View_left_bottom_radius, defaultRadius);
        // A corner equal to defaultRadius counts as unset and takes radius, even when it was set
        // to that value on purpose.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int leftCorner = Math.max(topLeftRadius, bottomLeftRadius);
        int rightCorner = Math.max(topRightRadius, bottomRightRadius);
        int widthSize = leftCorner + rightCorner;
        int heightLeft = Math.max(topLeftRadius, topRightRadius);
        int heightRight = Math.max(bottomLeftRadius, bottomRightRadius);
        int heightSize = heightLeft + heightRight;
        // Clips only when the corners fit. With all radii 20, width must be at least 40 and height
        // over 40; smaller views draw unclipped.
        if (viewWidth >= widthSize && viewHeight > heightSize) {
            Path mPath = new Path();
            mPath.moveTo(topLeftRadius, 0);
            mPath.lineTo(viewWidth - topRightRadius, 0);
            //画右上角
            mPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            mPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
            //画右下角
            mPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            mPath.lineTo(bottomLeftRadius, viewHeight);
            //画左下角
            mPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            mPath.lineTo(0, topLeftRadius);
            //画左上角
            mPath.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw. Both stay 0 until the first layout, so nothing is clipped before it.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
