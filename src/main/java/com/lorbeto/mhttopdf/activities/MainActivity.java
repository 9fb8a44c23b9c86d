/*
 * Runs the home screen. It hides the status bar, wires the MHT and PDF tiles to click listeners,
 * starts an interstitial and a native ad load, and handles a popup menu with rate, share and
 * more-apps actions. openMhtFiles and openAllPdfFiles open their screens directly on Android 10
 * and later. On earlier versions they first ask for storage permission through Dexter, and a
 * listener handles the result. Ad objects live in fields that asynchronous load callbacks fill;
 * onDestroy destroys the native ad and clears the rest.
 */
package com.lorbeto.mhttopdf.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.lorbeto.mhttopdf.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.mhttopdf.core.listeners.AllPdfFilesPermissionListener;
import app.mhttopdf.core.listeners.MhtFilesPermissionListener;
import app.mhttopdf.core.listeners.NativeAdListener;
import app.mhttopdf.core.listeners.NativeAdLoadedListener;
import app.mhttopdf.core.listeners.ViewMhtClickListener;
import app.mhttopdf.core.listeners.ViewPdfFilesClickListener;
import app.mhttopdf.core.utils.MhtmlFileStore;

public final class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Destroyed in onDestroy when non-null.
     */
    public NativeAd fullScreenAd;
    /**
     * Null until onAdLoaded runs; set back to null when loading fails and in clearAds.
     */
    public InterstitialAd interstitialAd;
    /**
     * Request used by the most recent interstitial load; each load replaces it.
     */
    public AdRequest adRequest;
    /**
     * Ad container looked up in onCreate and returned by getAdContainer.
     */
    public LinearLayout adContainer;
    public int pendingRequests;

    /**
     * Each call builds a new popup anchored to the given view. Taps reach onMenuItemClick because
     * the activity is registered as its listener.
     */
    public final void onPopUpMenuClickListener(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.menu_main);
        popupMenu.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // API 30 and later hide the status bar through WindowInsetsController, which can be null
        // and is checked. Older versions use FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // findViewById only finds views after setContentView has inflated the layout, so these
        // lookups must come after it.
        View findViewById = findViewById(R.id.layoutAdContainer);
        this.adContainer = (LinearLayout) findViewById;

        final LinearLayout viewMhtLayout = findViewById(R.id.layoutViewMHT);
        final LinearLayout viewPdfLayout = findViewById(R.id.layoutViewPdfFiles);

        viewMhtLayout.setOnClickListener(new ViewMhtClickListener(this));

        viewPdfLayout.setOnClickListener(new ViewPdfFilesClickListener(this));

        loadInterstitialAd();

        String AD_UNIT_ID = getString(R.string.native_ad);

        NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(this);
        // Video in native ads starts muted.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
        NativeAdListener adListener = new NativeAdListener(this);

        AdLoader adLoader = new AdLoader.Builder(this, AD_UNIT_ID)
                .forNativeAd(nativeAdLoadedListener)
                .withNativeAdOptions(nativeAdOptions)
                .withAdListener(adListener)
                .build();
        // This request marks one device as a test device; the interstitial request does not.
        AdRequest nativeAdRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // A failed load reaches NativeAdListener; the activity stays usable without the native ad.
        adLoader.loadAd(nativeAdRequest);
    }

    public static final LinearLayout getAdContainer(MainActivity activity) {
        return activity.adContainer;
    }

    /**
     * On Q and later no storage prompt is made. NEW_TASK with CLEAR_TOP reuses an existing
     * ViewMHTMLFilesActivity in the task and removes the activities above it. On older versions
     * the screen opens only through MhtFilesPermissionListener after Dexter checks both storage
     * permissions.
     */
    public static final void openMhtFiles(MainActivity this$0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(this$0, ViewMHTMLFilesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this$0.startActivity(intent);
        } else {
            Dexter.withContext(this$0)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MhtFilesPermissionListener(this$0)).check();
        }
    }

    /**
     * Follows the same path as openMhtFiles, but for AllPdfFilesActivity and
     * AllPdfFilesPermissionListener.
     */
    public static final void openAllPdfFiles(MainActivity this$0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(this$0, AllPdfFilesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this$0.startActivity(intent);
        } else {
            Dexter.withContext(this$0)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new AllPdfFilesPermissionListener(this$0)).check();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the native ad is destroyed; the interstitial reference is just dropped in clearAds.
        if (fullScreenAd != null)
            fullScreenAd.destroy();
        clearAds(this);
    }

    public static final void clearAds(MainActivity activity) {
        activity.interstitialAd = null;
        activity.adRequest = null;
    }

    /**
     * The result arrives asynchronously, so interstitialAd stays null until onAdLoaded is called; callers
     * must check for null before showing it.
     */
    public final void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        String interstitialAdId = getString(R.string.interstitial_ad);
        InterstitialAd.load(this, interstitialAdId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load keeps the field null, so nothing can be shown until a later load
                // succeeds.
                interstitialAd = null;

            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A null item gives a null id, which matches no branch and returns false.
        Integer valueOf = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (valueOf != null && valueOf == R.id.menu_rateUs) {
            // The store is opened only when MhtmlFileStore reports a network. Otherwise a toast
            // explains why nothing happened.
            if (MhtmlFileStore.INSTANCE.isNetworkAvailable(this)) {
                // The market: scheme needs an installed store app; without one, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast.
                String stringBuilder = "market://details?id=" + getPackageName();
                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW);
                rateUsIntent.setData(Uri.parse(stringBuilder));
                try {
                    startActivity(rateUsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app is able to perform this action",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No internet connection found, " +
                        "Please Connect to the internet", Toast.LENGTH_SHORT).show();
            }
        } else if (valueOf != null && valueOf == R.id.menu_share) {
            if (MhtmlFileStore.INSTANCE.isNetworkAvailable(this)) {
                String s = getString(R.string.app_name) + " - Download App";
                // The package name is appended directly to share_message, so any separator must
                // already be in that string resource.
                String shareMessage = getString(R.string.share_message) + getPackageName();
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_SEND);
                mIntent.putExtra(Intent.EXTRA_SUBJECT, s);
                mIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                mIntent.setType("text/plain");
                try {
                    // The chooser lets the user pick the target app for the plain-text share.
                    startActivity(Intent.createChooser(mIntent, "Share App Using..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app is able to perform this action",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No internet connection found, " +
                        "Please Connect to the internet", Toast.LENGTH_SHORT).show();
            }
        } else if (valueOf != null && valueOf == R.id.menu_more) {
            if (MhtmlFileStore.INSTANCE.isNetworkAvailable(this)) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("market://search?q=pub:Example+Publisher"));
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app is able to perform this action",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No internet connection found, " +
                        "Please Connect to the internet", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unhandled ids return false so other handlers can process them. Handled ids return
            // true even when only a toast was shown.
            return false;
        }
        return true;
    }

}
