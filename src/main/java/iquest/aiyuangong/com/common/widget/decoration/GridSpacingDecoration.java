/*
 * Gives each grid cell offsets so that every gap between columns comes out spacing px wide,
 * although each cell holds only its own slice of the gaps beside it. Rows are separated by spacing
 * as well.
 */
package iquest.aiyuangong.com.common.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of spacing px between the cells of a grid with spanCount columns; with includeEdge
 * the same gap is also left around the outside.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position alone, so this assumes every item takes
        // exactly one span.
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30. Adjacent gaps are 10+20 and 20+10, each 30, and both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With the same numbers and no edge, the columns get 0/20, 10/10 and 20/0: inner gaps
            // of 30 and no outer margin.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row after the first gets a top gap; there is no bottom gap, so nothing is
            // added below the last row.
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
