/*
 * Drives MainActivity's start menu panels (settings, radio, sleep timer, tips, reach, library,
 * background and theme) against a four-song TestHost. The fields are set up in declaration order:
 * host, then the permission grant in the instance initializer, then main = host.start(), so the
 * activity starts with the audio permission already granted. Most steps go through click(), which
 * performs the click and then calls host.pump(), or through menu(), which opens the start menu
 * first because choosing an entry hides it. nowPlayingShows checks that nothing is drawn over the
 * track title. waitFor polls slow work, and RecordingClient shadows OkHttp so the reach test can
 * see which URLs were requested.
 */
package com.tk.lolirem.vapormusic.fragments;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.activities.*;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import okhttp3.*;

import org.apache.commons.io.FileUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * Food Court sits in the folder "Night Bus Live" and Rain on Glass in "Night Bus"; the
     * blacklist test depends on these sibling names sharing a prefix.
     */
    TestHost host = new TestHost(new String[][]{
            {"Ocean Drive", "Palm Mall", "Plaza 95", "/sd/Music/Plaza 95/1.mp3", "215000"},
            {"Neon Lobby", "Palm Mall", "Plaza 95", "/sd/Music/Plaza 95/2.mp3", "187000"},
            {"Food Court", "Palm Mall", "Mall Nights", "/sd/Music/Night Bus Live/1.mp3", "160000"},
            {"Rain on Glass", "Lo Tide", "Night Bus", "/sd/Music/Night Bus/1.mp3", "142000"}});
    {
        // This initializer runs after host is assigned and before main is, so the grant comes
        // first.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }
    MainActivity main = host.start();

    void click(int id) {
        main.findViewById(id).performClick();
        host.pump();
    }

    void menu(int id) {
        // The start menu must be opened before each entry, because picking an entry hides the menu
        // again.
        click(R.id.startbutton);
        click(id);
    }

    void is(int visibility, int id) {
        assertEquals(visibility, main.findViewById(id).getVisibility());
    }

    // The now-playing screen shows: no shown view drawn after track1, over it, paints a background.
    void nowPlayingShows() {
        View v = main.findViewById(R.id.track1);
        assertTrue(v.isShown());
        Rect area = new Rect();
        v.getGlobalVisibleRect(area);
        // Walks up from track1 to the root; at each level, children with a higher index than the
        // current view draw over it, so only those are checked.
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            for (int i = p.indexOfChild(c) + 1; i < p.getChildCount(); i++) {
                assertFalse(paints(p.getChildAt(i), area));
            }
        }
    }

    boolean paints(View v, Rect area) {
        Rect r = new Rect();
        // A view that is not VISIBLE, has no on-screen rectangle, or does not overlap track1's
        // area cannot cover it.
        if (v.getVisibility() != VISIBLE || !v.getGlobalVisibleRect(r) || !Rect.intersects(r, area)) {
            return false;
        }
        // Any background counts as paint, even a transparent one.
        if (v.getBackground() != null) {
            return true;
        }
        // A container with no background covers track1 only if one of its children does, so the
        // check recurses.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (paints(((ViewGroup) v).getChildAt(i), area)) {
                return true;
            }
        }
        return false;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // Queues the library (title order) as a row's play button does and plays entry i.
    void play(int i) {
        // loadPL(0) is saved as the queue in title order: Food Court, Neon Lobby, Ocean Drive,
        // Rain on Glass. So play(2) plays Ocean Drive by Palm Mall from Plaza 95.
        new StorageUtil(main).storeAudio(new StorageUtil(main).loadPL(0));
        main.playAudio(i);
        host.pump();
    }

    Intent forResult() {
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of the up to 100 passes advances the main looper 500 ms and sleeps 50 ms of real
        // time so that background threads can progress. Unlike PlaylistFragmentTest.waitFor, this
        // version fails with an assertion if the condition never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    // What Glide was last asked to show in newbg.
    String shown() {
        // String.valueOf turns a missing tag into "null", so contains() checks never throw.
        return String.valueOf(main.findViewById(R.id.newbg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void startMenuEntriesOpenTheirPanels() {
        click(R.id.startbutton);
        is(VISIBLE, R.id.mode_menu);
        click(R.id.startsettings);
        // Choosing an entry hides the start menu (GONE) while its panel shows.
        is(GONE, R.id.mode_menu);
        is(VISIBLE, R.id.settingsmenu);
        menu(R.id.startradio);
        is(VISIBLE, R.id.radiopage);
        menu(R.id.starttimer);
        is(VISIBLE, R.id.sdtimer);
        menu(R.id.starttips);
        is(VISIBLE, R.id.tips_menu);
        menu(R.id.startreach);
        is(VISIBLE, R.id.reachpage);
        menu(R.id.startlibrary);
        is(VISIBLE, R.id.plfrag);
        assertNotNull(main.findViewById(R.id.recyclerview));
    }

    @Test
    public void settingsControls() {
        menu(R.id.startsettings);
        // Something must be playing so that a media player exists whose audio session id the
        // equaliser intent has to carry.
        play(2);
        click(R.id.button12x);
        Intent eq = forResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, eq.getAction());
        assertEquals(main.player.mediaPlayer.getAudioSessionId(), eq.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        is(GONE, R.id.settingsmenu);

        menu(R.id.startsettings);
        // Each row holds a button id, the text shown when it is on, and the text shown when it is
        // off; the on state is also marked by a file named "headphone" or "crossfade".
        int[][] toggles = {{R.id.widget, R.string.earbudresumeon, R.string.earbudresumeoff},
                {R.id.crossfade, R.string.crossfadeon, R.string.crossfadeoff}};
        for (int[] t : toggles) {
            File marker = new File(main.getFilesDir(), t[0] == R.id.widget ? "headphone" : "crossfade");
            click(t[0]);
            assertTrue(marker.exists());
            assertEquals(main.getString(t[1]), text(t[0]));
            click(t[0]);
            assertFalse(marker.exists());
            assertEquals(main.getString(t[2]), text(t[0]));
        }

        click(R.id.userguide);
        // The help page opens in WebviewClientActivity, which is built from the intent recorded by
        // Robolectric.
        Activity help = Robolectric.buildActivity(WebviewClientActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.webviewtitle)).getText().toString());
        assertEquals("https://help.example", shadowOf((WebView) help.findViewById(R.id.webviewpage)).getLastLoadedUrl());

        View decor = main.getWindow().getDecorView();
        // The first fullscr click sets the fullscreen flag and the second clears it, so the
        // expected masked values are SYSTEM_UI_FLAG_FULLSCREEN and then 0.
        for (int hidden : new int[]{SYSTEM_UI_FLAG_FULLSCREEN, 0}) {
            menu(R.id.startsettings);
            click(R.id.fullscr);
            assertEquals(hidden, decor.getSystemUiVisibility() & SYSTEM_UI_FLAG_FULLSCREEN);
        }

        menu(R.id.startsettings);
        click(R.id.bgoption);
        is(VISIBLE, R.id.bgpage);
        is(GONE, R.id.settingsmenu);
        menu(R.id.startsettings);
        // button15x closes the settings panel without opening anything else.
        click(R.id.button15x);
        is(GONE, R.id.settingsmenu);
    }

    @Test // button45, then the panels' "mac" layouts
    public void themeChangesThePanelsLook() {
        menu(R.id.startsettings);
        click(R.id.button45);
        Activity picker = Robolectric.buildActivity(ThemeChangeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Picking the mac theme closes the picker and restarts the app with NEW_TASK|CLEAR_TASK.
        // The test builds the new MainActivity from that intent and checks that the settings
        // panel's first child uses the mac colour.
        picker.findViewById(R.id.thememac).performClick();
        assertTrue(picker.isFinishing());
        Intent restart = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        View panel = ((ViewGroup) main.findViewById(R.id.settingsmenu)).getChildAt(0);
        assertEquals(Color.parseColor("#ECECEC"), ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test // blacklist; the sibling folder Night Bus Live stays
    public void blacklistedFolderLeavesTheLibrary() throws Exception {
        // An empty blacklist file skips nothing.
        FileUtils.writeStringToFile(new File(main.getFilesDir(), "vapormusicblacklist"), "", "UTF-8");
        // The first scan counts all four songs.
        host.scan();
        assertEquals(4, host.library.listtrack.size());
        menu(R.id.startsettings);
        click(R.id.blacklist);
        // host.scan() before the result prepares the loader that the blacklist result uses to
        // reread the library, which assertSame checks below.
        host.scan();
        shadowOf(main).receiveResult(forResult(), Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic%2FNight%20Bus")));
        host.pump();
        assertTrue(FileUtils.readFileToString(new File(main.getFilesDir(), "vapormusicblacklist"), "UTF-8").contains("/Music/Night Bus"));
        assertSame(host.library, main.songloader);
        host.scan();
        // Only Rain on Glass drops out (4 → 3); Food Court under "Night Bus Live" stays even
        // though its path begins with "/sd/Music/Night Bus".
        assertEquals(3, host.library.listtrack.size());
    }

    @Test
    public void backgroundChooseSlideshowResetClose() throws Exception {
        menu(R.id.startsettings);
        click(R.id.bgoption);
        click(R.id.choosebg);
        File pic = new File(main.getCacheDir(), "pick.png");
        FileUtils.writeStringToFile(pic, "picked", "UTF-8");
        // The picked file is copied to VaporMusic/thebackground under the files directory, and
        // Glide is asked to show that copy.
        shadowOf(main).receiveResult(forResult(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        host.pump();
        File kept = new File(main.getFilesDir(), "VaporMusic/thebackground");
        assertTrue(FileUtils.contentEquals(pic, kept));
        assertTrue(shown().contains(kept.getPath()));
        // A fresh start still shows the kept background.
        main = host.start();
        assertTrue(shown().contains(kept.getPath()));

        menu(R.id.startsettings);
        click(R.id.bgoption);
        click(R.id.bgfolder);
        File folder = new File(main.getCacheDir(), "slides");
        FileUtils.touch(new File(folder, "a.png"));
        FileUtils.touch(new File(folder, "b.png"));
        // The slideshow folder holds a.png and b.png; a.png shows first, and b.png follows within
        // 10 s of looper time.
        shadowOf(main).receiveResult(forResult(), DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
        host.pump();
        assertTrue(shown().contains("a.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown().contains("b.png"));

        click(R.id.resetbg);
        assertFalse(kept.exists());
        // After a reset the bundled background depends on main.mem: below 900000 it is bg35,
        // otherwise bg34; for example "512000" gives bg35.
        assertTrue(shown().contains("model=" + (Integer.parseInt(main.mem) < 900000 ? R.drawable.bg35 : R.drawable.bg34)));
        click(R.id.closebg);
        is(INVISIBLE, R.id.bgpage);
    }

    @Test // a typed stream and each preset play; lofi1 shows the station's now-playing text
    public void radioStreamsPlayAndShowTheStationText() throws Exception {
        // Port 0 lets the system pick a free port. Every path returns a page whose streamstats
        // cell reads "Lo Tide - Night Bus".
        HttpServer station = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        station.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<table><tr><td>Currently playing:</td><td class=\"streamstats\">Lo Tide - Night Bus</td></table>".getBytes());
            ex.close();
        });
        station.start();
        // createmtdfile writes Environment.getDataDirectory()/mtd.txt: kept inside the sandbox.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", main.getDir("data", 0));
        try {
            // These are main's own preset addresses, so writing into them points each preset at
            // the local server.
            String[] radios = main.radios;
            int[] buttons = {R.id.button16, R.id.lofi1, R.id.lofi2, R.id.lofi3, R.id.lofi4, R.id.vapor1, R.id.vapor2, R.id.vapor3, R.id.vapor4};
            // Index 0 is the typed stream played through button16; the others are presets, taken
            // from 8 down to 1 so that lofi1 plays last and its station text is the one awaited
            // afterwards.
            for (int n : new int[]{0, 8, 7, 6, 5, 4, 3, 2, 1}) {
                radios[n] = "http://127.0.0.1:" + station.getAddress().getPort() + "/" + n;
                host.media(radios[n], 600000);
                menu(R.id.startradio);
                if (n == 0) {
                    ((EditText) main.findViewById(R.id.edittext3)).setText(radios[0]);
                }
                click(buttons[n]);
                is(INVISIBLE, R.id.radiopage);
                nowPlayingShows();
                assertEquals(radios[n], main.player.activeAudio.getData());
                assertTrue(main.player.mediaPlayer.isPlaying());
            }
            // The station text "Lo Tide - Night Bus" is split into the artist Lo Tide and the
            // track Night Bus.
            waitFor(() -> text(R.id.track1).equals("Night Bus") && text(R.id.artist1).equals("Lo Tide"));
            menu(R.id.startradio);
            click(R.id.hideabout2o);
            is(INVISIBLE, R.id.radiopage);
            nowPlayingShows();
        } finally {
            // The server is stopped even when an assertion fails.
            station.stop(0);
        }
    }

    // Notes the address of each OkHttp call the app makes (Retrofit's too); the call goes on.
    @Implements(value = OkHttpClient.class, isInAndroidSdk = false)
    public static class RecordingClient {
        /**
         * A CopyOnWriteArrayList is used because calls may be added from background threads while
         * the test thread reads the list.
         */
        static List<String> urls = new CopyOnWriteArrayList<>();
        @RealObject OkHttpClient real;

        @Implementation
        protected Call newCall(Request request) {
            urls.add(request.url().toString());
            return reflector(Calls.class, real).newCall(request);
        }

        @ForType(OkHttpClient.class)
        interface Calls {
            @Direct Call newCall(Request request);
        }
    }

    @Test // the artist's Last.fm page, Albums highlighted
    @Config(shadows = RecordingClient.class, instrumentedPackages = "okhttp3")
    public void reachOpensThePlayingTracksArtistAndAlbumPages() throws Exception {
        // play(2) is Ocean Drive, so the reach pages are for Palm Mall and Plaza 95.
        play(2);
        menu(R.id.startreach);
        click(R.id.hidereach);
        is(INVISIBLE, R.id.reachpage);
        nowPlayingShows();

        menu(R.id.startreach);
        click(R.id.reacher1);
        // Palm Mall has three tracks (Ocean Drive, Neon Lobby, Food Court), so the artist page is
        // ready once the playlist holds three.
        waitFor(() -> main.audioplaylist.size() == 3);
        assertTrue(RecordingClient.urls.contains("https://www.last.fm/music/Palm%20Mall"));
        is(INVISIBLE, R.id.reachpage);
        is(VISIBLE, R.id.box);
        assertEquals("Palm Mall", text(R.id.arti));
        assertEquals("3 tracks", text(R.id.albu));

        menu(R.id.startreach);
        click(R.id.reacher2);
        // Plaza 95 holds Ocean Drive and Neon Lobby, so its page has two entries.
        waitFor(() -> main.audioplaylist.size() == 2);
        assertEquals("Plaza 95", text(R.id.arti));
        assertEquals("2 tracks", text(R.id.year));
        // The album list button turns white to show it is selected, and the artist list button
        // stays black.
        assertEquals(Color.WHITE, ((Button) main.findViewById(R.id.albumlist)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) main.findViewById(R.id.artistlist)).getCurrentTextColor());
    }

    @Test // 0 minutes: java.util.Timer runs on real time
    public void sleepTimerSetsCancelsAndFinishes() throws Exception {
        play(2);
        menu(R.id.starttimer);
        ((EditText) main.findViewById(R.id.sdtime)).setText("1");
        click(R.id.button40);
        // Setting a timer closes the panel: the sdtimer view is no longer found.
        assertNull(main.findViewById(R.id.sdtimer));
        assertNotNull(main.shutdowntimer);
        menu(R.id.starttimer);
        // While a timer runs, the button reads "Stop" and a second click cancels the timer.
        assertEquals("Stop", text(R.id.button40));
        click(R.id.button40);
        assertNull(main.shutdowntimer);
        ((EditText) main.findViewById(R.id.sdtime)).setText("");
        // An empty duration starts no timer.
        click(R.id.button40);
        assertNull(main.shutdowntimer);
        click(R.id.button15);
        assertNull(main.findViewById(R.id.sdtimer));
        assertFalse(main.isFinishing());

        menu(R.id.starttimer);
        ((EditText) main.findViewById(R.id.sdtime)).setText("0");
        // Zero minutes finishes the activity almost at once; waitFor is needed because the timer
        // runs on real time.
        click(R.id.button40);
        waitFor(main::isFinishing);
        host.controller.pause().stop().destroy();
        host.pump();
        // Tearing the activity down leaves the player's media player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(host.player.get().mediaPlayer).getState());
    }

    @Test
    public void tipsShowDismissAndHideForGood() {
        menu(R.id.starttips);
        assertTrue(text(R.id.wintips).length() > 0);
        // tipsdismiss and dismisstips close the tips only until the next time they are opened.
        click(R.id.tipsdismiss);
        is(GONE, R.id.tips_menu);
        menu(R.id.starttips);
        is(VISIBLE, R.id.tips_menu);
        click(R.id.dismisstips);
        is(GONE, R.id.tips_menu);
        menu(R.id.starttips);
        // tipshide keeps the tips closed even after the activity is started again.
        click(R.id.tipshide);
        is(GONE, R.id.tips_menu);
        main = host.start();
        menu(R.id.starttips);
        is(GONE, R.id.tips_menu);
    }
}
