// Stand-in for the Google Consent SDK (com.google.android.ads.consent:consent-library, not served):
// the user's ad-consent status.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
