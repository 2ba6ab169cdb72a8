/*
 * A snapshot of the current audio with its duration and position, taken from MediaPlayer when it
 * is built; it does not follow later playback, so each tick or event builds a new one.
 */
package com.lansalix.osho.playerr;

/**
 * The state of the audio being played, in milliseconds, as reported to the status listener.
 */
public class OStatusModel {

    private OModel jcAudio;
    private long duration;
    private long currentPosition;

    public OStatusModel(OModel jcAudio, long duration, long currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public OModel getJcAudio() {
        return jcAudio;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
