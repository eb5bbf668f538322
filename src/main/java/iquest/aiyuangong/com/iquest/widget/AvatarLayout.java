/*
 * Stacks a circular avatar image that fills the layout with a badge image pinned to its
 * bottom-right corner. The badge is resized in onSizeChanged to 5/17 of the layout's width and
 * height. setAvatar loads the avatar and picks the badge from the vip value. setImage loads only
 * the avatar.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.R;

public class AvatarLayout extends RelativeLayout {
    private ImageView backgroundImage; // 背景图
    private ImageView badgeImage; // 标识图
    // 缩放倍数
    private int badgeScaleFactor = 5;
    /**
     * The badge edge is the dimension times badgeScaleFactor divided by badgeScaleDivisor, in
     * integer arithmetic. For example, a 170 px side gives 170*5/17 = 50 px.
     */
    private int badgeScaleDivisor = 17;

    public AvatarLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        backgroundImage = new ImageView(context);
        badgeImage = new ImageView(context);
        // The background is added first and fills the parent. The badge is added second, so
        // RelativeLayout draws it on top.
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(backgroundParams);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        badgeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(backgroundImage);
        addView(badgeImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 在尺寸变化后重新设置 badgeImage 的位置和大小
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Multiplying before dividing keeps precision. For example, a 100x100 layout gives 500/17
        // = 29 px per side, anchored bottom-right.
        LayoutParams badgeParams = new LayoutParams(width * badgeScaleFactor / badgeScaleDivisor, height * badgeScaleFactor / badgeScaleDivisor);
        badgeParams.addRule(ALIGN_PARENT_BOTTOM);
        badgeParams.addRule(ALIGN_PARENT_RIGHT);
        badgeImage.setLayoutParams(badgeParams);
    }

    public void setImage(String imageUrl) {
        // A null or empty URL leaves whatever image is already shown.
        if (backgroundImage != null && !TextUtils.isEmpty(imageUrl)) {
            BitmapUtil.displayCircleImage(backgroundImage, imageUrl);
        }
    }

    public void setAvatar(String avatarUrl, int vip) {
        if (backgroundImage != null && !TextUtils.isEmpty(avatarUrl)) {
            BitmapUtil.displayCircleImage(backgroundImage, avatarUrl);
        }
        if (badgeImage != null) {
            // Only vip == 1 shows the badge drawable; every other value takes the else branch.
            if (vip == 1) {
                badgeImage.setImageResource(R.drawable.jod_icon_v_m);
            } else {
                badgeImage.setImageResource(-1);
            }
        }
    }
}
