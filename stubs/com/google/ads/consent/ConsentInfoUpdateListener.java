// Stand-in for the Google Consent SDK (com.google.android.ads.consent:consent-library, not served):
// the result of a consent information update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
