/*
 * Click listener that keeps one context and uses it both to build the intent for GiftActivity and
 * to start it.
 */
package net.quavitix.android.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the gift screen.
 */
public class OpenGiftClickListener implements View.OnClickListener {
    final Context context;

    public OpenGiftClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, GiftActivity.class));
    }
}
