/*
 * Tests the lyrics panel and the in-app web player. A lyrics file named "<title>_++_<artist>.lrc"
 * in the lyrics folder is shown, and a tap on a line seeks. With no file and no reachable lookup,
 * a fixed "not found" line is shown instead. Both web view clients are checked for the same URL
 * routing and the same fallback page on a load error. host and main are field initialisers, and
 * JUnit makes a new instance for each test, so every test gets a fresh library and activity
 * without @Before.
 */
package com.tk.lolirem.vapormusic.activities;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.*;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import org.apache.commons.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BiPredicate;

import me.wcy.lrcview.LrcView;

@RunWith(RobolectricTestRunner.class)
public class LyricsAndWebTest {
    /**
     * The second track's artist is "<unknown>", which the lyrics test expects to be left empty in
     * the file name.
     */
    TestHost host = new TestHost(new String[][]{
            {"Ocean Drive", "Palm Mall", "Plaza 95", "/sd/Music/1.mp3", "215000"},
            {"Rain on Glass", "<unknown>", "Night Bus", "/sd/Music/2.mp3", "142000"}});
    MainActivity main = host.start();

    // Queues the library (title order) as a row's play button does and plays entry i.
    void play(int i) {
        // loadPL(0) gives the library in title order, and storing it as the queue makes
        // playAudio(i) mean "the i-th title". For example, play(1) plays "Rain on Glass".
        new StorageUtil(main).storeAudio(new StorageUtil(main).loadPL(0));
        main.playAudio(i);
        // Pumping delivers the intent that MediaPlayerService was started with and idles the
        // looper, so the track loads and playback begins.
        host.pump();
    }

    void savelrc(String name, String text) throws Exception {
        FileUtils.writeStringToFile(new File(main.getExternalFilesDir(null), "lyrics/" + name), text, "UTF-8");
    }

    @Test // a saved .lrc file, and a tap on a line (LyricTapListener)
    public void savedLyricsShowAndATapOnALineSeeks() throws Exception {
        // Two lines, timed at 1.00 s and 42.50 s.
        String lrc = "[00:01.00]Neon signs\n[00:42.50]Ocean drive\n";
        savelrc("Ocean Drive_++_Palm Mall.lrc", lrc);
        play(0);
        LrcView lrcview = main.findViewById(R.id.lrcview);
        // main.lyric holds the file text unchanged, newline included.
        assertEquals(lrc, main.lyric);
        assertEquals(VISIBLE, lrcview.getVisibility());
        assertEquals(INVISIBLE, main.findViewById(R.id.tagtext).getVisibility());

        // Pausing first means the playing state after the tap can only come from the tap.
        main.findViewById(R.id.button9a).performClick();
        assertFalse(main.player.mediaPlayer.isPlaying());
        // The second line is drawn one line (2 x 16sp) below the middle.
        float y = lrcview.getHeight() / 2f + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, main.getResources().getDisplayMetrics());
        // A DOWN and an UP at the same point form a tap. idle() then runs whatever the listener
        // posted to the main looper.
        lrcview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        lrcview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.player.mediaPlayer.isPlaying());
        // [00:42.50] gives 42 × 1000 + 500 = 42500 ms, so the player seeks exactly to the tapped
        // line's time.
        assertEquals(42500, main.player.mediaPlayer.getCurrentPosition());

        // "<unknown>" counts as empty in the file name.
        savelrc("Rain on Glass_++_.lrc", "[00:02.00]Wet glass");
        play(1);
        assertEquals("[00:02.00]Wet glass", main.lyric);
    }

    @Test // no saved file, lyricsparser finds nothing (outside hosts unreachable)
    public void lyricsNotFound() throws Exception {
        play(0);
        View lrcview = main.findViewById(R.id.lrcview);
        // The lookup runs off the main thread, so each round idles the looper for 100 ms and also
        // sleeps 50 ms of real time. This gives up to 100 rounds, about 5 s of real waiting,
        // before the asserts below report the last state.
        for (int i = 0; i < 100 && !("[00:00.00] Lyrics not found".equals(main.lyric) && lrcview.getVisibility() == VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("[00:00.00] Lyrics not found", main.lyric);
        assertEquals(VISIBLE, lrcview.getVisibility());
    }

    /**
     * A main-frame GET with a gesture and no headers, so the same URLs can be passed to the
     * WebResourceRequest overload of shouldOverrideUrlLoading.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    // A player page stays in the view; another host and widget.apk go out through ACTION_VIEW.
    void routes(WebView web, BiPredicate<WebView, String> override) {
        // Loading about:blank first means that the next check of the last loaded URL can only pass
        // if the client itself loaded the player URL.
        web.loadUrl("about:blank");
        // Returning false leaves the player page to the WebView itself.
        assertFalse(override.test(web, "https://webplayer.example/album/7"));
        assertEquals("https://webplayer.example/album/7", shadowOf(web).getLastLoadedUrl());
        for (String out : new String[]{"https://help.example/page", "https://webplayer.example/widget.apk"}) {
            assertTrue(override.test(web, out));
            // Each outside link is handed on as exactly one ACTION_VIEW intent, whose data is the
            // URL unchanged.
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(out, sent.getDataString());
        }
        // A link that no installed app handles is dropped, and the app goes on.
        shadowOf(host.app).checkActivities(true);
        assertTrue(override.test(web, "nosuchapp://track/7"));
        shadowOf(host.app).checkActivities(false);
    }

    @Test // WebPlayerClient (API 24+) and LegacyWebPlayerClient (below)
    public void webPlayerKeepsPlayerLinksSendsOthersOutAndFallsBack() throws Exception {
        main.findViewById(R.id.startbutton).performClick();
        main.findViewById(R.id.startweb).performClick();
        WebView web = main.findViewById(R.id.webview);
        assertEquals(VISIBLE, main.findViewById(R.id.webframe).getVisibility());
        assertEquals("https://webplayer.example/", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The legacy client is built directly on the same view and is tested through its String
        // overload.
        LegacyWebPlayerClient older = new LegacyWebPlayerClient(main, web);
        routes(web, (w, url) -> client.shouldOverrideUrlLoading(w, request(url)));
        routes(web, older::shouldOverrideUrlLoading);
        for (WebViewClient c : new WebViewClient[]{client, older}) {
            // Loading the player URL first makes the error's failing URL match the page being
            // shown.
            web.loadUrl("https://webplayer.example/");
            // A host lookup error makes either client switch the view to the bundled index.html
            // asset.
            c.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", "https://webplayer.example/");
            assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        }
        // Checks that the fallback asset really ships with the app and has a body.
        assertTrue(IOUtils.toString(main.getAssets().open("index.html"), "UTF-8").contains("<body>"));
        main.findViewById(R.id.closeweb).performClick();
        assertEquals(GONE, main.findViewById(R.id.webframe).getVisibility());
    }
}
