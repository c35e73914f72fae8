/*
 * Draws a caption pill below the image content. The constructor reserves the caption's height as
 * extra bottom padding, and onMeasure widens wrap_content views to fit the longer of the two
 * words. onDraw ellipsizes the current word and centres it on a rounded dark background.
 * setSelected redraws because getCaption depends on the selected state.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavitix.lib.cgallery.R;

/**
 * An image button that writes its word under its picture, inside its own bounds: the word shows and
 * hides with the control, a tap on it is a tap on the control, and it fades when the control is
 * disabled. The word is the content description; while the view is selected it is
 * {@code cgallery_selectedCaption} when that is set. It stays an AppCompatImageView for the code that
 * finds it as one.
 */
public class CaptionedImageView extends AppCompatImageView {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF back = new RectF();
    /**
     * Caption font line height plus 4 dp, fixed at construction; it is also the pill's height and
     * its corner diameter.
     */
    private final int captionHeight;
    /**
     * Horizontal room on each side of the word, used both inside the pill and against the view's
     * edges.
     */
    private final int sidePadding;
    /**
     * Null when the attribute is not set; then the content description is shown while selected as
     * well.
     */
    private final CharSequence selectedCaption;

    public CaptionedImageView(Context context) {
        this(context, null);
    }

    public CaptionedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaptionedImageView, defStyleAttr, 0);
        selectedCaption = a.getText(R.styleable.CaptionedImageView_cgallery_selectedCaption);
        // Recycled right after the single read, as TypedArray requires.
        a.recycle();

        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The word stands on a dark pill, so it reads over a photo as over a bar.
        backPaint.setColor(0xB3000000);
        float dp = getResources().getDisplayMetrics().density;
        sidePadding = Math.round(6 * dp);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Example: ascent -11 px, descent 3 px and density 2 give ceil(14 + 8) = 22 px.
        captionHeight = (int) Math.ceil(metrics.descent - metrics.ascent + 4 * dp);
        // The picture is drawn in the room above the word.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + captionHeight);
    }

    /** The word shown now. */
    public CharSequence getCaption() {
        return isSelected() && selectedCaption != null ? selectedCaption : getContentDescription();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact width is kept as given; only wrap_content-style specs are widened.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        // A wrap_content view is made wide enough for the longer of its words.
        float words = 0;
        for (CharSequence word : new CharSequence[]{getContentDescription(), selectedCaption}) {
            if (word != null) {
                words = Math.max(words, textPaint.measureText(word, 0, word.length()));
            }
        }
        // Example: an 80.4 px word with 12 px padding gives 81 + 24 = 105 px, used only if it is
        // larger than the image's own measured width.
        int width = Math.max(getMeasuredWidth(), (int) Math.ceil(words) + 2 * sidePadding);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // AT_MOST caps the widened width at the parent's limit, so a long word is ellipsized
            // in onDraw instead of overflowing.
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without the invalidate the old word stays on screen, since the caption is only read in
        // onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence caption = getCaption();
        if (TextUtils.isEmpty(caption)) {
            return;
        }
        int width = getWidth();
        // The word gets the width left after padding on both sides, never negative; longer words
        // are cut with an ellipsis at the end.
        CharSequence word = TextUtils.ellipsize(caption, textPaint, Math.max(0, width - 2 * sidePadding), TextUtils.TruncateAt.END);
        float half = textPaint.measureText(word, 0, word.length()) / 2 + sidePadding;
        float top = getHeight() - captionHeight;
        // The pill hugs the word, is centred, and is clamped to the view's bounds.
        back.set(Math.max(0, width / 2f - half), top, Math.min(width, width / 2f + half), getHeight());
        int alpha = isEnabled() ? 255 : 110;
        // The pill keeps its 0xB3 share of the current alpha, so the disabled alpha of 110 gives
        // 110 * 179 / 255 = 77.
        backPaint.setAlpha(alpha * 0xB3 / 255);
        textPaint.setAlpha(alpha);
        canvas.drawRoundRect(back, captionHeight / 2f, captionHeight / 2f, backPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text's ascent-to-descent box vertically in the caption strip; subtracting
        // the negative ascent turns the box top into a baseline.
        float baseline = top + (captionHeight - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        canvas.drawText(word, 0, word.length(), width / 2f, baseline, textPaint);
    }
}
