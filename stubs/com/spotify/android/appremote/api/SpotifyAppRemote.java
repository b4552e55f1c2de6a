// Stand-in for the Spotify App Remote SDK, which no registry serves: a connection to a local player that
// plays the tracks and playlists the host side (a launcher or a test) hands it with hostTracks(...)
// and hostPlaylists(...).
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.protocol.types.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SpotifyAppRemote {

    private static final List<Track> hosted = new ArrayList<>();
    private static final Map<String, List<String>> playlists = new HashMap<>();

    private final PlayerApi playerApi = new PlayerApi();
    private final ImagesApi imagesApi = new ImagesApi();
    private boolean connected = true;

    private SpotifyAppRemote() {
    }

    /** The tracks that the player can play (replaces the ones handed before). */
    public static void hostTracks(List<Track> tracks) {
        synchronized (hosted) {
            hosted.clear();
            hosted.addAll(tracks);
        }
    }

    /** The playlists that the player can play: each uri with its track uris (replaces the ones handed before). */
    public static void hostPlaylists(Map<String, List<String>> lists) {
        synchronized (hosted) {
            playlists.clear();
            playlists.putAll(lists);
        }
    }

    /**
     * The hosted track with this uri, else the first one of the artist or album with this uri;
     * for a playlist, its first track.
     */
    static Track findTrack(String uri) {
        synchronized (hosted) {
            List<String> playlist = playlists.get(uri);
            if (playlist != null && !playlist.isEmpty()) {
                uri = playlist.get(0);
            }
            for (Track t : hosted) {
                if (Objects.equals(t.uri, uri)) {
                    return t;
                }
            }
            for (Track t : hosted) {
                if ((t.artist != null && Objects.equals(uri, t.artist.uri)) || (t.album != null && Objects.equals(uri, t.album.uri))) {
                    return t;
                }
            }
            return null;
        }
    }

    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConnected(new SpotifyAppRemote()));
    }

    public static void disconnect(SpotifyAppRemote spotifyAppRemote) {
        spotifyAppRemote.connected = false;
        spotifyAppRemote.playerApi.stopEvents();
    }

    public boolean isConnected() {
        return connected;
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }

    public ImagesApi getImagesApi() {
        return imagesApi;
    }
}
