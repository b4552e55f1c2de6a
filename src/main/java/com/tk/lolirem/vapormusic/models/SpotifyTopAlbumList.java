package com.tk.lolirem.vapormusic.models;

import java.util.List;

/**
 * The user's top artists (GET me/top/artists), a paging object of artists.
 */
public class SpotifyTopAlbumList {

    public List<Item> items;

    public static class Item {
        private String name;
        // The full "spotify:artist:<id>" uri.
        private String uri;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }
}
