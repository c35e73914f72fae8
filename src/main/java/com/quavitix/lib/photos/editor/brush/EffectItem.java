/*
 * The item is its own Editable. Every edit funnels into replace(int, int, CharSequence, int, int),
 * which changes the SpannableStringBuilder and calls invalidate. invalidate re-measures and then
 * redraws. measure and drawContent share applyPaint and lineStep, so the drawn lines always fit
 * inside the computed bounds. Each style setter also calls invalidate. writeExtra stores the text
 * and style as named values. loadFromJson reads them back from the Params object and measures once
 * at the end.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import com.quavitix.lib.photos.editor.controls.EffectCallbacks;
import com.quavitix.lib.photos.editor.layer.GroupLayer;
import com.quavitix.photos.imageprocs.ProcessStage;

import java.io.IOException;

/**
 * The text element of a TextLayer (type 8). Its characters live in an Editable the input bar
 * writes into; the style fields are what the text panel sets. Lines are drawn one under the other,
 * aligned inside the widest line, with an optional label box behind, border (stroke) and shadow.
 */
public class EffectItem extends OverlayItem implements Editable {
    /**
     * The character buffer. Span, filter and char-access methods forward straight to it without
     * re-measuring.
     */
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The box is anchored at (0, 0) and sized by measure. getBounds2 returns this same object, so
     * callers see later changes.
     */
    private final RectF bounds = new RectF();
    private EffectCallbacks callbacks;

    private int textColor = Color.WHITE;
    private int borderColor = Color.TRANSPARENT;
    private int borderSize;
    private int labelColor = Color.TRANSPARENT;
    /**
     * Applied as the label paint's alpha, from 0 to 255, replacing the label colour's own alpha.
     */
    private int labelAlpha = 255;
    private int shadowColor = Color.TRANSPARENT;
    private int shadowSize;
    private int shadowX;
    private int shadowY;
    /**
     * Multiplied by opacity when drawing. A textAlpha of 200 at opacity 0.5 draws the fill at
     * alpha 100.
     */
    private int textAlpha = 255;
    /**
     * Places each line within the text box. The paint itself always stays LEFT-aligned.
     */
    private Paint.Align align = Paint.Align.CENTER;
    private int spacingSize;
    /**
     * In hundredths of an em: 10 becomes 0.1 in Paint.setLetterSpacing.
     */
    private int letterSpacing;
    private int lineHeight;
    private int padding;
    private float glow;
    private float opacity = 1f;
    private String font;
    /**
     * Kept in step with font by setFont.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private int backgroundValue;
    private float textSize = 96f;

    public EffectItem(GroupLayer layer) {
        super(layer);
        // Measuring here gives the bounds a size before any text arrives. Empty text still counts
        // as one line, so the height is one lineStep plus twice the padding.
        setPendingCenter(true);
        measure();
    }

    public int getType() {
        return 8;
    }

    public void setListener(EffectCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public EffectCallbacks getCallbacks() {
        return callbacks;
    }

    /** Tells the host that this element, in control mode 8, is the one being edited. */
    public void flip() {
        if (callbacks != null) {
            // Without a listener, nothing happens.
            callbacks.onEffectSelected(this);
        }
    }

    /** Leaves edit mode (control mode 16). */
    public void deselect() {
        setControlMode(16);
        refresh();
    }

    public String getText() {
        return text.toString();
    }

    /** Measures the text again and redraws the layer. */
    public void invalidate() {
        // Measuring must come before refresh, so the redraw uses the new bounds.
        measure();
        refresh();
    }

    private void applyPaint() {
        paint.setTextSize(textSize);
        // LEFT makes x the left edge of each line, so the alignment offsets in drawContent work.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setLetterSpacing(letterSpacing / 100f);
        paint.setTypeface(typeface);
    }

    private String[] lines() {
        // A limit of -1 keeps trailing empty strings. "ab\n" gives two lines, so a just-typed
        // newline adds height at once.
        return text.toString().split("\n", -1);
    }

    private float lineStep() {
        // With font spacing 113, spacingSize 10 and lineHeight 0, each line advances 123 pixels.
        return paint.getFontSpacing() + spacingSize + lineHeight;
    }

    private void measure() {
        applyPaint();
        float width = 0;
        String[] lines = lines();
        for (String line : lines) {
            // The box is as wide as the widest line.
            width = Math.max(width, paint.measureText(line));
        }
        float height = lines.length * lineStep();
        // Each side is at least 1 pixel. A widest line of 300, two lines of 123 and padding 20
        // give 340 by 286.
        bounds.set(0, 0, Math.max(1, width + 2 * padding), Math.max(1, height + 2 * padding));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The paint is shared with measure, and its style, colour and shadow were changed by the
        // previous draw, so size, alignment and typeface are applied again.
        applyPaint();
        int alpha = Math.round(textAlpha * opacity);
        // The label box is drawn only when the label colour is not fully transparent.
        if (Color.alpha(labelColor) != 0) {
            labelPaint.setColor(labelColor);
            labelPaint.setAlpha(labelAlpha);
            canvas.drawRect(bounds, labelPaint);
        }
        // This is the widest line's width, the room each line is aligned within.
        float width = bounds.width() - 2 * padding;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The first baseline lies the ascent below the top padding. The ascent is negative, so
        // padding 20 with ascent -89 gives y 109.
        float y = padding - metrics.ascent;
        for (String line : lines()) {
            float lineWidth = paint.measureText(line);
            float x = padding;
            // Centring puts half the spare width on the left. An inner width of 300 and a line of
            // 200 give x = padding + 50.
            if (align == Paint.Align.CENTER) {
                x += (width - lineWidth) / 2;
            } else if (align == Paint.Align.RIGHT) {
                x += width - lineWidth;
            }
            // The stroke pass runs first so the fill covers its inner half. Its shadow is cleared
            // so only the fill casts one.
            if (borderSize > 0 && Color.alpha(borderColor) != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderSize);
                paint.setColor(borderColor);
                paint.clearShadowLayer();
                canvas.drawText(line, x, y, paint);
            }
            // The fill style is set again on every line, because the stroke pass may have changed
            // it.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            // Setting alpha after the colour replaces the colour's own alpha with textAlpha times
            // opacity.
            paint.setAlpha(alpha);
            if (Color.alpha(shadowColor) != 0 || glow > 0) {
                // The radius is at least 1, since a radius of 0 removes the shadow layer. With no
                // shadow colour, glow uses the text colour. Shadow size 4 with glow 2.5 gives a
                // radius of 6.5.
                paint.setShadowLayer(Math.max(1, shadowSize + glow), shadowX, shadowY, Color.alpha(shadowColor) != 0 ? shadowColor : textColor);
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawText(line, x, y, paint);
            // The same step that measure used, so the last line ends where the bounds end.
            y += lineStep();
        }
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    public Void loadFromJson(JSONObject json, ProcessStage stage) {
        super.parse(json, stage);
        // writeExtra writes the text and its style into the Params object of OverlayItem.
        json = json.getJSONObject("Params");
        // Clearing the builder directly avoids an invalidate for each step. The single measure at
        // the end covers all fields.
        text.clear();
        // A missing Text leaves the element empty.
        if (json.getString("Text") != null) {
            text.append(json.getString("Text"));
        }
        // getIntValue reads a missing key as 0. A missing TextAlpha, for example, draws the fill
        // fully transparent.
        textColor = json.getIntValue("TextColor");
        borderColor = json.getIntValue("BorderColor");
        borderSize = json.getIntValue("BorderSize");
        labelColor = json.getIntValue("LabelColor");
        labelAlpha = json.getIntValue("LabelAlpha");
        shadowColor = json.getIntValue("ShadowColor");
        shadowSize = json.getIntValue("ShadowSize");
        shadowX = json.getIntValue("ShadowX");
        shadowY = json.getIntValue("ShadowY");
        textAlpha = json.getIntValue("TextAlpha");
        // Align must be a Paint.Align constant name, as writeExtra writes it. An unknown or
        // missing name makes this call throw.
        align = Paint.Align.valueOf(json.getString("Align"));
        spacingSize = json.getIntValue("SpacingSize");
        letterSpacing = json.getIntValue("LetterSpacing");
        lineHeight = json.getIntValue("LineHeight");
        padding = json.getIntValue("Padding");
        glow = json.getFloatValue("Glow");
        opacity = json.getFloatValue("Opacity");
        // Font is absent when it was null at save time. setFont(null) then picks the default
        // typeface. setFont re-measures before TextSize is read, which is why measure runs again
        // below.
        setFont(json.getString("Font"));
        backgroundValue = json.getIntValue("BackgroundValue");
        textSize = json.getFloatValue("TextSize");
        measure();
        return null;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // The fields super writes, along with writeExtra's, are wrapped in one JSON object for
        // this element.
        writer.beginObject();
        super.writeJson(writer);
        writer.endObject();
    }

    @Override
    protected void writeExtra(JsonWriter writer) throws IOException {
        writer.name("Text").value(text.toString());
        writer.name("TextColor").value(textColor);
        writer.name("BorderColor").value(borderColor);
        writer.name("BorderSize").value(borderSize);
        writer.name("LabelColor").value(labelColor);
        writer.name("LabelAlpha").value(labelAlpha);
        writer.name("ShadowColor").value(shadowColor);
        writer.name("ShadowSize").value(shadowSize);
        writer.name("ShadowX").value(shadowX);
        writer.name("ShadowY").value(shadowY);
        writer.name("TextAlpha").value(textAlpha);
        writer.name("Align").value(align.name());
        writer.name("SpacingSize").value(spacingSize);
        writer.name("LetterSpacing").value(letterSpacing);
        writer.name("LineHeight").value(lineHeight);
        writer.name("Padding").value(padding);
        writer.name("Glow").value(glow);
        writer.name("Opacity").value(opacity);
        // A null font is left out. loadFromJson then reads it as null, which selects the default
        // typeface.
        if (font != null) {
            writer.name("Font").value(font);
        }
        writer.name("BackgroundValue").value(backgroundValue);
        writer.name("TextSize").value(textSize);
    }

    // Style

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; invalidate(); }
    public int getBorderColor() { return borderColor; }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
    /**
     * An alias: stroke and border are the same setting.
     */
    public void setStrokeColor(int color) { setBorderColor(color); }
    public int getBorderSize() { return borderSize; }
    public void setBorderSize(int size) { borderSize = size; invalidate(); }
    public int getLabelColor() { return labelColor; }
    public void setLabelColor(int color) { labelColor = color; invalidate(); }
    public int getLabelAlpha() { return labelAlpha; }
    public void setLabelAlpha(int alpha) { labelAlpha = alpha; invalidate(); }
    public int getShadowColor() { return shadowColor; }
    public void setShadowColor(int color) { shadowColor = color; invalidate(); }
    public int getShadowSize() { return shadowSize; }
    public void setShadowSize(int size) { shadowSize = size; invalidate(); }
    public int getShadowX() { return shadowX; }
    public void setShadowX(int x) { shadowX = x; invalidate(); }
    public int getShadowY() { return shadowY; }
    public void setShadowY(int y) { shadowY = y; invalidate(); }
    public int getTextAlpha() { return textAlpha; }
    public void setTextAlpha(int alpha) { textAlpha = alpha; invalidate(); }
    @Override
    public Paint.Align getAlign() { return align; }
    public void setAlign(Paint.Align align) { this.align = align; invalidate(); }
    public int getSpacingSize() { return spacingSize; }
    public void setSpacing(int spacing) { spacingSize = spacing; invalidate(); }
    public int getLetterSpacing() { return letterSpacing; }
    /**
     * Fractions are truncated, so 12.7 is stored as 12.
     */
    public void setLetterSpacing(float spacing) { letterSpacing = (int) spacing; invalidate(); }
    public void setLineHeight(int height) { lineHeight = height; invalidate(); }
    public void setPadding(int padding) { this.padding = padding; invalidate(); }
    public void setGlow(float glow) { this.glow = glow; invalidate(); }
    public void setOpacity(float opacity) { this.opacity = opacity; invalidate(); }
    public void setFont(String font) {
        this.font = font;
        // Null or "default" selects Typeface.DEFAULT. Any other value is loaded as a font file
        // path from the app's assets.
        typeface = font == null || font.equals("default") ? Typeface.DEFAULT : Typeface.createFromAsset(editor.getContext().getAssets(), font);
        invalidate();
    }
    public void setBackgroundValue(int value) { backgroundValue = value; invalidate(); }
    public void setTextSize(float size) { textSize = size; invalidate(); }

    // Editable: every change goes to the text and measures again.

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        // Every Editable edit ends here, so each keystroke re-measures and redraws the element.
        // Filters set with setFilters act on the builder's replace.
        text.replace(st, en, source, start, end);
        invalidate();
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence source) {
        return replace(st, en, source, 0, source.length());
    }

    @Override
    public Editable insert(int where, CharSequence source, int start, int end) {
        return replace(where, where, source, start, end);
    }

    @Override
    public Editable insert(int where, CharSequence source) {
        return replace(where, where, source, 0, source.length());
    }

    @Override
    public Editable delete(int st, int en) {
        // A delete is a replace with nothing.
        return replace(st, en, "", 0, 0);
    }

    @Override
    public Editable append(CharSequence source) {
        // Inserts at the current end, after length() is read.
        return replace(length(), length(), source, 0, source.length());
    }

    @Override
    public Editable append(CharSequence source, int start, int end) {
        return replace(length(), length(), source, start, end);
    }

    @Override
    public Editable append(char c) {
        return append(String.valueOf(c));
    }

    @Override
    public void clear() {
        // Goes through replace, so clearing text from the input also re-measures and redraws,
        // unlike the direct text.clear in loadFromJson.
        replace(0, length(), "", 0, 0);
    }

    @Override
    public void clearSpans() {
        // Spans do not change the text, so nothing is re-measured.
        text.clearSpans();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        text.setFilters(filters);
    }

    @Override
    public InputFilter[] getFilters() {
        return text.getFilters();
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        text.getChars(start, end, dest, destoff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        text.setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        text.removeSpan(what);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return text.getSpans(start, end, type);
    }

    @Override
    public int getSpanStart(Object tag) {
        return text.getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        return text.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return text.getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return text.nextSpanTransition(start, limit, type);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
