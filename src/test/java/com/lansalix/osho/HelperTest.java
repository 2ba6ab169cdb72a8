/*
 * Robolectric tests of Helper on a bare Activity. They cover the dialogs shown through it and the
 * interstitial ad, which is loaded only when the shadowed ConnectivityManager reports a network.
 */
package com.lansalix.osho;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private Activity activity;
    private Helper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new Helper(activity);
    }

    private void goOffline() {
        // Clearing the active network makes connectivity checks see no connection for the rest of
        // the test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void hideDialogDismissesOnlyTheLatest() {
        helper.showDialog("first");
        Dialog first = ShadowDialog.getLatestDialog();
        helper.showDialog("second");
        Dialog second = ShadowDialog.getLatestDialog();
        // Helper hides only the dialog it showed last, so the first one must stay open.
        helper.hideDialog();
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
    }

    @Test
    public void interstitialLoadsOnlyOnline() {
        helper.showInterstitial();
        // Runs queued main-looper work before the ad's loaded state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.mInterstitialAd.isLoaded());

        // A new Helper, so the ad loaded above is not the one checked; offline, showInterstitial
        // must leave this one's ad null.
        Helper offline = new Helper(activity);
        goOffline();
        assertFalse(Helper.isNetworkConnected());
        offline.showInterstitial();
        assertNull(offline.mInterstitialAd);
    }
}
