/*
 * Tests the playback service with Robolectric. setUp stores a queue of three tracks with
 * StorageUtil, each 10000 ms long. play stores a start index and starts the service, and idle
 * advances the paused main looper so completions, broadcasts and fades run on a simulated clock.
 * Each test then checks the service's player, its current track, the index saved in storage, or
 * the notification read through the shadow NotificationManager. Files named headphone and
 * crossfade in the app's files directory act as settings, and tests create them midway to compare
 * behaviour without and with them.
 */
package com.tk.lolirem.vapormusic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;

import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The playback service plays the stored queue, its notification, broadcasts and settings. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    private TestHost host;
    private MediaPlayerService service;
    private StorageUtil storage;
    private final ArrayList<Audio> queue = new ArrayList<>();

    @Before
    public void setUp() {
        host = new TestHost(new String[]{"One", "A1", "L1", "/m/1.mp3", "10000"},
                new String[]{"Two", "A2", "L2", "/m/2.mp3", "10000"},
                new String[]{"Three", "A3", "L3", "/m/3.mp3", "10000"});
        service = host.player.get();
        storage = new StorageUtil(host.app);
        for (int i = 1; i <= 3; i++) {
            // The first argument is the content uri that playsStoredQueueFromIndexThenNext expects
            // as the player's data source. The title is picked from One, Two, Three by i - 1, so i
            // = 2 gives Two.
            queue.add(new Audio("content://media/external/audio/media/" + i, new String[]{"One", "Two", "Three"}[i - 1],
                    "L" + i, "A" + i, "10000", 0, 0, "", "/m/" + i + ".mp3"));
        }
        storage.storeAudio(queue);
    }

    // Stores the index, starts the service as MainActivity.playAudio does and lets it prepare.
    private void play(int index) {
        storage.storeIndex(index);
        host.app.startService(new Intent(host.app, MediaPlayerService.class));
        host.pump();
    }

    private void idle(int ms) {
        // Advancing the paused main looper runs every task due within ms, such as the completion
        // of a 10000 ms track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String playing() {
        // Checking isPlaying first keeps a paused player from passing on its title alone.
        assertTrue(service.mediaPlayer.isPlaying());
        return service.activeAudio.getTitle();
    }

    @Test
    public void playsStoredQueueFromIndexThenNext() {
        play(1);
        assertEquals("Two", playing());
        assertEquals("content://media/external/audio/media/2", shadowOf(service.mediaPlayer).getSourceUri().toString());
        idle(10000);
        assertEquals("Three", playing());
        // On completion the service writes the advanced index back to storage.
        assertEquals(2, storage.loadAudioIndex());
    }

    @Test
    public void shuffleFollowsStoredOrderAndGoesRound() {
        storage.storeshunum(1);
        storage.storeshu(new ArrayList<>(Arrays.asList(2, 0, 1)));
        play(1);
        // Index 1 is a position in the shuffle order [2, 0, 1], so the track is queue[0], One. The
        // next positions give queue[1], Two, and then wrap from position 2 to 0, giving queue[2],
        // Three.
        assertEquals("One", playing());
        idle(10000);
        assertEquals("Two", playing());
        assertEquals(2, storage.loadAudioIndex());
        idle(10000);
        assertEquals("Three", playing());
        assertEquals(0, storage.loadAudioIndex());
    }

    @Test
    public void notificationShowsTrackAndItsPauseAndPlayActOnPlayer() {
        play(0);
        Notification n = notification();
        assertEquals("One", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // While playing, action 0 pauses. The notification is fetched again because the same
        // action slot then resumes.
        tap(n);
        assertFalse(service.mediaPlayer.isPlaying());
        tap(notification());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, even after pause and resume update it.
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private void tap(Notification n) {
        try {
            n.actions[0].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        host.pump();
    }

    @Test
    public void sortmodeBroadcastTakesUpStoredList() {
        play(1);
        storage.storeAudio(new ArrayList<>(Arrays.asList(queue.get(1), queue.get(0), queue.get(2))));
        Intent sort = new Intent("sortmode");
        Bundle extras = new Bundle();
        extras.putString("shuffle123456", "12");
        host.app.sendBroadcast(sort.putExtras(extras));
        // After the broadcast, audioIndex 0 is where the playing Two sits in the new order Two,
        // One, Three. The track that follows after 10000 ms also comes from that order.
        idle(100);
        assertEquals(0, service.audioIndex);
        assertEquals("One", service.audioList.get(1).getTitle());
        idle(10000);
        assertEquals("One", playing());
    }

    @Test
    public void earbudResumeOnlyWithHeadphoneFile() throws Exception {
        play(0);
        service.mediaPlayer.pause();
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        host.app.sendBroadcast(plug);
        // Without the headphone file, a plug event with state 1 leaves the player paused.
        idle(100);
        assertFalse(service.mediaPlayer.isPlaying());
        assertTrue(new File(host.app.getFilesDir(), "headphone").createNewFile());
        host.app.sendBroadcast(plug);
        idle(100);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void crossfadeOnlyWithCrossfadeFile() throws Exception {
        play(0);
        idle(6500);
        assertEquals("One", playing());   // no file: no second player before the end
        idle(3000);
        assertEquals("Two", playing());
        assertTrue(new File(host.app.getFilesDir(), "crossfade").createNewFile());
        // Holding on to Two's player shows that crossfade starts a separate player for Three while
        // this one keeps playing.
        MediaPlayer ending = service.mediaPlayer;
        idle(7000);
        assertNotSame(ending, service.mediaPlayer);
        assertEquals("Three", playing());
        assertTrue(ending.isPlaying());
        float in = shadowOf(service.mediaPlayer).getLeftVolume(), out = shadowOf(ending).getLeftVolume();
        // Both volumes lying strictly between 0 and 1 means the fade is under way. One second
        // later the incoming volume has risen and the outgoing one has fallen.
        assertTrue(in > 0f && in < 1f && out > 0f && out < 1f);
        idle(1000);
        assertTrue(shadowOf(service.mediaPlayer).getLeftVolume() > in);
        assertTrue(shadowOf(ending).getLeftVolume() < out);
        idle(2500);
        assertEquals(1f, shadowOf(service.mediaPlayer).getLeftVolume(), 0f);
    }
}
