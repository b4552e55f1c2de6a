/*
 * Launches the whole app under Robolectric so its start screen can be inspected. It first starts
 * SpotifyWebApiServer and points SpotifyData and SpotifyAppRemote at it, then lets TestHost serve
 * SAMPLE as the media library and bring MainActivity up. After that it prints the visible text and
 * tries to save a PNG of the window. The server is stopped in a finally block, so its port is
 * released even when the launch throws.
 */
package com.tk.lolirem.vapormusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.asyncs.SpotifyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import spotifystub.SpotifyWebApiServer;

/**
 * Starts the app the way README says: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * It does the host's part (sample library, media, the Spotify replacements), launches MainActivity,
 * lets the library scan finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final String[][] SAMPLE = {
            {"Ocean Drive", "Palm Mall", "Plaza 95", "/storage/emulated/0/Music/Plaza 95/01 Ocean Drive.mp3", "215000"},
            {"Neon Lobby", "Palm Mall", "Plaza 95", "/storage/emulated/0/Music/Plaza 95/02 Neon Lobby.mp3", "187000"},
            {"Rain on Glass", "Lo Tide", "Night Bus", "/storage/emulated/0/Music/Night Bus/01 Rain on Glass.mp3", "142000"},
            {"Sunset Floppy", "Windows 98 Dream", "Boot Disk", "/storage/emulated/0/Music/Boot Disk/03 Sunset Floppy.mp3", "201000"},
    };

    @Test
    public void start() throws Exception {
        SpotifyWebApiServer spotify = SpotifyWebApiServer.start();
        try {
            // These static hooks are set before TestHost exists, so MainActivity already sees the
            // stub's address and the stub's tracks and playlists when it starts.
            SpotifyData.baseurl = spotify.baseurl();
            SpotifyAppRemote.hostTracks(spotify.appRemoteTracks());
            SpotifyAppRemote.hostPlaylists(spotify.appRemotePlaylists());
            TestHost host = new TestHost(SAMPLE);
            MainActivity main = host.start();
            View root = main.getWindow().getDecorView();
            // host.library is the LoadSongService made by TestHost.scan(), and start() has already
            // pumped the looper, so listtrack holds what the scan found.
            System.out.println("== VaporMusic: the start screen (" + host.library.listtrack.size() + " tracks in the library)");
            print(root);
            try {
                // The size comes from the laid-out decor view. A zero width or height makes
                // createBitmap throw IllegalArgumentException, which the RuntimeException branch
                // below catches.
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                File png = new File("target/start-screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== screen written to " + png.getAbsolutePath());
            } catch (RuntimeException | LinkageError e) {
                System.out.println("== no PNG: this machine's Robolectric does not render (" + e + ")");
            }
        } finally {
            spotify.stop();
        }
    }

    /**
     * Walks the view tree depth first. A view that is INVISIBLE or GONE returns at once, so none
     * of its children are printed, even ones that are VISIBLE themselves.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // A view without an id is labelled by its class, as in "[TextView] Plaza 95";
            // otherwise the label is its resource entry name.
            String id = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
            System.out.println("  [" + id + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
