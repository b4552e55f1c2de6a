/*
 * Exercises the tag editor activity against a real MP3 copied from the test resources and a text
 * file that only carries an .mp3 name. setUp builds a TestHost whose two rows point at those
 * files, so media ids 1 and 2 name the song and the text file in that order. The first test
 * reaches the editor through the library's song menu, fills the fields, answers the cover picker
 * with a PNG, saves, and then checks the ID3v2 tag, the media store row, the "refresher" broadcast
 * and the library views. The second test opens the editor directly on the text file and expects
 * saving to fail without touching it.
 */
package com.tk.lolirem.vapormusic.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.TestHost;
import com.tk.lolirem.vapormusic.fragments.PlaylistFragmentTest;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The tag editor as the song menu (PlaylistFragment's edittag) opens it. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorActivityTest {
    TestHost host;
    /**
     * Both files are created afresh in setUp, so a save in one test cannot leak into the next.
     */
    File song, notmp3;

    @Before
    public void setUp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music");
        dir.mkdirs();
        song = new File(dir, "song.mp3");
        // The resource is copied because the tests rewrite the file's tags in place.
        FileUtils.copyInputStreamToFile(getClass().getResourceAsStream("/silence.mp3"), song);
        notmp3 = new File(dir, "notes.mp3");
        // This content is not an MPEG stream, so Mp3File cannot parse it; fileItCannotTagFails
        // relies on that.
        FileUtils.writeStringToFile(notmp3, "not an mpeg stream", "UTF-8");
        // Each row is title, artist, album, file path and a number, and the row order gives the
        // media ids: "song.mp3" is id 1 and "notes.mp3" is id 2.
        host = new TestHost(new String[]{"Old", "Nobody", "None", song.getPath(), "200000"},
                new String[]{"Text", "Nobody", "None", notmp3.getPath(), "200"});
    }

    private Activity open(int id) {
        // Carries the same extras that the song menu sends (data, album, artist, title and art
        // "plmode"), so the editor can be opened without going through the library.
        Intent tagme = new Intent(host.app, TagEditorActivity.class);
        tagme.putExtra("data", "content://media/external/audio/media/" + id);
        tagme.putExtra("album", "None");
        tagme.putExtra("artist", "Nobody");
        tagme.putExtra("title", "Old");
        tagme.putExtra("art", "plmode");
        return Robolectric.buildActivity(TagEditorActivity.class, tagme).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // The library row's menu opens the editor (edittag), as the user does.
    private Activity edit(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        PlaylistFragmentTest.tap(list, row, R.id.button23);
        main.findViewById(R.id.button12pl).performClick();
        // Robolectric only records the intent that button12pl starts, so the test builds the
        // editor itself from that recorded intent.
        return Robolectric.buildActivity(TagEditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String fields(Activity a) {
        // The three fields are joined with "|" so that a single assertEquals compares all of them,
        // for example "Old|Nobody|None".
        return ((EditText) a.findViewById(R.id.trackname)).getText() + "|" + ((EditText) a.findViewById(R.id.artist)).getText()
                + "|" + ((EditText) a.findViewById(R.id.album)).getText();
    }

    @Test
    public void saveWritesTagsAndPickedArt() throws Exception {
        // The permission is granted before host.start() so that the library can load when it
        // opens.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity main = host.start();
        main.findViewById(R.id.startlibrary).performClick();
        host.pump();
        // button24 plays the first row, so a playing entry exists whose album is checked after the
        // save.
        PlaylistFragmentTest.tap(main.findViewById(R.id.recyclerview), 0, R.id.button24);
        host.pump();
        Activity editor = edit(main, 0);
        // The editor starts out showing the values from the intent's extras.
        assertEquals("Old|Nobody|None", fields(editor));
        type(editor, R.id.trackname, "Ocean Drive");
        type(editor, R.id.artist, "Palm Mall");
        type(editor, R.id.album, "Plaza 95");
        type(editor, R.id.tracknum, "7");
        type(editor, R.id.year, "1995");

        File png = new File(host.app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 bitmap saved as PNG gives the picker a real image file to return.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.artserach2).performClick();
        // artserach2 starts an ACTION_GET_CONTENT picker with request code 59993, and the test
        // answers it with the PNG's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(59993, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView art = editor.findViewById(R.id.artimg);
        // The picked image is not in the ImageView straight away, so this polls up to 50 times:
        // each pass advances the main looper by 100 ms and sleeps 20 ms of real time, about 6 s at
        // most.
        for (int i = 0; i < 50 && !(art.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(art.getDrawable() instanceof BitmapDrawable);

        host.scan();   // a LoadSongService for the app's next bind
        editor.findViewById(R.id.saveid3).performClick();
        assertEquals("Save successful", ShadowToast.getTextOfLatestToast());
        ID3v2 tag = new Mp3File(song).getId3v2Tag();
        assertEquals("Ocean Drive", tag.getTitle());
        assertEquals("Palm Mall", tag.getArtist());
        assertEquals("Plaza 95", tag.getAlbum());
        assertEquals("7", tag.getTrack());
        assertEquals("1995", tag.getYear());
        // The MIME type follows from the picked file being a PNG.
        assertEquals("image/png", tag.getAlbumImageMimeType());
        assertNotNull(tag.getAlbumImage());
        // The save must also update the media store row for id 1, not only the file's tag.
        try (Cursor row = host.app.getContentResolver().query(Uri.parse("content://media/external/audio/media/1"),
                new String[]{"title", "artist", "album"}, "_id = 1", null, null)) {
            row.moveToFirst();
            assertArrayEquals(new String[]{"Ocean Drive", "Palm Mall", "Plaza 95"},
                    new String[]{row.getString(0), row.getString(1), row.getString(2)});
        }
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // findFirst().get() throws if no "refresher" broadcast was sent, which fails the test; the
        // broadcast carries the new title and the edited URI.
        Intent refresher = sent.stream().filter(i -> "refresher".equals(i.getAction())).findFirst().get();
        assertEquals("Ocean Drive", refresher.getStringExtra("newtrack"));
        assertEquals("content://media/external/audio/media/1", refresher.getStringExtra("uricheck"));

        editor.findViewById(R.id.closeedit).performClick();
        assertTrue(editor.isFinishing());

        // The library row, the playing entry, the library read again and the editor opened again
        // show the new tags; a shorter tag leaves nothing of the longer file behind.
        host.pump();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        assertEquals("Ocean Drive", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Plaza 95", host.player.get().activeAudio.getAlbum());
        assertEquals("Plaza 95", ((TextView) main.findViewById(R.id.tagtext)).getText().toString());
        // The reread after the save must use the loader prepared by host.scan(), not a new one.
        assertSame(host.library, main.songloader);
        editor = edit(main, 0);
        assertEquals("Ocean Drive|Palm Mall|Plaza 95", fields(editor));
        type(editor, R.id.trackname, "Ocean");
        editor.findViewById(R.id.saveid3).performClick();
        // The second save writes "Ocean", which is shorter than "Ocean Drive".
        assertEquals("Ocean", new Mp3File(song).getId3v2Tag().getTitle());
        // The song must equal the files directory's cache.mp3 byte for byte, so their lengths
        // match as well.
        assertArrayEquals(FileUtils.readFileToByteArray(new File(host.app.getFilesDir(), "cache.mp3")), FileUtils.readFileToByteArray(song));
    }

    @Test
    public void fileItCannotTagFails() throws Exception {
        // Media id 2 is the text file.
        Activity editor = open(2);
        type(editor, R.id.trackname, "New");
        editor.findViewById(R.id.saveid3).performClick();
        assertEquals("Save failed!", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the file's bytes unchanged.
        assertEquals("not an mpeg stream", FileUtils.readFileToString(notmp3, "UTF-8"));
        // Without a successful save, no "refresher" broadcast goes out.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream().noneMatch(i -> "refresher".equals(i.getAction())));

        // The back key still closes the editor after a failed save.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }
}
