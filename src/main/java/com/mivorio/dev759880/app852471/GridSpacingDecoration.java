/*
 * Gives every grid cell the same padding on all four sides, so neighbouring cells end up a full
 * spacing apart and the outer cells half a spacing from the edge.
 */
package com.mivorio.dev759880.app852471;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp between grid cells, half on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converts dp to pixels for the display density, then halves and rounds: 8 dp at density 2
        // is 16 px, so each side gets 8; 3 dp at 1.5 is 4.5 px, halved to 2.25 and rounded to 2.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
