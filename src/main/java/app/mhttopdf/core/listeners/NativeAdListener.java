package app.mhttopdf.core.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.lorbeto.mhttopdf.activities.MainActivity;

/**
 * The native ad's listener: when no ad loads, the empty ad container is hidden.
 */
public final class NativeAdListener extends AdListener {
    public final MainActivity activity;

    public NativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Hidden instead of emptied, so no blank ad space is left on the main screen.
        MainActivity.getAdContainer(activity).setVisibility(View.GONE);
    }
}
