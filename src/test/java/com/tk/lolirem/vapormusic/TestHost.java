package com.tk.lolirem.vapormusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.services.LoadSongService;
import com.tk.lolirem.vapormusic.services.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

/**
 * Does the Android host's part for the tests and the launcher: serves audio rows through a
 * MediaStore provider, registers their media for Robolectric's MediaPlayer, and runs the app's
 * services the way the system does when the app binds or starts them.
 */
public final class TestHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public LoadSongService library;
    public ServiceController<MediaPlayerService> player;
    public ActivityController<MainActivity> controller;
    private int startId;

    /** Each track is {title, artist, album, path, duration in ms}; ids count from 1. */
    public TestHost(String[]... tracks) {
        MediaStoreProvider.tracks = tracks;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        for (int i = 0; i < tracks.length; i++) {
            media("content://media/external/audio/media/" + (i + 1), Integer.parseInt(tracks[i][4]));
        }
        scan();
        player = Robolectric.buildService(MediaPlayerService.class).create();
        Intent bind = new Intent(app, MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), player.get().onBind(bind));
    }

    /** Makes a data source (a content uri or a stream address) playable for this long. */
    public void media(String source, int durationMs) {
        DataSource ds = source.startsWith("content:")
                ? DataSource.toDataSource(app, Uri.parse(source)) : DataSource.toDataSource(source);
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** A new LoadSongService scans the library; the app's next bind gets it, as after a rebind. */
    public void scan() {
        library = Robolectric.buildService(LoadSongService.class).create().get();
        Intent bind = new Intent(app, LoadSongService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), library.onBind(bind));
    }

    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        pump();
        return controller.get();
    }

    /** Hands the services what the app started and runs the main looper for a while. */
    public void pump() {
        for (int round = 0; round < 3; round++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (MediaPlayerService.class.getName().equals(started.getComponent().getClassName())) {
                    player.withIntent(started).startCommand(0, ++startId);
                }
            }
            Intent stopped;
            while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
                if (MediaPlayerService.class.getName().equals(stopped.getComponent().getClassName())) {
                    player.destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The MediaStore of the host: one audio table, and no playlists. */
    public static class MediaStoreProvider extends ContentProvider {
        static String[][] tracks = {};
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                    + " _data TEXT, duration TEXT, album_id INTEGER, is_music INTEGER)");
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
            for (String[] t : tracks) {
                ContentValues row = new ContentValues();
                row.put("title", t[0]);
                row.put("artist", t[1]);
                row.put("album", t[2]);
                row.put("_data", t[3]);
                row.put("duration", t[4]);
                row.put("album_id", Math.abs(t[2].hashCode() % 1000));
                row.put("is_music", 1);
                db.insert("audio", null, row);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String table = uri.getPath().contains("playlists") ? "playlists" : "audio";
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            if (selection == null && uri.getLastPathSegment().matches("\\d+")) {
                return db.update("audio", values, "_id = ?", new String[]{uri.getLastPathSegment()});
            }
            return db.update("audio", values, selection, args);
        }

        /** Opens a row's file (its _data path), as the MediaStore does for a content uri. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = db.query("audio", new String[]{"_data"}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }
    }
}
