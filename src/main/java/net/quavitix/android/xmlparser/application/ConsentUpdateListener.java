/*
 * Handles the consent refresh that showPromotion starts when it does not launch an ad. It applies
 * the same status mapping as ConsentLoggingListener but logs nothing.
 */
package net.quavitix.android.xmlparser.application;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentUpdateListener implements ConsentInfoUpdateListener {
  final AbstractApplication application;
  final ConsentInformation information;

  ConsentUpdateListener(AbstractApplication application, ConsentInformation information) {
    this.application = application;
    this.information = information;
  }

  @Override
  public void onConsentInfoUpdated(ConsentStatus consentStatus) {
    // PERSONALIZED when information.isRequestLocationInEeaOrUnknown() is false or the status is PERSONALIZED; any other status
    // besides NON_PERSONALIZED changes nothing.
    if ((!information.isRequestLocationInEeaOrUnknown())
        || ConsentStatus.PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
      AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.PERSONALIZED);
    } else if (ConsentStatus.NON_PERSONALIZED.toString().equalsIgnoreCase(consentStatus.toString())) {
      AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
    }
  }

  /**
   * Passes NON_PERSONALIZED to updateConsentStatus even when an earlier reply had set
   * PERSONALIZED.
   */
  @Override
  public void onFailedToUpdateConsentInfo(String errorDescription) {
    AbstractApplication.promotionHelper.updateConsentStatus(application.getApplicationContext(), ConsentStatus.NON_PERSONALIZED);
  }
}
