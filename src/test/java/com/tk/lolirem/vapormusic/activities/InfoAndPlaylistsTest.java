/*
 * Drives three paths that start from the library screen: saving a playlist in NewPlaylistActivity
 * and opening it from the playlists panel, ArtistImageDownloadActivity skipping artists that
 * already have an image, and DownloadFileFromURL writing a served image to disk. Each test starts
 * from setUp, which grants audio permission before the activity starts, opens the library and
 * settles. The PNG bytes and the settle, tap and waitFor helpers are shared with
 * PlaylistFragmentTest. rows() reads only the list's attached children, so the tall "h2000dp"
 * screen decides how many rows can be counted.
 */
package com.tk.lolirem.vapormusic.activities;

import static com.tk.lolirem.vapormusic.fragments.PlaylistFragmentTest.PNG;
import static com.tk.lolirem.vapormusic.fragments.PlaylistFragmentTest.settle;
import static com.tk.lolirem.vapormusic.fragments.PlaylistFragmentTest.tap;
import static com.tk.lolirem.vapormusic.fragments.PlaylistFragmentTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.asyncs.DownloadFileFromURL;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;

/** A new playlist, the artist image download and DownloadFileFromURL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoAndPlaylistsTest {
    private TestHost host;
    private MainActivity main;

    @Before
    public void setUp() {
        // Two tracks with ids 1 and 2 and artists "Palm Mall" and "Lo Tide", the two names the
        // image tests use.
        host = new TestHost(new String[]{"Ocean Drive", "Palm Mall", "Plaza 95", "/m/Plaza 95/01.mp3", "215000"},
                new String[]{"Rain on Glass", "Lo Tide", "Night Bus", "/m/Night Bus/01.mp3", "142000"});
        // Granting before start() lets MainActivity bind the library straight away, with no
        // permission request pending.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        main = host.start();
        main.findViewById(R.id.startlibrary).performClick();
        settle();
    }

    /**
     * The image for an artist sits at <external files>/.VaporMusicArt/images/<artist>.png. Both
     * the download test and the skip test check this path.
     */
    private File image(String artist) {
        return new File(main.getExternalFilesDir(null), ".VaporMusicArt/images/" + artist + ".png");
    }

    // The activity the library screen's button started, run as Android would.
    private <T extends android.app.Activity> T started(int button, Class<T> type) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started intent. This builds the target activity from that
        // intent and runs it through setup() to resumed, as the system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Joins the visible row titles with '|' and adds a trailing bar. For example, a panel showing
     * two rows gives "Now playing|Mix|".
     */
    private String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void newPlaylistIsListedInThePanelAndOpens() {
        NewPlaylistActivity maker = started(R.id.button37, NewPlaylistActivity.class);
        ((EditText) maker.findViewById(R.id.nplname)).setText("Mix");
        ListView tracks = maker.findViewById(R.id.npltracks);
        // Checks position 1 only. The test then expects the saved playlist to hold just "Rain on
        // Glass".
        tracks.setItemChecked(1, true);
        maker.findViewById(R.id.nplsave).performClick();
        // Saving finishes NewPlaylistActivity, so the test goes back to main to see the result.
        assertTrue(maker.isFinishing());
        main.findViewById(R.id.folder).performClick();
        // Pumping hands any started services their intents and idles the looper, so the panel's
        // list is filled before rows() reads it.
        host.pump();
        RecyclerView panel = main.findViewById(R.id.custompllist);
        // The "Now playing" row comes first, followed by the newly saved playlist.
        assertEquals("Now playing|Mix|", rows(panel));
        // Taps row 1 ("Mix") and clicks its button24. The fragment then loads that playlist's
        // tracks into the main list.
        tap(panel, 1, R.id.button24);
        host.pump();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list).equals("Rain on Glass|"));
        assertEquals("Rain on Glass|", rows(list));
    }

    @Test
    public void imageDownloadGoesThroughTheMissingArtists() throws Exception {   // lookups unreachable
        // Only "Palm Mall" gets an image in advance, so "Lo Tide" is the one missing artist and
        // the counter should end at "1 / 1".
        FileUtils.writeByteArrayToFile(image("Palm Mall"), PNG);
        ArtistImageDownloadActivity download = started(R.id.reacherpl, ArtistImageDownloadActivity.class);
        TextView progress = download.findViewById(R.id.aidprogress);
        waitFor(() -> progress.getText().toString().equals("1 / 1"));
        settle();
        assertEquals("1 / 1", progress.getText().toString());
        // No lookup service is reachable, so going through the missing artist writes no file for
        // it.
        assertFalse(image("Lo Tide").exists());
    }

    @Test
    public void downloadSavesTheServedImageWhereTheScreensRead() throws Exception {
        // Port 0 lets the system pick a free port on loopback. The URL below reads the chosen port
        // back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The Content-Length is exactly PNG.length. Closing the exchange ends the response so
            // the client's read can finish.
            x.sendResponseHeaders(200, PNG.length);
            x.getResponseBody().write(PNG);
            x.close();
        });
        server.start();
        try {
            // The arguments are the URL and the artist name. The artist name picks the file name,
            // so the bytes should land at image("Lo Tide").
            new DownloadFileFromURL(main).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", "Lo Tide");
            // Settling lets the task finish before the finally block stops the server. Stopping it
            // first would cut off the download.
            settle();
        } finally {
            server.stop(0);
        }
        assertArrayEquals(PNG, FileUtils.readFileToByteArray(image("Lo Tide")));
    }
}
