/*
 * RelativeLayout that, once setRatio has two positive numbers, forces its height to width ×
 * ratioHeight / ratioWidth by replacing the height spec with an EXACTLY spec before the normal
 * measure runs.
 */
package iquest.aiyuangong.com.common.widget.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width in the ratio set by setRatio; without a ratio it
 * measures as usual.
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    private int ratioWidth;
    private int ratioHeight;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero or a negative value on either side turns the ratio off. requestLayout applies the
     * change at once.
     */
    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The long cast keeps width × ratioHeight from overflowing int. For example, width
            // 1080 at 16:9 gives 1080×9/16 = 607 after integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((long) width * ratioHeight / ratioWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
