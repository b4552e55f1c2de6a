// Stand-in for the Spotify App Remote SDK, which no registry serves: the listener told how a connect ended.
package com.spotify.android.appremote.api;

public interface Connector {

    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable error);
    }
}
