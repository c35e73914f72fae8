/*
 * Builds a horizontal row of pinLength plain Views used as dots and sets each one's background as
 * PinLockView reports the typed length through updateDot. Layout attributes give the length, type,
 * size, spacing and drawables, with defaults of 4 dots, type 0 and the library's own dimens and
 * drawables. typedLength remembers the last count, so changing the length or the type redraws the
 * same progress.
 */
package com.quavitix.pinview.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitix.assemble.R;

/**
 * One dot per PIN digit, filled for the digits typed so far on the attached {@link PinLockView}.
 * Type 0 shows every dot; any other type shows only the typed digits' dots.
 */
public class IndicatorDots extends LinearLayout {
    private int pinLength;
    private int indicatorType;
    private final int dotDiameter;
    private final int dotSpacing;
    private final int filledBackground;
    private final int emptyBackground;
    private int typedLength;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorDots);
        pinLength = a.getInt(R.styleable.IndicatorDots_pinLength, 4);
        indicatorType = a.getInt(R.styleable.IndicatorDots_indicatorType, 0);
        dotDiameter = a.getDimensionPixelSize(R.styleable.IndicatorDots_dotDiameter,
                getResources().getDimensionPixelSize(R.dimen.pinview_dot_diameter));
        dotSpacing = a.getDimensionPixelSize(R.styleable.IndicatorDots_dotSpacing,
                getResources().getDimensionPixelSize(R.dimen.pinview_dot_spacing));
        filledBackground = a.getResourceId(R.styleable.IndicatorDots_dotFilledBackground,
                R.drawable.pinview_dot_filled);
        emptyBackground = a.getResourceId(R.styleable.IndicatorDots_dotEmptyBackground,
                R.drawable.pinview_dot_empty);
        // Recycled only after every attribute is read, since the TypedArray is unusable
        // afterwards.
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        buildDots();
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
        updateDot(typedLength);
    }

    private void buildDots() {
        // Drops the old dots so a new length replaces them rather than adding to them.
        removeAllViews();
        for (int i = 0; i < pinLength; i++) {
            LayoutParams params = new LayoutParams(dotDiameter, dotDiameter);
            // Half the spacing on each side puts a full dotSpacing between neighbours and half of
            // it at both ends.
            params.setMargins(dotSpacing / 2, 0, dotSpacing / 2, 0);
            addView(new View(getContext()), params);
        }
        // Clamps the remembered count to the new length, e.g. 5 typed then setPinLength(4) fills
        // all 4 dots and stores 4.
        updateDot(Math.min(typedLength, pinLength));
    }

    /** Fills the first {@code length} dots and empties the rest. */
    void updateDot(int length) {
        // Stored as given, so a length above the dot count fills every dot.
        typedLength = length;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setBackgroundResource(i < length ? filledBackground : emptyBackground);
            // Type 0 keeps empty dots visible; any other type makes them GONE, so the centred row
            // grows as digits arrive, e.g. 2 typed of 4 shows only 2 filled dots.
            dot.setVisibility(indicatorType == 0 || i < length ? VISIBLE : GONE);
        }
    }
}
