package com.quavitix.lib.photos.editor.controls;

import android.graphics.Paint;

/**
 * Size and letter spacing are floats. Opacity, rotation, skew, padding and line spacing are ints,
 * and colors are int values.
 */
public interface TextControls
{
    void hideControls();

    void setAlignment(Paint.Align alignment);

    void setFontName(String fontName);

    void setTextSize(float textSize);

    void setTextColor(int color);

    void showControls();

    void setLetterSpacing(float letterSpacing);

    void setShadowColor(int shadowColor);

    void resetStyle();

    void setOutlineColor(int outlineColor);

    void setGlowColor(int glowColor);

    void setOpacity(int opacity);

    void setRotation(int rotation);

    void setSkewX(int skewX);

    void setSkewY(int skewY);

    void setPadding(int padding);

    void setSpacing(int lineSpacing);
}
