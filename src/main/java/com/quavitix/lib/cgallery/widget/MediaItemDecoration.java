/*
 * After the list draws, finds the header of the topmost visible item's section by walking
 * positions back. It binds that header into one reused holder, measures and lays it out at full
 * width, and draws it at the top of the canvas. If the next section's header lies within the
 * pinned header's height, the pinned header is shifted up so the two don't overlap.
 */
package com.quavitix.lib.cgallery.widget;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section at the top of the list over the list, pushed up by the next
 * section's header as it arrives.
 */
public class MediaItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderProvider<RecyclerView.ViewHolder> provider;
    /**
     * One holder reused for every frame and section; it is never attached to the RecyclerView,
     * only measured, laid out and drawn by hand.
     */
    private RecyclerView.ViewHolder headerHolder;

    @SuppressWarnings("unchecked")
    public MediaItemDecoration(StickyHeaderProvider<? extends RecyclerView.ViewHolder> provider) {
        this.provider = (StickyHeaderProvider<RecyclerView.ViewHolder>) provider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View top = parent.getChildAt(0);
        int topPosition = parent.getChildAdapterPosition(top);
        if (topPosition == RecyclerView.NO_POSITION) return;
        int headerPosition = topPosition;
        // The walk stops at 0, so when no header precedes the top item, the check below skips
        // drawing.
        while (headerPosition > 0 && !provider.isHeaderPosition(headerPosition)) {
            headerPosition--;
        }
        if (!provider.isHeaderPosition(headerPosition)) return;
        if (headerHolder == null) {
            headerHolder = provider.createTitleHolder(parent);
        }
        provider.bindItemHolder(headerHolder, headerPosition);
        View header = headerHolder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A fixed layout height is used exactly; otherwise the header may take up to the list's
        // height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > topPosition && pos != RecyclerView.NO_POSITION && provider.isHeaderPosition(pos)) {
                // Example: a 48 px header with the next header's top at 30 px gives an offset of
                // -18, so the pinned header's bottom meets it; at a top of 0 or below, no shift is
                // applied.
                if (child.getTop() < header.getMeasuredHeight() && child.getTop() > 0) {
                    offset = child.getTop() - header.getMeasuredHeight();
                }
                break;
            }
        }
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }
}
