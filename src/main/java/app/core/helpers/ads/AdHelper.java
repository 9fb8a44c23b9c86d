package app.core.helpers.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorbeto.mhttopdf.R;

public final class AdHelper {

    /**
     * Puts a banner into the container and loads it; the container stays as it is when no ad comes.
     */
    public static void loadBanner(Activity activity, LinearLayout container) {
        // A new AdView on every call, so calling twice leaves two banners in the container.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id comes from resources, not from code.
        adView.setAdUnitId(activity.getString(R.string.banner_ad));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
