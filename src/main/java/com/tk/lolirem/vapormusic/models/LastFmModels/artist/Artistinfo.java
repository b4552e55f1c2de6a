package com.tk.lolirem.vapormusic.models.LastFmModels.artist;

/**
 * Last.fm artist.getinfo result; only the artist's bio summary is read.
 */
public class Artistinfo {

    private Artist artist;

    public Artist getArtist() {
        return artist;
    }

    public static class Artist {
        private Bio bio;

        public Bio getBio() {
            return bio;
        }
    }

    public static class Bio {
        private String summary;

        public String getSummary() {
            return summary;
        }
    }
}
