package com.quavitix.video.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button carrying a value apart from its label; the layout gives it as android:tag.
 */
public class ValueRadioButton extends AppCompatRadioButton {

    public ValueRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return String.valueOf(getTag());
    }
}
