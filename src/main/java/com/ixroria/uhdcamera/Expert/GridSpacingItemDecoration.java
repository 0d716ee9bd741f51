/*
 * Sets per-item offsets in a RecyclerView grid so each gap between columns equals spacing.
 * includeEdge chooses whether the outer left, right and top edges also get spacing. The column
 * comes from the adapter position modulo spanCount, which must be above zero.
 */
package com.ixroria.uhdcamera.Expert;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With edges, each column takes spacing*(spanCount+1)/spanCount in total; for
            // spanCount 3 and spacing 30, columns get left/right 30/10, 20/20 and 10/30, so each
            // gap is 10+20=30. Integer division can drop a pixel.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the outer sides are 0: for spanCount 3 and spacing 30, left/right are
            // 0/20, 10/10 and 20/0, again 30 at each gap.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Top spacing goes on every row but the first, separating rows without a gap above the
            // grid; no bottom offset is set in this branch.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
