/*
 * Receives the reply to the consent request made in onCreate. It logs whether the request location
 * is in the EEA or unknown, together with the returned status. It then records a PERSONALIZED or
 * NON_PERSONALIZED choice in the shared promotionHelper.
 */
package net.quavitix.android.xmlparser.application;

import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentLoggingListener implements ConsentInfoUpdateListener {
  final AbstractApplication application;
  final ConsentInformation information;

  ConsentLoggingListener(AbstractApplication application, ConsentInformation information) {
    this.application = application;
    this.information = information;
  }

  @Override
  public void onConsentInfoUpdated(ConsentStatus consentStatus) {
    // Logged before the branch, so every reply appears in the log, including statuses that change
    // nothing.
    Log.i("Consent", "is EU: " + information.isRequestLocationInEeaOrUnknown() + "    ConsentStatus: "
        + consentStatus.toString());
    // PERSONALIZED when information.isRequestLocationInEeaOrUnknown() is false or the status is PERSONALIZED. Statuses are
    // compared by name, ignoring case. Any other status, such as UNKNOWN, leaves consent
    // unchanged.
    if ((!information.isRequestLocationInEeaOrUnknown())
        || ConsentStatus.PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
      AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.PERSONALIZED);
    } else if (ConsentStatus.NON_PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
      AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
    }
  }

  /**
   * A failed request falls back to NON_PERSONALIZED, the same outcome as an explicit
   * NON_PERSONALIZED answer inside the EEA or an unknown location.
   */
  @Override
  public void onFailedToUpdateConsentInfo(String errorDescription) {
    AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
  }
}
