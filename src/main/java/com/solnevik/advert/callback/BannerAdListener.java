/*
 * Callbacks for banner ad events; a failure carries an error text.
 */
package com.solnevik.advert.callback;

public interface BannerAdListener {
    void onBannerLoaded();

    void onBannerFailed(String error);

    void onBannerClicked();
}
