/*
 * Fetches a Last.fm artist.getinfo response for the name in params[0] and returns the text of its
 * first summary element, cut before the trailing link. The delegate receives that text on the UI
 * thread. url() builds the request and can be overridden to send a different query. If the request
 * or the summary lookup fails before anything is stored, the result is null.
 */
package com.tk.lolirem.vapormusic.asyncs;

import android.os.AsyncTask;

import com.tk.lolirem.vapormusic.services.MediaPlayerService;

import java.io.IOException;

import org.jsoup.Jsoup;

public class artistinfo extends AsyncTask<String, String, String> {
    public AsyncResponse delegate = null;

    public artistinfo(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    MediaPlayerService player;
    private String newVersion;

    @Override
    protected String doInBackground(String... params) {
        try {
            newVersion = Jsoup.connect(url(params)).timeout(9000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("summary").get(0).ownText();
            // cut the trailing "read more" link off the summary
            newVersion = newVersion.substring(0, newVersion.indexOf("<a href"));
        } catch (NullPointerException | IndexOutOfBoundsException | IOException e) {
            e.printStackTrace();
        }

        
        return newVersion;
    }

    // The Last.fm request; albuminfo asks for an album instead.
    protected String url(String... params) {
        String paramString = params[0];
        return "http://ws.audioscrobbler.com/2.0/?method=artist.getinfo&artist=" + paramString + "&api_key=YOUR_LASTFM_API_KEY&limit=1&page=1";
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);

    }

    public interface AsyncResponse {
        void processFinish(String output);
    }
}
