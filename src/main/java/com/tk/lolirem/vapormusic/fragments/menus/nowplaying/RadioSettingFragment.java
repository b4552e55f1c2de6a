/*
 * Drives a radio panel in MainActivity: text typed into the edit field is copied into the host's
 * lastradio, and each of eight preset buttons picks a stream, turns off the Spotify remote and
 * starts playback of that stream. The fragment keeps only references, and every action writes
 * public fields of the host (lastradio, sortmode, ok, yeah, play, spotifyenabled, audioList,
 * player) or calls its methods, so all shared state lives in the activity. A preset tap runs a
 * fixed chain: it hides this panel and the host's mode menu, resets storage and stores the list
 * radiosingle builds for lastradio, then rebuilds the list view. It then broadcasts the sort mode,
 * plays index 0 and restyles the four list buttons. Each preset then calls radiofix2, which two
 * seconds later rebuilds the media player straight from lastradio if playback did not take.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.tk.lolirem.vapormusic.PlaybackStatus;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state a tap changes is on the host activity, so several instances attached to the same
 * MainActivity would read and write the same player, lists and flags.
 */
public class RadioSettingFragment extends Fragment {
    /**
     * Host activity, assigned in onViewCreated and null until then; every listener below
     * dereferences it, so none may fire before that assignment.
     */
    MainActivity main;
    /**
     * Root returned by onCreateView; it holds the mac layout when the marker file exists,
     * otherwise the default one.
     */
    View view;

    /**
     * Holds no state; main and view are filled later by the lifecycle callbacks.
     */
    public RadioSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Always inflates the default layout first, so the marker check only decides whether that
     * result is replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.radiosetfrag, container, false);
        // The "mac" marker file switches to the alternative layout
        File file = new File(getActivity().getFilesDir() + "", "mac");
        // When the file exists both layouts are inflated and the first is dropped; the two layouts
        // must define the same view ids, because onViewCreated looks them up without knowing which
        // one was used.
        if (file.exists()) {
            view = inflater.inflate(R.layout.radiosetfrag_mac, container, false);
        }
        return view;
    }

    /**
     * Wires every listener on the inflated layout; main is assigned before any of them, since all
     * of them reach the host through it.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MainActivity.
        main = (MainActivity) getActivity();
        EditText edittext3 = v.findViewById(R.id.edittext3);
        FrameLayout radiopage = v.findViewById(R.id.radiopage);
        Button change = v.findViewById(R.id.button17);
        // The try guards only the registration; if edittext3 is absent from the layout,
        // addTextChangedListener throws on null and the watcher is silently left out.
        try {
            // All three callbacks copy the whole field text into lastradio, so after each edit it
            // matches the field. Typing x after ab: beforeTextChanged stores ab, then
            // onTextChanged and afterTextChanged both store abx.
            edittext3.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    main.lastradio = edittext3.getText().toString();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    main.lastradio = edittext3.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    main.lastradio = edittext3.getText().toString();

                }
            });
        } catch (Exception e){}
        // button16 plays the host's own loaded audio instead of a stream: it neither reads
        // lastradio, nor touches the Spotify remote, nor schedules radiofix2.
        Button buttonradio = v.findViewById(R.id.button16);
        buttonradio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Looked up on the activity rather than on this fragment's view, because the mode
                // menu and search bar live in the host layout; either may be absent, so each use
                // below sits in its own try.
                FrameLayout fm = main.findViewById(R.id.mode_menu);

                FrameLayout searchbar = main.findViewById(R.id.searchbar);
                // INVISIBLE keeps the panel's layout space, unlike GONE used for the host's mode
                // menu.
                radiopage.setVisibility(View.INVISIBLE);
                try {
                    fm.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                main.hideKeyboard(main);
                // Even rotatelock values hand orientation back to the sensor; with rotatelock 3, 3
                // % 2 is 1 and the current orientation is kept.
                if (main.rotatelock % 2 == 0) {
                    main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                }
                try {
                    searchbar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }


                main.ToastRemover2();
                // sortmode 4 is the value broadcast below; ok, yeah and play are each set to 1 for
                // the host to read, in every handler that starts playback.
                main.sortmode = 4;
                main.ok = 1;

                main.yeah = 1;
                main.play = 1;

                final StorageUtil storage = new StorageUtil(main);

                // Every playback handler calls killthefile on a fresh StorageUtil before
                // storeAudio, keeping this order.
                storage.killthefile();


                main.loadAudio();

                // storeAudio receives main.audioList as it stands after loadAudio has run, and
                // initRecyclerView2 is called only once storing is done.
                storage.storeAudio(main.audioList);
                main.initRecyclerView2();

                // The broadcast's action is sortmode and it carries the sort mode as a string
                // under key shuffle123456; with sortmode 4 the extra is the text 4.
                Intent broad = new Intent();
                broad.setAction("sortmode");
                Bundle b = new Bundle();
                b.putString("shuffle123456", String.valueOf(main.sortmode));
                // Repeats the earlier hide of mode_menu; setting GONE a second time changes
                // nothing if the first call succeeded.
                try {
                    fm.setVisibility(View.GONE);
                } catch (Exception e) {
                }

                broad.putExtras(b);
                main.sendBroadcast(broad);
                // Plays index 0, the first entry of the list just stored.
                main.playAudio(0);
                // All four list-tab buttons get the transbutton background and black text; inside
                // the try, a missing button stops the rest of the restyling without error.
                Button b1 = main.findViewById(R.id.albumlist);
                Button b2 = main.findViewById(R.id.tracklist);
                Button b4 = main.findViewById(R.id.searchlist);
                Button b3 = main.findViewById(R.id.artistlist);
                try {
                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);
                } catch (Exception ignored) {
                }
            }
        });

        // hideabout2o closes the panel without touching playback: it does the same hiding and
        // orientation steps as button16, but leaves the search bar as it was.
        Button hideabout2o = v.findViewById(R.id.hideabout2o);

        hideabout2o.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FrameLayout fm = main.findViewById(R.id.mode_menu);
                radiopage.setVisibility(View.INVISIBLE);
                try {
                    fm.setVisibility(View.GONE);
                } catch (Exception e) {
                }

                main.hideKeyboard(main);
                if (main.rotatelock % 2 == 0) {
                    main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                }
            }
        });


        // button17 only hides itself; nothing else in this fragment reacts to the tap.
        change.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                change.setVisibility(View.INVISIBLE);
            }
        });

        // The eight preset buttons map to radios[1] through radios[8] in order: lofi1 to lofi4
        // take 1 to 4, vapor1 to vapor4 take 5 to 8. radios[0] is never read here, so radios needs
        // at least nine entries or the tap ends in the outer catch.
        Button lofi1 = v.findViewById(R.id.lofi1);
        Button lofi2 = v.findViewById(R.id.lofi2);
        Button lofi3 = v.findViewById(R.id.lofi3);
        Button lofi4 = v.findViewById(R.id.lofi4);

        Button vapor1 = v.findViewById(R.id.vapor1);
        Button vapor2 = v.findViewById(R.id.vapor2);
        Button vapor3 = v.findViewById(R.id.vapor3);
        Button vapor4 = v.findViewById(R.id.vapor4);



        // Each preset tap runs inside one outer try whose exceptions are dropped, so a failure at
        // any step silently skips every later step, radiofix2 included.
        lofi1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);

                    // Chosen before anything else in the chain, so every later call that reads
                    // lastradio, including radiofix2's timer task, sees this preset.
                    main.lastradio = main.radios[1];

                    radiopage.setVisibility(View.INVISIBLE);

                    try {
                        fm.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    try {
                        searchbar.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    // spotifyenabled is cleared first, so it ends at 0 even when mSpotifyAppRemote
                    // is null and pause throws; disconnect is then skipped.
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();

                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    // Stores the list radiosingle builds from lastradio instead of the loaded
                    // library, then rebuilds the list view from it.
                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));
                    try {
                        fm.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    try {
                        b2.setBackgroundResource(R.drawable.transbutton);

                        b1.setBackgroundResource(R.drawable.transbutton);

                        b3.setBackgroundResource(R.drawable.transbutton);

                        b4.setBackgroundResource(R.drawable.transbutton);

                        b4.setTextColor(Color.BLACK);
                        b2.setTextColor(Color.BLACK);
                        b1.setTextColor(Color.BLACK);
                        b3.setTextColor(Color.BLACK);
                    } catch (Exception ignored) {
                    }
                    // Only lofi1, vapor1 and vapor2 run this tail. timerRunnable2 is removed from
                    // the old handler before the handler is replaced; swapping first would leave
                    // that runnable queued on a handler no longer referenced.
                    main.createmtdfile(main.lastradio);
                    main.timerHandlerz.removeCallbacks(main.timerRunnable2);
                    // new Handler() binds to the looper of the thread running the click, which for
                    // a view listener is the UI thread.
                    main.timerHandlerz = new Handler();
                    // lofi1 schedules the check before metaonline; vapor1 and vapor2 call
                    // metaonline first.
                    radiofix2();
                    main.metaonline();
                } catch (Exception ignored) {
                }
            }

        });


        // Same chain as lofi1 with radios[2], but without the createmtdfile, handler swap and
        // metaonline tail.
        lofi2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);

                    main.lastradio = main.radios[2];

                    radiopage.setVisibility(View.INVISIBLE);

                    // No inner try here: if mode_menu is absent this throws, and the outer catch
                    // skips everything below, including playback.
                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);

                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();


                    // Here Spotify is shut down after killthefile, while lofi3 to vapor4 do it
                    // before choosing the preset; in both orders spotifyenabled is 0 before
                    // playAudio runs.
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();

                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    try {
                        b2.setBackgroundResource(R.drawable.transbutton);

                        b1.setBackgroundResource(R.drawable.transbutton);

                        b3.setBackgroundResource(R.drawable.transbutton);

                        b4.setBackgroundResource(R.drawable.transbutton);

                        b4.setTextColor(Color.BLACK);
                        b2.setTextColor(Color.BLACK);
                        b1.setTextColor(Color.BLACK);
                        b3.setTextColor(Color.BLACK);
                    } catch (Exception ignored) {
                    }
                    radiofix2();
                } catch (Exception ignored) {
                }

            }

        });


        // Uses radios[3]; here the button restyling has no inner try either, so a missing list
        // button skips radiofix2.
        lofi3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();

                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[3];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);

                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);

                    radiofix2();
                } catch (Exception ignored) {
                }

            }

        });
        // Same chain as lofi3 with radios[4].
        lofi4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();

                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[4];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);

                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);

                    radiofix2();
                } catch (Exception ignored) {
                }

            }

        });

        // Uses radios[5]; unlike the other presets it never calls ToastRemover2, and it runs the
        // createmtdfile, handler swap and metaonline tail before radiofix2.
        vapor1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();

                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[5];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    try {
                        b2.setBackgroundResource(R.drawable.transbutton);

                        b1.setBackgroundResource(R.drawable.transbutton);

                        b3.setBackgroundResource(R.drawable.transbutton);

                        b4.setBackgroundResource(R.drawable.transbutton);

                        b4.setTextColor(Color.BLACK);
                        b2.setTextColor(Color.BLACK);
                        b1.setTextColor(Color.BLACK);
                        b3.setTextColor(Color.BLACK);
                    } catch (Exception ignored) {
                    }
                    main.createmtdfile(main.lastradio);
                    main.timerHandlerz.removeCallbacks(main.timerRunnable2);
                    main.timerHandlerz = new Handler();
                    main.metaonline();
                    radiofix2();
                } catch (Exception ignored) {
                }
            }

        });
        // Uses radios[6]; the restyling is unguarded, so a missing list button skips the
        // createmtdfile and metaonline tail as well as radiofix2.
        vapor2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);

                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();


                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[6];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);
                    main.createmtdfile(main.lastradio);
                    main.timerHandlerz.removeCallbacks(main.timerRunnable2);
                    main.timerHandlerz = new Handler();
                    main.metaonline();
                    radiofix2();
                } catch (Exception ignored) {
                }
            }

        });
        // Same chain as lofi3 with radios[7].
        vapor3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);
                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();


                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[7];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);


                    radiofix2();
                } catch (Exception ignored) {
                }
            }

        });
        // Uses radios[8], the highest index any preset reads; same chain as lofi3.
        vapor4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    FrameLayout fm = main.findViewById(R.id.mode_menu);

                    FrameLayout searchbar = main.findViewById(R.id.searchbar);

                    try {
                        main.spotifyenabled = 0;
                        main.mSpotifyAppRemote.getPlayerApi().pause();


                        SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                    }catch (Exception e){}

                    main.lastradio = main.radios[8];

                    radiopage.setVisibility(View.INVISIBLE);

                    fm.setVisibility(View.GONE);

                    main.hideKeyboard(main);


                    if (main.rotatelock % 2 == 0) {
                        main.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR);
                    }


                    searchbar.setVisibility(View.VISIBLE);

                    main.ToastRemover2();
                    main.sortmode = 4;
                    main.ok = 1;

                    main.yeah = 1;
                    main.play = 1;

                    final StorageUtil storage = new StorageUtil(main);

                    storage.killthefile();

                    storage.storeAudio(main.radiosingle(main.lastradio));
                    main.initRecyclerView2();


                    Intent broad = new Intent();
                    broad.setAction("sortmode");
                    Bundle b = new Bundle();
                    b.putString("shuffle123456", String.valueOf(main.sortmode));

                    fm.setVisibility(View.GONE);

                    broad.putExtras(b);
                    main.sendBroadcast(broad);
                    main.playAudio(0);
                    Button b1 = main.findViewById(R.id.albumlist);
                    Button b2 = main.findViewById(R.id.tracklist);
                    Button b4 = main.findViewById(R.id.searchlist);
                    Button b3 = main.findViewById(R.id.artistlist);
                    b2.setBackgroundResource(R.drawable.transbutton);

                    b1.setBackgroundResource(R.drawable.transbutton);

                    b3.setBackgroundResource(R.drawable.transbutton);

                    b4.setBackgroundResource(R.drawable.transbutton);

                    b4.setTextColor(Color.BLACK);
                    b2.setTextColor(Color.BLACK);
                    b1.setTextColor(Color.BLACK);
                    b3.setTextColor(Color.BLACK);


                    radiofix2();
                } catch (Exception e) {
                }

            }

        });
    }

    // After two seconds, restarts the selected stream directly if nothing is playing
    // or the active track is not a stream.
    private void radiofix2() {
        // Each call creates a new Timer, which its task cancels once it has run.
        Timer myTimer = new Timer("Timer");

        // Runs once, on the Timer's own background thread rather than the UI thread, 2000 ms after
        // scheduling.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {


                    // Falls back when the player is stopped, or when the active item's data does
                    // not begin with http (a value starting with a slash fails that test); a
                    // playing http item is left alone. If mediaPlayer or trueActive is null, the
                    // call throws and the outer catch skips the fallback.
                    if (!main.player.mediaPlayer.isPlaying() || !main.player.trueActive.getData().startsWith("http")) {
                        try {
                            // reset and then release free the old player before the field is
                            // overwritten, so the old instance is not used again.
                            main.player.mediaPlayer.reset();

                            // activeAudio and trueActive both point at the first item radiosingle
                            // returns, so the http test sees that item on the next check;
                            // audioList is filled by a second call.
                            main.player.activeAudio = main.radiosingle(main.lastradio).get(0);
                            main.player.trueActive = main.player.activeAudio;
                            main.audioList = main.radiosingle(main.lastradio);


                            main.player.mediaPlayer.release();
                            // MediaPlayer.create prepares synchronously from lastradio and returns
                            // null when that fails; start then throws, which is logged as err3,
                            // and no notification is built.
                            main.player.mediaPlayer = MediaPlayer.create(main, Uri.parse(main.lastradio));
                            main.player.mediaPlayer.start();

                            // Built only after start has returned, so a notification marked
                            // PLAYING appears only when the new player was started.
                            main.player.buildNotification(PlaybackStatus.PLAYING);
                        } catch (Exception e) {
                            Log.d("okfine", "err3", e);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Placed outside both try blocks, so the Timer thread is stopped whether the
                // fallback ran, was skipped or failed.
                myTimer.cancel();

            }
        };
        try {
            // One-shot delay of 2000 ms; if scheduling throws, the error is only logged under err
            // and no fallback check happens.
            myTimer.schedule(task, 2000);
        }catch (Exception e) {
            Log.d("okfine", "err", e);
        }
    }

}
