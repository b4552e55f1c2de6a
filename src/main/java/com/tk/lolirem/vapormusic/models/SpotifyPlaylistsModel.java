package com.tk.lolirem.vapormusic.models;

/**
 * The user's playlists (GET me/playlists). Only the response type of the api interfaces; nothing
 * reads its contents, so it maps no fields.
 */
public class SpotifyPlaylistsModel {
}
