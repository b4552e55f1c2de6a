/*
 * Drives the library, playback and playlists through MainActivity's own views, with TestHost
 * standing in for the MediaStore and the service binding. Most tests go openLibrary → tapPlay →
 * host.pump. The pump is needed because a play button only starts MediaPlayerService; the player
 * runs only when TestHost hands it that intent. Lists load asynchronously, so reads go through
 * waitFor, which idles the main looper and sleeps in rounds until the rows match. The helpers at
 * the end (click, text, rows, tapPlay, waitFor) hold the shared timing.
 */
package com.tk.lolirem.vapormusic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.fragments.PlaylistFragment;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The library, playback and playlists, driven from MainActivity's controls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String PERMISSION = Manifest.permission.READ_MEDIA_AUDIO;
    TestHost host;
    MainActivity main;

    /**
     * Writes the playlist file "Mix" before TestHost is built. The file lists gamma before alpha,
     * and the panel test expects that file order rather than title order.
     */
    @Before
    public void library() throws Exception {
        File mix = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VaporMusic/Mix/playlist.txt");
        FileUtils.writeStringToFile(mix, "/m/B/gamma.mp3\n/m/A/alpha.mp3\n", "UTF-8");
        // Three tracks with ids 1 to 3. "Zed" has two tracks and "One" has two, so the artist and
        // album lists each collapse to two rows.
        host = new TestHost(
                new String[]{"Beta", "Zed", "Two", "/m/A/beta.mp3", "200000"},
                new String[]{"alpha", "Yan", "One", "/m/A/alpha.mp3", "180000"},
                new String[]{"Gamma", "Zed", "One", "/m/B/gamma.mp3", "150000"});
    }

    @Test
    public void startAsksForStorageAndBindsTheLibraryOnceGranted() {
        // Permission is not granted here, so start() should end in a permission request rather
        // than a bind.
        main = host.start();
        assertEquals(PERMISSION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(main.songloader);
        shadowOf(host.app).grantPermissions(PERMISSION);
        // Simulates the system's answer to request code 1. The pump then lets the bind reach
        // LoadSongService.
        main.onRequestPermissionsResult(1, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.pump();
        // The same instance that TestHost.scan() registered, so the activity now holds the host's
        // library.
        assertSame(host.library, main.songloader);
    }

    @Test
    public void startMenuOpensTheLibraryAndHideplaylistClosesIt() {
        openLibrary();
        View plfrag = main.findViewById(R.id.plfrag);
        assertEquals(View.VISIBLE, plfrag.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.plfrag) instanceof PlaylistFragment);
        click(R.id.hideplaylist);
        assertEquals(View.GONE, plfrag.getVisibility());
        // Closing the library removes the fragment as well as hiding its container.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.plfrag));
    }

    @Test
    public void tracksArtistsAndAlbumsLists() {
        openLibrary();
        // Titles are sorted ignoring case. Plain character order would put "Beta" before "alpha".
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), rows(R.id.recyclerview));
        click(R.id.artistlist);
        waitFor(() -> rows(R.id.recyclerview).equals(Arrays.asList("Yan", "Zed")));
        click(R.id.albumlist);
        waitFor(() -> rows(R.id.recyclerview).equals(Arrays.asList("One", "Two")));
        click(R.id.tracklist);
        waitFor(() -> rows(R.id.recyclerview).size() == 3);
    }

    @Test
    public void typingInTheSearchBoxFiltersTheList() {
        openLibrary();
        EditText edit = main.findViewById(R.id.edittext2);
        // "ET" matches only "Beta", so the filter ignores case. "m" then leaves only "Gamma".
        edit.setText("ET");
        waitFor(() -> rows(R.id.recyclerview).equals(Arrays.asList("Beta")));
        edit.setText("m");
        waitFor(() -> rows(R.id.recyclerview).equals(Arrays.asList("Gamma")));
    }

    @Test
    public void playButtonQueuesTheListAndFillsNowPlaying() {
        // Row 1 of the sorted list is "Beta" by "Zed".
        playRow(1);
        StorageUtil storage = new StorageUtil(main);
        List<String> queue = new ArrayList<>();
        for (Audio a : storage.loadAudio()) {
            queue.add(a.getTitle());
        }
        // The whole shown list is queued in display order, and the stored index is that of the
        // tapped row.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), queue);
        assertEquals(1, storage.loadAudioIndex());
        assertEquals("Beta", host.player.get().activeAudio.getTitle());
        assertTrue(host.player.get().mediaPlayer.isPlaying());
        assertEquals("Beta", text(R.id.track1));
        assertEquals("Zed", text(R.id.artist1));
        // Right after starting, the elapsed time reads "00:0" followed by one digit.
        assertTrue(text(R.id.time2).matches("00:0\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button9a).getVisibility());
        // The album art uri ends in the row's album_id, which TestHost derives from a hash of the
        // album name, so the digits are stripped before comparing.
        assertEquals("content://media/external/audio/albumart/", main.varuri.toString().replaceAll("\\d+$", ""));
    }

    @Test
    public void withShuffleOnThePlayedTrackEndsTheStoredOrderAndItGoesOn() {
        openLibrary();
        click(R.id.shufflebutton);
        assertEquals("Shuffle: on", text(R.id.shufflebutton));
        tapPlay(R.id.recyclerview, 1);
        host.pump();
        StorageUtil storage = new StorageUtil(main);
        List<Integer> order = storage.loadshu();
        // The stored order is a permutation of 0, 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(new java.util.TreeSet<>(order)));
        // The tapped index 1 is moved to the last slot, so a shuffled run ends with the track that
        // started it.
        assertEquals(Integer.valueOf(1), order.get(2));
        assertEquals(1, storage.loadshunum());
        assertEquals("Beta", host.player.get().activeAudio.getTitle());
        // Idling 201000 ms outlasts Beta's 200000 ms. The player should then move to the title at
        // order.get(0), wrapping from the last slot to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(201000));
        assertEquals(main.audioList.get(order.get(0)).getTitle(), host.player.get().activeAudio.getTitle());
    }

    @Test
    public void playlistsPanelListsThePlaylistsAndATapListsItsTracks() {
        openLibrary();
        click(R.id.folder);
        assertEquals(View.VISIBLE, main.findViewById(R.id.custompl).getVisibility());
        // "Now playing" comes first, followed by the file-backed "Mix".
        waitFor(() -> rows(R.id.custompllist).equals(Arrays.asList("Now playing", "Mix")));
        tapPlay(R.id.custompllist, 1);
        host.pump();
        assertEquals(View.GONE, main.findViewById(R.id.custompl).getVisibility());
        // Opening a playlist hides the panel and fills the main list in the file's order: gamma
        // first, then alpha.
        assertEquals(Arrays.asList("Gamma", "alpha"), rows(R.id.recyclerview));
    }

    @Test
    public void pausePlayAndSeekActOnThePlayer() {
        playRow(0);
        MediaPlayer mp = host.player.get().mediaPlayer;
        click(R.id.button9a);
        assertFalse(mp.isPlaying());
        click(R.id.button9b);
        assertTrue(mp.isPlaying());
        SeekBar bar = main.findViewById(R.id.progressBar2);
        // fromUser is true, as when the user drags, so the listener seeks the player to 60000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        host.pump();
        // The pump idles 3 × 300 ms, so playback may have moved on by up to about a second. The
        // 2000 ms window allows for that.
        assertTrue(mp.getCurrentPosition() >= 60000 && mp.getCurrentPosition() < 62000);
        // The bar's max is the duration of row 0 ("alpha"), 180000 ms.
        assertEquals(180000, bar.getMax());
        assertTrue(bar.getProgress() >= 60000);
        // Just after 60 s, the elapsed text starts with "01:0".
        assertEquals("01:0", text(R.id.time2).substring(0, 4));
    }

    @Test
    public void refresherRenamesTheQueueEntryAndNowPlaying() {
        playRow(1);
        String uri = host.player.get().activeAudio.getData();
        // The receiver matches the entry by uricheck, the track's data path, and renames it in
        // place.
        main.sendBroadcast(new Intent("refresher").putExtra("uricheck", uri)
                .putExtra("newtrack", "Beta 2").putExtra("newartist", "Zed 2").putExtra("newalbum", "Two 2"));
        host.pump();
        Audio a = main.audioList.get(1);
        assertEquals(Arrays.asList("Beta 2", "Zed 2", "Two 2"), Arrays.asList(a.getTitle(), a.getArtist(), a.getAlbum()));
        // Entries with a different path keep their titles.
        assertEquals("alpha", main.audioList.get(0).getTitle());
        assertEquals("Beta 2", text(R.id.track1));
        assertEquals("Zed 2", text(R.id.artist1));
    }

    private void openLibrary() {
        // Granting before start() lets the library bind without the permission round of the first
        // test.
        shadowOf(host.app).grantPermissions(PERMISSION);
        main = host.start();
        click(R.id.startbutton);
        click(R.id.startlibrary);
        waitFor(() -> rows(R.id.recyclerview).size() == 3);
    }

    private void playRow(int index) {
        openLibrary();
        tapPlay(R.id.recyclerview, index);
        host.pump();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // 200 ms of looper time lets the work posted by the click run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // A touch on the row lets the list's touch listener wire the row's buttons, then the play button is clicked.
    private void tapPlay(int listid, int index) {
        RecyclerView rv = main.findViewById(listid);
        // Returns null if the row is not laid out, so only rows on screen can be tapped.
        View row = rv.getLayoutManager().findViewByPosition(index);
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        // CANCEL ends the gesture, so the touch itself does not count as a click. Only the
        // performClick below acts.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, row.getX() + 1, row.getY() + 1, 0));
        row.findViewById(R.id.button24).performClick();
    }

    // The titles that the list shows, in order.
    private List<String> rows(int listid) {
        // Only attached children are read, so rows scrolled off screen are not counted.
        RecyclerView rv = main.findViewById(listid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 50 rounds, each idling 100 ms of looper time and sleeping 20 ms of real time. If
        // the condition is still false afterwards, the final assert fails the test.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
