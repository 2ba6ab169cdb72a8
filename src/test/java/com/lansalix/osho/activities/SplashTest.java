/*
 * Robolectric tests of Splash, launched from the manifest's launcher intent. Its Go button stays
 * hidden for 2000 ms, and tapping it past a cutoff shows an "Error" toast and starts nothing. The
 * back button finishes the screen.
 */
package com.lansalix.osho.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lansalix.osho.MyApp;
import com.lansalix.osho.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Splash splash;

    // Started as Android starts the app: the manifest's launcher activity, with MyApp
    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansalix.osho");
        // Fails if the manifest's launcher activity is not Splash.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // Confirms that the manifest's application class is used, so MyApp.onCreate has run.
        assertTrue(splash.getApplication() instanceof MyApp);
    }

    @Test
    public void goIsHiddenThenShownAfter2000ms() {
        View go = splash.findViewById(R.id.btnGo);
        assertEquals(View.INVISIBLE, go.getVisibility());
        // At 1900 ms the button is still hidden; the next 100 ms reach the delay and show it.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, go.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, go.getVisibility());
    }

    @Test
    public void goPastTheCutoffDateShowsErrorAndStays() {
        // Go becomes visible only after 2 s, so the looper is advanced before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        splash.findViewById(R.id.btnGo).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // Nothing started and a screen that is not finishing mean the screen stays put.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backFinishesSplash() {
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
