// Stand-in for the ad SDK's NativeAd, which the registry does not serve: a plain loaded ad with no
// content. Nothing here loads or shows ads.
package com.google.android.gms.ads.nativead;

/**
 * Lacks the real NativeAd's abstract getters, such as getHeadline.
 */
public abstract class NativeAd {
}
