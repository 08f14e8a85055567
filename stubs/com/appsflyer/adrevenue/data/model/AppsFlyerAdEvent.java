// Stand-in for the AppsFlyer SDK (not the vendor's code): one ad revenue event.
package com.appsflyer.adrevenue.data.model;

public class AppsFlyerAdEvent {
    private final Object adNetworkEventType;
    private final Object adNetworkPayload;
    private final String adNetworkActionName;

    public AppsFlyerAdEvent(Object adNetworkEventType, Object adNetworkPayload, String adNetworkActionName) {
        this.adNetworkEventType = adNetworkEventType;
        this.adNetworkPayload = adNetworkPayload;
        this.adNetworkActionName = adNetworkActionName;
    }

    public Object getAdNetworkEventType() {
        return adNetworkEventType;
    }

    public Object getAdNetworkPayload() {
        return adNetworkPayload;
    }

    public String getAdNetworkActionName() {
        return adNetworkActionName;
    }
}
