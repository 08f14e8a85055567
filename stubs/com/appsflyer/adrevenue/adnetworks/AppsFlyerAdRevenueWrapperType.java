// Stand-in for the AppsFlyer SDK (not the vendor's code): ad network kinds.
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    MOPUB
}
