/*
 * Launch screen that shows two banners and reveals its Go button after two seconds. Pressing Go
 * opens MainActivity only when the date gate passes and a network is active, and it finishes the
 * splash so that back does not return to it. Otherwise a toast explains nothing useful happened.
 * The Helper built in onCreate sets the shared context that the click's network check reads.
 */
package com.lansalix.osho.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lansalix.osho.Helper;
import com.lansalix.osho.MainActivity;
import com.lansalix.osho.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class Splash extends Activity {
    FancyButton btnGo;
    AdView ad1, ad2;
    Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // Must be built before any click, since isNetworkConnected reads the context this
        // constructor sets.
        helper = new Helper(this);
        btnGo = findViewById(R.id.btnGo);
        // Hidden at first, so Go cannot be pressed during the first two seconds.
        btnGo.setVisibility(View.INVISIBLE);
        ad1 = findViewById(R.id.ad1);
        ad2 = findViewById(R.id.ad2);


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnGo.setVisibility(View.VISIBLE);
            }
        }, 2000);


        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date gate is checked first, so past the cutoff the generic Error toast
                // appears even when offline.
                if (Helper.dateCheck()) {
                    if (Helper.isNetworkConnected()) {
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        AdRequest adRequest1 = new AdRequest.Builder().build();
        ad1.loadAd(adRequest1);

        AdRequest adRequest2 = new AdRequest.Builder().build();
        ad2.loadAd(adRequest2);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has already started finishing the screen. The ad shows only later, once
        // it has loaded, and only if a network is active.
        helper.showInterstitial();
    }
}
