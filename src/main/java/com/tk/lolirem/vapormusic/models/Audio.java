package com.tk.lolirem.vapormusic.models;

/**
 * One row of a list: a local track, a Spotify track/artist/album/playlist, a radio stream or a
 * header/spacer row. StorageUtil stores lists of these with Gson, so the fields stay plain.
 */
public class Audio {

    // Content uri of a local track, a Spotify uri, a radio stream url or a row marker such as
    // "blank", "bigtitle" or "searchheader".
    private String data;
    private String title;
    private String album;
    private String artist;
    private String duration;
    // The sortmode the row was built for; the adapters pick the shown fields by it.
    private int mode;
    private int ok;
    // The search string at load time; Spotify track rows keep the first artist's uri here.
    private String search;
    // File path of a local track (MediaStore DATA), "" elsewhere.
    private String path;

    public Audio(String data, String title, String album, String artist, String duration, int mode,
                 int ok, String search, String path) {
        this.data = data;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.duration = duration;
        this.mode = mode;
        this.ok = ok;
        this.search = search;
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public int getMode() {
        return mode;
    }

    public int getOk() {
        return ok;
    }

    public String getSearch() {
        return search;
    }

    public String getPath() {
        return path;
    }
}
