// Stand-in for the AppsFlyer SDK (not the vendor's code): callback for in-app purchase checks.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
