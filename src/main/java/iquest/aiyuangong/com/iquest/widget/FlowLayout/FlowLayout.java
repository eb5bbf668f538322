/*
 * Shows a list of TagInfo as rounded chips, each a horizontal LinearLayout holding the name text
 * and then a delete mark. Every list change goes through refresh, which rebuilds all children,
 * renumbers childPosition and calls the set-view listener for each tag. updateTag instead edits
 * the text of one existing chip. onMeasure and onLayout apply the same row breaking with an 8 dp
 * gap between chips and between rows. Several members rely on child i showing tags.get(i):
 * showDeleteMarks, textAt and the delete click.
 */
package iquest.aiyuangong.com.iquest.widget.FlowLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.widget.FlowLayout.listener.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one view per tag in rows, wrapping to a new row when the width is used up. The list
 * given to setTags is kept and changed in place by addTag/removeTag. In edit mode user tags
 * (tagType 0) show a delete mark.
 */
public class FlowLayout extends ViewGroup {

    public interface OnTagSetViewListener {
        /** A tag view was set up; tagTextView is its text view. */
        void onSetView(int position);
    }

    /** Text view of the tag whose view was last set up (see OnTagSetViewListener). */
    public TextView tagTextView;

    private List<TagInfo> tags = new ArrayList<>();
    /**
     * isEdit is only a flag: setIsEdit neither refreshes nor shows marks. refresh and the delete
     * click read it, while startEdit and stopEdit toggle the marks directly.
     */
    private boolean isEdit;
    private OnTagClickListener onTagClickListener;
    private OnTagSetViewListener onTagSetViewListener;
    /**
     * Field initialisers run after the ViewGroup constructor, so getResources is already usable
     * inside dp.
     */
    private final int spacing = dp(8);

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
        refresh(isEdit);
    }

    public void addTag(TagInfo tag, boolean isEdit, int index) {
        // The index is clamped into 0..size. With 4 tags, index -3 inserts at the front and index
        // 99 appends at position 4.
        tags.add(Math.max(0, Math.min(index, tags.size())), tag);
        refresh(isEdit);
    }

    public void removeTag(TagInfo tag, boolean isEdit) {
        // TagInfo does not override equals, so this removes the first entry that is the same
        // object. If the tag is absent the list is unchanged, but the chips are still rebuilt.
        tags.remove(tag);
        refresh(isEdit);
    }

    /** Replaces the tag at index and shows its name, without calling the set-view listener. */
    public void updateTag(TagInfo tag, int index) {
        // tags.set throws for an index outside the list. textAt also needs a child at that index,
        // so refresh must have run since the last list change.
        tags.set(index, tag);
        tag.childPosition = index;
        textAt(index).setText(tag.tagName);
    }

    /** Calls the set-view listener again for the tag at position. */
    public void setTagByPosition(int position) {
        // tagTextView is set before the listener runs so that onSetView can read it.
        tagTextView = textAt(position);
        if (onTagSetViewListener != null) {
            onTagSetViewListener.onSetView(position);
        }
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void startEdit() {
        showDeleteMarks(true);
    }

    public void stopEdit() {
        showDeleteMarks(false);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagSetViewListener(OnTagSetViewListener listener) {
        onTagSetViewListener = listener;
    }

    private void refresh(boolean showDelete) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // The chip is added before setTagByPosition because textAt reads child i, which must
            // already exist.
            addView(createTagView(tags.get(i), i, showDelete));
            setTagByPosition(i);
        }
    }

    private View createTagView(final TagInfo tag, int position, boolean showDelete) {
        tag.childPosition = position;
        LinearLayout item = new LinearLayout(getContext());
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(dp(14));
        item.setBackground(background);

        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.parseColor("#333333"));
        text.setText(tag.tagName);
        item.addView(text);

        TextView delete = new TextView(getContext());
        delete.setText(" ×");
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        delete.setTextColor(Color.parseColor("#999999"));
        // Only tagType 0 chips get a visible mark, and only when showDelete is true.
        delete.setVisibility(showDelete && tag.tagType == 0 ? VISIBLE : GONE);
        item.addView(delete);

        item.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClicked(tag);
            }
        });
        delete.setOnClickListener(v -> {
            // The rebuild uses the isEdit flag, not the marks shown by startEdit, so marks after a
            // delete follow what setIsEdit last set.
            removeTag(tag, isEdit);
            if (onTagClickListener != null) {
                onTagClickListener.onTagDeleted(tag);
            }
        });
        return item;
    }

    private void showDeleteMarks(boolean show) {
        // The loop is bounded by both counts so the list and the children can differ in size
        // without an index error. Child 1 of each chip is the delete mark added in createTagView.
        for (int i = 0; i < getChildCount() && i < tags.size(); i++) {
            ((ViewGroup) getChildAt(i)).getChildAt(1).setVisibility(show && tags.get(i).tagType == 0 ? VISIBLE : GONE);
        }
    }

    private TextView textAt(int index) {
        return (TextView) ((ViewGroup) getChildAt(index)).getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width has no limit, so all chips are measured onto one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 keeps a chip wider than maxWidth at the start of its own row instead of
            // leaving an empty row before it.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // x includes one trailing gap, which width subtracts. Chips of 100 and 60 px with an 8
            // px gap give x = 176 and width = 168.
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row adds its height with no trailing gap.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in the view's own coordinates, so the left position l is subtracted.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // This uses the same wrap rule as onMeasure. With no bounded check here, the rows
            // follow the width actually given.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
