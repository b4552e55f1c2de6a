package com.tk.lolirem.vapormusic.models;

import java.util.List;

/**
 * The user's top tracks (GET me/top/tracks), a paging object of tracks.
 */
public class SpotifyTopTrackList {

    public List<SpotifySearchModel.TrackItem> items;
}
