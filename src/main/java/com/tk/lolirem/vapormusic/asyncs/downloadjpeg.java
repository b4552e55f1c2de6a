/*
 * Downloads the image whose URL is the String tag of the given ImageView and decodes it to a
 * Bitmap off the UI thread, then sets it on that view in onPostExecute. Any exception during the
 * download yields null, so the view is given a null bitmap.
 */
package com.tk.lolirem.vapormusic.asyncs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class downloadjpeg extends AsyncTask<ImageView, Void, Bitmap> {

    ImageView imageView = null;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        // Kept in a field because onPostExecute receives only the Bitmap.
        this.imageView = imageViews[0];
        return download_Image((String)imageView.getTag());
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
    }

    private Bitmap download_Image(String url) {


        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // The cast expects an http or https URL.
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            InputStream is = httpConn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
            httpConn.disconnect();
            if (null != bm)
                return bm;

        } catch (Exception ignored) {
        }
        return bm;
    }
}
