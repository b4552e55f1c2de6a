// Stand-in for the Spotify App Remote SDK, which no registry serves: what the player plays, where it is in the track (ms) and whether it is paused.
package com.spotify.protocol.types;

public class PlayerState {
    public final Track track;
    public final long playbackPosition;
    public final boolean isPaused;

    public PlayerState(Track track, long playbackPosition, boolean isPaused) {
        this.track = track;
        this.playbackPosition = playbackPosition;
        this.isPaused = isPaused;
    }
}
