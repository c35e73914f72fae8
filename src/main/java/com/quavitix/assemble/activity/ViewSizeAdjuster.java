/*
 * One-shot layout listener that, once the view has been measured, shrinks its width and height by
 * the dp_10 dimension through new LinearLayout parameters.
 */
package com.quavitix.assemble.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.quavitix.assemble.R;

class ViewSizeAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final View view;

    ViewSizeAdjuster(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps the layout pass triggered by setLayoutParams from shrinking
        // the view a second time.
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Shrink the view by dp_10 in both directions once its size is known
        int height = this.view.getHeight() - ((int) this.activity.getResources().getDimension(R.dimen.dp_10));
        int width = this.view.getWidth() - ((int) this.activity.getResources().getDimension(R.dimen.dp_10));
        // For example a 300 by 200 px view with dp_10 resolving to 20 px becomes 280 by 180 px;
        // getDimension's pixel value is truncated to int.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.view.getLayoutParams());
        layoutParams.height = height;
        layoutParams.width = width;
        this.view.setLayoutParams(layoutParams);
    }
}
