/*
 * Full-screen page that renders the about_us string resource as HTML in a text view. It loads two
 * banners on every resume and requests an interstitial two seconds after creation. The delayed
 * post sits on a field handler so that onDestroy can remove it, and no ad request then starts
 * after the page has closed.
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

public class AboutUs extends Activity {
    TextView txtAboutUs;
    Helper helper;
    private Handler handler = new Handler();

    private AdView b7, b8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.about_us);

        // Built before showIntAd posts its runnable, which calls this helper. Building it also
        // rebinds Helper's shared context to this app.
        helper = new Helper(this);

        txtAboutUs = findViewById(R.id.txtAboutUs);
        b7 = findViewById(R.id.b7);
        b8 = findViewById(R.id.b8);

        String htmlAsString = getString(R.string.about_us);
        // fromHtml turns the markup into styled spans that the TextView can display.
        Spanned htmlAsSpanned = Html.fromHtml(htmlAsString);
        txtAboutUs.setText(htmlAsSpanned);

        showIntAd();
    }

    public void showIntAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.showInterstitial();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds fresh requests, so both banners reload whenever the page returns to
        // the foreground.
        AdRequest adRequest7 = new AdRequest.Builder().build();
        b7.loadAd(adRequest7);

        AdRequest adRequest8 = new AdRequest.Builder().build();
        b8.loadAd(adRequest8);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
