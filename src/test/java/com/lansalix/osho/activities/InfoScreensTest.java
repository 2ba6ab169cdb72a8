/*
 * Robolectric checks of the info screens. Biography and AboutUs must show their HTML string
 * resources as plain text, and each OtherApps button must start an ACTION_VIEW intent for its link
 * resource.
 */
package com.lansalix.osho.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.lansalix.osho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private void assertShowsHtml(Class<? extends Activity> screen, int textId, int htmlId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The expected text goes through the same Html.fromHtml call, so tags are stripped and
        // only the visible text is compared.
        String expected = Html.fromHtml(activity.getString(htmlId)).toString();
        assertEquals(expected, ((TextView) activity.findViewById(textId)).getText().toString());
    }

    @Test
    public void biographyAndAboutUsShowTheirHtmlAsText() {
        assertShowsHtml(Biography.class, R.id.txtBiography, R.string.biography);
        assertShowsHtml(AboutUs.class, R.id.txtAboutUs, R.string.about_us);
    }

    @Test
    public void eachOtherAppsButtonViewsItsLink() {
        OtherApps otherApps = Robolectric.buildActivity(OtherApps.class).setup().get();
        // Each pair is a button id and the string resource of the link that button should open.
        int[][] buttons = {{R.id.btnMyLifeMyjokes, R.string.mylifemyjoke_link},
                {R.id.btnSandeepMaheswari, R.string.sanddepmaheshwari_link}};
        for (int[] button : buttons) {
            otherApps.findViewById(button[0]).performClick();
            // The intents are taken in turn, so each check sees only the intent started by its own
            // click.
            Intent started = shadowOf(otherApps).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(otherApps.getString(button[1]), started.getDataString());
        }
    }
}
