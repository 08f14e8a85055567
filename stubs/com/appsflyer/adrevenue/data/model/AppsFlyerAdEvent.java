// Stand-in for the AppsFlyer SDK (not the vendor's code): one ad revenue event.
package com.appsflyer.adrevenue.data.model;

public class AppsFlyerAdEvent {
    private final String adNetworkActionName;

    public AppsFlyerAdEvent(String adNetworkActionName) {
        this.adNetworkActionName = adNetworkActionName;
    }

    public String getAdNetworkActionName() {
        return adNetworkActionName;
    }
}
