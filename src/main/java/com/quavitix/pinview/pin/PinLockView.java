/*
 * Builds a four-row, three-column keypad from KEYS, one inflated TextView per entry, and keeps the
 * typed digits in pin. Each key's tag drives onClick: a digit tag appends it, and the null tag on
 * the delete key removes the last digit. After every change updateDots refreshes the attached
 * IndicatorDots, then the listener gets one of onPinEntered, onPinChanged or onPinCleared. Both
 * the dots and the listener are optional and can be attached at any time.
 */
package com.quavitix.pinview.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitix.assemble.R;

/**
 * The number pad (1-9, 0 and delete) for typing a PIN of a fixed length. Each key updates the
 * attached {@link IndicatorDots} and tells the {@link PinInputListener}; a long press on delete
 * clears the whole PIN.
 */
public class PinLockView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Read three per row: 1-3, 4-6, 7-9, then a blank, 0 and delete; the empty string marks the
     * blank and null marks delete.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    private int pinLength;
    /**
     * Never null; holds at most pinLength digits, since onClick drops digits once it is full.
     */
    private String pin = "";
    private IndicatorDots indicatorDots;
    private PinInputListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinLockView);
        pinLength = a.getInt(R.styleable.PinLockView_pinLength, 4);
        a.recycle();
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at every third key, so row is set before the first addView below.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Inflated against row without attaching, so the key gets the row's layout params;
            // row.addView attaches it.
            TextView key = (TextView) inflater.inflate(R.layout.pinview_key, row, false);
            if (KEYS[i] == null) {
                // null marks the delete key
                key.setText(R.string.pinview_delete);
                key.setOnLongClickListener(this);
            } else {
                key.setText(KEYS[i]);
            }
            // INVISIBLE rather than GONE keeps the blank's width, so 0 stays in the middle column.
            if (KEYS[i] != null && KEYS[i].isEmpty()) {
                // the blank place left of 0
                key.setVisibility(INVISIBLE);
            } else {
                // The delete key gets a null tag here, which onClick reads as delete.
                key.setTag(KEYS[i]);
                key.setOnClickListener(this);
            }
            row.addView(key);
        }
    }

    /**
     * Only changes the limit onClick checks; the typed pin and the dots are left as they are.
     */
    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        // Syncs the dots at once, so attaching after digits were typed still shows them.
        indicatorDots.updateDot(pin.length());
    }

    public void setPinLockListener(PinInputListener listener) {
        this.listener = listener;
    }

    /** Clears the typed digits without telling the listener. */
    public void reset() {
        pin = "";
        updateDots();
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (key == null) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
            updateDots();
            if (listener == null) {
                return;
            }
            // Deleting the last remaining digit reports onPinCleared instead of onPinChanged.
            if (pin.isEmpty()) {
                listener.onPinCleared();
            } else {
                listener.onPinChanged(pin.length(), pin);
            }
            return;
        }
        // Once the PIN is complete, further digits are ignored until a delete or reset.
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + key;
        updateDots();
        if (listener == null) {
            return;
        }
        // With length 4, pin 123 plus 4 reports onPinEntered("1234"), and a further 5 is dropped
        // by the check above.
        if (pin.length() == pinLength) {
            listener.onPinEntered(pin);
        } else {
            listener.onPinChanged(pin.length(), pin);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Clears and reports onPinCleared even when pin was already empty.
        reset();
        if (listener != null) {
            listener.onPinCleared();
        }
        // Returning true consumes the long press, so the delete key's click does not also fire.
        return true;
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
