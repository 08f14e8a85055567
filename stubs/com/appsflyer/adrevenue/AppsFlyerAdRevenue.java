// Stand-in for the AppsFlyer SDK (not the vendor's code): records the ad revenue setup.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import androidx.core.util.Consumer;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;

import java.util.Arrays;

public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyer";

    private final AppsFlyerAdRevenueWrapperType[] networks;
    private final Consumer<AppsFlyerAdEvent> listener;

    private AppsFlyerAdRevenue(AppsFlyerAdRevenueWrapperType[] networks, Consumer<AppsFlyerAdEvent> listener) {
        this.networks = networks;
        this.listener = listener;
    }

    /**
     * This only logs the setup. No ad revenue is ever tracked and the builder's listener is never
     * called, unlike the real SDK.
     */
    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        Log.i(TAG, "AdRevenue initialize " + adRevenue);
    }

    @Override
    public String toString() {
        return "AppsFlyerAdRevenue" + Arrays.toString(networks) + (listener != null ? " with listener" : "");
    }

    public static class Builder {
        private AppsFlyerAdRevenueWrapperType[] networks = new AppsFlyerAdRevenueWrapperType[0];
        private Consumer<AppsFlyerAdEvent> listener;

        public Builder(Application application) {
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) {
            this.networks = types == null ? new AppsFlyerAdRevenueWrapperType[0] : types.clone();
            return this;
        }

        public Builder adEventListener(Consumer<AppsFlyerAdEvent> listener) {
            this.listener = listener;
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(networks, listener);
        }
    }
}
