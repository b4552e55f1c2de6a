/*
 * Builds a playlist from the track list that StorageUtil.loadPL(0) returns. onCreate shows each
 * track's title in a multi-choice list. The save button writes the paths of the ticked tracks to
 * playlist.txt in a folder named after the typed name, then adds that folder to the stored
 * playlists unless its path is already there.
 */
package com.tk.lolirem.vapormusic.activities;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.Playlists;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Makes a playlist folder VaporMusic/&lt;name&gt; under the external files dir, holding
 * playlist.txt with the path of each ticked track, one a line.
 */
public class NewPlaylistActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newplaylistactivity);
        final EditText name = findViewById(R.id.nplname);
        final ListView tracks = findViewById(R.id.npltracks);
        Button save = findViewById(R.id.nplsave);

        // Titles are added in the same order as all, so row i of the list is all.get(i); the save
        // loop relies on this to map a ticked row back to its track.
        final ArrayList<Audio> all = new StorageUtil(this).loadPL(0);
        ArrayList<String> titles = new ArrayList<>();
        for (Audio a : all) {
            titles.add(a.getTitle());
        }
        tracks.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tracks.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The typed name is used as given, so a name containing a path separator makes
                    // nested folders under VaporMusic through mkdirs.
                    File folder = new File(getExternalFilesDir(null) + File.separator + "VaporMusic", name.getText().toString());
                    folder.mkdirs();
                    // FileWriter replaces any existing playlist.txt, so saving under an existing
                    // name overwrites that playlist's tracks.
                    FileWriter writer = new FileWriter(new File(folder, "playlist.txt"));
                    SparseBooleanArray checked = tracks.getCheckedItemPositions();
                    for (int i = 0; i < all.size(); i++) {
                        // Positions the user never touched are missing from the array and read as
                        // false, so they are skipped.
                        if (checked.get(i)) {
                            writer.write(all.get(i).getPath() + "\n");
                        }
                    }
                    writer.close();
                    // The playlists panel lists the stored playlists: a new folder joins them.
                    StorageUtil storage = new StorageUtil(NewPlaylistActivity.this);
                    ArrayList<Playlists> lists = storage.loadMPL();
                    boolean listed = false;
                    for (Playlists p : lists) {
                        // The loop does not stop at a match; once any stored path equals the
                        // folder path, |= keeps listed true, so saving the same name again adds no
                        // second entry.
                        listed |= p.getPath().equals(folder.toString());
                    }
                    if (!listed) {
                        lists.add(new Playlists(folder.toString(), folder.getName(), 0, 17, ""));
                        storage.storeMPL(lists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish sits outside the try block, so the screen closes whether saving succeeded
                // or threw.
                finish();
            }
        });
    }
}
