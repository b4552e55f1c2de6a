package com.tk.lolirem.vapormusic.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.asyncs.DownloadFileFromURL;
import com.tk.lolirem.vapormusic.asyncs.artist;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds an image for every library artist that has no saved one yet and saves it, one artist at a
 * time, showing "done / total".
 */
public class ArtistImageDownloadActivity extends AppCompatActivity {
    ArrayList<Audio> missing = new ArrayList<>();
    int done = 0;
    TextView progress;
    artist finder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artistimagedownload);
        progress = findViewById(R.id.aidprogress);
        // Key 10 holds one row per artist.
        for (Audio a : new StorageUtil(this).loadPL(10)) {
            File file = new File(getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images", a.getArtist() + ".png");
            if (!file.exists()) {
                missing.add(a);
            }
        }
        next();
    }

    void next() {
        progress.setText(done + " / " + missing.size());
        if (done == missing.size()) {
            return;
        }
        final Audio a = missing.get(done);
        finder = new artist(new artist.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                // AsyncTasks run one after another, so the download ends before the next lookup.
                new DownloadFileFromURL(getApplicationContext()).execute(output, a.getArtist());
                done = done + 1;
                next();
            }
        });
        finder.execute(a.getArtist(), a.getAlbum(), "1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finder != null) {
            finder.cancel(true);
        }
    }
}
