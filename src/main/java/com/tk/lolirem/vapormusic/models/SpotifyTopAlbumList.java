package com.tk.lolirem.vapormusic.models;

import java.util.List;

/**
 * The user's top artists (GET me/top/artists), a paging object of artists.
 */
public class SpotifyTopAlbumList {

    // Each uri is the full "spotify:artist:<id>" uri.
    public List<SpotifySearchModel.ArtistItem> items;
}
