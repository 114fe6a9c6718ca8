package com.belvenor.jqgamesdk.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels between the rows of a vertical list; with includeEdge also
 * above the first row and below the last.
 */
public class GapItemDecoration extends RecyclerView.ItemDecoration {

    private int gap;
    private boolean includeEdge;

    public GapItemDecoration(int gap, boolean includeEdge) {
        this.gap = gap;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = includeEdge ? gap : 0;
        } else {
            outRect.top = gap;
        }
        if (includeEdge && position == state.getItemCount() - 1) {
            outRect.bottom = gap;
        }
    }
}
