/*
 * Runnable that carries one parsed list together with the context to store its switches in; run
 * passes both to AdStatusUtil.onAppListParsed.
 */
package net.quavitix.android.xmlparser;

import android.content.Context;

/**
 * Hands a parsed app list to AdStatusUtil on the main thread.
 */
class AppListDelivery implements Runnable {
    final Context context;
    final AppListParser.Result result;

    AppListDelivery(Context context, AppListParser.Result result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        AdStatusUtil.onAppListParsed(context, result);
    }
}
