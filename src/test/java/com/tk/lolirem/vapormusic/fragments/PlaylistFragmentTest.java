/*
 * Tests the library screen, opened from the start menu, over three songs in two folders. The
 * tall-screen qualifier lets every row be laid out, because rows() reads only the RecyclerView's
 * child views. The list loads and filters in the background, so assertions wait through waitFor.
 * The public static helpers tap, waitFor and settle are also used by the other tests. Artist and
 * album pages read cached text from VaporMusic/sums, and tests either seed that cache or check
 * that nothing was written to it.
 */
package com.tk.lolirem.vapormusic.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.activities.TagEditorActivity;
import com.tk.lolirem.vapormusic.adapter.RVAdapter;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The library screen, opened from the start menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlaylistFragmentTest {
    /**
     * Image bytes that the artist-page test writes as a cached artist image.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private TestHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        host = new TestHost(new String[]{"Ocean Drive", "Palm Mall", "Plaza 95", "/m/Plaza 95/01.mp3", "215000"},
                new String[]{"Neon Lobby", "Palm Mall", "Plaza 95", "/m/Plaza 95/02.mp3", "187000"},
                new String[]{"Rain on Glass", "Lo Tide", "Night Bus", "/m/Night Bus/01.mp3", "142000"});
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        main = host.start();
        click(R.id.startlibrary);
        // In title order: Neon Lobby, Ocean Drive, Rain on Glass.
        assertRows("Neon Lobby|Ocean Drive|Rain on Glass|");
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        host.pump();
    }

    private void type(String text) {
        ((EditText) main.findViewById(R.id.edittext2)).setText(text);
        host.pump();
    }

    private void spinner(int position) {
        ((Spinner) main.findViewById(R.id.spinner2)).setSelection(position);
        host.pump();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean highlighted(int id) {
        // White text marks the selected mode button.
        return ((Button) main.findViewById(id)).getCurrentTextColor() == Color.WHITE;
    }

    private RecyclerView rv() {
        return main.findViewById(R.id.recyclerview);
    }

    private String rows(int field) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv().getChildCount(); i++) {
            b.append(((TextView) rv().getChildAt(i).findViewById(field)).getText()).append('|');
        }
        return b.toString();
    }

    // The titles of the rows on screen, once the list (loaded in the background) shows them.
    private void assertRows(String expected) {
        // waitFor does not fail on timeout, so the assertEquals that follows is what reports the
        // mismatch.
        waitFor(() -> rows(R.id.title).equals(expected));
        assertEquals(expected, rows(R.id.title));
    }

    private void tap(int pos, int button) {
        tap(rv(), pos, button);
        host.pump();
    }

    // A finger on the row lets the list's touch listeners wire its buttons; then one is pressed.
    public static void tap(RecyclerView list, int pos, int button) {
        // findViewByPosition returns only rows that are laid out.
        View row = list.getLayoutManager().findViewByPosition(pos);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 1, row.getY() + 1, 0));
        // DOWN then CANCEL lets the list's touch listeners wire the row's buttons without clicking
        // the row itself.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, row.getX() + 1, row.getY() + 1, 0));
        row.findViewById(button).performClick();
    }

    public static void waitFor(BooleanSupplier done) {
        // Up to 100 passes, each advancing the main looper 100 ms and parking 50 ms of real time;
        // on timeout it returns quietly.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(50_000_000);
        }
    }

    // AsyncTasks run one after another: when a task queued now is finished, so are the earlier.
    public static void settle() {
        // An empty task queued after all the others.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    private File sums(String key) {
        // The cache keys are the artist name or, for an album, the artist and album joined with no
        // separator, as in "Lo TideNight Bus".
        return new File(main.getFilesDir() + "/VaporMusic/sums", key);
    }

    @Test
    public void spinnerResortsByArtistAndAlbum() {
        spinner(1);
        // In the artist view each row's title shows the artist, so Palm Mall appears once per
        // track.
        assertRows("Lo Tide|Palm Mall|Palm Mall|");
        assertTrue(highlighted(R.id.artistlist));
        spinner(2);
        assertRows("Night Bus|Plaza 95|Plaza 95|");
        assertTrue(highlighted(R.id.albumlist));
    }

    @Test
    public void folderModeListsTheTappedFolder() {
        spinner(3);
        // Folder mode lists the folders Plaza 95 and Night Bus; tapping row 1 opens Night Bus with
        // its one song.
        assertRows("Plaza 95|Night Bus|");
        tap(1, R.id.button24);
        assertRows("Rain on Glass|");
        assertTrue(highlighted(R.id.folder));
        // The folder list's filter keeps each row's art entry beside it.
        RVAdapter adapter = (RVAdapter) rv().getAdapter();
        adapter.getFilter().filter("night bus");
        // Filtering runs off the main thread; the list object is replaced once results arrive.
        waitFor(() -> adapter.list != adapter.fulllist);
        assertEquals(1, adapter.list.size());
        assertEquals(adapter.list.get(0).getPath(), adapter.arturis.get(0).getData());
        // After a query that matches nothing, the next query still finds its rows.
        adapter.getFilter().filter("zzz");
        waitFor(() -> adapter.list.isEmpty());
        adapter.getFilter().filter("night");
        waitFor(() -> adapter.list != null && !adapter.list.isEmpty());
        assertEquals("/m/Night Bus/01.mp3", adapter.list.get(0).getPath());
    }

    @Test
    public void searchFiltersThenListsWithHeaders() {
        click(R.id.searchlist);
        assertTrue(highlighted(R.id.searchlist));
        type("rain");
        // Typing filters the list live; ok then groups the matches under Title, Artist and Album
        // headers.
        assertRows("Rain on Glass|");
        click(R.id.ok);
        assertRows("Title|Rain on Glass|Artist|Lo Tide|Album|Night Bus|");
        ImageView art = rv().getChildAt(1).findViewById(R.id.rvart);
        waitFor(() -> art.getDrawable() != null);
        assertNotNull(art.getDrawable());
        click(R.id.clearsearch);
        assertEquals("", text(R.id.edittext2));
        // The search list's rows left the screen: their art is released.
        assertNull(art.getDrawable());
    }

    @Test
    public void artistPageShowsCachedBioAndImage() throws Exception {
        // Seeds the bio and image caches so the artist page needs no network.
        FileUtils.writeStringToFile(sums("Palm Mall"), "Mall duo.", "UTF-8");
        FileUtils.writeByteArrayToFile(new File(main.getExternalFilesDir(null), ".VaporMusicArt/images/Palm Mall.png"), PNG);
        click(R.id.artistlist);   // the artist list
        assertRows("Lo Tide|Palm Mall|");
        // Row 1 of the artist list is Palm Mall.
        tap(1, R.id.button24);
        assertRows("Palm Mall|Palm Mall|");
        // On the artist page the title view holds the artist and the artist view holds the song
        // title.
        assertEquals("Neon Lobby|Ocean Drive|", rows(R.id.artist));
        assertEquals("Palm Mall", text(R.id.arti));
        assertEquals("2 tracks", text(R.id.albu));
        // The cached bio appears in the year view.
        assertEquals("Mall duo.", text(R.id.year));
        ImageView art = main.findViewById(R.id.boxart);
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable);
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
        // The header takes its colour from the image.
        assertTrue(main.findViewById(R.id.box).getBackground() instanceof TransitionDrawable);
    }

    @Test
    public void artistPageWithoutCacheAsksAndKeepsNoFailure() {   // the hosts unreachable
        click(R.id.artistlist);
        assertRows("Lo Tide|Palm Mall|");
        type("lo");
        // The filter narrows the artist list to Lo Tide.
        assertRows("Lo Tide|");
        tap(0, R.id.button24);
        assertRows("Rain on Glass|");
        assertEquals("Lo Tide", text(R.id.arti));
        waitFor(() -> main.artloader.getStatus() == AsyncTask.Status.FINISHED);
        // The loaders run one after another, so settle() waits for the summary loader that follows
        // the art loader.
        settle();
        assertEquals(AsyncTask.Status.FINISHED, main.summaryloader.getStatus());
        // A failed fetch leaves the bio empty and writes no cache file.
        assertEquals("", text(R.id.year));
        assertFalse(sums("Lo Tide").exists());
        assertFalse(new File(main.getExternalFilesDir(null), ".VaporMusicArt/images/Lo Tide.png").exists());
    }

    @Test
    public void albumPageShowsCachedText() throws Exception {
        FileUtils.writeStringToFile(sums("Lo TideNight Bus"), "Night album.", "UTF-8");
        click(R.id.albumlist);   // the album list
        assertRows("Night Bus|Plaza 95|");
        tap(0, R.id.button24);
        assertRows("Rain on Glass|");
        assertEquals("Night Bus", text(R.id.arti));
        assertEquals("Lo Tide", text(R.id.albu));
        assertEquals("Night album.", text(R.id.info));
        // The count text says "1 tracks" for a single track.
        assertEquals("1 tracks", text(R.id.year));
    }

    @Test
    public void albumPageFromFilteredListHighlightsAlbums() {   // albuminfo unreachable
        click(R.id.albumlist);
        assertRows("Night Bus|Plaza 95|");
        type("plaza");
        assertRows("Plaza 95|");
        // Filtered row 0 is Plaza 95, although Night Bus is row 0 of the full list, so the tap
        // must resolve against the filtered list.
        tap(0, R.id.button24);
        settle();
        assertEquals("Plaza 95", text(R.id.arti));
        assertTrue(highlighted(R.id.albumlist));
        assertFalse(highlighted(R.id.artistlist));
        assertEquals("", text(R.id.info));
        // With the album info unreachable, nothing is cached under "Palm MallPlaza 95".
        assertFalse(sums("Palm MallPlaza 95").exists());
    }

    @Test
    public void playsFromTheListAndFromAFilteredList() {
        // Row 2 in title order is Rain on Glass; the whole three-song list becomes the queue.
        tap(2, R.id.button24);
        assertEquals("Rain on Glass", host.player.get().activeAudio.getTitle());
        assertEquals(3, new StorageUtil(main).loadAudio().size());
        type("neon");
        assertRows("Neon Lobby|");
        // From a filtered list, only the one visible song is queued.
        tap(0, R.id.button24);
        assertEquals("Neon Lobby", host.player.get().activeAudio.getTitle());
        assertEquals(1, new StorageUtil(main).loadAudio().size());
    }

    @Test
    public void songMenuEditsTagsAndCloses() {
        View menu = main.findViewById(R.id.mode_menupl);
        // Row 0 is Neon Lobby, the host's second song, so its media id is 2.
        tap(0, R.id.button23);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(R.id.button12pl);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(TagEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("content://media/external/audio/media/2", edit.getStringExtra("data"));
        assertEquals("Neon Lobby|Palm Mall|Plaza 95|plmode", edit.getStringExtra("title") + "|" + edit.getStringExtra("artist")
                + "|" + edit.getStringExtra("album") + "|" + edit.getStringExtra("art"));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        tap(0, R.id.button23);
        click(R.id.button15pl);
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void pickersTakeEffect() throws Exception {   // radiopl and foldersl
        File mix = new File(main.getExternalFilesDir(null), "VaporMusic/Mix");
        // The playlist file lists Rain on Glass's path and then Ocean Drive's, and the rows keep
        // that file order.
        FileUtils.writeStringToFile(new File(mix, "playlist.txt"), "/m/Night Bus/01.mp3\n/m/Plaza 95/01.mp3\n", "UTF-8");
        click(R.id.radiopl);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(pick.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, mix.getPath()));
        assertRows("Rain on Glass|Ocean Drive|");

        click(R.id.foldersl);
        pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // host.scan() first prepares the loader that the folder result rereads through, which
        // assertSame checks.
        host.scan();
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        host.pump();
        // The chosen tree is kept as a persisted URI permission.
        assertEquals(tree, main.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertSame(host.library, main.songloader);
    }

    @Test
    public void hideplaylistCloses() {
        click(R.id.hideplaylist);
        assertEquals(View.GONE, main.findViewById(R.id.plfrag).getVisibility());
        // Hiding the library hides its container and also removes the fragment.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.plfrag));
    }
}
