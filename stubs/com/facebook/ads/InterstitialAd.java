// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): never loads, never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfigBuilder buildLoadAdConfig() {
        return new AdLoadConfigBuilder();
    }

    @Override
    public void loadAd(AdLoadConfig config) {
        NoFill.report(this, config);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
