/*
 * Seeks playback to the time of a tapped lyric line. When Spotify mode is on (spotifyenabled is 1)
 * it moves the progressBar2 seek bar; otherwise it seeks the local media player and republishes a
 * playing state to the media session.
 */
package com.tk.lolirem.vapormusic.activities;

import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.SeekBar;

import com.tk.lolirem.vapormusic.R;

import me.wcy.lrcview.LrcView;

class LyricTapListener implements LrcView.OnPlayClickListener {
    final MainActivity activity;

    LyricTapListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onPlayClick(long l) {
        try {
            if (activity.spotifyenabled == 1) {
                SeekBar seekbar = activity.findViewById(R.id.progressBar2);
                // templrcseekpause is true only while setProgress runs, so code reacting to that
                // change can tell the move came from a lyric tap.
                activity.templrcseekpause = true;
                seekbar.setProgress((int)l);
                activity.templrcseekpause = false;
            } else {
                activity.player.mediaPlayer.seekTo((int)l);
                // The session is given the new position l at normal speed, so its reported
                // position matches the seek.
                activity.player.mediaSession.setPlaybackState((new PlaybackStateCompat.Builder()).setState(PlaybackStateCompat.STATE_PLAYING, l, 1.0F).setActions(894L).build());
                if (!activity.player.mediaPlayer.isPlaying()) {
                    Log.d("ready", "10");
                    activity.player.mediaPlayer.start();
                }
            }
        } catch (Exception exception) { }
        // Always returns true, even when an exception above was swallowed.
        return true;
    }
}
