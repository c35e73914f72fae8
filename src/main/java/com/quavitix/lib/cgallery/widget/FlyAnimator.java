/*
 * Adds a temporary ImageView sharing the source's drawable to the decor view and places it over
 * the source using window coordinates. It animates the copy to the target's position while
 * shrinking it to 30%. When the animation ends it removes the copy and reports the tag.
 */
package com.quavitix.lib.cgallery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a copy of a picked thumbnail over the window's decor view to a target view, then hands the
 * picked object to the SelectionListener.
 */
public class FlyAnimator {
    private final ViewGroup decor;

    public FlyAnimator(ViewGroup decor) {
        this.decor = decor;
    }

    public void fly(ImageView from, View to, SelectionListener listener, Object tag) {
        int[] start = new int[2];
        int[] end = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        // All three locations are window coordinates; subtracting the decor's origin makes them
        // relative to the decor, where the copy is placed.
        decor.getLocationInWindow(origin);
        final ImageView flying = new ImageView(decor.getContext());
        flying.setImageDrawable(from.getDrawable());
        flying.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // At least 1 px each way, so a source that is not yet laid out still gives a view that can
        // be added and animated.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(from.getWidth(), 1), Math.max(from.getHeight(), 1));
        decor.addView(flying, params);
        flying.setX(start[0] - origin[0]);
        flying.setY(start[1] - origin[1]);
        // Scaling pivots on the view's centre by default, so the shrunken copy ends centred inside
        // the full-size box whose top-left is the target's top-left.
        flying.animate()
                .x(end[0] - origin[0])
                .y(end[1] - origin[1])
                .scaleX(0.3f)
                .scaleY(0.3f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The copy is removed before the listener runs, so the listener sees the
                        // decor without it.
                        decor.removeView(flying);
                        if (listener != null) {
                            listener.onSelected(tag);
                        }
                    }
                });
    }

    public interface SelectionListener {
        void onSelected(Object object);
    }
}
