/*
 * Gson maps the search JSON onto these nested classes by field name: the four top-level fields
 * match the paging keys of the answer, each holding an items list. TrackItem and ArtistItem also
 * back the top-tracks and top-artists lists, so a change to them changes how those answers are
 * read too.
 */
package com.tk.lolirem.vapormusic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Spotify Web API search result (GET search). Each requested type fills its paging object; the
 * others stay null.
 */
public class SpotifySearchModel {

    public Tracks tracks;
    public Artists artists;
    public Albums albums;
    public PlaylistPage playlists;

    public static class Tracks {
        /**
         * The full hit count of the track search, not the size of items, which holds only the
         * returned page.
         */
        public int total;
        public List<TrackItem> items;
    }

    public static class Artists {
        public List<ArtistItem> items;
    }

    public static class Albums {
        public List<AlbumItem> items;
    }

    public static class PlaylistPage {
        public List<PlaylistItem> items;
    }

    public static class TrackItem {
        private String name;
        private String uri;
        public AlbumRef album;
        /**
         * A track can have several artists; Spotify track rows keep the first artist's uri in
         * Audio.search.
         */
        public List<ArtistItem> artists;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class AlbumRef {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ArtistItem {
        private String name;
        private String uri;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class AlbumItem {
        private String name;
        private String uri;
        /**
         * Renames the JSON key "artists" to this field; without it the album's artists would stay
         * null.
         */
        @SerializedName("artists")
        private List<ArtistItem> spotifyAlbumSearchModelArtists;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public List<ArtistItem> getSpotifyAlbumSearchModelArtists() {
            return spotifyAlbumSearchModelArtists;
        }
    }

    public static class PlaylistItem {
        private String name;
        private String uri;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }
}
