package com.tk.lolirem.vapormusic.models;

import java.util.List;

/**
 * The user's top tracks (GET me/top/tracks), a paging object of tracks.
 */
public class SpotifyTopTrackList {

    public List<Item> items;

    public static class Item {
        private String name;
        private String uri;
        public AlbumRef album;
        public List<ArtistRef> artists;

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

    public static class ArtistRef {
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
