// Stand-in for the Spotify App Remote SDK, which no registry serves: the player of a connection. It keeps
// the current track, its position (advancing with the clock while not paused) and tells
// subscribers each change.
package com.spotify.android.appremote.api;

import android.os.SystemClock;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

import java.util.ArrayList;
import java.util.List;

public class PlayerApi {

    private Track track;
    private boolean paused = true;
    private long position;
    private long resumedAt;
    private final List<Subscription<PlayerState>> subscriptions = new ArrayList<>();

    PlayerApi() {
    }

    /** Plays the hosted track with this uri (or the first one of that artist, album or playlist) from its start. */
    public CallResult<Empty> play(String uri) {
        Track found = SpotifyAppRemote.findTrack(uri);
        if (found == null) {
            return new CallResult<>(null, new IllegalArgumentException("Unknown uri: " + uri));
        }
        track = found;
        position = 0;
        resumedAt = SystemClock.elapsedRealtime();
        paused = false;
        changed();
        return new CallResult<>(new Empty(), null);
    }

    public CallResult<Empty> pause() {
        if (!paused) {
            position = position();
            paused = true;
            changed();
        }
        return new CallResult<>(new Empty(), null);
    }

    public CallResult<Empty> resume() {
        if (paused && track != null) {
            resumedAt = SystemClock.elapsedRealtime();
            paused = false;
            changed();
        }
        return new CallResult<>(new Empty(), null);
    }

    public CallResult<PlayerState> getPlayerState() {
        return new CallResult<>(state(), null);
    }

    /** Gives the current state (when a track is set) and then every change. */
    public Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> subscription = new Subscription<>(track != null ? state() : null);
        subscriptions.add(subscription);
        return subscription;
    }

    void stopEvents() {
        subscriptions.clear();
    }

    private long position() {
        if (paused) {
            return position;
        }
        return Math.min(track.duration, position + SystemClock.elapsedRealtime() - resumedAt);
    }

    private PlayerState state() {
        return new PlayerState(track, track != null ? position() : 0, paused);
    }

    private void changed() {
        PlayerState state = state();
        for (Subscription<PlayerState> subscription : subscriptions) {
            subscription.publish(state);
        }
    }
}
