package com.tk.lolirem.vapormusic.asyncs;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;

/**
 * Fetches the Last.fm album summary for artist params[0] and album params[1], which go into the
 * URL as given.
 */
public class albuminfo extends AsyncTask<String, String, String> {
    public AsyncResponse delegate = null;

    public albuminfo(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    private String newVersion;

    @Override
    protected String doInBackground(String... params) {
        try {
            newVersion = Jsoup.connect("http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist=" + params[0] + "&album=" + params[1] + "&limit=1&page=1").timeout(9000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("summary").get(0).ownText();
            // cut the trailing "read more" link off the summary
            newVersion = newVersion.substring(0, newVersion.indexOf("<a href"));
        } catch (NullPointerException | IndexOutOfBoundsException | IOException e) {
            e.printStackTrace();
        }
        // As in artistinfo: null if the request failed, untrimmed if there is no "<a href".
        return newVersion;
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }

    public interface AsyncResponse {
        void processFinish(String output);
    }
}
