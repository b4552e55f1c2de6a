package com.tk.lolirem.vapormusic.models;

/**
 * Album art of one list row: uri is the album art content uri, data the track's file path. Lists
 * of these run index-aligned with the Audio lists.
 */
public class ArtUri {

    private String uri;
    private String data;

    public ArtUri(String uri, String data) {
        this.uri = uri;
        this.data = data;
    }

    public String getUri() {
        return uri;
    }

    public String getData() {
        return data;
    }
}
