/*
 * Shows a blocking progress dialog, requests an interstitial ad that shows itself once it has
 * loaded, tests for an active network, and gates on a fixed date. The constructor must run before
 * the static network check, because isNetworkConnected reads the context field that only the
 * constructor writes. hideDialog relies on showDialog having run first, since the dialog field is
 * assigned only there. Every screen builds its own Helper, so the shared context follows whichever
 * screen was created last.
 */
package com.lansalix.osho;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared dialog, ad and network helpers. Dialogs and ads use the activity that constructed this
 * Helper; static calls use the application context that the last new Helper set.
 */
public class Helper {

    /**
     * Stays null until the first Helper is built, so a Helper must exist before isNetworkConnected
     * is called.
     */
    public static Context context;
    private Activity activity;

    public Helper(Activity activity) {
        // The application context outlives any one activity, so the static field still works after
        // the activity that built this Helper finishes.
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    private ProgressDialog pDialog;

    public static String URL_GETDATA = "http://www.speechfeed.example/ph/osho/fetchosho.php";

    InterstitialAd mInterstitialAd;

    public void showDialog(String msg) {
        // Each call makes a new dialog and overwrites the field, so hideDialog only reaches the
        // most recent one. Because the dialog cannot be cancelled, it stays up until hideDialog
        // runs.
        pDialog = new ProgressDialog(activity,R.style.AppTheme_Dark_Dialog);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.setMessage(msg);
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // Hide the dialog
    public void hideDialog() {
        // Depends on showDialog having assigned pDialog first.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Does nothing when offline. Otherwise each call builds a new ad, starts loading it, and
     * leaves the showing to the listener, so the ad appears some time after this method returns.
     */
    public void showInterstitial() {
        if (isNetworkConnected()) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(activity.getString(R.string.intertitial_id1));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // mInterstitialAd is a field that a later call can replace, so this check
                    // reads whichever ad is current when loading finishes.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected, whether or not it can reach the server.
        return cm.getActiveNetworkInfo() != null;
    }//isNetworkConnected

    // True only while today is before the fixed cutoff date
    public static boolean dateCheck() {

        Boolean back = false;
        try {
            String olddate = "01/04/2018";
            // Today is formatted and then parsed with the same day/month/year pattern, which drops
            // the time of day. On the cutoff day itself, before() is therefore false and the
            // method returns false.
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date oldDate = curFormater.parse(olddate);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = simpleDateFormat.format(c.getTime());
            java.util.Date todayDate = simpleDateFormat.parse(formattedDate);
            if (todayDate.before(oldDate))
                back = true;
            else
                back = false;

        } catch (Exception e) {

        }
        // If parsing throws, the result stays false, which treats the failure the same as being
        // past the cutoff.
        return back;
    }
}
