package com.quavitix.lib.photos.editor.controls;

import android.graphics.Paint;

/**
 * Size, letter and line spacing are floats. Opacity, padding, alpha, sizes and offsets are ints,
 * and colors are int values.
 */
public interface TextControls
{
    void cancel();
    void confirm();
    void showKeyboard();
    void setAlign(Paint.Align alignment);
    void setFont(String fontName);
    void setTextSize(float textSize);
    void setTextColor(int color);
    void setLetterSpacing(float letterSpacing);
    void setLineSpacing(float lineSpacing);
    void setShadowColor(int shadowColor);
    void setShadowSize(int size);
    void setShadowX(int x);
    void setShadowY(int y);
    void resetStyle();
    void setBorderColor(int borderColor);
    void setBorderSize(int size);
    void setLabelColor(int color);
    void setLabelAlpha(int alpha);
    void setGlowColor(int glowColor);
    void setOpacity(int opacity);
    void setTextAlpha(int alpha);
    void setPadding(int padding);
}
