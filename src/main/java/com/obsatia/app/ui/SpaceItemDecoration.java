/*
 * Gives every RecyclerView item the same inset on all four sides, so that neighbouring items end
 * up one full space apart.
 */
package com.obsatia.app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given space in pixels between a list's or grid's items: half of it on each side of
 * every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The halving uses integer division. A space of 10 gives 5 per side, which is 10 between
        // items and 5 at the list edges. An odd 7 gives 3 per side, so only 6 between items.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
