/*
 * Watches window layout changes to follow the soft keyboard and lifts textTab above it by setting
 * its bottom margin. The first call only records the visible height. Later calls compare the new
 * height with lastWindowHeight on the activity and act only when it has changed.
 */
package com.quavitix.lib.photos.editor;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PhotoEditorActivity activity;
    KeyboardLayoutListener(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }
    @Override
    public void onGlobalLayout() {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int actualHeight = rectangle.height();
        if (activity.lastWindowHeight == 0)
        {
            activity.lastWindowHeight = actualHeight;
            return;
        }
        if (activity.lastWindowHeight == actualHeight)
        {
            return;
        }
        // Example: a visible height of 1800 px that drops to 1100 px when the keyboard opens gives
        // a 700 px margin. When the keyboard closes, the difference is -700 and the margin falls
        // back to 0.
        int keyboardHeight = activity.lastWindowHeight-actualHeight;
        ConstraintLayout.LayoutParams navLayoutParams = (ConstraintLayout.LayoutParams)activity.textTab.getLayoutParams();
        activity.lastWindowHeight = actualHeight;
        navLayoutParams.bottomMargin = Math.max(keyboardHeight, 0);
        activity.textTab.setLayoutParams(navLayoutParams);
    }
}
