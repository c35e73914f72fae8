/*
 * A grid layout manager whose vertical scrolling can be switched off at run time without changing
 * the grid layout.
 */
package com.quavitix.lib.photos.editor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class VerticalScrollManager extends GridLayoutManager {

    private boolean verticalScrollEnabled = true;

    public VerticalScrollManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VerticalScrollManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVerticalScrollEnabled(boolean verticalScroll) {
        this.verticalScrollEnabled = verticalScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base orientation must allow it, so a horizontal grid never scrolls
        // vertically.
        return this.verticalScrollEnabled && super.canScrollVertically();
    }

}
