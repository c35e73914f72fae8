/*
 * Fills grid animation parameters for each child during a layout animation when the layout manager
 * is a GridLayoutManager, so a GridLayoutAnimationController can order the children by row and
 * column. With any other manager, or without an adapter, the ViewGroup default, which gives only
 * index and count, is used.
 */
package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose layout animation also works with a GridLayoutManager: grid animations
 * (R.anim.layout_animation_grid) need the row and column of each child.
 */
public class AnimationRecyclerView extends RecyclerView {

    public AnimationRecyclerView(Context context) {
        super(context);
    }

    public AnimationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // The parameters object is created once per LayoutParams and reused on later layouts.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Ceiling division: 10 children in 3 columns need 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Cells are counted back from the last child, which takes the bottom-right cell.
            // Example with 10 children and 3 columns: child 9 gets column 2, row 3; child 1 (8
            // from the end) gets column 0, row 1; child 0 gets column 2, row 0, so the short row
            // is the top one.
            animationParams.column = columns - 1 - (count - 1 - index) % columns;
            animationParams.row = animationParams.rowsCount - 1 - (count - 1 - index) / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
