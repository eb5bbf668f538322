/*
 * Wrapping row layout of tag views. setTags and setTagLayout rebuild the children, inflating one
 * view per item; each view goes to the init listener and is wired to the click listener. onMeasure
 * and onLayout walk the children in the same order with the same line-break rule, so the lines
 * that are measured match the lines that are placed. Children beyond maxLines are left out of the
 * size and laid out at zero size. Both passes cast child params to MarginLayoutParams, which the
 * params overrides guarantee.
 */
package iquest.aiyuangong.com.common.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow of tag views, one per item, inflated from the tag layout and filled by the init listener.
 * Tags wrap onto new lines; lines beyond maxLines are not shown.
 */
public class TagListView<T> extends ViewGroup {

    public interface OnInitTagListener<T> {
        void onInitTag(View tagView, T tag);
    }

    public interface OnTagClickListener<T> {
        void onTagClick(View tagView, T tag);
    }

    /**
     * A private copy of the items: changing the caller's list has no effect until setTags is
     * called again.
     */
    private final List<T> tags = new ArrayList<>();
    /**
     * 0 means no layout yet. buildTags then leaves the view empty, so tags set first appear only
     * once setTagLayout is called.
     */
    private int tagLayout;
    /**
     * Integer.MAX_VALUE stands for no line limit.
     */
    private int maxLines = Integer.MAX_VALUE;
    private OnInitTagListener<T> onInitTagListener;
    private OnTagClickListener<T> onTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInitTagListener(OnInitTagListener<T> listener) {
        this.onInitTagListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener<T> listener) {
        this.onTagClickListener = listener;
    }

    /**
     * Only re-lays out; the children stay, and only how many of them show changes.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setTagLayout(int layoutRes) {
        this.tagLayout = layoutRes;
        buildTags();
    }

    /**
     * Replaces the tags; null clears them.
     */
    public void setTags(List<T> list) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        buildTags();
    }

    /**
     * The init listener is read only here, so one set after the tags never reaches the existing
     * views. The click listener is read at click time and can be set whenever.
     */
    private void buildTags() {
        removeAllViews();
        if (tagLayout == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final T tag : tags) {
            // Inflating against this parent without attaching lets the tag XML's layout attributes
            // become MarginLayoutParams through generateLayoutParams(AttributeSet).
            View tagView = inflater.inflate(tagLayout, this, false);
            if (onInitTagListener != null) {
                onInitTagListener.onInitTag(tagView, tag);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, and all tags sit on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || lineWidth + w > maxWidth) {
                // When a new line would exceed maxLines, the loop stops and the rest are not
                // measured. With maxLines 0 this happens at the first child, giving a content
                // height of 0.
                if (lines == maxLines) {
                    break;
                }
                lines++;
                // A line's height is added only when the next line starts (0 for the first), and
                // the last line is added after the loop.
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        // The width shrinks to the widest line plus padding unless the spec forces a size.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, since children are placed relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!full && (lines == 0 || x + w > maxRight)) {
                // full turns true exactly when a new line would pass maxLines. Once set, the check
                // above is skipped, so that child and all after it stay hidden.
                full = lines == maxLines;
                if (lines > 0) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                lines++;
                lineHeight = 0;
            }
            if (full) {
                // A zero-size layout keeps hidden children attached but takes up no space.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The child sits inside its margins; x then moves on by its width plus both margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Params that aren't MarginLayoutParams fail this check, and ViewGroup converts them through
     * generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
