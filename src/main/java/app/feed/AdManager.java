/*
 * Keeps one shared, app-wide list of native ads in a static field that other classes fill and
 * read.
 */
package app.feed;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaded native ads; DetailFragment shows one of them at random.
 */
public final class AdManager {
    public static final List<NativeAd> nativeAds = new ArrayList<>();
}
