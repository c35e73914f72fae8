/*
 * Places a view in the WindowManager as an overlay window and manages showing, hiding, resizing
 * and dragging it. Layout params are copied once from a FloatingConfig. show() adds the view and
 * can play a scale-and-fade-in set, while dismiss() either removes the view at once or plays the
 * reverse set and removes it when HideAnimatorListener sees the end. The attached flag follows
 * successful add and remove calls and backs isShowing(). The layout asks isDragging() whether to
 * intercept a touch, then passes the events to handleTouch(), which moves the window.
 */
package com.quavitix.coplayer.floating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import com.quavitix.coplayer.util.ScreenUtils;

public class FloatingWindowController implements FloatingWindow {
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private View view;
  private FloatingWindow.Listener listener;
  private boolean attached;
  /**
   * Package-private so the animator listeners can clear their listeners when they end.
   */
  AnimatorSet showAnimator;
  AnimatorSet hideAnimator;
  private boolean animated;

  /**
   * Touch point inside the view at the first move of a drag, with the status bar height added to
   * y; it is subtracted from raw screen coordinates to place the window.
   */
  private int touchOffsetX;
  private int touchOffsetY;
  /**
   * Raw screen coordinates of the last ACTION_DOWN, the origin for the 20-pixel drag threshold in
   * isDragging.
   */
  private float downRawX;
  private float downRawY;

  private int posX;
  private int posY;
  private boolean dragEnabled = true;
  /**
   * True until the first ACTION_MOVE of a drag records the offsets; reset on ACTION_UP.
   */
  private boolean firstTouch = true;

  public FloatingWindowController(Context context, View view, FloatingConfig config) {
    this.view = view;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = config.getType();
    layoutParams.gravity = config.getGravity();
    layoutParams.format = config.getFormat();
    layoutParams.flags = config.getFlags();
    layoutParams.width = config.getWidth();
    layoutParams.height = config.getHeight();
    layoutParams.x = config.getPosX();
    layoutParams.y = config.getPosY();
    animated = config.isAnimated();
  }

  /**
   * Builds three 200 ms animators on scaleX, scaleY and alpha, running from 0 to 1 for show and
   * from 1 to 0 for hide; the caller plays them together.
   */
  private Animator[] createAnimators(boolean show) {
    float startValue = show ? 0f : 1f;
    float endValue = show ? 1f : 0f;
    return new Animator[]{
            ObjectAnimator.ofFloat(view, "scaleX", startValue, endValue).setDuration(200),
            ObjectAnimator.ofFloat(view, "scaleY", startValue, endValue).setDuration(200),
            ObjectAnimator.ofFloat(view, "alpha", startValue, endValue).setDuration(200)
    };
  }

  private void cancelHideAnimator() {
    if (hideAnimator != null) {
      hideAnimator.cancel();
      hideAnimator.removeAllListeners();
    }
  }

  private void cancelShowAnimator() {
    if (showAnimator != null) {
      showAnimator.cancel();
      showAnimator.removeAllListeners();
    }
  }

  /**
   * On KitKat and later this returns true only when the call added the view; a view that is
   * already attached gives false, so show() then fires no onShow. Before KitKat a parent check
   * stands in for attachment, a view that already has a parent still returns true, and an
   * exception from addView returns false.
   */
  private boolean addToWindow() {
    if (windowManager == null)
      return false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (!view.isAttachedToWindow()) {
        windowManager.addView(view, layoutParams);
        attached = true;
        return true;
      }
      return false;
    } else {
      try {
        if (view.getParent() == null) {
          windowManager.addView(view, layoutParams);
          attached = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      return true;
    }
  }

  /**
   * Removes the view synchronously with removeViewImmediate and fires onDismiss only when a view
   * was actually removed, so repeated calls notify only once.
   */
  final boolean removeFromWindow() {
    boolean removed = false;
    if (windowManager != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (view.isAttachedToWindow()) {
          windowManager.removeViewImmediate(view);
          attached = false;
          removed = true;
        }
      } else {
        try {
          if (view.getParent() != null) {
            windowManager.removeViewImmediate(view);
            attached = false;
            removed = true;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    if (removed) {
      if (listener != null)
        listener.onDismiss();
    }
    return removed;
  }

  public void dismiss() {
    // When animation is off a null array is passed, which makes hide() remove the view at once.
    hide(animated ? createAnimators(false) : null);
  }

  public void updatePosition(int x, int y) {
    this.layoutParams.x = x;
    this.layoutParams.y = y;
    // layoutParams also holds the size, so each call pushes both position and size to the window
    // manager.
    windowManager.updateViewLayout(view, layoutParams);
  }


  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void hide(Animator... animators) {
    // With no animators the view is removed at once, and any running show or hide set is left
    // alone.
    if (animators == null || animators.length <= 0) {
      removeFromWindow();
      return;
    }
    cancelShowAnimator();
    cancelHideAnimator();

    hideAnimator = new AnimatorSet();
    hideAnimator.playTogether(animators);
    // The listener removes the view when this set ends.
    hideAnimator.addListener(new HideAnimatorListener(this));
    hideAnimator.start();
  }

  public boolean isDragging(MotionEvent event) {
    if (!dragEnabled)
      return false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Counts as a drag once the pointer moves more than 20 pixels on either axis from the down
        // point, for example a down at x 100 and a move to x 121.
        return Math.abs(event.getRawX() - downRawX) > 20 || Math.abs(event.getRawY() - downRawY) > 20;
    }
    return false;
  }

  public int getWindowHeight() {
    return layoutParams.height;
  }

  public void updateSize(int width, int height) {
    this.layoutParams.width = width;
    this.layoutParams.height = height;
    windowManager.updateViewLayout(view, layoutParams);
  }

  public boolean handleTouch(MotionEvent event) {
    if (!dragEnabled)
      return false;
    int rawX = (int) event.getRawX();
    int rawY = (int) event.getRawY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        // Example: a first move at raw (300, 500), view-local (40, 30) and a 60-pixel status bar
        // gives offsets (40, 90) and places the window at (260, 410); later moves reuse these
        // offsets.
        if (firstTouch) {
          touchOffsetX = (int) event.getX();
          touchOffsetY = (int) (event.getY() + ScreenUtils.getStatusBarHeight(view.getContext()));
          firstTouch = false;
        }
        posX = rawX - touchOffsetX;
        posY = rawY - touchOffsetY;
        updatePosition(posX, posY);
        break;
      case MotionEvent.ACTION_UP:
        firstTouch = true;
        break;
    }
    return false;
  }

  public boolean show(Animator... animators) {
    if (hideAnimator != null && hideAnimator.isRunning()) {
      // A running hide would otherwise remove the window when it ends.
      hideAnimator.removeAllListeners();
      hideAnimator.cancel();
      // Cancelling leaves the view partly faded, so these reset it to full size and opacity for
      // the case where no show animators follow.
      view.setScaleX(1f);
      view.setScaleY(1f);
      view.setAlpha(1f);
    }
    if (!addToWindow())
      return false;
    ViewParent parent = view.getParent();
    if (parent != null)
      parent.requestLayout();
    if (animators != null && animators.length > 0) {
      // Stops any running sets before the new show set takes the showAnimator field.
      cancelShowAnimator();
      cancelHideAnimator();

      showAnimator = new AnimatorSet();
      showAnimator.playTogether(animators);
      showAnimator.addListener(new ShowAnimatorListener(this));
      showAnimator.start();
    }
    // onShow fires right after the add, not when the show animation finishes.
    if (listener != null)
      listener.onShow();
    return true;
  }

  public int getWindowWidth() {
    return layoutParams.width;
  }

  public boolean isShowing() {
    // attached changes only on a successful add or remove, so this stays true during a hide
    // animation until the view is removed.
    return attached;
  }

  public void setDragEnabled(boolean dragEnable) {
    this.dragEnabled = dragEnable;
  }

  public boolean show() {
    return show(animated ? createAnimators(true) : null);
  }
}
