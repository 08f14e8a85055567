// Stand-in for the AppsFlyer SDK (not the vendor's code): event name constants.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
