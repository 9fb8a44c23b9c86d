/*
 * Robolectric tests for the main screen: the two list buttons, the storage-permission path through
 * Dexter below API 29, the overflow menu's store and share links with and without network, and the
 * screen when ads fail to load. Some tests lower SDK_INT, a static field shared by the whole run,
 * so restoreSdk sets it back to 35 after every test. click() idles the main looper before reading
 * the next started activity, so work posted by the click has run.
 */
package com.lorbeto.mhttopdf;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.karumi.dexter.DexterActivity;
import com.lorbeto.mhttopdf.activities.AllPdfFilesActivity;
import com.lorbeto.mhttopdf.activities.MainActivity;
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String opened(MainActivity a, int id) {
        return click(a, id).getComponent().getClassName();
    }

    private static Menu menu(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.layoutViewMHT).getParent()).getChildAt(0).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    // The click starts DexterActivity; it checks the permissions granted by then.
    private static DexterActivity dexter(MainActivity a, int id, String... granted) {
        Intent intent = click(a, id);
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        // Permissions are granted before DexterActivity is created, so its check sees them; with
        // none granted it asks the system instead.
        shadowOf(a.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
    }

    @Test
    public void buttonsOpenListsFromApi29() {
        MainActivity a = main();
        assertEquals(ViewMHTMLFilesActivity.class.getName(), opened(a, R.id.layoutViewMHT));
        assertEquals(AllPdfFilesActivity.class.getName(), opened(a, R.id.layoutViewPdfFiles));
    }

    @Test
    public void belowApi29ListsNeedStoragePermission() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MainActivity a = main();
        // Answering the request with both permissions denied makes the listener show its refusal
        // toast instead of opening the PDF list.
        dexter(a, R.id.layoutViewPdfFiles).onRequestPermissionsResult(42, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Storage permission is needed to list the files", ShadowToast.getTextOfLatestToast());
        // The system permission request is the only start that follows; the null after it shows no
        // list opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());

        dexter(a, R.id.layoutViewMHT, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the MHT list opens through the listener.
        assertEquals(ViewMHTMLFilesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The PDF button now opens its list without a DexterActivity start, because both
        // permissions are already held.
        assertEquals(AllPdfFilesActivity.class.getName(), opened(a, R.id.layoutViewPdfFiles));
    }

    @Test
    public void menuOpensRateShareAndMoreAppsOnline() {
        MainActivity a = main();
        Menu menu = menu(a);
        menu.performIdentifierAction(R.id.menu_rateUs, 0);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link points at the store page of the app's own package.
        assertEquals("market://details?id=com.lorbeto.mhttopdf", rate.getDataString());

        menu.performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share_message string followed by the package name.
        assertEquals(a.getString(R.string.share_message) + "com.lorbeto.mhttopdf", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.menu_more, 0);
        assertEquals("market://search?q=pub:Example+Publisher", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuItemsShowOfflineToastWithoutNetwork() {
        MainActivity a = main();
        // With no active network, activeNetworkInfo?.isConnected is null, so isNetworkAvailable
        // returns false.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int n = 0;
        for (int id : new int[]{R.id.menu_rateUs, R.id.menu_share, R.id.menu_more}) {
            menu(a).performIdentifierAction(id, 0);
            // The count grows by one per item, so each tap shows exactly one toast.
            assertEquals(++n, ShadowToast.shownToastCount());
            assertEquals("No internet connection found, Please Connect to the internet", ShadowToast.getTextOfLatestToast());
        }
        // Offline, none of the three items starts anything.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedAdsHideNativeContainerScreenStaysUsable() {
        var c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        View ads = a.findViewById(R.id.layoutAdContainer);
        // Before start the native ad container is visible.
        assertEquals(View.VISIBLE, ads.getVisibility());
        c.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper idles, the ad loads have failed here, and the container is hidden, as
        // NativeAdListener does on failure.
        assertEquals(View.GONE, ads.getVisibility());
        // No interstitial was kept, and the MHT button still opens its list.
        assertNull(a.interstitialAd);
        assertEquals(ViewMHTMLFilesActivity.class.getName(), opened(a, R.id.layoutViewMHT));
    }
}
