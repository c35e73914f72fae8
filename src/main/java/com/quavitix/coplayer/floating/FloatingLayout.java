/*
 * A FrameLayout that is itself the floating window: it wraps an optional content view and hands
 * itself to a FloatingWindowController, which carries out the show, dismiss, sizing and drag
 * calls. Touches pass through the controller, so a drag past its threshold is taken from the child
 * and turned into window movement. Show and dismiss events reach the caller's listener through a
 * ListenerForwarder.
 */
package com.quavitix.coplayer.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingLayout extends FrameLayout implements FloatingWindow {
  /**
   * Created by the field initializer, so it already exists when the constructor registers it with
   * the controller.
   */
  private FloatingWindow.Listener internalListener = new ListenerForwarder(this);
  /**
   * Package-private so ListenerForwarder can read it; it may stay null, which the forwarder
   * checks.
   */
  Listener listener;
  private FloatingWindowController controller;

  public FloatingLayout(Context context, View contentView, FloatingConfig config) {
    super(context);
    if (contentView != null)
      addView(contentView);
    controller = new FloatingWindowController(context, this, config);
    controller.setListener(internalListener);
  }

  public void dismiss() {
    controller.dismiss();
  }

  public void updateSize(int width, int height) {
    controller.updateSize(width, height);
  }

  public boolean isShowing() {
    return controller.isShowing();
  }

  /**
   * Empty hook that the forwarder calls before the caller's listener on dismissal; a subclass can
   * override it.
   */
  public void onDismissed() {
  }

  public boolean show() {
    return controller.show();
  }

  public int getWindowHeight() {
    return controller.getWindowHeight();
  }

  public int getWindowWidth() {
    return controller.getWindowWidth();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Once the controller sees a move past its threshold, the gesture is taken from the child, so
    // later events reach onTouchEvent and drag the window.
    return controller.isDragging(event) || super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // handleTouch always returns false, so the FrameLayout handling still runs after the window
    // has been moved.
    return controller.handleTouch(event) || super.onTouchEvent(event);
  }

  public void setDragEnable(boolean dragEnable) {
    controller.setDragEnabled(dragEnable);
  }


  public void setOnFloatingWindowListener(Listener listener) {
    this.listener = listener;
  }
}
