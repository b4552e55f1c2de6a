package com.tk.lolirem.vapormusic.asyncs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Saves the image at params[0] as .VaporMusicArt/images/&lt;params[1]&gt;.png under the external
 * files dir, the file the artist pages read.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    Context context;

    public DownloadFileFromURL(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            File file = new File(context.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images", params[1] + ".png");
            // Creates the folders as needed.
            FileUtils.copyURLToFile(new URL(params[0]), file, 9000, 9000);
        } catch (Exception e) {
            Log.e("download", "failed", e);
        }
        return null;
    }
}
