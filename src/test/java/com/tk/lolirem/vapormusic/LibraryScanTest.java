/*
 * Writes a blacklist and a playlists folder into the app's storage, hands four MediaStore rows to
 * TestHost, then checks each list StorageUtil holds afterwards. Title, artist, album and path are
 * the first four values of a row.
 */
package com.tk.lolirem.vapormusic;

import static org.junit.Assert.assertEquals;

import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.Playlists;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** A bind of LoadSongService scans MediaStore and stores the lists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    @Test
    public void bindStoresTheLibraryListsWithoutTheBlacklistedFolder() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The blacklist is a JSON array of folder paths; "/m/Skip" drops the Hidden row from the
        // track, artist and album lists.
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "vapormusicblacklist"), "[\"/m/Skip\"]", "UTF-8");
        File playlists = new File(app.getExternalFilesDir(null), "VaporMusic");
        FileUtils.writeStringToFile(new File(playlists, "Mix/playlist.txt"), "/m/B/gamma.mp3\n", "UTF-8");
        // A folder with no playlist.txt; it does not show up among the playlists checked at the
        // end.
        new File(playlists, "Empty").mkdirs();

        new TestHost(
                new String[]{"Beta", "Zed", "Two", "/m/A/beta.mp3", "1000"},
                new String[]{"alpha", "Yan", "One", "/m/A/alpha.mp3", "1000"},
                new String[]{"Hidden", "Xo", "Three", "/m/Skip/hidden.mp3", "1000"},
                new String[]{"Gamma", "Zed", "One", "/m/B/gamma.mp3", "1000"});

        StorageUtil s = new StorageUtil(app);
        // Titles sort without regard to case: "alpha" comes before "Beta" though 'B' precedes 'a'
        // by char code.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), map(s.loadPL(0), Audio::getTitle));
        assertEquals(Arrays.asList("/m/A/alpha.mp3", "/m/A/beta.mp3", "/m/B/gamma.mp3"), map(s.loadPL(100), Audio::getPath));
        // alpha was the second row handed in, so its content uri ends in media id 2.
        assertEquals("content://media/external/audio/media/2", s.loadPL(0).get(0).getData());
        // The art list stays aligned with the track list.
        assertEquals(map(s.loadPL(0), Audio::getPath), map(s.loadArt(0), ArtUri::getData));
        // Zed appears twice and Xo is blacklisted, leaving two distinct artists.
        assertEquals(Arrays.asList("Yan", "Zed"), map(s.loadPL(10), Audio::getArtist));
        assertEquals(Arrays.asList("One", "Two"), map(s.loadPL(12), Audio::getAlbum));
        List<String> search = map(s.loadPL(3), Audio::getTitle);
        // Ten rows: the "Title" header and three tracks, the "Artist" header and two artists, the
        // "Album" header and two albums, hence headers at 0, 4 and 7.
        assertEquals(10, search.size());
        assertEquals(Arrays.asList("Title", "Artist", "Album"), Arrays.asList(search.get(0), search.get(4), search.get(7)));
        assertEquals(10, s.loadArt(3).size());
        // The folder list still holds the blacklisted /m/Skip.
        assertEquals(Arrays.asList("/m/A", "/m/B", "/m/Skip"), s.loadfolderpl());
        assertEquals(Arrays.asList("Now playing", "Mix"), map(s.loadMPL(), Playlists::getName));
    }

    private static <T> List<String> map(List<T> list, Function<T, String> f) {
        List<String> out = new ArrayList<>();
        for (T t : list) {
            out.add(f.apply(t));
        }
        return out;
    }
}
