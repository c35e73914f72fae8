// Stand-in for the Google Consent SDK (com.google.android.ads.consent:consent-library, not served):
// the geography a test device pretends to be in.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
