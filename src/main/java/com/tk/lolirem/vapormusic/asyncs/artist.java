/*
 * Resolves an image URL in the background from three parameters: artist name, album name and a
 * mode flag. With flag "1" it reads the og:image meta tag of the artist's Last.fm page and
 * rewrites its size segment; if that throws, it runs an iTunes album search, reads the matching
 * iTunes artist page and reads Last.fm again. With flag "2" it asks the Last.fm album.getinfo API
 * for the extralarge image and, on failure, reads artwork_url from a SoundCloud track search. The
 * URL is built up in the newVersion field, and onPostExecute hands the final string, or " " after
 * a caught failure, to the delegate on the UI thread.
 */
package com.tk.lolirem.vapormusic.asyncs;

import android.os.AsyncTask;
import android.util.Log;

import be.ceau.itunesapi.Search;
import be.ceau.itunesapi.request.Entity;
import be.ceau.itunesapi.request.search.Media;
import be.ceau.itunesapi.response.Response;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;

import java.net.URLEncoder;

public class artist extends AsyncTask<String, String, String> {
    /**
     * Receives the result in onPostExecute; the constructor sets it, and it is used there without
     * a null check.
     */
    public AsyncResponse delegate = null;

    public artist(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    /**
     * Holds the URL while doInBackground builds it step by step; it stays null for any flag other
     * than "1" or "2".
     */
    private String newVersion;


    /**
     * Replaces only the last match, because the greedy (.*) group takes everything before it and
     * is put back through $1. For example, replaceLast("a-large/b-large.jpg", "-large",
     * "-t500x500") gives "a-large/b-t500x500.jpg". The regex argument is spliced in as a pattern,
     * so any metacharacters in it take effect.
     */
    public static String replaceLast(final String text, final String regex, final String replacement) {
        return text.replaceFirst("(?s)(.*)" + regex, "$1" + replacement);
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d("axdd","it tries");
        try {
            String artist = params[0];
            String album = params[1];
            String albumflag = params[2];

            if ("1".equals(albumflag)) {

                // Last.fm artist image first, iTunes artist artwork as fallback
                try {
                    newVersion = StringUtils.substringBetween(StringUtils.substringAfter(Jsoup.connect("https://www.last.fm/music/" + artist)
                                    .timeout(9000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                    .referrer("http://www.google.com").get().html()
                            , "<meta property=\"og:image\""), "https://", "\" data-replaceable-head-tag>");
                    Log.d("lastfm new", newVersion);
                // Together with the next replacement, this turns an "/ar0/" path segment into
                // "/500x500/", e.g. ".../u/ar0/abc.jpg" becomes ".../u/500x500/abc.jpg"; every
                // "ar0" in the URL is replaced, not only that segment.
                newVersion=("https://"+newVersion).replace("ar0", "300x300");


                    newVersion=newVersion.replace("/300x300/","/500x500/");


                    Log.d("lastfm new", newVersion);



                } catch (Exception e) {
                    try {
                        // Searches iTunes albums for "album artist" first and, when that gives
                        // zero results, repeats the search with the artist name alone; the first
                        // hit supplies the artist id and name used in the artist page URL.
                        Search search = new Search(album+" "+artist)
                                .setEntity(Entity.ALBUM)
                                .setMedia(Media.MUSIC)
                                .setLimit(5);
                        Response response = search.execute();
                        if (response.getResultCount()==0){
                        search = new Search(artist)
                                    .setEntity(Entity.ALBUM)
                                    .setMedia(Media.MUSIC)
                                    .setLimit(5);
                            response = search.execute();

                        }
                        try {
                            // An empty result list makes get(0) throw, which goes to the catch
                            // below that reads Last.fm instead.
                            Long itunesid = response.getResults().get(0).getArtistId();
                            String itunesname = response.getResults().get(0).getArtistName();
                            newVersion = "https://" + StringUtils.substringBetween(StringUtils.substringAfter(Jsoup.connect("https://itunes.apple.com/us/artist/" + itunesname + "/" + itunesid.toString())
                                            .timeout(9000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                            .referrer("http://www.google.com").get().head().html()
                                    , "<meta property=\"og:image:secure_url\""), "https://", "cw.png") + ".png";
                            if (newVersion.equals("https://null.png")) {
                                newVersion = StringUtils.substringBetween(StringUtils.substringAfter(Jsoup.connect("https://www.last.fm/music/" + artist).timeout(20000)
                                                .ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                                .referrer("http://www.google.com").get().html()
                                        , "<meta property=\"og:image\""), "https://", "\" data-replaceable-head-tag>");
                                Log.d("lastfm new", newVersion);
                                newVersion = ("https://" + newVersion).replace("ar0", "300x300");


                                newVersion = newVersion.replace("/300x300/", "/500x500/");
                            } else {

                                // Swaps the "1200x630" size token in the URL for "250x250" to
                                // request a smaller rendition.
                                newVersion = newVersion.replace("1200x630", "250x250");
                                Log.d("axdd2",itunesid.toString());
                                Log.d("axdd2",newVersion);
                            }
                        }catch (Exception e2){
                            newVersion = StringUtils.substringBetween(StringUtils.substringAfter(Jsoup.connect("https://www.last.fm/music/" + artist)
                                            .timeout(9000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                            .referrer("http://www.google.com").get().html()
                                    , "<meta property=\"og:image\""), "https://", "\" data-replaceable-head-tag>");
                            Log.d("lastfm new", newVersion);
                            newVersion=("https://"+newVersion).replace("ar0", "300x300");


                            newVersion=newVersion.replace("/300x300/","/500x500/");



                        }
                        } catch(Exception e2){

                        Log.e("axdd", "failed", e2);

                    return " ";
                }}
        } else if("2".equals(albumflag)) {
                    // Flag "2" URL-encodes artist and album into an album.getinfo request and
                    // takes the own text of the first image element whose size is "extralarge". If
                    // there is no such element, get(0) throws and the SoundCloud search runs.
                    try {
                        newVersion = Jsoup.connect("http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist=" + URLEncoder.encode(artist, "UTF-8") + "&album=" + URLEncoder.encode(album, "UTF-8") + "&limit=1&page=1").timeout(9000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("image[size=extralarge]").get(0).ownText();
                    } catch (Exception e) {
                        // Pulls the first track's artwork_url out of the raw JSON text and
                        // requests the 500x500 size by replacing the last "-large". If artwork_url
                        // is absent the value is null, replaceLast throws, and the outer catch
                        // returns " ".
                        newVersion = StringUtils.substringBetween(Jsoup.connect("https://api.soundcloud.com/tracks?limit=1&client_id=YOUR_SOUNDCLOUD_CLIENT_ID&q='" + album + " " + artist + "'").timeout(9000).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().text(), "\"artwork_url\":\"", "\"");
                        newVersion = replaceLast(newVersion, "-large", "-t500x500");
                    }
                }

    }catch (Exception e){
            Log.e("axdd", "failed", e);
            return " ";
        }try {
            // The log call has its own try, so any exception it raises makes the task return " "
            // instead of newVersion.
            Log.d("abc", newVersion);
        }catch (Exception e){
            Log.e("axdd", "failed", e);
            return " ";
        }return newVersion;
    }
    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);

    }
    public interface AsyncResponse {
        void processFinish(String output);
    }
}
