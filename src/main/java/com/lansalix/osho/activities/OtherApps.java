/*
 * Full-screen page with two buttons, each opening a link string resource through one shared
 * ACTION_VIEW intent. Two banners reload on every resume. onCreate must call init before the page
 * resumes, because onResume reads the banner fields that init assigns.
 */
package com.lansalix.osho.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lansalix.osho.Helper;
import com.lansalix.osho.R;

public class OtherApps extends Activity implements View.OnClickListener {

    /**
     * One intent is reused for both buttons. Each click overwrites its data before starting it, so
     * no earlier URI carries over.
     */
    Intent intent;
    Helper helper;
    private AdView b5, b6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.otherapps);

        // No interstitial is requested here, but constructing Helper still rebinds its shared
        // context.
        helper = new Helper(this);
        intent = new Intent(Intent.ACTION_VIEW);
        init();
    }

    public void init() {
        // This activity is the click listener for both buttons, and onClick tells them apart by
        // view id.
        findViewById(R.id.btnMyLifeMyjokes).setOnClickListener(this);
        findViewById(R.id.btnSandeepMaheswari).setOnClickListener(this);

        b5 = findViewById(R.id.b5);
        b6 = findViewById(R.id.b6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdRequest adRequest5 = new AdRequest.Builder().build();
        // Fresh requests on each resume reload both banners when the page returns to the
        // foreground.
        b5.loadAd(adRequest5);

        AdRequest adRequest6 = new AdRequest.Builder().build();
        b6.loadAd(adRequest6);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through with no action. Only these two buttons have
        // this listener set.
        switch (v.getId()) {
            case R.id.btnMyLifeMyjokes:
                intent.setData(Uri.parse(getString(R.string.mylifemyjoke_link)));
                startActivity(intent);
                break;
            case R.id.btnSandeepMaheswari:
                intent.setData(Uri.parse(getString(R.string.sanddepmaheshwari_link)));
                startActivity(intent);
                break;
        }
    }


}
