// Stand-in for the Spotify App Remote SDK, which no registry serves: the address of a track's image.
package com.spotify.protocol.types;

public class ImageUri {
    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }
}
