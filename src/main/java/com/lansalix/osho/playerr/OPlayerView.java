/*
 * Drives a single MediaPlayer over a playlist. playAudio releases any previous player, builds a
 * new one for the audio's URL and prepares it asynchronously, and its callbacks then start
 * playback, flip the button and report status. While playing, a self-reposting Runnable on the
 * view's Handler sends a time update once a second, and showPlaying is the one place that starts
 * or stops it. A failed source releases the player and goes to the invalid-path listener. The last
 * loaded audio stays in currentAudio, which createNotification shows and kill removes.
 */
package com.lansalix.osho.playerr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalix.osho.R;

import java.util.ArrayList;

/**
 * Holds the playlist, plays one audio at a time from its URL with MediaPlayer, shows its title
 * with a play/pause button and reports each change of state to the status listener.
 */
public class OPlayerView extends LinearLayout {

    public interface OnInvalidPathListener {
        void onPathError(OModel oModel);
    }

    public interface JcPlayerViewStatusListener {
        void onPausedStatus(OStatusModel oStatusModel);

        void onContinueAudioStatus(OStatusModel oStatusModel);

        void onPlayingStatus(OStatusModel oStatusModel);

        void onTimeChangedStatus(OStatusModel oStatusModel);

        void onCompletedAudioStatus(OStatusModel oStatusModel);

        void onPreparedAudioStatus(OStatusModel oStatusModel);
    }

    /**
     * Shared by createNotification and kill, so kill cancels exactly the notification that was
     * posted.
     */
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    private ArrayList<OModel> playlist = new ArrayList<>();
    private OnInvalidPathListener invalidPathListener;
    private JcPlayerViewStatusListener statusListener;
    private MediaPlayer mediaPlayer;
    private OModel currentAudio;
    private TextView txtCurrentAudio;
    private Button btnPlayPause;
    /**
     * Bound to the looper of the thread that constructs the view, so tick and its reposts run on
     * that thread.
     */
    private Handler handler = new Handler();

    // Reports the position about once a second while playing
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops reposting by itself once playback stops, so a pause or completion ends the
            // chain even before showPlaying(false) has run.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (statusListener != null)
                    statusListener.onTimeChangedStatus(status());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public OPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_view, this);
        txtCurrentAudio = findViewById(R.id.txtCurrentAudio);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first playAudio, or after a release, do nothing.
                if (mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    showPlaying(false);
                    if (statusListener != null)
                        statusListener.onPausedStatus(status());
                } else {
                    mediaPlayer.start();
                    showPlaying(true);
                    if (statusListener != null)
                        statusListener.onContinueAudioStatus(status());
                }
            }
        });
    }

    public void addAudio(OModel oModel) {
        playlist.add(oModel);
    }

    /**
     * Returns the live list, so changes made by the caller change the player's playlist.
     */
    public ArrayList<OModel> getMyPlaylist() {
        return playlist;
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Stops whatever played before, then prepares the audio's URL and starts it once prepared.
     */
    public void playAudio(final OModel oModel) {
        // Without this step, two audios could play at once and the old MediaPlayer would never be
        // released.
        release();
        currentAudio = oModel;
        txtCurrentAudio.setText(oModel.getTitle());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener sees prepared first, then playing once start has been called.
                if (statusListener != null)
                    statusListener.onPreparedAudioStatus(status());
                mp.start();
                showPlaying(true);
                if (statusListener != null)
                    statusListener.onPlayingStatus(status());
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the button and the listener change; nothing here moves on to another
                // playlist entry.
                showPlaying(false);
                if (statusListener != null)
                    statusListener.onCompletedAudioStatus(status());
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pathError(oModel);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // setDataSource throws on a source it cannot use. prepareAsync returns at once and
        // onPrepared comes later, so the title is shown before the audio is ready.
        try {
            mediaPlayer.setDataSource(oModel.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            pathError(oModel);
        }
    }

    /**
     * Releasing first leaves mediaPlayer null, so the play button ignores taps after a failed
     * source.
     */
    private void pathError(OModel oModel) {
        release();
        if (invalidPathListener != null)
            invalidPathListener.onPathError(oModel);
    }

    /**
     * Needs a non-null mediaPlayer; every caller runs while one exists.
     */
    private OStatusModel status() {
        return new OStatusModel(currentAudio, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }

    // Ticks run and the button offers "Pause" only while playing
    private void showPlaying(boolean playing) {
        // Clearing pending ticks before posting keeps at most one tick chain, even when playing is
        // set twice in a row.
        handler.removeCallbacks(tick);
        if (playing)
            handler.post(tick);
        btnPlayPause.setText(playing ? "Pause" : "Play");
    }

    private void release() {
        showPlaying(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the title of the current audio in a notification; nothing when no audio is loaded.
     */
    public void createNotification() {
        // release does not clear currentAudio, so after a stop or an error the last title is still
        // notified.
        if (currentAudio == null)
            return;
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; creating the same channel again with the same values
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentAudio.getTitle())
                .build();
        // Reusing one id replaces the previous notification instead of adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Stops the ticks, releases the MediaPlayer and removes the notification.
     */
    public void kill() {
        // Works with or without a player, since release checks for null.
        release();
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
