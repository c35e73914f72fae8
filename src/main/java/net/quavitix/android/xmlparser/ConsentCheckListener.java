/*
 * Turns the consent SDK's two outcomes into one boolean for a ResultCallback, so the caller gets
 * one answer whichever path the request takes.
 */
package net.quavitix.android.xmlparser;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import net.quavitix.android.xmlparser.dialog.ResultCallback;

/**
 * Tells the launcher whether the user is in the EEA; a failed request counts as "EEA or unknown".
 */
class ConsentCheckListener implements ConsentInfoUpdateListener {
    final ConsentInformation information;
    final ResultCallback callback;

    ConsentCheckListener(ConsentInformation information, ResultCallback callback) {
        this.information = information;
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // The status passed in is ignored; only the location check, read from the updated
        // ConsentInformation, is passed on.
        callback.onResult(information.isRequestLocationInEeaOrUnknown());
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        callback.onResult(true);
    }
}
