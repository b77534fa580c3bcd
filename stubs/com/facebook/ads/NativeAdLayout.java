// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): named by StartActivity only.
package com.facebook.ads;

public class NativeAdLayout {
}
