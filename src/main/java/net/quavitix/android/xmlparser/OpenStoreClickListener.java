/*
 * Click listener bound to one package name. It takes the context from the clicked view at click
 * time instead of holding one, then hands off to AppDataCleaner.openPackage.
 */
package net.quavitix.android.xmlparser;

import android.view.View;

import net.quavitix.android.xmlparser.util.AppDataCleaner;

/**
 * Opens the store page of a recommended app.
 */
class OpenStoreClickListener implements View.OnClickListener {
    final String packageName;

    OpenStoreClickListener(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        AppDataCleaner.openPackage(v.getContext(), packageName);
    }
}
