// Stand-in for the Appache ads listener (not served here).
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onFailed();

    void onAdLoaded();

    void onAdClosed();
}
