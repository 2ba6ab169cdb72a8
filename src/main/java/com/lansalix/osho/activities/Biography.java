/*
 * Full-screen page that shows the biography string resource as styled HTML. Its two banners reload
 * on each resume, and an interstitial is requested two seconds after creation. onDestroy clears
 * the handler so that the delayed request is dropped if the page closes first.
 */
package com.lansalix.osho.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lansalix.osho.Helper;
import com.lansalix.osho.R;

public class Biography extends Activity {
    TextView txtBiography;
    Helper helper;
    /**
     * Kept as a field so that onDestroy can cancel the delayed ad post.
     */
    private Handler handler = new Handler();
    private AdView b3, b4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.biography);

        // Must exist before showIntAd runs, since the posted runnable calls this helper.
        helper = new Helper(this);
        txtBiography = findViewById(R.id.txtBiography);
        String htmlAsString = getString(R.string.biography);
        Spanned htmlAsSpanned = Html.fromHtml(htmlAsString);
        txtBiography.setText(htmlAsSpanned);

        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);

        showIntAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // New requests on every resume reload both banners each time the page comes back into
        // view.
        AdRequest adRequest3 = new AdRequest.Builder().build();
        b3.loadAd(adRequest3);

        AdRequest adRequest4 = new AdRequest.Builder().build();
        b4.loadAd(adRequest4);

    }

    public void showIntAd() {
        // Two seconds after creation, asks Helper for an interstitial, which shows only once it
        // has loaded and only when a network is active.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.showInterstitial();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
