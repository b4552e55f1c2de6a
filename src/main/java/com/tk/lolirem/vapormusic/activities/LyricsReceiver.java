/*
 * Receives the lyric text produced by the lyricsparser task, keeps it in the activity's lyric
 * field, loads it into the LrcView and switches the display from the tag text area to the
 * scrolling lyrics.
 */
package com.tk.lolirem.vapormusic.activities;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tk.lolirem.vapormusic.asyncs.lyricsparser;

import me.wcy.lrcview.LrcView;

    class LyricsReceiver implements lyricsparser.AsyncResponse {
        final MainActivity activity;
        final LrcView lrcview;
        final TextView id3;
        final FrameLayout textzone;

        LyricsReceiver(MainActivity activity, LrcView lrcview, TextView id3, FrameLayout textzone) {
            this.activity = activity;
            this.lrcview = lrcview;
            this.id3 = id3;
            this.textzone = textzone;
        }

        public void processFinish(String s) {
            Log.d("lyricout", s);
            activity.lyric = s;
            // The text is loaded before the view is made visible, so it first appears with the
            // lyrics already in place.
            lrcview.loadLrc(s);
            // INVISIBLE hides the tag text and the text zone but keeps their layout space.
            id3.setVisibility(View.INVISIBLE);
            textzone.setVisibility(View.INVISIBLE);
            lrcview.setVisibility(View.VISIBLE);
        }

    }
