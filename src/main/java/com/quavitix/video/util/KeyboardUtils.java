package com.quavitix.video.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for one EditText through the system InputMethodManager, doing
 * nothing when that service is not available.
 */
public class KeyboardUtils {
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, which exists only once the field is attached to a
        // window.
        if (manager != null)
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (manager != null) {
            // showSoftInput targets this field; the toggle call that follows acts on the window's
            // input method as a whole.
            manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                    .HIDE_IMPLICIT_ONLY);
        }
    }
}
