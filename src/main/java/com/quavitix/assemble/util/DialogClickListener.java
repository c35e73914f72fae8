/*
 * Receives the tapped button view from ConfirmDialog just before it dismisses.
 */
package com.quavitix.assemble.util;

import android.view.View;

public interface DialogClickListener {
    public void onButtonClick(View mView);
}
