// Stand-in for the Spotify App Remote SDK, which no registry serves: a connection to a local player that
// plays the tracks the host side (a launcher or a test) hands it with hostTracks(...).
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.protocol.types.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SpotifyAppRemote {

    private static final List<Track> hosted = new ArrayList<>();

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

    /** The hosted track with this uri, else the first one of the artist or album with this uri. */
    static Track findTrack(String uri) {
        synchronized (hosted) {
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
