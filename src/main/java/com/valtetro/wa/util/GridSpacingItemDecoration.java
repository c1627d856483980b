/*
 * Splits each gap between neighbouring cells so that every cell gives up the same total left and
 * right inset, keeping all columns equal in width.
 */
package com.valtetro.wa.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacing dp between the cells of a grid of spanCount columns; with includeEdge the
 * outer edges get the same gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final float spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, float spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // spacing is in dp and is converted to pixels on every call.
        int gap = ViewUtils.dpToPx(spacing);

        if (includeEdge) {
            // Example with spanCount 3 and gap 30 px: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30. Each cell loses 40 px, and neighbours meet at 10+20 or 20+10,
            // which is 30 px.
            outRect.left = gap - column * gap / spanCount;
            outRect.right = (column + 1) * gap / spanCount;
            // Only the first row gets a top inset; every later row is spaced by the bottom inset
            // of the row above.
            if (position < spanCount) outRect.top = gap;
            outRect.bottom = gap;
        } else {
            // Same example without edges: left 0, 10, 20 and right 20, 10, 0. The outer edges are
            // 0 and the inner gaps are 30.
            outRect.left = column * gap / spanCount;
            outRect.right = gap - (column + 1) * gap / spanCount;
            if (position >= spanCount) outRect.top = gap;
        }
    }
}
