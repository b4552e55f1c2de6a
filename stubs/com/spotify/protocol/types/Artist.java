// Stand-in for the Spotify App Remote SDK, which no registry serves: an artist of a track.
package com.spotify.protocol.types;

public class Artist {
    public final String name;
    public final String uri;

    public Artist(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
