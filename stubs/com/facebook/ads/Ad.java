// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): loads no ad, asks no network.
package com.facebook.ads;

public interface Ad {
    void loadAd(AdLoadConfig config);

    void destroy();

    /** Load options; only the listener is kept. */
    class AdLoadConfig {
        final AdListener listener;

        AdLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    class AdLoadConfigBuilder {
        private AdListener listener;

        public AdLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig build() {
            return new AdLoadConfig(listener);
        }
    }
}
