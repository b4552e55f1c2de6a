/*
 * Each test starts the loopback Web API server, points SpotifyData at it, loads the App Remote
 * with the server's tracks and playlists and starts MainActivity with one local track, then drives
 * the UI by clicks and checks rows, player state and the widget. Some results arrive only after
 * real time passes, so the helpers mix main-looper idling with real sleeps, and waitFor and
 * waitForRows poll until a condition holds or 100 rounds pass. Most tests begin with openLibrary,
 * which signs in and opens the library on the top-tracks list.
 */
package com.tk.lolirem.vapormusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.types.PlayerState;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.asyncs.SpotifyData;
import com.tk.lolirem.vapormusic.widget.NowPlayingWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import spotifystub.SpotifyWebApiServer;

/** Spotify mode against the loopback Web API and App Remote stand-ins. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of a list is laid out.
@Config(shadows = SpotifyModeTest.WidgetHost.class, qualifiers = "h1600dp")
public class SpotifyModeTest {
    private SpotifyWebApiServer server;
    private MainActivity main;

    /** The system's widget service: a provider-wide update reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        public void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards a provider-wide update to every widget id of that provider, so the widget
            // made in playerStateReachesNowPlayingAndWidget receives art pushed to all
            // NowPlayingWidget instances.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void setUp() {
        server = SpotifyWebApiServer.start();
        SpotifyData.baseurl = server.baseurl();
        SpotifyAppRemote.hostTracks(server.appRemoteTracks());
        SpotifyAppRemote.hostPlaylists(server.appRemotePlaylists());
        // main is the started MainActivity; its library holds this single local track.
        main = new TestHost(new String[]{"Local", "A", "L", "/m/1.mp3", "10000"}).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startmenu(int entry) {
        // The start button opens the menu whose entry is clicked next; idle lets the click's work
        // run.
        main.findViewById(R.id.startbutton).performClick();
        main.findViewById(entry).performClick();
        idle();
    }

    /** startspotify, and the login activity answers with a token as after a sign-in. */
    private void signIn() {
        startmenu(R.id.startspotify);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        Bundle extra = new Bundle();
        // The redirect uri's fragment carries the access token tok42, which
        // startspotifySignsInConnectsAndTurnsOff later reads back from main.access_token.
        extra.putParcelable("response", AuthorizationResponse.fromUri(
                Uri.parse("com.tk.lolirem.vapormusic://callback#access_token=tok42&token_type=Bearer&expires_in=3600")));
        // The activity result hands the bundle back under EXTRA_AUTH_RESPONSE.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_AUTH_RESPONSE", extra));
        // Sign-in counts as done once mSpotifyAppRemote, sttl and stal are all non-null.
        waitFor(() -> main.mSpotifyAppRemote != null && main.sttl != null && main.stal != null);
    }

    private RecyclerView openLibrary() {
        signIn();
        startmenu(R.id.startlibrary);
        return list();
    }

    private RecyclerView list() {
        // Looked up anew on each call, so callers get the view shown after a mode switch.
        return main.playlistFragment.getView().findViewById(R.id.recyclerview);
    }

    private void idle() {
        // Runs the main looper's tasks due within 100 ms of looper time, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void waitFor(BooleanSupplier done) {
        poll(done);
        assertTrue(done.getAsBoolean());
    }

    private void poll(BooleanSupplier done) {
        // At most 100 rounds of 100 ms looper time plus 50 ms real sleep, about 5 s of wall time;
        // the sleep gives work outside the main looper time to post its results.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            sleep(50);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so rows off screen would be missed; the tall screen in
        // the config keeps every row laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private List<String> waitForRows(RecyclerView rv, String... expected) {
        // Returns the titles so that assertRowLooks can pair each child with its expected text.
        poll(() -> titles(rv).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), titles(rv));
        return titles(rv);
    }

    private void search(String text) {
        ((EditText) main.playlistFragment.getView().findViewById(R.id.edittext2)).setText(text);
    }

    private void mode(int button) {
        main.playlistFragment.getView().findViewById(button).performClick();
        idle();
    }

    /** A tap on a row's play button, as CustomTouchListener wires it while the touch passes. */
    private void tap(RecyclerView rv, int position) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The down event lands one pixel inside the row so that the touch listener sees this row
        // as touched before the button's click.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
        row.findViewById(R.id.button24).performClick();
        idle();
    }

    private static ImageView widgetArt(AppWidgetManager widgets, int widget) {
        return shadowOf(widgets).getViewFor(widget).findViewById(R.id.artwidget);
    }

    private PlayerState playing() {
        // A one-slot array lets the lambda hand out the state; it stays null if idle does not
        // deliver the callback.
        PlayerState[] state = new PlayerState[1];
        main.mSpotifyAppRemote.getPlayerApi().getPlayerState().setResultCallback(s -> state[0] = s);
        idle();
        return state[0];
    }

    @Test
    public void startspotifySignsInConnectsAndTurnsOff() {
        signIn();
        assertEquals("tok42", main.access_token);
        assertEquals(1, main.spotifyenabled);
        SpotifyAppRemote remote = main.mSpotifyAppRemote;
        assertTrue(remote.isConnected());

        // A second startspotify turns Spotify mode off and disconnects the same remote.
        startmenu(R.id.startspotify);
        assertEquals(0, main.spotifyenabled);
        assertFalse(remote.isConnected());
    }

    @Test
    public void topTracksPlayAndTopArtists() {
        RecyclerView rv = openLibrary();
        waitForRows(rv, "Midnight Highway", "Plaza Fountain", "Food Court Blues", "Pink Horizon", "Radio Glow");
        // Position 2 is the third row, Food Court Blues.
        tap(rv, 2);
        assertEquals("spotify:track:foodcourtblues", playing().track.uri);
        mode(R.id.artistlist);
        waitForRows(list(), "Neon Tide", "Pastel Horizon", "Mallsoft Avenue");
    }

    @Test
    public void searchWaits400msAndDropsStaleAnswers() {
        RecyclerView rv = openLibrary();
        long typed = System.nanoTime();
        search("radio");
        // Typing alone starts no request at once; the field stays null until the delay runs out.
        assertNull(main.searchbarspotify_async);
        // Polls in 10 ms real steps for up to 3 s until the request is out.
        for (int i = 0; i < 300 && main.searchbarspotify_async == null; i++) {
            sleep(10);
        }
        // 390 rather than 400 leaves 10 ms of slack below the delay.
        assertTrue((System.nanoTime() - typed) / 1_000_000 >= 390);
        // The "radio" request is out; the text changes before its answer is taken.
        search("palm");
        waitForRows(rv, "Palm Court", "Sunset Palms");
        // After 300 ms more the list must still show the palm rows, so a late radio answer was not
        // taken.
        sleep(300);
        idle();
        assertEquals(Arrays.asList("Palm Court", "Sunset Palms"), titles(rv));
    }

    @Test
    public void searchArtistsAndAlbums() {
        openLibrary();
        mode(R.id.artistlist);
        search("neon");
        waitForRows(list(), "Neon Tide");
        mode(R.id.albumlist);
        search("night");
        waitForRows(list(), "Night Drive FM");
    }

    @Test
    public void searchAllShowsHeaderRows() {
        openLibrary();
        mode(R.id.searchlist);
        search("palm");
        RecyclerView rv = list();
        // Each section opens with a header ending in ":", and the Tracks and Albums sections each
        // end with two blank rows.
        assertRowLooks(rv, waitForRows(rv, "Tracks:", "Palm Court", "Sunset Palms", "", "", "Albums:", "Sunset Palms", "", "", "Playlists:", "Sunday Palms"));
        // Row 10 is Sunday Palms: tapping a playlist row must start a track, checked through the
        // player state.
        tap(rv, 10);
        assertEquals("spotify:track:pinkhorizon", playing().track.uri);
        search("plaza");
        // The expected plaza rows have no Playlists section at all.
        assertRowLooks(list(), waitForRows(list(), "Tracks:", "Plaza Fountain", "", "", "Albums:", "Plaza Dreams", "", ""));
    }

    // Headers are unnumbered with 40sp titles, other rows numbered with 14sp titles, also after a
    // redraw hands rows the holders that other rows had.
    private void assertRowLooks(RecyclerView rv, List<String> rows) {
        float big = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, main.getResources().getDisplayMetrics());
        float normal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, main.getResources().getDisplayMetrics());
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < rows.size(); i++) {
                View row = rv.getChildAt(i);
                // Blank spacer rows count as headers here: they too must show no number.
                boolean header = rows.get(i).isEmpty() || rows.get(i).endsWith(":");
                // Numbers count every row, headers included: Palm Court at index 1 shows 002.
                assertEquals(rows.get(i), header ? "" : String.format("%03d", i + 1), ((TextView) row.findViewById(R.id.numberlist)).getText().toString());
                // Blank rows have no title to size, so only their empty number is checked.
                if (!rows.get(i).isEmpty()) {
                    assertEquals(rows.get(i), header ? big : normal, ((TextView) row.findViewById(R.id.title)).getTextSize(), 0.01);
                }
            }
            // The second pass rebinds every row, which catches a holder keeping the size or blank
            // number of its previous row.
            rv.getAdapter().notifyDataSetChanged();
            idle();
        }
    }

    @Test
    public void artistPageAndPlayall() {
        openLibrary();
        mode(R.id.artistlist);
        RecyclerView rv = list();
        waitForRows(rv, "Neon Tide", "Pastel Horizon", "Mallsoft Avenue");
        // Position 1 is Pastel Horizon; tapping it opens that artist's page in the same list.
        tap(rv, 1);
        View page = main.playlistFragment.getView();
        assertEquals("Pastel Horizon", ((TextView) page.findViewById(R.id.arti)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.box).getVisibility());
        assertEquals(1010, main.spotifycurrentcode);
        assertEquals("spotify:artist:pastelhorizon", main.spotifyplayallcode);
        // The same recycler view now shows the artist's tracks.
        waitForRows(rv, "Sunset Palms", "Pink Horizon");

        page.findViewById(R.id.playall).performClick();
        idle();
        // Play all begins with the page's first track, Sunset Palms.
        assertEquals("spotify:track:sunsetpalmstrack", playing().track.uri);
    }

    @Test
    public void playerStateReachesNowPlayingAndWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        // The widget is created before sign-in, so the art can reach it only through a later
        // update.
        int widget = shadowOf(widgets).createWidget(NowPlayingWidget.class, R.layout.widget);
        RecyclerView rv = openLibrary();
        waitForRows(rv, "Midnight Highway", "Plaza Fountain", "Food Court Blues", "Pink Horizon", "Radio Glow");
        tap(rv, 0);
        waitFor(() -> main.spotifybitmap != null);
        assertEquals("Midnight Highway", ((TextView) main.findViewById(R.id.track1)).getText().toString());
        assertEquals("Neon Tide", ((TextView) main.findViewById(R.id.artist1)).getText().toString());
        // 04:03 is minutes and seconds, 243 s in all.
        assertEquals("04:03", ((TextView) main.findViewById(R.id.time2)).getText().toString());
        SeekBar seekbar = main.findViewById(R.id.progressBar2);
        int progress = seekbar.getProgress();
        // Two seconds of looper time with no real wait must move the seek bar, so its updates run
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(seekbar.getProgress() > progress);
        waitFor(() -> widgetArt(widgets, widget).getDrawable() instanceof BitmapDrawable);
        BitmapDrawable art = (BitmapDrawable) widgetArt(widgets, widget).getDrawable();
        // Equal top-left pixels show the widget holds the playing track's art, not some other
        // image.
        assertEquals(main.spotifybitmap.getPixel(0, 0), art.getBitmap().getPixel(0, 0));
    }
}
