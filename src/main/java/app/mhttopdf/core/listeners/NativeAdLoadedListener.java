/*
 * Runs when the native ad loader delivers an ad: the ad is stored on MainActivity, wrapped in a
 * new NativeAdView and made the only view in the ad container.
 */
package app.mhttopdf.core.listeners;

import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lorbeto.mhttopdf.activities.MainActivity;

/**
 * Keeps the loaded native ad for MainActivity to destroy, and shows it in the ad container.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;

    public NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.fullScreenAd = nativeAd;
        NativeAdView adView = new NativeAdView(activity);
        adView.setNativeAd(nativeAd);
        LinearLayout container = MainActivity.getAdContainer(activity);
        // Clearing first lets a later ad replace the earlier view instead of being added below it.
        container.removeAllViews();
        container.addView(adView);
    }
}
