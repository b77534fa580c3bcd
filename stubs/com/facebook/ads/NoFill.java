// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): every load fails, on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static void report(final Ad ad, final Ad.AdLoadConfig config) {
        if (config == null || config.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.listener.onError(ad, new AdError("No fill: the ad SDK is a stand-in"));
            }
        });
    }
}
