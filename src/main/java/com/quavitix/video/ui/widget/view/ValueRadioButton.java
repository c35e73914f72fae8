/*
 * Radio button that reads one string attribute from XML in its two-argument constructor and
 * exposes it through getValue.
 */
package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quavitix.video.R;

/**
 * RadioButton carrying a string value (attribute app:value of styleable ValueRadioButton).
 */
public class ValueRadioButton extends AppCompatRadioButton {
    private String value;

    public ValueRadioButton(Context context) {
        super(context);
    }

    public ValueRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton);
        // The value is null when the attribute is missing or the view was built in code with the
        // one-argument constructor. recycle returns the TypedArray for reuse.
        value = a.getString(R.styleable.ValueRadioButton_value);
        a.recycle();
    }

    public String getValue() {
        return value;
    }
}
