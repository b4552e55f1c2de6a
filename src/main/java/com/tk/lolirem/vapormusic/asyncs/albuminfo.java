package com.tk.lolirem.vapormusic.asyncs;

/**
 * Fetches the Last.fm album summary for artist params[0] and album params[1], which go into the
 * URL as given; the fetch and the result are artistinfo's.
 */
public class albuminfo extends artistinfo {

    public albuminfo(AsyncResponse delegate) {
        super(delegate);
    }

    @Override
    protected String url(String... params) {
        return "http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist=" + params[0] + "&album=" + params[1] + "&limit=1&page=1";
    }
}
