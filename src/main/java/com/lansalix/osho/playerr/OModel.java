/*
 * Immutable audio record that can only be built through createFromUrl, since the constructor is
 * private; the URL is stored as path, and that is what the player streams.
 */
package com.lansalix.osho.playerr;

/**
 * One audio of the playlist: its title, the URL it streams from and its id on the server.
 */
public class OModel {

    private String title;
    private String path;
    private String id;

    private OModel(String title, String path, String id) {
        this.title = title;
        this.path = path;
        this.id = id;
    }

    // Makes an audio that is played from a URL
    public static OModel createFromUrl(String title, String url, String id) {
        return new OModel(title, url, id);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
