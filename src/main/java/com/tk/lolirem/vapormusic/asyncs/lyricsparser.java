/*
 * Looks up synced LRC lyrics for a track in the background and passes the text to the delegate on
 * the UI thread. The params are title, artist, path, album and duration in milliseconds.
 * Musixmatch is asked first, and NetEase is searched only when the result is still "[00:00.00]
 * Lyrics not found". Unless path starts with "spotifymode", found lyrics are also written to
 * lyrics/<title>_++_<artist>.lrc under the app's external files directory, after a check that the
 * name stays inside that folder.
 */
package com.tk.lolirem.vapormusic.asyncs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;

public class lyricsparser extends AsyncTask<String, String, String> {
    public lyricsparser.AsyncResponse delegate = null;
    private Context context;
    private String newVersion;
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Compares canonical paths, which resolve ".." segments, and appends a separator so that a
     * sibling such as ".../lyrics2/x.lrc" does not count as inside ".../lyrics". getCanonicalPath
     * may throw IOException.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    public lyricsparser(lyricsparser.AsyncResponse delegate, Context context) {
        this.delegate = delegate;
        this.context = context;

    }

    @Override
    protected String doInBackground(String... params) {
        newVersion="[00:00.00] Lyrics not found";
        if (newVersion.equals("[00:00.00] Lyrics not found")){

        try {


            // The "<unknown>" placeholder becomes an empty string, so it is neither sent as search
            // text nor used in the file name.
            String artist = params[1];
            if (artist.equals("<unknown>")){
                Log.d("lyrics1","noi");
                artist = "";}
            String title = params[0];
            if (title.equals("<unknown>")){
                Log.d("lyrics1","noi");
                title = "";}
            String path = params[2];
            String album = params[3];
            // The duration arrives in milliseconds: "215000" gives 215.0f, which is sent as
            // "215.0". A non-numeric value throws NumberFormatException; the outer catch then sets
            // the not-found line, which leads to the NetEase fallback.
            Float xarg = Integer.parseInt(params[4])/1000.0f;
            if (title.equals("<unknown>")){
                Log.d("lyrics1","noi");
                title = "";}

                String trackId;
                try {
                    // Takes the text between "track_id": and the next ," in the JSONP response as
                    // the id; if the request fails, a fixed id is used instead.
                    trackId=StringUtils.substringBetween(Jsoup.connect("https://api.musixmatch.com/ws/1.1/track.search?format=jsonp&callback=callback&q_track="+URLEncoder.encode(title, "UTF-8")+"&q_artist="+URLEncoder.encode(artist, "UTF-8")+"&quorum_factor=1&apikey=YOUR_MUSIXMATCH_API_KEY").timeout(5000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().text(), "\"track_id\":", ",\"");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("lyrics1","oops");
                    trackId="3445467908789";
                }
                        try{Log.d("lyrics1",trackId);}
                                catch(Exception e){
                                    Log.d("lyrics2","oops");
                                }

           try{


                String subtitles=Jsoup.connect("https://apic.musixmatch.com/ws/1.1/macro.subtitles.get?tags=playing&f_subtitle_length="+xarg.toString()+"&q_duration="+xarg.toString()+"&f_subtitle_length_max_deviation=1&subtitle_format=lrc&page_size=1&optional_calls=track.richsync&q_album="+URLEncoder.encode(album, "UTF-8")+"&q_artist="+URLEncoder.encode(artist, "UTF-8")+"&q_track="+URLEncoder.encode(title, "UTF-8")+"&q_album_artist=%22%22&usertoken=YOUR_MUSIXMATCH_USER_TOKEN&app_id=YOUR_MUSIXMATCH_APP_ID&country=vn&part=track_artist%2Cartist_image%2Clyrics_crowd%2Cuser%2Clyrics_vote%2Clyrics_poll%2Ctrack_lyrics_translation_status%2Clyrics_verified_by%2C&language_iso_code=1&format=json&signature=YOUR_MUSIXMATCH_SIGNATURE&signature_protocol=sha1&fbclid=YOUR_FBCLID").timeout(5000).maxBodySize(10000000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().text();

                        // The track counts as having no lyrics only when both the 404 status and
                        // the empty body before matcher.track.get appear; this path does not save
                        // a file.
                        if(StringUtils. contains(subtitles, "\"track.subtitles.get\":{\"message\":{\"header\":{\"status_code\":404}}}")&&StringUtils. contains(subtitles, "\"body\":[]}},\"matcher.track.get\":")){
                            newVersion="[00:00.00] Lyrics not found";


                }
                    else{
                        if (subtitles.contains("\"instrumental\":1")){
                            newVersion = "[00:00.00] Instrumental";
                        }
                        else{
                            // subtitle_body is JSON-escaped, so the literal sequences \n, \r and
                            // \" are turned back into a newline, a carriage return and a quote. If
                            // the key is missing, the value is null, replace throws, and the catch
                            // below resets the result to not found.
                            newVersion = StringUtils.substringBetween(subtitles, "\"subtitle_body\":\"","\",\"subtitle_avg_count\"");
                        Log.d("lyrics1",subtitles);
                        newVersion=newVersion.replace("\\n","\n").replace("\\r","\r").replace("\\\"","\"");}
                    if (path.startsWith("spotifymode")){return newVersion;}

                    // For title "Song" and artist "Band" this is <external files
                    // dir>/lyrics/Song_++_Band.lrc; an instrumental result is saved as well.
                    File lyrics=new File((context.getExternalFilesDir(null))+ "/lyrics/" + title+"_++_"+artist+".lrc");

                    try {
                        // A title or artist containing "../" could point outside the lyrics
                        // folder, so the write is refused; the IOException is caught below and the
                        // lyrics are still returned.
                        if (!isInsideFolder(lyrics, new File(context.getExternalFilesDir(null) + "/lyrics"))) {
                            throw new IOException("Lyrics file name leaves the lyrics folder");
                        }
                        FileOutputStream outputStream = new FileOutputStream(lyrics);
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(outputStream);
                        myOutWriter.append(newVersion);
                        myOutWriter.close();
                        outputStream.flush();
                        outputStream.close();
                    }catch(Exception e){
                        Log.d("lyrics","stuck");
                        e.printStackTrace();}}}catch(Exception e){
               e.printStackTrace();
               Log.d("lyrics","duh3");
               newVersion="[00:00.00] Lyrics not found";

           }}
            catch (Exception e){
                e.printStackTrace();
                Log.d("lyrics","duh4");
                newVersion="[00:00.00] Lyrics not found";}
        }
        // fall back to NetEase when Musixmatch has nothing
        if (newVersion.equals("[00:00.00] Lyrics not found")){
            try {


                String artist2 = params[1];
                if (artist2.equals("<unknown>")){
                    Log.d("lyrics1","noi");
                    artist2 = "";}
                String title2 = params[0];
                if (title2.equals("<unknown>")){
                    Log.d("lyrics1","noi");
                    title2 = "";}

                String path2 = params[2];
                String songId;
                try {
                    // Searches NetEase for "title_artist" and takes the first "id": value ending
                    // before ," as the song id; on failure the same fixed id as above is used.
                    songId=StringUtils.substringBetween(Jsoup.connect("http://music.163.com/api/search/get?s="+URLEncoder.encode(title2+"_"+artist2, "UTF-8")+"&limit=1&type=1&offset=0").timeout(5000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().text(), "id\":", ",\"");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("lyrics1","oops");
                    songId="3445467908789";
                }
                try{Log.d("lyrics1",songId);}
                catch(Exception e){
                    Log.d("lyrics2","oops");
                }

                try {
                String media=Jsoup.connect("http://music.163.com/api/song/media?id="+songId).timeout(5000).ignoreContentType(true).ignoreContentType(true).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().text();
                // A body starting with {"songStatus" is taken to carry a lyric between "lyric":"
                // and ","code"; only the \n and \r escapes are undone here, and any other body
                // gives the not-found line.
                if( media.startsWith("{\"songStatus\"")){
                    newVersion = StringUtils.substringBetween(media, "\"lyric\":\"","\",\"code\"");
                    newVersion=newVersion.replace("\\n","\n").replace("\\r","\r");
                    Log.d("lyrics",path2);
                    if (path2.startsWith("spotifymode")){return newVersion;}

                    // Uses the same naming scheme and folder check as the Musixmatch save, so both
                    // sources write to the same file for a track.
                    File lyrics=new File((context.getExternalFilesDir(null)+ "/lyrics/" + title2+"_++_"+artist2+".lrc"));
                    try {
                        if (!isInsideFolder(lyrics, new File(context.getExternalFilesDir(null) + "/lyrics"))) {
                            throw new IOException("Lyrics file name leaves the lyrics folder");
                        }
                        FileOutputStream outputStream = new FileOutputStream(lyrics);
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(outputStream);
                        myOutWriter.append(newVersion);
                        myOutWriter.close();
                        outputStream.flush();
                        outputStream.close();
                    }catch(Exception e){Log.d("lyrics","stuck");
                        e.printStackTrace();}}else{
                    newVersion="[00:00.00] Lyrics not found";

                }Log.d("lyrics",newVersion);
                return newVersion;
                }catch(NullPointerException | IndexOutOfBoundsException | IOException e){
                    e.printStackTrace();
                    Log.d("lyrics","duh5");
                    return "[00:00.00] Lyrics not found";

                }}catch(NullPointerException | IndexOutOfBoundsException e){
                e.printStackTrace();
                Log.d("lyrics","duh6");
                return "[00:00.00] Lyrics not found";

            }


        }return newVersion;}

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread; the delegate set in the constructor is called without a null
        // check.
        delegate.processFinish(result);

    }

    public interface AsyncResponse {
        void processFinish(String output);
    }
}
