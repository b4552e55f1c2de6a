/*
 * Copies one Spotify player state into the main screen. It stores position, duration, name, artist
 * and URI on the activity, fills the track, artist and length labels, then requests the cover
 * image, whose SpotifyArtCallback reads this object's track, widget views and widget manager.
 */
package com.tk.lolirem.vapormusic.activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;
import com.tk.lolirem.vapormusic.R;

import java.util.concurrent.TimeUnit;

class SpotifyStateUpdate implements Runnable {
    final MainActivity activity;
    final PlayerState playerState;
    final Track track;
    final RemoteViews remoteViews;
    final ComponentName thisWidget;
    final AppWidgetManager appWidgetManager;

    SpotifyStateUpdate(MainActivity activity, PlayerState playerstate, Track track, RemoteViews remoteviews, ComponentName componentname, AppWidgetManager appwidgetmanager) {
        this.activity = activity;
        playerState = playerstate;
        this.track = track;
        remoteViews = remoteviews;
        thisWidget = componentname;
        appWidgetManager = appwidgetmanager;
    }

    public void run() {
        // Position and duration are long milliseconds cast to int.
        activity.spotifypos = (int) playerState.playbackPosition;
        activity.spotifydur = (int) playerState.track.duration;
        ((TextView) activity.findViewById(R.id.track1)).setText(track.name);
        ((TextView) activity.findViewById(R.id.artist1)).setText(track.artist.name);
        long duration = (int) track.duration;
        ((TextView) activity.findViewById(R.id.time2)).setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        activity.spotifyartist = track.artist.name;
        activity.spotifyname = track.name;
        activity.spotifyuri = track.uri;
        ImageView mainimage = activity.findViewById(R.id.albumart);
        // If the remote is missing or the request throws, the error is printed and timeonnp is
        // skipped.
        try {
            activity.mSpotifyAppRemote
                    .getImagesApi()
                    .getImage((track.imageUri))
                    .setResultCallback(new SpotifyArtCallback(this, mainimage));
            // Runs right after the image request is sent, before the art callback arrives.
            activity.timeonnp();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
