package com.tk.lolirem.vapormusic.activities;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tk.lolirem.vapormusic.asyncs.lyricsparser;

import me.wcy.lrcview.LrcView;

    /**
     * Receives the lyrics text from lyricsparser and switches the lyric area over to the LrcView.
     */
    class LyricsReceiver implements lyricsparser.AsyncResponse {
        final MainActivity activity;
        final LrcView lrcview;
        final TextView id3;
        final FrameLayout textzone;

        LyricsReceiver(MainActivity cparser, LrcView lrcview1, TextView textview, FrameLayout framelayout) {
            activity = cparser;
            lrcview = lrcview1;
            id3 = textview;
            textzone = framelayout;
        }

        public void processFinish(String s) {
            Log.d("lyricout", s);
            activity.lyric = s;
            lrcview.loadLrc(s);
            // Visibility 4 hides the tag text and the text zone but keeps their layout space; 0
            // shows the lyric view.
            id3.setVisibility(4);
            textzone.setVisibility(4);
            lrcview.setVisibility(0);
        }

    }
