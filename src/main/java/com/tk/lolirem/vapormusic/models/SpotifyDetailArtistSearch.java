/*
 * Gson fills these classes from the top-tracks JSON by field name; a Track gives its name, uri and
 * the name of its album.
 */
package com.tk.lolirem.vapormusic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An artist's top tracks (GET artists/{id}/top-tracks): a plain array of tracks.
 */
public class SpotifyDetailArtistSearch {

    public List<Track> tracks;

    public static class Track {
        private String name;
        private String uri;
        /**
         * Maps the JSON key "album" onto this longer field name; without it Gson leaves the field
         * null.
         */
        @SerializedName("album")
        private AlbumRef spotifyDetailsArtistSearchAlbum;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public AlbumRef getSpotifyDetailsArtistSearchAlbum() {
            return spotifyDetailsArtistSearchAlbum;
        }
    }

    public static class AlbumRef {
        private String name;

        public String getName() {
            return name;
        }
    }
}
