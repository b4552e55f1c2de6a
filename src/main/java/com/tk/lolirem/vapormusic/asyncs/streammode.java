/*
 * Looks up now-playing text for an internet radio stream on a background thread and passes it to a
 * callback on the main thread. doInBackground lets a URL saved in mtd.txt override the requested
 * one and maps two stream URLs to their server root. It then either cuts fields out of a JSON
 * status response by text markers or scrapes an HTML status page. The string "url - info" goes
 * through onPostExecute to the delegate given to the constructor, or an empty string if the lookup
 * throws.
 */
package com.tk.lolirem.vapormusic.asyncs;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class streammode extends AsyncTask<String, String, String> {
    private String newVersion;
    /**
     * Filled by doInBackground and appended to the returned URL; it stays empty when the status
     * API lookup fails.
     */
    String trackInfo = "";

    public interface AsyncResponse {
        void processFinish(String output);
    }

    public AsyncResponse delegate = null;

    public streammode(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... a) {
        String a0 = "";
        try {
            a0 = a[0];
            File metadataFile = new File(Environment.getDataDirectory(), "mtd.txt");

            // A saved stream URL in mtd.txt overrides the requested one
            try {
                // A missing file has length 0 and makes the FileInputStream constructor throw
                // FileNotFoundException, which the empty catch swallows, so the requested URL is
                // kept.
                byte[] b = new byte[(int) metadataFile.length()];
                FileInputStream fis = new FileInputStream(metadataFile);
                try {
                    fis.read(b);
                } finally {
                    fis.close();
                }
                String xu = new String(b);
                boolean x = metadataFile.exists();
                // Any file content that differs from the argument replaces it, so the stored URL
                // takes precedence.
                if (x & !xu.equals(a0)) {
                    a0 = xu;
                }
            } catch (Exception e) {

            }


            // These stream endpoints become the server root, so the else branch below fetches that
            // page rather than the audio stream.
            if (a0.equals("http://hyades.shoutca.st:8043/stream")) {
                a0 = "http://hyades.shoutca.st:8043";
            }
            if (a0.equals("https://vapor.fm:8000/stream")) {
                a0 = "https://vapor.fm:8000";
            }
            if (a0.startsWith("http://radio.plaza.one")) {
                try {
                    String lstats = Jsoup.connect("https://api.plaza.one/status").timeout(20000).ignoreContentType(true).userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer(
                            "http://www.google.com").get().text();
                    Log.d("apiplazaone", lstats);
                    // Fields are cut from raw JSON text by the exact surrounding keys, e.g. a body
                    // with "artist":"A","title":"B","album" gives A and B; a missing marker yields
                    // null, decodeUnicode then throws, and the catch leaves trackInfo empty.
                    String songinfo1 = StringUtils.substringBetween(lstats, "\"artist\":\"", "\",\"title\":\"");
                    String songinfo2 = StringUtils.substringBetween(lstats, "\",\"title\":\"", "\",\"album\"");
                    songinfo1 = decodeUnicode(songinfo1);
                    songinfo2 = decodeUnicode(songinfo2);

                    String totallength = StringUtils.substringBetween(lstats, ",\"length\":", ",\"");
                    String timeleft = StringUtils.substringBetween(lstats, ",\"position\":", ",\"");
                    String imgurl = StringUtils.substringBetween(lstats, ",\"artwork\":\"", "\",\"artwork_src\":\"");
                    // Joins artist, title, length, artwork URL and position with " - " after the
                    // ?mode0gg prefix, which stays part of the value handed to the delegate.
                    trackInfo = "?mode0gg" + songinfo1 + " - " + songinfo2 + " - " + totallength + " - " + imgurl + " - " + timeleft;
                    Log.d("apiplazaone", trackInfo);
                } catch (Exception e) {
                    Log.e("apiplazaone", "Bruh", e);
                }
            } else {
                Document doc;
                doc = Jsoup.connect(a0).timeout(20000).ignoreContentType(true).userAgent(
                        "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                String title = doc.html();
                // Takes the text after the "Currently playing:" label cell and then after the
                // streamstats cell's opening tag, so the page needs both markers in that order.
                String somedata = StringUtils.substringBetween(title, "<td>Currently playing:</td>", "</td>");

                trackInfo = StringUtils.substringAfter(somedata, "<td class=\"streamstats\">");
            }


            Log.d("metadatax", a[0] + "->" + a0 + " - " + trackInfo);

        } catch (Exception e) {
            // A failure outside the status API branch, such as the page fetch, returns an empty
            // string instead of a partial result.
            Log.e("metadataerr", "opps", e);
            return "";
        }
        return a0 + " - " + trackInfo;
    }

    /*
     * Converts unicode representation to proper string
     */
    private static String decodeUnicode(String str) {
        // Scans once: a backslash, u and four hex digits become one char, e.g. digits 00e9 give 0,
        // 0, 14, 9 and value 14*16+9 = 233; after a backslash, t, r, n and f become control chars
        // and any other char is kept as is.
        StringBuffer decoded = null;
        char aChar;
        int len = str.length();
        int i = 0;
        // value carries over between escapes; four shifts of four bits push older digits above the
        // low sixteen bits that the char cast keeps.
        int value = 0;
        decoded = new StringBuffer(len);
        while (i < len) {
            aChar = str.charAt(i++);
            if (aChar == '\\') {
                // A trailing backslash, or a backslash-u with fewer than four characters left,
                // makes charAt throw StringIndexOutOfBoundsException.
                aChar = str.charAt(i++);
                if (aChar == 'u') {
                    for (int j = 0; j < 4; j++) {
                        char tmp = str.charAt(i++);
                        switch (tmp) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + tmp - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + tmp - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + tmp - 'A';
                                break;
                            default:
                                // A non-hex digit aborts the whole decode; the caller's catch logs
                                // it.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    decoded.append((char) value);
                } else {
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    decoded.append(aChar);
                }
            } else {
                decoded.append(aChar);
            }
        }
        return (decoded.toString());
    }

    /**
     * AsyncTask calls this on the main thread, so the delegate may touch views.
     */
    @Override
    protected void onPostExecute(String result) {
        // this is executed on the main thread after the process is over
        delegate.processFinish(result);
    }
}
