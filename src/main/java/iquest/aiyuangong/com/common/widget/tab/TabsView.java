/*
 * Draws a horizontally scrollable row of tabs built from a ListAdapter and paints a sliding
 * underline under the selected one, optionally driven by a ViewPager. setAdapter registers an
 * observer, so every data change runs refreshTabs, which reuses, adds or hides tab views. A click
 * on a tab moves the pager and notifies the click listener. As the pager scrolls, onPageScrolled
 * interpolates indicatorLeft and indicatorWidth between the two tabs involved, and the inner
 * TabWidget's dispatchDraw paints the underline from those fields. onPageSelected records
 * selectedTab, scrolls that tab into view and notifies the selected and change listeners.
 */
package iquest.aiyuangong.com.common.widget.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.TabWidget;

import iquest.aiyuangong.com.common.R;

public class TabsView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Position and width, in tab-strip pixels, of the span the underline tracks; written by the
     * layout and pager callbacks and read only in dispatchDraw.
     */
    private int indicatorLeft;
    private int indicatorWidth;

    public void onClick(View v) {
        Object tagString = v.getTag();
        int position = -1;
        // refreshTabs tags each new tab with its index as a string; a missing or non-numeric tag
        // leaves position at -1, so the click is ignored.
        if (tagString != null && TextUtils.isDigitsOnly(tagString.toString()))
            position = Integer.parseInt(tagString.toString());
        // The clicked view must also be the tab currently at that index, so a view carrying an
        // outdated tag does nothing.
        if (position < 0 || position >= tabWidget.getChildCount() || v != tabWidget.getChildTabViewAt(position)) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }

    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public interface OnTabChangeListener {
        void onTabChange(int position);
    }

    /**
     * Stays -1 while there are no tabs; set to 0 when tabs are first created and to the pager's
     * page in onPageSelected.
     */
    private int selectedTab = -1;
    /**
     * Lets onLayout place the underline once, on the first layout pass, when tab positions become
     * known.
     */
    private boolean firstLayout = true;
    private int underLineMargin;
    private int underLinePadding;
    private int underLineHeight;
    private Drawable underLineDrawable;
    private boolean equalWidth = false;
    /**
     * Fixed underline length used when lineSame is set, in place of the tab width minus the
     * margins.
     */
    private int underLineSameWidth;
    private boolean lineSame = false;

    private HorizontalScrollView scrollView;
    private TabWidget tabWidget;

    private ListAdapter adapter;

    private DataSetObserver dataSetObserver;
    private OnTabClickListener tabClickListener;
    private OnTabSelectedListener tabSelectedListener;
    private OnTabChangeListener tabChangeListener;

    private ViewPager viewPager;

    public TabsView(Context context) {
        super(context);
        initView();
    }

    public TabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        underLineHeight = getResources().getDimensionPixelSize(R.dimen.tabs_underline_height);
        underLinePadding = getResources().getDimensionPixelSize(R.dimen.tabs_underline_padding);
        underLineMargin = getResources().getDimensionPixelSize(R.dimen.tab_text_margin);

        dataSetObserver = new DataSetObserver() {
            public void onChanged() {
                refreshTabs();
            }

            public void onInvalidated() {
                refreshTabs();
            }
        };

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        tabWidget = new SafeTabWidget(getContext()) {
            @Override
            public void dispatchDraw(Canvas canvas) {
                if (canvas == null) {
                    return;
                }
                super.dispatchDraw(canvas);
                if (underLineDrawable != null) {
                    // Clipping and bounds confine the underline to a band underLineHeight tall,
                    // sitting underLinePadding above the bottom edge; save and restore keep that
                    // clip away from later drawing.
                    canvas.save();
                    if (lineSame) {
                        //单独处理等宽的下划线坐标
                        int innerLeft = indicatorLeft + indicatorWidth / 2;
                        canvas.clipRect(innerLeft - underLineSameWidth / 2, getHeight() - underLineHeight - underLinePadding, innerLeft + underLineSameWidth / 2,
                                getHeight() - underLinePadding);
                        underLineDrawable.setBounds(innerLeft - underLineSameWidth / 2, getHeight() - underLineHeight - underLinePadding,
                                innerLeft + underLineSameWidth / 2, getHeight() - underLinePadding);
                    } else {
                        // Otherwise the line spans the tab inset by underLineMargin on each side;
                        // left 100, width 80 and margin 10 give a line from 110 to 170.
                        canvas.clipRect(indicatorLeft + underLineMargin, getHeight() - underLineHeight - underLinePadding, indicatorLeft + indicatorWidth
                                - underLineMargin, getHeight() - underLinePadding);
                        underLineDrawable.setBounds(indicatorLeft + underLineMargin, getHeight() - underLineHeight - underLinePadding, indicatorLeft
                                + indicatorWidth - underLineMargin, getHeight() - underLinePadding);
                    }
                    underLineDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        };
        // The platform's own bottom strip is turned off so that only the custom underline shows.
        tabWidget.setStripEnabled(false);
        // Wrap-content width lets the strip grow wider than this view and scroll inside the
        // HorizontalScrollView.
        scrollView.addView(tabWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView);
        setUnderLineColor(getResources().getColor(R.color.color_white_activity_tab_underline));
    }

    private void refreshTabs() {
        if (adapter == null || adapter.getCount() == 0) {
            tabWidget.removeAllViews();
            selectedTab = -1;
        } else {
            // An empty strip means the tabs are being built from scratch, so the first tab becomes
            // selected; later refreshes keep selectedTab.
            if (tabWidget.getChildCount() == 0) {
                selectedTab = 0;
            }

            int i = 0;
            for (i = 0; i < adapter.getCount(); i++) {
                if (i < tabWidget.getChildCount()) {
                    // Existing children are handed back as convertView so the adapter can rebind
                    // them in place; they keep their original tag and click listener.
                    View v = adapter.getView(i, tabWidget.getChildTabViewAt(i), tabWidget);
                    v.setVisibility(View.VISIBLE);
                } else {
                    View view = adapter.getView(i, null, tabWidget);
                    view.setTag(String.valueOf(i));
                    tabWidget.addView(view);
                    view.setOnClickListener(this);
                }
            }
            int lastTab = i - 1;

            // Surplus children are hidden rather than removed, so they can be reused if the count
            // grows again. Example: with 5 children and 3 items, tabs 3 and 4 are hidden and tab 2
            // becomes current.
            if (i < tabWidget.getChildCount()) {
                for (; i < tabWidget.getChildCount(); i++) {
                    View v = tabWidget.getChildTabViewAt(i);
                    v.setVisibility(View.GONE);
                }
                tabWidget.setCurrentTab(lastTab);
            }
        }
        if (equalWidth) {
            equalizeTabWidths();
        } else {
            resetTabWidths();
        }

    }

    @SuppressWarnings("deprecation")
    private void equalizeTabWidths() {
        // 根据当前屏幕分辨率，获取总的宽度
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();

        // 重新设置宽度
        int cc = tabWidget.getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = tabWidget.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Integer division of the display width by the child count, hidden children included;
            // 1080 pixels over 4 tabs gives 270 each.
            layoutParams.width = displayWidth / cc;
            child.setLayoutParams(layoutParams);
        }
    }

    @SuppressWarnings("deprecation")
    private void resetTabWidths() {
        // 根据当前屏幕分辨率，获取总的宽度
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();

        // 重新设置宽度
        int cc = tabWidget.getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = tabWidget.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Returns each tab to its natural width, undoing any earlier equalizing.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(layoutParams);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once; after that only the pager callbacks move the underline, so without a pager it
        // stays where this pass put it.
        if (firstLayout) {
            firstLayout = false;
            if (selectedTab >= 0 && selectedTab < tabWidget.getChildCount()) {
                View v = tabWidget.getChildTabViewAt(selectedTab);
                indicatorLeft = v.getLeft();
                indicatorWidth = v.getWidth();
                tabWidget.invalidate();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, the underline snaps onto the selected tab's exact bounds,
        // dropping any rounding left by the int casts in onPageScrolled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (selectedTab >= 0 && selectedTab < tabWidget.getChildCount()) {
                View v = tabWidget.getChildTabViewAt(selectedTab);
                indicatorLeft = v.getLeft();
                indicatorWidth = v.getWidth();
                tabWidget.invalidate();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last tab has no right neighbour to move towards, so scroll positions at the last
        // index are ignored.
        if (position >= 0 && position < tabWidget.getChildCount() - 1) {

            View vFrom;
            View vTo;
            float offset;
            // ViewPager reports the left page of the pair being scrolled. If that is the selected
            // tab, the underline moves right towards position + 1. Otherwise it moves from
            // position + 1 back to position, which is why the offset is inverted.
            if (position == selectedTab) {
                vFrom = tabWidget.getChildTabViewAt(position);
                vTo = tabWidget.getChildTabViewAt(position + 1);
                offset = positionOffset;
            } else {
                vFrom = tabWidget.getChildTabViewAt(position + 1);
                vTo = tabWidget.getChildTabViewAt(position);
                offset = 1 - positionOffset;
            }
            // Linear interpolation, for example from a tab at left 0 and width 100 to one at left
            // 100 and width 60: an offset of 0.5 gives width 80 and left 50.
            indicatorWidth = (int) (vFrom.getWidth() + (vTo.getWidth() - vFrom.getWidth()) * offset);
            indicatorLeft = (int) (vFrom.getLeft() + (vTo.getLeft() - vFrom.getLeft()) * offset);

            tabWidget.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < tabWidget.getChildCount()) {
            selectedTab = position;
            tabWidget.setCurrentTab(selectedTab);
            boolean needScroll = false;
            int targetX = 0;
            View v = tabWidget.getChildTabViewAt(position);
            // A tab cut off on the left is scrolled so its left edge sits half a tab width inside
            // the window; a tab cut off on the right is scrolled so its right edge sits half a tab
            // width in from the right.
            if (v.getLeft() < scrollView.getScrollX()) {
                needScroll = true;
                targetX = v.getLeft() - v.getWidth() / 2;
            } else if (v.getRight() > (scrollView.getScrollX() + scrollView.getWidth())) {
                needScroll = true;
                targetX = v.getRight() - scrollView.getWidth() + v.getWidth() / 2;
            }

            if (needScroll) {
                scrollView.smoothScrollTo(targetX, 0);
            }

            // When a TabItemAdapter was built with this view, it is this listener, and this call
            // is what recolours the labels.
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position);
            }
            if (tabChangeListener != null) {
                tabChangeListener.onTabChange(position);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // Setting the same adapter again does nothing. Otherwise the old adapter's observer is
        // removed before the tabs are rebuilt, and the new adapter is observed only after that
        // first refresh.
        if (adapter != this.adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            this.adapter = adapter;
            refreshTabs();
            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    public void setAequilate(boolean aequilate) {
        equalWidth = aequilate;
        // Turning equal widths off does not restore natural widths here; that happens on the next
        // refreshTabs.
        if (equalWidth) {
            equalizeTabWidths();
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Precondition: the adapter must be a TabItemAdapter; a null adapter or any other type makes
     * this throw.
     */
    public void setSelectedColor(final int color) {
        ((TabItemAdapter) adapter).setSelectedColor(color);
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setUnSelectedColor(final int color) {
        ((TabItemAdapter) adapter).setUnselectedColor(color);
    }

    public void setUnderLineColor(int color) {
        setUnderLineDrawable(new ColorDrawable(color));
    }

    public void setUnderLineDrawable(Drawable drawable) {
        this.underLineDrawable = drawable;
    }

    /**
     * Like the other underline setters, this only stores the value, which shows on the strip's
     * next redraw.
     */
    public void setUnderLineHeight(final int height) {
        this.underLineHeight = height;
    }

    public void setUnderLineSameWidth(final int underLineSameWidth) {
        this.underLineSameWidth = underLineSameWidth;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            // setOnPageChangeListener holds a single listener, so this replaces any listener
            // already set on the pager.
            this.viewPager.setOnPageChangeListener(this);
        }
    }

    public void setLineSame(boolean lineSame) {
        this.lineSame = lineSame;
    }

    public void setUnderLineMargin(final int underLineMargin) {
        this.underLineMargin = underLineMargin;
    }

    public void setUnderLinePadding(final int underLinePadding) {
        this.underLinePadding = underLinePadding;
    }

}
