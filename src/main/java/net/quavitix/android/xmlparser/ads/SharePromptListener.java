/*
 * The positive button of the remove-ads dialog. The store link is built from this app's package
 * name, and AdStatusUtil.countShare decides whether this share completed the reward.
 */
package net.quavitix.android.xmlparser.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ParserCallback;

/**
 * "Share" in the remove-ads prompt: opens the share sheet with the app's store link and counts
 * the share; the callback runs when that share used up the reward count.
 */
class SharePromptListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ParserCallback callback;

    SharePromptListener(Activity activity, ParserCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null chooser title leaves the title to the system. The share is counted as soon as the
        // sheet opens, whether or not a target is picked.
        activity.startActivity(Intent.createChooser(send, null));
        // countShare runs before the null check, so the share is counted even when showPrompt was
        // given no callback.
        if (AdStatusUtil.countShare(activity) && callback != null) {
            callback.onComplete();
        }
    }
}
