/*
 * Holds the layout values a floating window is created with, built through the nested Builder. The
 * builder starts from defaults, each setter overwrites one value and returns the builder for
 * chaining, and build() copies every value into a config that exposes only getters. Hardware
 * acceleration is always OR-ed into the flags at construction, whatever the builder held.
 */
package com.quavitix.coplayer.floating;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatingConfig {
  private int type;
  private int gravity;
  private int format;
  private int flags;
  private int height;
  public int getFlags() {
    return flags;
  }
  public int getFormat() {
    return format;
  }
  public int getGravity() {
    return gravity;
  }
  public int getHeight() {
    return height;
  }
  public int getWidth() {
    return width;
  }
  public int getType() {
    return type;
  }
  public int getPosX() {
    return posX;
  }
  public int getPosY() {
    return posY;
  }
  private int width;
  private int posX;
  private int posY;
  private boolean animated;
  private FloatingConfig(Builder builder) {
    type = builder.type;
    gravity = builder.gravity;
    format = builder.format;
    flags = builder.flags;
    width = builder.width;
    height = builder.height;
    posX = builder.posX;
    posY = builder.posY;
    animated = builder.animated;
    // Set here rather than in the builder, so every built config carries FLAG_HARDWARE_ACCELERATED
    // next to the builder's flags, which default to FLAG_NOT_FOCUSABLE alone.
    flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
  }

  public boolean isAnimated() {
    return animated;
  }

  /**
   * Defaults are a phone-type window anchored top and start, RGBA_8888, not focusable, wrapped to
   * its content at position 0,0, with animation on. Only type, size and position have setters, so
   * gravity, format, flags and animation always keep these defaults.
   */
  public static class Builder {
    private int type = WindowManager.LayoutParams.TYPE_PHONE;
    private int gravity = Gravity.TOP | Gravity.START;
    private int format = PixelFormat.RGBA_8888;
    private int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int posX;
    private int posY;
    private boolean animated = true;

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public FloatingConfig build() {
      return new FloatingConfig(this);
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setType(int type) {
      this.type = type;
      return this;
    }

    public Builder setPosX(int posX) {
      this.posX = posX;
      return this;
    }

    public Builder setPosY(int posY) {
      this.posY = posY;
      return this;
    }
  }
}
