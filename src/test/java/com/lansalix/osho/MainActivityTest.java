/*
 * End-to-end Robolectric tests of MainActivity against a local AudioListServer. Each test writes
 * the three AUDIOS to a list file, points Helper.URL_GETDATA at the server and starts the
 * activity, whose Volley fetch fills both the rows and the player's playlist. Only the third audio
 * is given ShadowMediaPlayer media info, so it plays for 200 s and the others cannot be played.
 * The helper methods wait on the main looper, reach rows by adapter position and read the player's
 * private MediaPlayer by reflection.
 */
package com.lansalix.osho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansalix.osho.activities.AboutUs;
import com.lansalix.osho.activities.Biography;
import com.lansalix.osho.activities.OtherApps;
import com.lansalix.osho.playerr.OPlayerView;
import com.lansalix.osho.playerr.OStatusModel;

import audioserver.AudioListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path list;
    private AudioListServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    // Served in this order; the app lists them in reverse
    private static final String[][] AUDIOS = {
            {"Talk \"One\"", "http://127.0.0.1/one.mp3", "1"},
            {"Talk Two", "http://127.0.0.1/two.mp3", "2"},
            {"Talk Three", "http://127.0.0.1/three.mp3", "3"}};

    @Before
    public void startServer() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String[] audio : AUDIOS)
            lines.append(String.join("\t", audio)).append('\n');
        // Written as "title<TAB>url<TAB>id" lines, which the server reads again on every request.
        list = Files.write(folder.getRoot().toPath().resolve("audios.txt"), lines.toString().getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new AudioListServer(list, 0);
        // Must be set before the activity starts, because the fetch runs during setup.
        Helper.URL_GETDATA = server.url();
        // Gives "Talk Three" a duration of 200000 ms and no preparation delay, so it is prepared
        // as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIOS[2][1]), new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    @After
    public void stopServer() {
        // Frees the server's port and thread after each test.
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s in all, idling the main looper each time so
     * Volley's response, delivered there from its network thread, gets handled. Fails if the
     * condition never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.recyclerView);
    }

    // Starts MainActivity and waits until the served list is in its rows
    private void startWithList() throws InterruptedException {
        start();
        // Rows are laid out only after the reply has been parsed, so three children mean the list
        // has arrived.
        await(() -> rows().getAdapter() != null && rows().getChildCount() == AUDIOS.length);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this then
        // throws.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private int rowProgress(int position) {
        return ((ProgressBar) row(position).findViewById(R.id.progress)).getProgress();
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private OPlayerView player() {
        return activity.findViewById(R.id.jcplayer);
    }

    private MediaPlayer mediaPlayer() {
        // Null before any audio has played and after a release.
        return ReflectionHelpers.getField(player(), "mediaPlayer");
    }

    private void idle(int seconds) {
        // Advances the looper's clock, which runs the prepared callback and one tick per second.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void fetchListsTheServedAudiosInReverseOrder() throws Exception {
        startWithList();
        // The latest dialog is the loading one, and it must be dismissed once the list arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Loading", shadowOf((ProgressDialog) loading).getMessage());
        assertFalse(loading.isShowing());
        for (int i = 0; i < AUDIOS.length; i++) {
            // Row i shows AUDIOS counted from the end: row 0 gives "Talk Three" and row 2 gives
            // the quoted "Talk \"One\"".
            String title = AUDIOS[AUDIOS.length - 1 - i][0];
            assertEquals(title, ((TextView) row(i).findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(title, player().getMyPlaylist().get(i).getTitle());
        }
        assertEquals(AUDIOS.length, player().getMyPlaylist().size());
    }

    @Test
    public void fetchErrorsGiveTheirToasts() throws Exception {
        // With the file gone, the server answers "error": false, which the activity treats as a
        // failed fetch, so no list is shown.
        Files.delete(list);
        start();
        await(() -> "Error.. Try Again !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(rows().getAdapter());

        // A stopped server makes the request itself fail, which gives the other toast and still
        // dismisses the loading dialog.
        server.stop();
        start();
        await(() -> "Error.. Please Close & Restart the app!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineFetchSendsNothing() throws Exception {
        goOffline();
        start();
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
        // Gives any request that was sent time to reach the server before the count is read.
        Thread.sleep(200);
        assertEquals(0, server.requestCount());
    }

    @Test
    public void malformedListIsRejected() throws Exception {
        startWithList();
        // The array has a title but no v_url or v_id, so it is rejected just like text that is not
        // JSON; the playlist keeps its three audios.
        activity.onFetchSongsSuccess("{\"error\":true,\"error_msg\":\"[{\\\"title\\\":\\\"x\\\"}]\"}");
        assertEquals("Error.. Try Again !", ShadowToast.getTextOfLatestToast());
        activity.onFetchSongsSuccess("not json");
        assertEquals("Error.. Try Again !", ShadowToast.getTextOfLatestToast());
        assertEquals(AUDIOS.length, player().getMyPlaylist().size());
    }

    @Test
    public void tappingARowPlaysItAndItsProgressFillsTheRow() throws Exception {
        startWithList();
        row(0).performClick();
        // One second covers preparation with no delay and the first tick.
        idle(1);
        assertEquals(AUDIOS[2][0], ((TextView) activity.findViewById(R.id.txtCurrentAudio)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(mediaPlayer())).getState());

        idle(50);
        // About 51 s of 200 s has played, roughly 0.25, which on a bar with max 1000 is near 255;
        // the range allows for tick timing.
        int quarter = rowProgress(0);
        assertTrue(quarter > 200 && quarter < 300);
        // Progress is kept per audio, so other rows stay at 0.
        assertEquals(0, rowProgress(1));

        idle(200);
        // After 251 s in all, the audio completed at 200 s and its row shows full.
        assertEquals(1000, rowProgress(0));
    }

    @Test
    public void pauseAndContinueReachMediaPlayerAndListener() throws Exception {
        startWithList();
        final StringBuilder statuses = new StringBuilder();
        row(0).performClick();
        idle(1);
        // Registered after playback has started, so only the button's pause and continue events
        // are recorded.
        player().registerStatusListener(new OPlayerView.JcPlayerViewStatusListener() {
            public void onPausedStatus(OStatusModel s) { statuses.append("paused "); }
            public void onContinueAudioStatus(OStatusModel s) { statuses.append("continue "); }
            public void onPlayingStatus(OStatusModel s) { }
            public void onTimeChangedStatus(OStatusModel s) { }
            public void onCompletedAudioStatus(OStatusModel s) { }
            public void onPreparedAudioStatus(OStatusModel s) { }
        });
        ShadowMediaPlayer shadow = Shadow.extract(mediaPlayer());
        // The first tap pauses because the player is playing; the second starts it again.
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertEquals("paused continue ", statuses.toString());
    }

    @Test
    public void aPathThatCannotBePlayedGivesItsToast() throws Exception {
        startWithList();
        // Row 1 is "Talk Two", which has no media info, so it cannot be played and the
        // invalid-path toast appears.
        row(1).performClick();
        idle(1);
        assertEquals("Oops. Failed To get Audio Path. Try another Audio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowOfflinePlaysNothing() throws Exception {
        startWithList();
        // Going offline only after the list has arrived tests the tap's own connectivity check.
        goOffline();
        row(0).performClick();
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
        assertNull(mediaPlayer());
    }

    @Test
    public void pauseNotifiesTheTitleAndDestroyReleasesThePlayer() throws Exception {
        startWithList();
        row(0).performClick();
        idle(1);
        // Pausing the activity posts a notification with the title of the audio that was playing.
        controller.pause();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(AUDIOS[2][0], notification.extras.getString(Notification.EXTRA_TITLE));

        // Destroying the activity kills the player, which releases its MediaPlayer and cancels the
        // notification.
        controller.stop().destroy();
        assertNull(mediaPlayer());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void menuItemsStartTheirScreensAndIntents() throws Exception {
        startWithList();
        shadowOf(activity).clickMenuItem(R.id.biography);
        assertEquals(Biography.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.other_apps);
        assertEquals(OtherApps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.about_us);
        assertEquals(AboutUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.osho_link), rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is a newline, the recommendation, a blank line, the link and a blank
        // line.
        assertEquals("\n" + activity.getString(R.string.let_me_recommend) + "\n\n" + activity.getString(R.string.osho_link) + "\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
