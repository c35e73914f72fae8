/*
 * Contract for an editable layout region: scale setters, placement by bounds with an optional
 * matrix, hit testing, outline path, change notification and reset, extending SerializableRequest
 * with Void.
 */
package com.quavitix.lib.photos.editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.quavitix.photos.imageprocs.c.SerializableRequest;

public interface Shape extends SerializableRequest<Void> {
  void setScaleX(float scaleX);

  void setSkew(float skew);

  void setScaleY(float scaleY);

  void setBounds(float left, float top, float right, float bottom, Matrix matrix);

  RectF getBounds();

  int getId();

  Path getPath();

  boolean containsPoint(float x, float y);

  void setListener(ShapeListener listener);

  void reset();

  interface ShapeListener<T extends Shape> {
    void onChanged(T shape);
  }
}
