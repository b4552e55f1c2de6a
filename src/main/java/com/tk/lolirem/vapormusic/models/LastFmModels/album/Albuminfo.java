package com.tk.lolirem.vapormusic.models.LastFmModels.album;

/**
 * Last.fm album.getinfo result; only the album's wiki summary is read.
 */
public class Albuminfo {

    private Album album;

    public Album getAlbum() {
        return album;
    }

    public static class Album {
        private Wiki wiki;

        public Wiki getWiki() {
            return wiki;
        }
    }

    public static class Wiki {
        private String summary;

        public String getSummary() {
            return summary;
        }
    }
}
