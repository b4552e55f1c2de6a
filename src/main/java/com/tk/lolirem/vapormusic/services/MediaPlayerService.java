package com.tk.lolirem.vapormusic.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tk.lolirem.vapormusic.PlaybackStatus;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Started and bound playback service. Each plain start (no action) plays the queue and index that
 * StorageUtil holds; the notification's play and pause come back as ACTION_PLAY / ACTION_PAUSE.
 * activeAudio is the queue entry at audioIndex, trueActive the track handed to the player; both
 * point at the same Audio unless a caller sets them.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public static final String ACTION_PLAY = "com.tk.lolirem.vapormusic.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.tk.lolirem.vapormusic.ACTION_PAUSE";
    private static final String CHANNEL_ID = "vapormusic_playback";
    private static final int NOTIFICATION_ID = 101;
    // Crossfade length and the number of volume steps in it.
    private static final int FADE_MS = 3000;
    private static final int FADE_STEPS = 30;

    private final IBinder iBinder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MediaPlayer mediaPlayer;
    public MediaSessionCompat mediaSession;
    public ArrayList<Audio> audioList;
    public int audioIndex = -1;
    public Audio activeAudio;
    public Audio trueActive;

    // The ending track while a crossfade runs, else null.
    private MediaPlayer fadeOut;
    private int fadeStep;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "VaporMusic");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onPause() {
                pause();
            }
        });
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter("sortmode");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        handler.post(watcher);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else {
            StorageUtil storage = new StorageUtil(getApplicationContext());
            audioList = storage.loadAudio();
            ArrayList<Integer> shu = storage.loadshu();
            int index = storage.loadAudioIndex();
            // With shuffle on, the stored index is the position in the stored shuffle order.
            audioIndex = (storage.loadshunum() % 2 == 1 && !shu.isEmpty()) ? shu.get(index) : index;
            playMedia();
        }
        return START_NOT_STICKY;
    }

    /** Drops any running crossfade and the current player, then plays audioList[audioIndex]. */
    private void playMedia() {
        stopFade();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        openPlayer();
    }

    // A new player for audioList[audioIndex]; it starts in onPrepared.
    private void openPlayer() {
        activeAudio = audioList.get(audioIndex);
        trueActive = activeAudio;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            // Local tracks are content uris, radio entries http(s) stream addresses.
            mediaPlayer.setDataSource(this, Uri.parse(activeAudio.getData()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaPlayerService", "setDataSource", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (fadeOut != null) {
            mp.setVolume(0f, 0f);
            fadeStep = 0;
            handler.post(fader);
        }
        mp.start();
        buildNotification(PlaybackStatus.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (moveNext()) {
            playMedia();
        } else {
            buildNotification(PlaybackStatus.PAUSED);
        }
    }

    /**
     * Moves audioIndex to the next track (the next slot of the stored shuffle order when shuffle
     * is on, round and round) and stores the new index. Returns false at the end of the list,
     * changing nothing.
     */
    private boolean moveNext() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        ArrayList<Integer> shu = storage.loadshu();
        if (storage.loadshunum() % 2 == 1 && !shu.isEmpty()) {
            // The order ends with the track that was tapped, so it goes round to its start.
            int position = (storage.loadAudioIndex() + 1) % shu.size();
            storage.storeIndex(position);
            audioIndex = shu.get(position);
        } else {
            if (audioIndex + 1 >= audioList.size()) {
                return false;
            }
            audioIndex++;
            storage.storeIndex(audioIndex);
        }
        return true;
    }

    public void resume() {
        mediaPlayer.start();
        buildNotification(PlaybackStatus.PLAYING);
    }

    public void pause() {
        stopFade();
        mediaPlayer.pause();
        buildNotification(PlaybackStatus.PAUSED);
    }

    /** Updates the session (metadata of activeAudio, playback state) and posts the notification. */
    public void buildNotification(PlaybackStatus playbackStatus) {
        boolean playing = playbackStatus == PlaybackStatus.PLAYING;
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, activeAudio.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, activeAudio.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, activeAudio.getAlbum())
                .build());
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        mediaPlayer.getCurrentPosition(), playing ? 1f : 0f)
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .build());

        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(playing ? ACTION_PAUSE : ACTION_PLAY);
        PendingIntent action = PendingIntent.getService(this, playing ? 1 : 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(activeAudio.getTitle())
                .setContentText(activeAudio.getArtist())
                .setShowWhen(false)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sortmode".equals(intent.getAction())) {
                // Takes up the newly stored list; the playing track keeps playing and audioIndex
                // follows it into the new list when it is there.
                audioList = new StorageUtil(getApplicationContext()).loadAudio();
                for (int i = 0; i < audioList.size(); i++) {
                    if (trueActive != null && audioList.get(i).getData().equals(trueActive.getData())) {
                        audioIndex = i;
                        activeAudio = audioList.get(i);
                        break;
                    }
                }
            } else if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 1
                    && new File(getFilesDir(), "headphone").exists()
                    && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                // Earbuds plugged in: resume the paused player.
                resume();
            }
        }
    };

    // Checks the playing track; with filesDir/crossfade present, the next track starts fading in
    // FADE_MS before the end of the current one.
    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            try {
                if (fadeOut == null && mediaPlayer != null && mediaPlayer.isPlaying()
                        && new File(getFilesDir(), "crossfade").exists()) {
                    int duration = mediaPlayer.getDuration();
                    if (duration > 0 && duration - mediaPlayer.getCurrentPosition() <= FADE_MS && moveNext()) {
                        fadeOut = mediaPlayer;
                        fadeOut.setOnCompletionListener(null);
                        openPlayer();
                    }
                }
            } catch (Exception e) {
                // The player can be swapped or released by other code between the checks.
            }
            handler.postDelayed(this, 250);
        }
    };

    // One crossfade step: the ending track goes down as the new one goes up.
    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            fadeStep++;
            float v = fadeStep / (float) FADE_STEPS;
            fadeOut.setVolume(1f - v, 1f - v);
            mediaPlayer.setVolume(v, v);
            if (fadeStep < FADE_STEPS) {
                handler.postDelayed(this, FADE_MS / FADE_STEPS);
            } else {
                stopFade();
            }
        }
    };

    private void stopFade() {
        handler.removeCallbacks(fader);
        if (fadeOut != null) {
            fadeOut.release();
            fadeOut = null;
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watcher);
        stopFade();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaSession.release();
        unregisterReceiver(receiver);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
