// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): a plain, empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfigBuilder buildLoadAdConfig() {
        return new AdLoadConfigBuilder();
    }

    @Override
    public void loadAd(AdLoadConfig config) {
        NoFill.report(this, config);
    }

    @Override
    public void destroy() {
    }
}
