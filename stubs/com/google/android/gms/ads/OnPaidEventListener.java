// Stand-in for Google Mobile Ads (not the vendor's code): callback for ad revenue.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
