/*
 * Handles album art fetched from Spotify's images API for one SpotifyStateUpdate. When the track's
 * album differs from the last one shown, it pushes the bitmap to the home-screen widget (Spotify
 * mode only), records the album URI and bitmap on the activity, and draws the image into the main
 * album view.
 */
package com.tk.lolirem.vapormusic.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.spotify.protocol.client.CallResult;
import com.tk.lolirem.vapormusic.R;

import java.util.Objects;

class SpotifyArtCallback implements CallResult.ResultCallback<Bitmap> {
    final SpotifyStateUpdate runnable;
    final ImageView mainimage;

    SpotifyArtCallback(SpotifyStateUpdate runnable, ImageView imageview) {
        this.runnable = runnable;
        mainimage = imageview;
    }

    public void onResult(Bitmap bitmap) {
        // Objects.equals copes with a null saved URI; a repeat of the same album skips all work,
        // so art is redrawn only when the album changes.
        if (!Objects.equals(runnable.track.album.uri, runnable.activity.savedalbumuri)) {
            if (runnable.activity.spotifyenabled == 1) {
                // The target receives a 225 by 225 bitmap into the artwidget view of the
                // RemoteViews shared with the state update.
                AppWidgetTarget appwidgettarget = new AppWidgetTarget(runnable.activity, 225, 225, R.id.artwidget, runnable.remoteViews,runnable.thisWidget);
                Glide.with(runnable.activity.getApplicationContext())
                        .asBitmap()
                        .load(bitmap)
                        .into(appwidgettarget);
                runnable.appWidgetManager.updateAppWidget(runnable.thisWidget, runnable.remoteViews);
            }
            runnable.activity.savedalbumuri = runnable.track.album.uri;
            runnable.activity.spotifybitmap = bitmap;
            // No disk cache is used; image6 is shown if loading fails.
            Glide.with(runnable.activity).load(runnable.activity.spotifybitmap).error(R.drawable.image6).diskCacheStrategy(DiskCacheStrategy.NONE).into(mainimage);
        }
    }
}
