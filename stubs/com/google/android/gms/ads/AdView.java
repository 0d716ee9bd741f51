// Stand-in for the ads SDK's banner (the SDK is not served here): it shows no ad, and a load tells the listener the ad loaded.
package com.google.android.gms.ads;

public class AdView {
    private AdListener listener;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls back at once and never fails, whereas the SDK loads asynchronously and may fail.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
