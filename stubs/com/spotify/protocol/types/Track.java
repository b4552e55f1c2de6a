// Stand-in for the Spotify App Remote SDK, which no registry serves: a playable track.
package com.spotify.protocol.types;

public class Track {
    public final String name;
    public final String uri;
    public final long duration;
    public final Artist artist;
    public final Album album;
    public final ImageUri imageUri;

    public Track(String name, String uri, long duration, Artist artist, Album album, ImageUri imageUri) {
        this.name = name;
        this.uri = uri;
        this.duration = duration;
        this.artist = artist;
        this.album = album;
        this.imageUri = imageUri;
    }
}
