/*
 * Runs as the second stage of a layout wait started by ToolbarLayoutListener, and can shrink
 * MainActivity's main screen when its fixed parts don't fit. It adds the measured heights of the
 * header block, the header line and the bottom block, then compares the sum with the screen height
 * from ScreenUtils. When the sum reaches or passes the screen height, three changes follow: each
 * toolbar icon and the gallery layout goes to the activity's observeLayout, the autod image loses
 * dp_10 in width and height, and the autod line gets a dp_35 top margin. Every view is reached
 * through the listener chain back to the activity.
 */
package com.quavitix.assemble.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ScreenUtils;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Link back along the chain; its layoutListener field leads to the MainActivity whose views
     * are measured and resized.
     */
    final ToolbarLayoutListener toolbarListener;

    HeaderLayoutListener(ToolbarLayoutListener listener) {
        this.toolbarListener = listener;
    }

    /**
     * Callback method to be invoked when the global layout state or the visibility of views
     * within the view tree changes
     */
    @Override
    public void onGlobalLayout() {

        Log.d("MainActivity", "rela_head.getHeight():" + toolbarListener.layoutListener.activity.headRelative.getHeight());
        Log.d("MainActivity", "line_head.getHeight():" + toolbarListener.layoutListener.activity.headLine.getHeight());
        Log.d("MainActivity", "rele_bottom.getHeight():" + toolbarListener
                        .layoutListener
                        .activity
                        .bottomRelative
                        .getHeight());

        int screenHeight = ScreenUtils.getScreenSize(toolbarListener.layoutListener.activity).y;
        Log.d("MainActivity", "屏幕高度：" + screenHeight);
        // Views in one attached window share a single ViewTreeObserver. Removing through
        // bottomRelative's observer therefore also detaches this listener, which was added through
        // headLine's. It happens before the size changes below, so the resize runs only once.
        toolbarListener
                .layoutListener
                .activity
                .bottomRelative
                .getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        // Height already taken by fixed parts. For example, 300 + 2 + 1700 = 2002 px on a 1920 px
        // screen takes the shrink branch, while a sum of 1900 px leaves the layout untouched.
        int usedHeight = toolbarListener
                .layoutListener.activity
                .headRelative.getHeight()
                + toolbarListener
                .layoutListener
                .activity
                .headLine
                .getHeight() + toolbarListener
                .layoutListener
                .activity
                .bottomRelative
                .getHeight();
        View[] views = {
                toolbarListener.layoutListener.activity.beautyIcon,
                toolbarListener.layoutListener.activity.editIcon,
                toolbarListener.layoutListener.activity.galleryIcon,
                toolbarListener.layoutListener.activity.filterIcon,
                toolbarListener.layoutListener.activity.collageIcon,
                toolbarListener.layoutListener.activity.galleryLayout};
        if (usedHeight >= screenHeight) {

            for (View view : views) {
                toolbarListener.layoutListener.activity.observeLayout(view);
            }
            // New LinearLayout params are built from the image's current ones. Width and height
            // are then replaced by the measured size minus dp_10, truncated from the float
            // getDimension returns: a 200 px image with dp_10 at 30 px becomes 170 px on each
            // side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarListener
                    .layoutListener
                    .activity
                    .autodImage
                    .getLayoutParams());
            layoutParams.height = toolbarListener
                    .layoutListener
                    .activity
                    .autodImage
                    .getHeight()
                    - (int) toolbarListener
                    .layoutListener.activity
                    .getResources()
                    .getDimension(R.dimen.dp_10);
            layoutParams.width = toolbarListener.layoutListener.activity
                    .autodImage
                    .getWidth()
                    - (int) toolbarListener
                    .layoutListener.activity
                    .getResources()
                    .getDimension(R.dimen.dp_10);
            toolbarListener
                    .layoutListener
                    .activity
                    .autodImage
                    .setLayoutParams(layoutParams);

            // Builds new RelativeLayout params from the line's current ones and sets the top
            // margin to dp_35 in pixels, truncated to an int.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout
                    .LayoutParams(toolbarListener
                    .layoutListener
                    .activity
                    .autodLine
                    .getLayoutParams());

            layoutParams1.topMargin = (int) toolbarListener
                    .layoutListener
                    .activity
                    .getResources()
                    .getDimension(R.dimen.dp_35);
            toolbarListener
                    .layoutListener
                    .activity
                    .autodLine
                    .setLayoutParams(layoutParams1);
        }

    }
}
