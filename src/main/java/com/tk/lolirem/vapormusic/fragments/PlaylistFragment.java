/*
 * onViewCreated wires every control: the list buttons and the sort spinner set main.sortmode, then
 * fill the list either from stored local playlists through loader2 and loader3, or from Spotify
 * Web API answers that SpotifyData returns, turned into Audio rows for SpotifyRVAdapter. One
 * TextWatcher serves search, filtering local rows on each edit and sending debounced Spotify
 * requests. Each new list installs its own CustomTouchListener in place of the last, so tap
 * indices match the rows shown. Mode changes end in sendchangebroadcasttomps, and the helper
 * methods need the view field, which onDestroyView clears.
 */
package com.tk.lolirem.vapormusic.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.florent37.glidepalette.GlidePalette;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.ArtistImageDownloadActivity;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.activities.NewPlaylistActivity;
import com.tk.lolirem.vapormusic.activities.TagEditorActivity;
import com.tk.lolirem.vapormusic.adapter.PLAdapter2;
import com.tk.lolirem.vapormusic.adapter.SpotifyRVAdapter;
import com.tk.lolirem.vapormusic.asyncs.DownloadFileFromURL;
import com.tk.lolirem.vapormusic.asyncs.SpotifyData;
import com.tk.lolirem.vapormusic.asyncs.albuminfo;
import com.tk.lolirem.vapormusic.asyncs.artist;
import com.tk.lolirem.vapormusic.asyncs.artistinfo;
import com.tk.lolirem.vapormusic.listener.CustomTouchListener;
import com.tk.lolirem.vapormusic.listener.onItemClickListener;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.SpotifyDetailArtistSearch;
import com.tk.lolirem.vapormusic.models.SpotifySearchModel;
import com.tk.lolirem.vapormusic.services.MediaPlayerService;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * Library list screen showing tracks, artists, albums, folders or search results. It uses either
 * local storage or Spotify search results, depending on main.spotifyenabled. Most of its state
 * lives in MainActivity fields.
 */
public class PlaylistFragment extends Fragment {
    /**
     * The hosting activity, taken from getActivity() in onViewCreated. Nearly all shared state
     * (sortmode, searchstr, selectedsong, the loaders and the Spotify lists) is read and written
     * through it, and onDestroyView sets it to null.
     */
    public MainActivity main;
    /**
     * The root inflated in onCreateView. highlightselectedmode, loadimageinfobar, spotifyfix and
     * loaddetailedartistspotify all look their views up in it, so they can only run between
     * onCreateView and onDestroyView.
     */
    public View view;
    /**
     * The "mode" argument, never null after onCreateView. "detailspotifymode" and
     * "detailspotifymode2" choose the start-up action at the end of onViewCreated, and the Spotify
     * artist detail callback checks it too.
     */
    public String mode = "";
    /**
     * The "firsttime" argument, never null after onCreateView. Only "y" stops the final tracklist
     * click in onViewCreated.
     */
    public String firsttime = "";
    /**
     * Host hooks for cancelling the host's loading and Spotify tasks. It stays null until
     * setPlaylistFragmentListener is called.
     */
    PlaylistFragmentListener callback;
    /**
     * Kept in a field so onDestroyView can detach its adapter. The helper methods look the same
     * view up again on their own.
     */
    FastScrollRecyclerView recyclerView;

    /**
     * A one-element array, so the anonymous artist-button listener can write to it. The listener
     * sets once[0] to 0 right before testing it, so with Spotify on every press takes the detail
     * branch.
     */
    int[] once = {0};

    private loader2 loader_async;
    /**
     * The running loader3. Each list button cancels it before starting a fresh one.
     */
    private loader3 loader_async2;
    // The list's current touch listener, removed when the next one is added.
    private CustomTouchListener touchlistener;

    /**
     * Public and empty because the fragment manager recreates fragments through this constructor.
     * The mode and firsttime values arrive through setArguments instead.
     */
    public PlaylistFragment() {
    }

    /**
     * Set through setPlaylistFragmentListener and cleared in onDestroyView. Most calls catch the
     * exception thrown when it is unset.
     */
    public interface PlaylistFragmentListener {
        void cancelloadingasync();

        void cancelspotifyasync();

        void nullme();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() can be null. The catch then leaves mode at "", and the null check below
        // keeps the later equals calls from failing.
        Bundle bundle = getArguments();
        try {
            mode = bundle.getString("mode");
        } catch (Exception te) {
        }
        if (mode == null) {
            mode = "";
        }
        try {
            firsttime = bundle.getString("firsttime");
        } catch (Exception te) {
        }
        if (firsttime == null) {
            firsttime = "";
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.newplaylist, container, false);
        return view;
    }

    /**
     * Runs once per created view. The listeners are registered first, and the programmatic clicks
     * at the end rely on them, so the order of this method matters.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main = (MainActivity) getActivity();
        // main is read straight back out of the WeakReference, so the field still holds an
        // ordinary strong reference until onDestroyView sets it to null.
        WeakReference<MainActivity> mWeakAct = new WeakReference<MainActivity>(main);
        main = mWeakAct.get();

        // Ad visibility depends only on whether marker files exist in the app's files dir; their
        // contents are never read.
        File isadsenabled = new File(main.getFilesDir(), "ads enabled");
        // The donated check runs after this one, so with both files present the banner ends up
        // hidden.
        if (isadsenabled.exists()) {
            AdView mAdView = view.findViewById(R.id.adView3);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        File idonated = new File(main.getFilesDir(), "donated");
        if (idonated.exists()) {
            AdView mAdView = view.findViewById(R.id.adView3);
            mAdView.setVisibility(View.GONE);
        }

        Button magic = view.findViewById(R.id.button37);
        Button artistlist = view.findViewById(R.id.artistlist);
        Button albumlist = view.findViewById(R.id.albumlist);
        RelativeLayout hello = view.findViewById(R.id.hello3);
        Button tracklist = view.findViewById(R.id.tracklist);
        FrameLayout playlist1 = view.findViewById(R.id.playlist1);
        // mode_menu is R.id.mpl, while the variable mpl below is R.id.mode_menupl.
        FrameLayout mode_menu = view.findViewById(R.id.mpl);
        mode_menu.setVisibility(View.GONE);
        Button searchlist = view.findViewById(R.id.searchlist);
        Button folder = view.findViewById(R.id.folder);
        FrameLayout searchbar = view.findViewById(R.id.searchbar);
        EditText edit = view.findViewById(R.id.edittext2);
        Button pick = view.findViewById(R.id.ok);
        Button clear = view.findViewById(R.id.clearsearch);
        Button layoutbutton = view.findViewById(R.id.foldersl);
        FrameLayout instructions = view.findViewById(R.id.fdshade);
        Button hideplaylist = view.findViewById(R.id.hideplaylist);
        Button edittag = view.findViewById(R.id.button12pl);
        Button hplaylist = view.findViewById(R.id.radiopl);
        Button player = view.findViewById(R.id.button15pl);
        FrameLayout textinfo = view.findViewById(R.id.textinfo);
        FrameLayout box = view.findViewById(R.id.box);
        FrameLayout searchsort = view.findViewById(R.id.searchsort);
        TextView arti = view.findViewById(R.id.arti);
        TextView albu = view.findViewById(R.id.albu);
        TextView year = view.findViewById(R.id.year);
        ImageView boxart = view.findViewById(R.id.boxart);
        TextView info = view.findViewById(R.id.info);
        FrameLayout mode_menu2 = view.findViewById(R.id.mode_menupl);
        // mode_menu2 and mpl are the same view, R.id.mode_menupl.
        FrameLayout mpl = view.findViewById(R.id.mode_menupl);
        Spinner sortspinner = view.findViewById(R.id.spinner2);
        recyclerView = view.findViewById(R.id.recyclerview);
        // hello2 and playlist12 are the same views as hello and playlist1.
        RelativeLayout hello2 = view.findViewById(R.id.hello3);
        FrameLayout playlist12 = view.findViewById(R.id.playlist1);
        Button playall = view.findViewById(R.id.playall);
        // Both panels start visible here. That decides which branch the visibility toggle in the
        // permission block below takes.
        hello2.setVisibility(View.VISIBLE);
        playlist12.setVisibility(View.VISIBLE);
        // playall only acts on a Spotify artist view, so offline the button is hidden.
        if (main.spotifyenabled != 1) {
            playall.setVisibility(View.GONE);
        } else {
            playall.setVisibility(View.VISIBLE);
            // main.trip lets this replacement of R.id.plfrag happen once. While trip stays true,
            // later creations of this fragment leave it alone.
            if (main.trip == false) {
                main.trip = true;
                Bundle args2 = new Bundle();
                args2.putString("mode", "");
                FragmentTransaction transaction = main.getSupportFragmentManager().beginTransaction();
                main.playlistFragment = new PlaylistFragment();
                main.playlistFragment.setArguments(args2);
                transaction.replace(R.id.plfrag, main.playlistFragment, null);
                transaction.commit();
            }
        }
        // The bitwise | and & evaluate both sides. The info box shows for the local single-artist
        // view (sortmode 11) and the local album view (sortmode 5); for example, sortmode 5 with
        // spotifyenabled 0 shows it.
        if ((((main.sortmode == 11) | (main.sortmode == 5)) == true)
                & (main.spotifyenabled == 0)) {
            box.setVisibility(View.VISIBLE);
        }
        // This check runs after the one above and wins: with Spotify on, the box is always hidden
        // here. buxx is set on the first pass, so the hide for buxx == false happens only once.
        if ((((main.spotifyenabled == 1)
                | (main.buxx == Boolean.FALSE.booleanValue())) == true)) {
            main.buxx = Boolean.TRUE.booleanValue();
            box.setVisibility(View.GONE);
        }
        // The player and the list position are read only once storage permission is granted.
        // Without it, the panels keep the visibility set above.
        boolean permissions = main.checkAndRequestPermissions();
        if (permissions == true) {
            try {
                // A non-zero duration hides textinfo. Any exception from a player that is not
                // ready is ignored, and textinfo is left as it is.
                int x = main.player.mediaPlayer.getDuration();
                if (x != 0) {
                    textinfo.setVisibility(View.INVISIBLE);
                }
            } catch (Exception x) {

            }

            // playlist1 was just made visible, so with permission granted this branch hides
            // playlist1 and hello. A later playlistvisible call, such as the one in the tracklist
            // handler, shows them again.
            if (playlist1.getVisibility() == View.VISIBLE) {
                playlist1.setVisibility(View.INVISIBLE);
                hello.setVisibility(View.INVISIBLE);
            } else {
                playlist1.setVisibility(View.VISIBLE);
                hello.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Scrolls to the playing track's index; if the player cannot be reached, main.index2
            // is used instead.
            if (main.nplingon == 1) {
                try {
                    int positionindex = main.player.audioIndex;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(positionindex, 0);
                } catch (Exception e) {
                    recyclerView.scrollToPosition(main.index2);
                }
            }
        }
        if (main.spotifyenabled == 1) {
            // plone makes the empty Spotify adapter be installed only once.
            if (main.plone == 0) {
                main.plone = 1;
                ArrayList<Audio> echo;
                echo = new ArrayList<>();
                SpotifyRVAdapter adapter = new SpotifyRVAdapter(echo, main);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(main));
            }
        }
        // Closing the panel pops the activity's fragment back stack rather than removing this
        // fragment directly.
        hideplaylist.setOnClickListener(view1 -> main.getSupportFragmentManager().popBackStack());
        layoutbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT_TREE only exists from API 21, so API 19 uses the directory
                // chooser library instead. Both paths use request code 56785, so the result cannot
                // tell them apart by code.
                if (Build.VERSION.SDK_INT == 19) {
                    // configure the dialog
                    final Intent chooserIntent = new Intent(main, DirectoryChooserActivity.class);
                    // The chooser starts at /storage/ and accepts read-only folders, so a folder
                    // on any mounted volume can be picked.
                    final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("DirChooserSample").initialDirectory("/storage/").allowReadOnlyDirectory(true).build();
                    chooserIntent.putExtra("config", config);
                    startActivityForResult(chooserIntent, 56785);
                } else {
                    // The system folder picker returns a tree URI. onActivityResult takes a
                    // persistable read grant on it and rescans the library.
                    Intent forprems = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(forprems, 56785);
                }
            }
        });
        // Search mode sets sortmode 3 without reloading the list. With Spotify on, 3 is the
        // SpotifyData code that searches every category; offline, typing filters the list that is
        // already loaded.
        searchlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textinfo.setVisibility(View.INVISIBLE);
                layoutbutton.setVisibility(View.INVISIBLE);
                instructions.setVisibility(View.INVISIBLE);
                main.sortmode = 3;
                searchbar.setVisibility(View.VISIBLE);
                mode_menu.setVisibility(View.GONE);
                highlightselectedmode(1);
                try {
                    callback.cancelloadingasync();
                } catch (Exception yyy) {
                }
            }
        });

        // Confirm button of the search box: reloads the library, stores the audio list, keeps the
        // query in laststr and redraws through loader2, then announces the mode.
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    main.ok = 1;
                    StorageUtil storage = new StorageUtil(main);
                    main.loadAudio2();
                    storage.storeAudio(main.audioList);

                    main.laststr = main.searchstr;
                    main.hideKeyboard(main);
                    try {
                        // loader2 reloads and redraws the list; the broadcast then sends the
                        // current sortmode.
                        new loader2().execute("");
                    } catch (Exception xz) {
                    }
                    sendchangebroadcasttomps();
                } catch (Exception zc) {

                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher. Offline it installs the unfiltered list
                // again; with Spotify on it removes the adapter and sends no new request.
                edit.getText().clear();
            }
        });

        // One watcher drives both search paths: Spotify requests are debounced through a Timer,
        // while local lists are filtered on every change.
        final TextWatcher bruh2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any edit hides the info box, since its header describes the list from before the
                // search.
                box.setVisibility(View.GONE);
                // Typing turns off the scroll to the playing track.
                main.nplingon = 0;
                // The timer task reads main.searchstr again when it fires, so the field must hold
                // the current text before the task is scheduled.
                main.searchstr = edit.getText().toString();
                if (main.spotifyenabled == 1) {
                    // Each keystroke gets its own Timer. onTextChanged cancels the previous one,
                    // and a cancelled Timer discards its scheduled task, so only the task from the
                    // last edit runs.
                    main.spotifysearchtimer = new Timer();
                    main.spotifysearchtimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread after 400 ms. The SpotifyData task is
                            // created and started from here, not from the UI thread.
                            main.sptemper2 = main.searchstr;
                            try {
                                // The request code is the current sortmode. SpotifyData answers
                                // only 0, 76, 10, 12, 3 and 1010 and returns null for any other
                                // code, so a search under the spinner's sortmode 1 or 2 matches no
                                // branch below and ends with an empty list.
                                main.searchbarspotify_async = new SpotifyData(new SpotifyData.AsyncResponse() {
                                    @Override
                                    public void processFinish(String result) {
                                        // main.sptemper2 holds the query as it was when the timer
                                        // fired. If the box text has changed since then, this
                                        // result belongs to an old query and is dropped without
                                        // touching the list.
                                        if (main.sptemper2.equals(edit.getText().toString())) {
                                            try {
                                                Gson gson2 = new Gson();
                                                // Gson returns null for a null result. After a
                                                // failed request in sortmode 0, 10, 12 or 3, the
                                                // first loop below therefore throws, and the outer
                                                // catch leaves the list without an adapter.
                                                main.stsm = gson2.fromJson(result, SpotifySearchModel.class);
                                                String json = gson2.toJson(main.stsm, SpotifySearchModel.class);
                                                Log.d("spotify", String.valueOf(main.sortmode));
                                                // A fresh row list for each result. Its indices
                                                // become the row positions that the touch handlers
                                                // below use.
                                                ArrayList<Audio> aaAdapter = new ArrayList<>();
                                                // The sixth Audio argument is 0 for track rows, 10
                                                // for artist rows and 12 for album rows, matching
                                                // the sortmode that built them. Sortmodes 0 and 76
                                                // both build a plain track list.
                                                if ((main.sortmode == 0) | (main.sortmode == 76)) {
                                                    for (int i = 0; i < main.stsm.tracks.items.size(); i++) {
                                                        try {
                                                            // Track rows put the track name in the variable
                                                            // artist, the album name in album and the first
                                                            // artist's name in title, and hand them to Audio in
                                                            // that order. The eighth argument is the first
                                                            // artist's URI, which the artist button later passes
                                                            // to loaddetailedartistspotify as its code.
                                                            String data = main.stsm.tracks.items.get(i).getUri();
                                                            // new String(s.getBytes("ISO-8859-1"), "UTF-8")
                                                            // re-reads text whose UTF-8 bytes were decoded as
                                                            // Latin-1. For example, "Ã©" (bytes C3 A9) becomes
                                                            // "é". A name that was already decoded correctly and
                                                            // holds characters outside Latin-1 does not come
                                                            // through unchanged.
                                                            String artist = new String(main.stsm.tracks.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.tracks.items.get(i).album.getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = new String(main.stsm.tracks.items.get(i).artists.get(0).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String search = main.stsm.tracks.items.get(i).artists.get(0).getUri();
                                                            Audio addAA = new Audio(data, artist, album, title, "0", 0, 1, search, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                } else if (main.sortmode == 10) {
                                                    for (int i = 0; i < main.stsm.artists.items.size(); i++) {
                                                        try {
                                                            // Artist rows carry the artist name in the second
                                                            // and fourth Audio slots and an empty title in the
                                                            // third.
                                                            String data = main.stsm.artists.items.get(i).getUri();
                                                            String artist = new String(main.stsm.artists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.artists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = "";
                                                            String search = "0";
                                                            Audio addAA = new Audio(data, artist, title, album, search, 10, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                } else if (main.sortmode == 12) {
                                                    // Album rows put the album name in the second and
                                                    // third Audio slots and the first listed artist in
                                                    // the fourth, with type 12. An album with no artists
                                                    // throws at get(0), and only that album is skipped.
                                                    for (int i = 0; i < main.stsm.albums.items.size(); i++) {
                                                        try {
                                                            String data = main.stsm.albums.items.get(i).getUri();
                                                            String artist = new String(main.stsm.albums.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.albums.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = new String(main.stsm.albums.items.get(i).getSpotifyAlbumSearchModelArtists().get(0).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String search = "0";
                                                            Audio addAA = new Audio(data, artist, album, title, search, 12, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                } else if (main.sortmode == 3) {
                                                    // Sortmode 3 builds one mixed list. Each non-empty
                                                    // section gets a "bigtitle" header row and its
                                                    // items, and tracks, artists and albums are followed
                                                    // by two "blank" spacer rows. With 2 tracks, no
                                                    // artists, 1 album and no playlists the list has 8
                                                    // rows: header, 2 tracks, 2 blanks, header, 1 album,
                                                    // 2 blanks. Empty sections add no rows, and
                                                    // playlists get no spacer rows after them.
                                                    if (main.stsm.tracks.items.size() > 0) {
                                                        Audio addfx = new Audio("bigtitle", "Tracks:", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    for (int i = 0; i < main.stsm.tracks.items.size(); i++) {
                                                        try {
                                                            String data = main.stsm.tracks.items.get(i).getUri();
                                                            String artist = new String(main.stsm.tracks.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.tracks.items.get(i).album.getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = new String(main.stsm.tracks.items.get(i).artists.get(0).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String search = "0";
                                                            Audio addAA = new Audio(data, artist, album, title, search, 0, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                    if (main.stsm.tracks.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.tracks.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.artists.items.size() > 0) {
                                                        Audio addfx = new Audio("bigtitle", "Artists:", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    for (int i = 0; i < main.stsm.artists.items.size(); i++) {
                                                        try {
                                                            String data = main.stsm.artists.items.get(i).getUri();
                                                            String artist = new String(main.stsm.artists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.artists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = "";
                                                            String search = "0";
                                                            Audio addAA = new Audio(data, artist, title, album, search, 10, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                    if (main.stsm.artists.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.artists.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.albums.items.size() > 0) {
                                                        Audio addfx = new Audio("bigtitle", "Albums:", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    for (int i = 0; i < main.stsm.albums.items.size(); i++) {
                                                        try {
                                                            String data = main.stsm.albums.items.get(i).getUri();
                                                            String artist = new String(main.stsm.albums.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.albums.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = new String(main.stsm.albums.items.get(i).getSpotifyAlbumSearchModelArtists().get(0).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String search = "0";
                                                            Audio addAA = new Audio(data, artist, album, title, search, 12, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                    if (main.stsm.albums.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.albums.items.size() > 0) {
                                                        Audio addfx = new Audio("blank", "", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    if (main.stsm.playlists.items.size() > 0) {
                                                        Audio addfx = new Audio("bigtitle", "Playlists:", "", "", "0", 0, 1, main.searchstr, "");
                                                        aaAdapter.add(addfx);
                                                    }
                                                    for (int i = 0; i < main.stsm.playlists.items.size(); i++) {
                                                        try {
                                                            String data = main.stsm.playlists.items.get(i).getUri();
                                                            String artist = new String(main.stsm.playlists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String album = new String(main.stsm.playlists.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            String title = "";
                                                            String search = "0";
                                                            // Playlist rows use type 0 like tracks, with the
                                                            // name in the second slot and the third and fourth
                                                            // slots left empty.
                                                            Audio addAA = new Audio(data, artist, title, "", search, 0, 1, main.searchstr, "");
                                                            aaAdapter.add(addAA);
                                                        } catch (Exception e) {
                                                            Log.d("jsoncon", "err", e);
                                                        }
                                                    }
                                                }
                                                try {
                                                    // The touch handlers look rows up in aaAdapter by
                                                    // the tapped position, so they rely on the adapter
                                                    // showing aaAdapter's rows in the same order.
                                                    SpotifyRVAdapter adapter4 = new SpotifyRVAdapter(aaAdapter, main.getApplication());
                                                    recyclerView.setAdapter(adapter4);
                                                    recyclerView.setLayoutManager(new LinearLayoutManager(main));
                                                    // A tap on a Spotify search row in sortmode 10 opens
                                                    // that artist's detail view inside this list; in the
                                                    // other modes the row is played.
                                                    CustomTouchListener asas2 = new CustomTouchListener(main, new onItemClickListener() {
                                                        @Override
                                                        public void onClick(View view, int index) {
                                                            String artistxz = "";
                                                            try {
                                                                // artistxz stays "" when index falls outside the
                                                                // artist results, which is the normal case outside
                                                                // sortmode 10.
                                                                artistxz = new String(main.stsm.artists.items.get(index).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                            } catch (Exception e) {
                                                            }
                                                            // In sortmode 10 the list holds only artist rows, so
                                                            // index lines up with main.stsm.artists.items. In
                                                            // the other modes index is a row of aaAdapter, which
                                                            // in sortmode 3 also counts the header and spacer
                                                            // rows.
                                                            if (main.sortmode == 10) {
                                                                // The list stays hidden until the 1010 request below
                                                                // returns the artist's tracks and shows it again.
                                                                recyclerView.setVisibility(View.INVISIBLE);
                                                                main.playsptamper = 1;
                                                                boxart.setVisibility(View.INVISIBLE);
                                                                box.setVisibility(View.VISIBLE);
                                                                arti.setText(artistxz);
                                                                albu.setText("");
                                                                try {
                                                                    // Cancelling first keeps an earlier, slower summary
                                                                    // from overwriting this artist's text when it
                                                                    // finishes late.
                                                                    main.summaryloader.cancel(true);
                                                                } catch (Exception e) {
                                                                }
                                                                main.summaryloader = new artistinfo(new artistinfo.AsyncResponse() {
                                                                    @Override
                                                                    public void processFinish(String output) {
                                                                        year.setText(output);
                                                                    }
                                                                });
                                                                main.summaryloader.execute(artistxz);
                                                                // ScrollingMovementMethod lets the long summary
                                                                // scroll inside year, and scrollTo(0, 0) starts it
                                                                // at the top rather than where the previous text was
                                                                // left.
                                                                year.setMovementMethod(new ScrollingMovementMethod());
                                                                year.scrollTo(0, 0);
                                                                playlistvisible();
                                                                info.setVisibility(View.GONE);
                                                                searchsort.setVisibility(View.VISIBLE);
                                                                box.setVisibility(View.VISIBLE);
                                                                try {
                                                                    // The image lookup starts from a separate thread,
                                                                    // which re-decodes the name the same way as above
                                                                    // before calling loadimageinfobar.
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            String artistxz2 = "";
                                                                            try {
                                                                                artistxz2 = new String(main.stsm.artists.items.get(index).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                                            } catch (Exception e) {
                                                                            }
                                                                            loadimageinfobar(artistxz2, "", "1", false, false);
                                                                        }
                                                                    }).start();
                                                                } catch (Exception e) {
                                                                    Log.e("lololo", "no", e);
                                                                    loadimageinfobar(null, null, null, false, true);
                                                                }
                                                                // This is the artist detail request, code "1010".
                                                                // substring(15) drops the 15-character
                                                                // "spotify:artist:" prefix, so "spotify:artist:ABC"
                                                                // sends "ABC". A URI shorter than 15 characters
                                                                // throws here.
                                                                new SpotifyData(new SpotifyData.AsyncResponse() {
                                                                    @Override
                                                                    public void processFinish(String result) {
                                                                        String artistxz = "";
                                                                        try {
                                                                            artistxz = new String(main.stsm.artists.items.get(index).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                                        } catch (Exception e) {
                                                                        }
                                                                        ArrayList<Audio> aaAdapter = new ArrayList<>();
                                                                        try {
                                                                            int song = 0;
                                                                            // gson2 is the Gson of the enclosing result handler,
                                                                            // captured by this inner callback. Each detail
                                                                            // answer overwrites main.sdas.
                                                                            main.sdas = gson2.fromJson(result, SpotifyDetailArtistSearch.class);
                                                                            String json = gson2.toJson(main.sdas, SpotifyDetailArtistSearch.class);
                                                                            // The try wraps the whole loop, so the first track
                                                                            // with a missing field ends the list at that point.
                                                                            for (int i2 = 0; i2 < main.sdas.tracks.size(); i2++) {
                                                                                String data = main.sdas.tracks.get(i2).getUri();
                                                                                String artist4 = new String(main.sdas.tracks.get(i2).getName().getBytes("ISO-8859-1"), "UTF-8");
                                                                                String album4 = new String(main.sdas.tracks.get(i2).getSpotifyDetailsArtistSearchAlbum().getName().getBytes("ISO-8859-1"), "UTF-8");
                                                                                String artistx2 = artistxz;
                                                                                String search = "0";
                                                                                Audio addAA = new Audio(data, artist4, album4, artistx2, search, 0, 1, main.searchstr, "");
                                                                                aaAdapter.add(addAA);
                                                                                song = song + 1;
                                                                            }
                                                                        } catch (Exception e) {
                                                                            Log.d("jsoncon", "err", e);
                                                                        }
                                                                        try {
                                                                            SpotifyRVAdapter adapter5 = new SpotifyRVAdapter(aaAdapter, main.getApplication());
                                                                            recyclerView.setAdapter(adapter5);
                                                                            recyclerView.setLayoutManager(new LinearLayoutManager(main));

                                                                            // The list is shown again only once the artist's
                                                                            // track rows are in place.
                                                                            recyclerView.setVisibility(View.VISIBLE);
                                                                            CustomTouchListener asas3 = new CustomTouchListener(main, new onItemClickListener() {
                                                                                @Override
                                                                                public void onClick(View view, int index3) {
                                                                                    // index3 is a position in this artist's track list,
                                                                                    // and the URI of that row is played.
                                                                                    spotifyplay2(aaAdapter.get(index3).getData());
                                                                                }

                                                                                @Override
                                                                                public void onOptClick(View view, int index3) {

                                                                                }
                                                                            });
                                                                            recyclerView.removeOnItemTouchListener(touchlistener);
                                                                            touchlistener = asas3;
                                                                            recyclerView.addOnItemTouchListener(asas3);
                                                                        } catch (Exception e) {
                                                                        }

                                                                    }
                                                                }).execute(main.access_token, "1010", main.stsm.artists.items.get(index).getUri().substring(15));
                                                                // playall only acts while spotifycurrentcode is
                                                                // 1010. It plays spotifyplayallcode, which keeps the
                                                                // full URI rather than the stripped ID.
                                                                main.spotifycurrentcode = 1010;
                                                                main.spotifyplayallcode = main.stsm.artists.items.get(index).getUri();
                                                            } else {
                                                                // playsptamper is set to 1 before the row's URI is
                                                                // played, as on every Spotify play path in this
                                                                // class.
                                                                main.playsptamper = 1;
                                                                spotifyplay2(aaAdapter.get(index).getData());
                                                            }
                                                        }

                                                        @Override
                                                        public void onOptClick(View view, int index) {
                                                            // Only track rows open the song menu; in other
                                                            // sortmodes an option click does nothing.
                                                            if (main.sortmode == 0 || main.sortmode == 76) {
                                                                try {
                                                                    mode_menu2.setVisibility(View.VISIBLE);
                                                                    // selectedsong is what the song menu's tag, artist
                                                                    // and album buttons read when pressed.
                                                                    main.selectedsong = adapter4.list.get(index);
                                                                    Log.d("holder.song", adapter4.list.get(index).getArtist());
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    });
                                                    recyclerView.removeOnItemTouchListener(touchlistener);
                                                    touchlistener = asas2;
                                                    recyclerView.addOnItemTouchListener(asas2);
                                                } catch (Exception e) {
                                                    Log.d("jsoncon", "err", e);
                                                }

                                            } catch (Exception e) {

                                            }
                                        } else {
                                            try {
                                                main.spotifysearchtimer.cancel();
                                            } catch (Exception zzz) {

                                            }
                                            Log.d("sptemper", "yes");
                                        }
                                    }
                                });
                                // An empty query sends no request. Clearing the box therefore
                                // leaves the list empty, because onTextChanged has already removed
                                // the adapter.
                                if (!main.searchstr.equals("")) {
                                    main.searchbarspotify_async.execute(main.access_token, String.valueOf(main.sortmode), main.searchstr);
                                }
                            } catch (Exception e) {
                                Log.d("jsoncon", "err", e);
                            }
                        }
                    }, 400);
                    Log.d("jsoncon", "okx");

                }
            }

            // Android calls onTextChanged before afterTextChanged for every edit. Each keystroke
            // therefore first cancels the pending Spotify timer and request here, and
            // afterTextChanged then schedules a fresh one. A Spotify search is only sent once
            // typing has paused for 400 ms.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchstr is updated here too, so the local filter below sees the new text;
                // afterTextChanged sets the same value again afterwards.
                main.searchstr = edit.getText().toString();
                if (main.spotifyenabled == 1) {
                    // Old Spotify results disappear as soon as the text changes, before the new
                    // request is sent.
                    recyclerView.setAdapter(null);
                    // Before the first edit there is no timer. Each later edit cancels the
                    // previous timer and asks the host to stop its Spotify task.
                    if (main.spotifysearchtimer != null) {
                        main.spotifysearchtimer.cancel();
                        try {
                            callback.cancelspotifyasync();
                        } catch (Exception ze) {
                        }
                    }
                }
                if (main.spotifyenabled == 0) {
                    // A fresh adapter over main.audioplaylist is built and filtered on every
                    // change, so the filter always starts from the full list.
                    final SpotifyRVAdapter adapter5 = new SpotifyRVAdapter(main.audioplaylist, main.getApplication());
                    try {
                        // The filter reads main.searchstr as set just above, and comlist then
                        // holds the matching rows that the tap handlers read.
                        adapter5.getFilter().filter(main.searchstr);
                        Log.d("ehh", "yes");
                        recyclerView.setAdapter(adapter5);
                        // Item animations are off, so rows redraw without animation after each
                        // refilter.
                        recyclerView.setItemAnimator(null);
                        recyclerView.setLayoutManager(new LinearLayoutManager(main));
                        recyclerView.setItemAnimator(null);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Each edit installs a new listener bound to this edit's adapter5, so taps
                    // always resolve against the adapter now on screen.
                    CustomTouchListener asas = new CustomTouchListener(main, new onItemClickListener() {
                        @Override
                        public void onOptClick(View view, int index) {
                            Log.d("bruh2", "yes");
                            try {
                                // comlist is the list used while a filter is active. If reading it
                                // fails, the unfiltered list is tried.
                                main.selectedsong = adapter5.comlist.get(index);
                                mode_menu2.setVisibility(View.VISIBLE);
                                Log.d("holder.song", adapter5.comlist.get(index).getTitle());
                            } catch (Exception e) {
                                Log.d("bruh2", "no", e);
                                try {
                                    main.selectedsong = adapter5.list.get(index);
                                    mode_menu2.setVisibility(View.VISIBLE);
                                    Log.d("holder.song", adapter5.list.get(index).getTitle());
                                } catch (Exception e2) {
                                    Log.d("bruh2", "no", e2);
                                }
                            }
                        }

                        @Override
                        public void onClick(View view, int index) {
                            // In the local artist list a tap opens that artist, switching to
                            // sortmode 11 with the artist name as the search string. The list is
                            // reloaded directly here rather than through loader2.
                            if (main.sortmode == 10) {
                                try {
                                    searchbar.setVisibility(View.VISIBLE);
                                    main.ok = 1;
                                    main.selectedsong = adapter5.list.get(index);
                                    main.searchstr = main.selectedsong.getArtist();
                                    StorageUtil storage = new StorageUtil(main);

                                    highlightselectedmode(9);
                                    // Sortmode 11 is the local single-artist view, one of the two
                                    // modes for which the info box is shown at start-up.
                                    main.sortmode = 11;
                                    try {
                                        main.loadAudio2();
                                        storage.storeAudio(main.audioList);
                                        main.initRecyclerView2();
                                        if (main.sortmode == 5) {
                                            year.setText(main.audioplaylist.size() + " tracks");
                                        } else {
                                            albu.setText(main.audioplaylist.size() + " tracks");
                                        }
                                    } catch (Exception ey) {
                                    }
                                    // The mode is broadcast after the reload, so receivers get
                                    // sortmode 11.
                                    sendchangebroadcasttomps();
                                    mode_menu2.setVisibility(View.INVISIBLE);
                                    boxart.setVisibility(View.INVISIBLE);
                                    arti.setText(main.selectedsong.getArtist());
                                    albu.setText(main.audioplaylist.size() + " tracks");
                                    File check = new File(main.getFilesDir() + File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.selectedsong.getArtist());
                                    if (!check.exists()) {
                                        try {
                                            main.summaryloader.cancel(true);
                                        } catch (Exception xx) {
                                        }
                                        try {
                                            main.summaryloader = new artistinfo(new artistinfo.AsyncResponse() {
                                                @Override
                                                public void processFinish(String output) {
                                                    year.setText(output);
                                                    main.savesummary(output, main.selectedsong.getArtist());
                                                }
                                            });
                                            main.summaryloader.execute(main.selectedsong.getArtist());
                                        } catch (Exception cv) {

                                        }
                                    } else {
                                        FileInputStream fis;
                                        fis = new FileInputStream(check);
                                        int size = fis.available();
                                        byte[] buffer = new byte[size];
                                        fis.read(buffer);
                                        fis.close();
                                        String text = new String(buffer);
                                        year.setText(text);
                                    }
                                    year.setMovementMethod(new ScrollingMovementMethod());
                                    year.scrollTo(0, 0);
                                    playlist1.setVisibility(View.VISIBLE);
                                    hello.setVisibility(View.VISIBLE);
                                    info.setVisibility(View.GONE);
                                    searchsort.setVisibility(View.VISIBLE);
                                    box.setVisibility(View.VISIBLE);
                                    try {
                                        // The file check and the Glide set-up run on a new thread
                                        // so the tap handler returns at once. View changes are
                                        // posted back to the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    File check = new File(main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images", main.selectedsong.getArtist() + ".png");
                                                    if (!check.exists()) {
                                                        // With no stored image, the fetch starts with save
                                                        // true. Once DownloadFileFromURL has written the
                                                        // file, the next open of this artist loads it from
                                                        // disk instead.
                                                        loadimageinfobar(main.selectedsong.getArtist(), main.selectedsong.getAlbum(), "1", true, false);
                                                    } else {
                                                        main.runOnUiThread(() -> boxart.setVisibility(View.VISIBLE));
                                                        String path = main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images" + File.separator + main.selectedsong.getArtist() + ".png";
                                                        final Runnable createUI = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // GlidePalette takes the MUTED_LIGHT swatch of the
                                                                // loaded image, paints the box background with it
                                                                // and gives the four texts its body text colour,
                                                                // with a 200 ms crossfade.
                                                                Glide.with(main)
                                                                        .load(path)
                                                                        .listener(GlidePalette.with(path)
                                                                                .use(GlidePalette.Profile.MUTED_LIGHT)
                                                                                .intoBackground(box, GlidePalette.Swatch.RGB)
                                                                                .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                                                .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                                                .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                                                .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                                                .crossfade(true, 200))
                                                                        .into(boxart);
                                                            }
                                                        };
                                                        // Glide loads must start on the main thread, so this
                                                        // worker thread posts the load rather than calling
                                                        // Glide itself.
                                                        main.runOnUiThread(createUI);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    } catch (Exception e) {
                                        Log.e("lololo", "no", e);
                                        loadimageinfobar(null, null, null, false, true);
                                    }

                                } catch (Exception zzx) {

                                }
                            } else if (main.sortmode == 12) {
                                // In the local album list a tap opens that album, switching to
                                // sortmode 5 with the album name as the search string.
                                try {
                                    textinfo.setVisibility(View.INVISIBLE);
                                    searchbar.setVisibility(View.VISIBLE);
                                    main.ok = 1;
                                    main.selectedsong = adapter5.list.get(index);
                                    main.searchstr = main.selectedsong.getAlbum();

                                    highlightselectedmode(4);
                                    main.sortmode = 5;
                                    try {
                                        // loader2 posts its reload, so the year count set below
                                        // still shows the old list's size. Because sortmode is now
                                        // 5, loader2 writes the new count into year when its
                                        // posted work runs.
                                        new loader2().execute("");
                                    } catch (Exception ey) {
                                    }
                                    sendchangebroadcasttomps();
                                    mode_menu2.setVisibility(View.INVISIBLE);
                                    info.setVisibility(View.VISIBLE);
                                    arti.setText(main.selectedsong.getAlbum());
                                    albu.setText(main.selectedsong.getArtist());
                                    info.setMovementMethod(new ScrollingMovementMethod());
                                    info.scrollTo(0, 0);
                                    year.setText(main.audioplaylist.size() + " tracks");
                                    try {
                                        File zz = new File(main.getFilesDir() + File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.selectedsong.getArtist() + main.selectedsong.getAlbum());
                                        if (!zz.exists()) {
                                            new albuminfo(new albuminfo.AsyncResponse() {
                                                @Override
                                                public void processFinish(String output) {
                                                    info.setText(output);
                                                    main.savesummary(output, main.selectedsong.getArtist() + main.selectedsong.getAlbum());
                                                }
                                            }).execute(main.selectedsong.getArtist(), main.selectedsong.getAlbum());
                                        } else {
                                            FileInputStream fis2;
                                            fis2 = new FileInputStream(zz);
                                            int size2 = fis2.available();
                                            byte[] buffer2 = new byte[size2];
                                            fis2.read(buffer2);
                                            fis2.close();
                                            String text2 = new String(buffer2);
                                            info.setText(text2);
                                        }
                                    } catch (Exception x) {
                                    }
                                    box.setVisibility(View.VISIBLE);
                                    searchsort.setVisibility(View.VISIBLE);
                                    playlistvisible();
                                    try {
                                        // The album art comes from the URI that main derives from
                                        // the tapped song's data path, not from a downloaded file.
                                        Glide.with(main)
                                                .load(main.getArtUriFromMusicFile(main.selectedsong.getData()))
                                                .listener(GlidePalette.with(main.getArtUriFromMusicFile(main.selectedsong.getData()).toString())
                                                        .use(GlidePalette.Profile.MUTED_LIGHT)
                                                        .intoBackground(box, GlidePalette.Swatch.RGB)
                                                        .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                        .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                        .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                        .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                        .crossfade(true, 200))
                                                .into(boxart);
                                    } catch (Exception e) {
                                        Log.e("lololo", "no", e);
                                        // On failure, the bundled image6 is shown and the box is
                                        // tinted from it.
                                        loadimageinfobar(null, null, null, false, true);
                                    }

                                } catch (Exception zzx) {
                                }
                            } else {
                                try {
                                    // In every other local mode a tap plays the row: the shown
                                    // list becomes the queue, and playAudio starts at the tapped
                                    // index.
                                    main.ok = 1;
                                    main.yeah = 0;
                                    // currenttime reads R.id.time2 and currentduration reads
                                    // R.id.track1, the fields that SpotifyStateUpdate fills with
                                    // the track length and the track name.
                                    TextView currenttime = main.findViewById(R.id.time2);
                                    TextView currentduration = main.findViewById(R.id.track1);
                                    main.laststr = main.searchstr;
                                    main.savedok = main.ok;
                                    // The non-short-circuit & reads both fields every time. The
                                    // play and pause buttons are shown unless the time reads
                                    // "--:--" and the track field shows the buffering text at the
                                    // same moment.
                                    boolean a = currenttime.getText().equals("--:--");
                                    boolean a2 = currentduration.getText().toString().equals(main.getString(R.string.buffering));
                                    if (!(a & a2)) {
                                        Button pause = main.findViewById(R.id.button9a);
                                        Button play = main.findViewById(R.id.button9b);
                                        pause.setVisibility(View.VISIBLE);
                                        play.setVisibility(View.VISIBLE);
                                    }
                                    StorageUtil storage = new StorageUtil(main);
                                    main.hideKeyboard(main);
                                    try {
                                        if (main.searchstr.equals("")) {
                                            main.audioList = main.audioplaylist;
                                            storage.storeAudio(main.audioplaylist);
                                            sendchangebroadcasttomps();
                                        } else {
                                            // The queue handed to the player has to be the list on
                                            // screen, so that index names the same song. That is
                                            // the whole playlist when the box is empty and the
                                            // filtered comlist otherwise.
                                            main.audioList = adapter5.comlist;
                                            storage.storeAudio(adapter5.comlist);
                                            sendchangebroadcasttomps();
                                        }
                                        main.playAudio(index);
                                        // checker() runs only when playAudio has left main.player
                                        // unset.
                                        if (main.player == null) {
                                            main.checker();
                                        }
                                    } catch (Exception e) {
                                        // On any failure above, the filtered list is stored and
                                        // playback is tried once more with the same index.
                                        Log.e("good", "dad", e);
                                        main.audioList = adapter5.comlist;
                                        storage.storeAudio(main.audioList);
                                        sendchangebroadcasttomps();
                                        main.playAudio(index);
                                    }
                                    // An odd shufflepress count means shuffle is on. The new order
                                    // holds every other index in random order, with the tapped
                                    // index last, and index3 points at that last slot. With 4
                                    // songs and index 2, [0,1,3] shuffles to, say, [3,0,1];
                                    // appending 2 gives [3,0,1,2] and index3 = 3.
                                    if (main.shufflepress % 2 == 1) {
                                        main.tappedindex = -1;
                                        main.previousshuffle.clear();
                                        for (int i = 0; i < main.audioList.size(); i++) {
                                            try {
                                                if (i != index) {
                                                    main.previousshuffle.add(i);
                                                }
                                                // Set on every pass of the loop, so tappedindex only
                                                // stays -1 when audioList is empty. In that case
                                                // nothing is appended and index3 keeps its old value.
                                                main.tappedindex = index;
                                            } catch (Exception xx) {
                                                try {
                                                    if (i != main.index2) {
                                                        main.previousshuffle.add(i);
                                                    }
                                                    main.tappedindex = main.index2;
                                                } catch (Exception xfx) {
                                                    main.previousshuffle.add(i);
                                                }
                                            }
                                        }
                                        // Collections.shuffle leaves an empty list as it is, so
                                        // the size check only skips the call.
                                        try {
                                            if (main.previousshuffle.size() != 0) {
                                                Collections.shuffle(main.previousshuffle);
                                            }
                                        } catch (Exception xfx) {

                                        }
                                        if (main.tappedindex != -1) {
                                            main.previousshuffle.add(main.tappedindex);
                                            main.index3 = main.previousshuffle.size() - 1;
                                        }
                                        // The order, the position and the press count are written
                                        // only after the list is complete.
                                        storage.storeshu(main.previousshuffle);
                                        storage.storeIndex(main.index3);
                                        storage.storeshunum(main.shufflepress);
                                    }
                                } catch (Exception zzx) {

                                }
                            }
                        }
                    });
                    recyclerView.removeOnItemTouchListener(touchlistener);
                    touchlistener = asas;
                    recyclerView.addOnItemTouchListener(asas);
                    Log.d("bruh", "yes");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
        edit.addTextChangedListener(bruh2);

        // Tracks button: cancels pending summary and art tasks, empties the shown list, resets the
        // search and sets sortmode 0. It then loads the stored local track list through loader3
        // or, with Spotify on, builds rows from main.sttl.
        tracklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("initso", "fc");
                main.savedarts = 101;
                try {
                    main.summaryloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    // artloader is also set to null here. The next cancel in loadimageinfobar then
                    // throws and is skipped, until a new task has been made.
                    main.artloader.cancel(true);
                    main.artloader = null;
                } catch (Exception e) {
                }
                try {
                    main.audioplaylist.clear();
                    // Clearing the shared list and notifying the current adapter empties the
                    // screen before the new list loads. The exception thrown when there is no
                    // adapter yet is ignored.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
                try {
                    // Clearing boxart through Glide cancels any image still loading into it and
                    // empties the view.
                    Glide.with(PlaylistFragment.this).clear(boxart);
                } catch (Exception e) {
                }
                main.ok = 0;
                // nplingon 0 turns off the scroll to the playing track that onViewCreated
                // performs.
                main.nplingon = 0;
                spotifyfix();
                // Moving the spinner back to "Other modes" runs its case 0 handler when the
                // selection actually changes. That handler also sets sortmode 0 and clears the
                // text.
                sortspinner.setSelection(0);
                mode_menu.setVisibility(View.GONE);
                textinfo.setVisibility(View.INVISIBLE);
                layoutbutton.setVisibility(View.INVISIBLE);
                instructions.setVisibility(View.INVISIBLE);
                playlistvisible();
                box.setVisibility(View.GONE);
                searchbar.setVisibility(View.VISIBLE);
                // Clearing the text fires the TextWatcher while sortmode still holds the previous
                // mode. With Spotify on it removes the adapter; otherwise it installs a filtered
                // local adapter. The list set further down must come after this step to stay on
                // screen.
                edit.getText().clear();
                highlightselectedmode(2);
                main.sortmode = 0;
                Log.d("initso","fc2");
                // Offline, loader3 replaces main.audioplaylist with the stored playlist for
                // sortmode 0 on a worker thread, then redraws in onPostExecute.
                if (main.spotifyenabled == 0) {
                    try {
                        callback.cancelloadingasync();
                    } catch (Exception m) {
                    }
                    Log.d("initso2", "fc");
                    try {
                        // Both fields are null before the first load. The first cancel then
                        // throws, the second is never reached, and the catch allows for that.
                        loader_async2.cancel(true);
                        loader_async.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        // A fresh loader3 each time, because an AsyncTask instance can be executed
                        // only once.
                        loader_async2 = new loader3();
                        loader_async2.execute("");
                    } catch (Exception e) {
                    }
                } else {
                    // This call is not wrapped like the offline one, so callback must be set
                    // whenever Spotify is on.
                    callback.cancelspotifyasync();
                    // With Spotify on, no request is made here: the rows are built from the track
                    // list already held in main.sttl.
                    ArrayList<Audio> aaAdapter2;
                    aaAdapter2 = new ArrayList<Audio>();
                    try {
                        // The try wraps the whole loop, so one bad item in main.sttl ends the list
                        // at that point.
                        for (int i = 0; i < main.sttl.items.size(); i++) {
                            String data = main.sttl.items.get(i).getUri();
                            String artist = new String(main.sttl.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                            String album = new String(main.sttl.items.get(i).album.getName().getBytes("ISO-8859-1"), "UTF-8");
                            String title = new String(main.sttl.items.get(i).artists.get(0).getName().getBytes("ISO-8859-1"), "UTF-8");
                            String search = main.sttl.items.get(i).artists.get(0).getUri();
                            Audio addAA = new Audio(data, artist, album, title, "0", 0, 1, search, "");
                            aaAdapter2.add(addAA);
                        }
                    } catch (Exception e) {
                        Log.d("jsoncon", "err", e);
                    }
                    try {
                        SpotifyRVAdapter adapter2 = new SpotifyRVAdapter(aaAdapter2, main.getApplication());
                        recyclerView.setAdapter(adapter2);
                        recyclerView.setLayoutManager(new LinearLayoutManager(main));
                        CustomTouchListener asas4 = new CustomTouchListener(main, new onItemClickListener() {
                            @Override
                            public void onOptClick(View view, int index) {
                                try {
                                    mode_menu2.setVisibility(View.VISIBLE);
                                    main.selectedsong = adapter2.list.get(index);
                                    Log.d("holder.song", adapter2.list.get(index).getArtist());
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onClick(View view, int index) {
                                main.playsptamper = 1;
                                // aaAdapter2 and the adapter share row order, so index picks the
                                // URI of the tapped track.
                                spotifyplay2(aaAdapter2.get(index).getData());
                            }
                        });
                        recyclerView.removeOnItemTouchListener(touchlistener);
                        touchlistener = asas4;
                        recyclerView.addOnItemTouchListener(asas4);
                    } catch (Exception e) {
                        Log.d("jsoncon", "err", e);
                    }
                }
                sendchangebroadcasttomps();
            }
        });
        // Artists button: the same reset as the tracks button, but with sortmode 10. Spotify rows
        // come from main.stal, and tapping one opens that artist's detail view.
        artistlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.savedarts = 101;
                try {
                    main.summaryloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    // Unlike the tracks button, this handler leaves the cancelled task in
                    // artloader.
                    main.artloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    main.audioplaylist.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
                main.ok = 0;
                main.nplingon = 0;
                spotifyfix();
                sortspinner.setSelection(0);
                // Same as in tracklist: the watcher runs here with the old sortmode, before
                // sortmode is set to 10 below.
                edit.getText().clear();
                mode_menu.setVisibility(View.GONE);
                textinfo.setVisibility(View.INVISIBLE);
                box.setVisibility(View.GONE);
                layoutbutton.setVisibility(View.INVISIBLE);
                instructions.setVisibility(View.INVISIBLE);
                playlistvisible();
                searchbar.setVisibility(View.VISIBLE);
                highlightselectedmode(3);
                // sortmode 10 is set after the text is cleared, so the loader3 started below reads
                // the stored playlist for mode 10.
                main.sortmode = 10;
                if (main.spotifyenabled == 0) {
                    try {
                        callback.cancelloadingasync();
                    } catch (Exception m) {
                    }
                    try {
                        loader_async2.cancel(true);
                        loader_async.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        loader_async2 = new loader3();
                        loader_async2.execute("");
                    } catch (Exception e) {
                    }
                } else {
                    callback.cancelspotifyasync();
                    ArrayList<Audio> aaAdapter2;
                    aaAdapter2 = new ArrayList<Audio>();
                    try {
                        // Each artist has its own try, so a bad item is skipped rather than ending
                        // the list.
                        for (int i = 0; i < main.stal.items.size(); i++) {
                            try {
                                String data = main.stal.items.get(i).getUri();
                                String artist = new String(main.stal.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                String album = new String(main.stal.items.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                                String title = "";
                                String search = "0";
                                // Artist rows use type 10 with the name in the second and fourth
                                // Audio slots, the same shape as the artist search results.
                                Audio addAA = new Audio(data, artist, title, album, search, 10, 1, main.searchstr, "");
                                aaAdapter2.add(addAA);
                            } catch (Exception e) {
                                Log.d("jsoncon", "err", e);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("jsoncon", "err", e);
                    }
                    try {
                        SpotifyRVAdapter adapter2 = new SpotifyRVAdapter(aaAdapter2, main.getApplication());
                        recyclerView.setAdapter(adapter2);
                        recyclerView.setLayoutManager(new LinearLayoutManager(main));
                        CustomTouchListener asas4 = new CustomTouchListener(main, new onItemClickListener() {
                            @Override
                            public void onOptClick(View view, int index) {

                            }

                            @Override
                            public void onClick(View view, int index) {
                                String artist3 = "";
                                try {
                                    artist3 = new String(main.stal.items.get(index).getName().getBytes("ISO-8859-1"), "UTF-8");
                                } catch (Exception e) {
                                    try {
                                        artist3 = main.stal.items.get(index).getName();
                                    } catch (Exception xzzz) {
                                    }
                                }
                                // sortmode is read at tap time, so this list opens artist details
                                // only while the mode is still 10.
                                if (main.sortmode == 10) {
                                    // The raw name and the full artist URI are passed on;
                                    // loaddetailedartistspotify strips the URI prefix itself.
                                    loaddetailedartistspotify(main.stal.items.get(index).getName(), main.stal.items.get(index).getUri(), false);
                                } else {
                                    main.playsptamper = 1;
                                    spotifyplay2(aaAdapter2.get(index).getData());
                                }
                            }
                        });
                        recyclerView.removeOnItemTouchListener(touchlistener);
                        touchlistener = asas4;
                        recyclerView.addOnItemTouchListener(asas4);
                    } catch (Exception e) {
                        Log.d("jsoncon", "err", e);
                    }
                }
                sendchangebroadcasttomps();
            }
        });
        // Albums button: the same reset, with sortmode 12. With Spotify on nothing fills the list
        // here, so it stays empty until a search is typed.
        albumlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.savedarts = 101;
                try {
                    main.summaryloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    main.artloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    main.audioplaylist.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
                main.ok = 0;
                main.nplingon = 0;
                spotifyfix();
                sortspinner.setSelection(0);
                // The watcher runs here with the old sortmode, before sortmode is set to 12 below.
                edit.getText().clear();
                mode_menu.setVisibility(View.GONE);
                box.setVisibility(View.GONE);
                textinfo.setVisibility(View.INVISIBLE);
                layoutbutton.setVisibility(View.INVISIBLE);
                instructions.setVisibility(View.INVISIBLE);
                searchbar.setVisibility(View.VISIBLE);
                highlightselectedmode(4);
                playlistvisible();
                main.sortmode = 12;
                if (main.spotifyenabled == 0) {
                    try {
                        callback.cancelloadingasync();
                    } catch (Exception m) {

                    }
                    try {
                        loader_async2.cancel(true);
                        loader_async.cancel(true);
                    } catch (Exception e) {
                    }
                    try {
                        loader_async2 = new loader3();
                        loader_async2.execute("");
                    } catch (Exception e) {
                    }
                } else {
                    callback.cancelspotifyasync();
                }
                sendchangebroadcasttomps();
            }
        });
        // Folder button: clears the shown list and hands loading to main.customloader. sortmode
        // and the highlighted button are not changed here.
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    main.summaryloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    main.artloader.cancel(true);
                } catch (Exception e) {
                }
                try {
                    main.audioplaylist.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
                sortspinner.setSelection(0);
                try {
                    callback.cancelloadingasync();
                } catch (Exception m) {
                }
                spotifyfix();
                ((MainActivity) main).customloader();


            }
        });
        // Hides the activity's custompl panel, then opens NewPlaylistActivity.
        magic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout custompl = main.findViewById(R.id.custompl);
                custompl.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(main, NewPlaylistActivity.class);
                startActivity(intent);
            }

        });

        // The order of these labels fixes the spinner positions that onItemSelected switches on.
        ArrayList<String> categories = new ArrayList<String>();
        categories.add("Other modes");
        categories.add("Artist");
        categories.add("Album");
        categories.add("Folder mode");
        ArrayAdapter<String> dataAdapter;
        // API 19 uses the app's own spinner layouts; other versions use the platform ones.
        if (android.os.Build.VERSION.SDK_INT == 19) {
            dataAdapter = new ArrayAdapter<String>(main.getApplicationContext(), R.layout.single_spinner_item, categories);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        } else {
            dataAdapter = new ArrayAdapter<String>(main.getApplicationContext(), android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        sortspinner.setAdapter(dataAdapter);
        sortspinner.setPrompt("Select sorting:");
        // Android also calls onItemSelected once after the spinner is first laid out, with
        // position 0, so case 0 runs at start-up and clears the search text.
        sortspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the categories list above. Position 0 sets sortmode 0, 1
                // ("Artist") sets 1, 2 ("Album") sets 2, and 3 ("Folder mode") lists the saved
                // folders. Position 0 only resets the view; it starts no load and sends no
                // broadcast.
                switch (position) {
                    case 0:
                        main.ok = 0;
                        textinfo.setVisibility(View.INVISIBLE);
                        layoutbutton.setVisibility(View.INVISIBLE);
                        instructions.setVisibility(View.INVISIBLE);
                        box.setVisibility(View.GONE);
                        searchbar.setVisibility(View.VISIBLE);
                        main.sortmode = 0;
                        // Clearing fires the TextWatcher after sortmode is already 0, unlike in
                        // the list buttons.
                        edit.getText().clear();
                        highlightselectedmode(2);
                        break;
                    case 1:
                        main.ok = 0;
                        textinfo.setVisibility(View.INVISIBLE);
                        layoutbutton.setVisibility(View.INVISIBLE);
                        instructions.setVisibility(View.INVISIBLE);
                        box.setVisibility(View.GONE);
                        searchbar.setVisibility(View.VISIBLE);
                        main.sortmode = 1;
                        edit.getText().clear();
                        highlightselectedmode(3);
                        // With Spotify on, artist and album sorting only change sortmode; no local
                        // load starts.
                        if (main.spotifyenabled == 0) {
                            try {
                                new loader2().execute("");
                            } catch (Exception xz) {
                            }
                        }
                        // The mode is broadcast even with Spotify on, where no load has started.
                        sendchangebroadcasttomps();
                        break;
                    case 2:
                        main.ok = 0;
                        textinfo.setVisibility(View.INVISIBLE);
                        layoutbutton.setVisibility(View.INVISIBLE);
                        instructions.setVisibility(View.INVISIBLE);
                        box.setVisibility(View.GONE);
                        highlightselectedmode(4);
                        searchbar.setVisibility(View.VISIBLE);
                        main.sortmode = 2;
                        edit.getText().clear();
                        if (main.spotifyenabled == 0) {
                            try {
                                new loader2().execute("");
                            } catch (Exception xz) {
                            }
                        }
                        sendchangebroadcasttomps();
                        break;
                    case 3:
                        main.ok = 0;
                        // The saved folder paths are listed through PLAdapter2, one row per path.
                        ArrayList<String> folders = new StorageUtil(main).loadfolderpl();
                        PLAdapter2 adapter6 = new PLAdapter2(folders, main.getApplication());
                        recyclerView.setAdapter(adapter6);
                        recyclerView.setLayoutManager(new LinearLayoutManager(main));
                        CustomTouchListener asas6 = new CustomTouchListener(main, new onItemClickListener() {
                            @Override
                            public void onClick(View view, int index) {
                                main.ok = 0;
                                main.folderselected = true;
                                edit.getText().clear();
                                textinfo.setVisibility(View.INVISIBLE);
                                box.setVisibility(View.GONE);
                                layoutbutton.setVisibility(View.INVISIBLE);
                                instructions.setVisibility(View.INVISIBLE);
                                searchbar.setVisibility(View.VISIBLE);
                                highlightselectedmode(5);
                                // Picking a folder switches to sortmode 6, with main.folderselect
                                // holding the chosen entry.
                                main.sortmode = 6;
                                main.folderselect = adapter6.list.get(index);
                                try {
                                    new loader2().execute("");
                                } catch (Exception xz) {
                                }
                                sendchangebroadcasttomps();
                            }

                            @Override
                            public void onOptClick(View view, int index) {
                            }
                        });
                        recyclerView.removeOnItemTouchListener(touchlistener);
                        touchlistener = asas6;
                        recyclerView.addOnItemTouchListener(asas6);
                        break;
                    default:
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Artist button of the song menu. With Spotify on, it opens the Spotify detail view for
        // selectedsong's artist. Offline, it loads sortmode 1 with the artist as the search string
        // and fills the info box with the summary and the image.
        Button artistbutton = view.findViewById(R.id.button14pl);
        View.OnClickListener artistclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    textinfo.setVisibility(View.INVISIBLE);
                    searchbar.setVisibility(View.VISIBLE);
                    main.ok = 1;

                    highlightselectedmode(3);
                    if (main.spotifyenabled == 1) {
                        once[0] = 0;
                        if (once[0] == 0) {
                            // For Spotify track rows, getSearch() holds the first artist's URI,
                            // which loaddetailedartistspotify needs as its code.
                            loaddetailedartistspotify(main.selectedsong.getArtist(), main.selectedsong.getSearch(), false);
                            once[0] += 1;
                            Log.d("bruh2", "no");
                        } else {
                            main.playsptamper = 1;
                            Log.d("bruh2", "yes");
                        }
                        mode_menu2.setVisibility(View.INVISIBLE);
                    } else {
                        // Offline, the artist name becomes the search string for sortmode 1.
                        main.searchstr = main.selectedsong.getArtist();

                        main.sortmode = 1;
                        try {
                            new loader2().execute("");
                        } catch (Exception ey) {
                        }
                        sendchangebroadcasttomps();
                        mode_menu2.setVisibility(View.INVISIBLE);
                        boxart.setVisibility(View.INVISIBLE);
                        main.more = main.selectedsong;
                        arti.setText(main.selectedsong.getArtist());
                        // loader2 posts its work to the UI thread, and that work cannot run until
                        // this click handler returns. This count is therefore the size before the
                        // new load, and loader2 overwrites albu with the new count afterwards.
                        albu.setText(main.audioplaylist.size() + " tracks");
                        // Artist summaries are cached in files/VaporMusic/sums under the artist
                        // name. A cached file is shown directly; otherwise artistinfo fetches the
                        // text and savesummary writes it for next time.
                        File check = new File(main.getFilesDir() + File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.selectedsong.getArtist());
                        if (!check.exists()) {
                            try {
                                main.summaryloader.cancel(true);
                            } catch (Exception xx) {
                            }
                            try {
                                main.summaryloader = new artistinfo(new artistinfo.AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        year.setText(output);
                                        main.savesummary(output, main.selectedsong.getArtist());
                                    }
                                });
                                main.summaryloader.execute(main.selectedsong.getArtist());
                            } catch (Exception cv) {
                            }
                        } else {
                            FileInputStream fis;
                            fis = new FileInputStream(check);
                            // The buffer is sized by available(), which for a local file is its
                            // remaining length. The text is decoded with the platform default
                            // charset, UTF-8 on Android.
                            int size = fis.available();
                            byte[] buffer = new byte[size];
                            fis.read(buffer);
                            fis.close();
                            String text = new String(buffer);
                            year.setText(text);
                        }
                        year.setMovementMethod(new ScrollingMovementMethod());
                        year.scrollTo(0, 0);
                        playlistvisible();
                        info.setVisibility(View.GONE);
                        searchsort.setVisibility(View.VISIBLE);
                        box.setVisibility(View.VISIBLE);
                        try {
                            // Artist images are kept in the app's external files dir under
                            // .VaporMusicArt/images as <artist>.png. If the file is missing,
                            // loadimageinfobar runs with save true, so the image it fetches is
                            // downloaded there.
                            File instructions22 = new File(main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images", main.selectedsong.getArtist() + ".png");
                            if (!instructions22.exists()) {
                                loadimageinfobar(main.selectedsong.getArtist(), main.selectedsong.getAlbum(), "1", true, false);
                            } else {
                                boxart.setVisibility(View.VISIBLE);
                                String path = main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images" + File.separator + main.selectedsong.getArtist() + ".png";
                                Glide.with(main)
                                        .load(path)
                                        .listener(GlidePalette.with(path)
                                                .use(GlidePalette.Profile.MUTED_LIGHT)
                                                .intoBackground(box, GlidePalette.Swatch.RGB)
                                                .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                                .crossfade(true, 200))
                                        .into(boxart);
                            }
                            box.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Log.e("lololo", "no", e);
                            loadimageinfobar(null, null, null, false, true);
                        }
                    }
                } catch (Exception zzx) {
                }

            }
        };
        artistbutton.setOnClickListener(artistclick);
        Button albumbutton = view.findViewById(R.id.button13pl);
        // Album button of the song menu: loads sortmode 5 for selectedsong's album and fills the
        // info box with the album summary and the album art.
        View.OnClickListener albumclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The album button acts only with Spotify off; with Spotify on a press does
                    // nothing.
                    if (main.spotifyenabled == 0) {
                        Log.d("reach", "y");
                        textinfo.setVisibility(View.INVISIBLE);
                        searchbar.setVisibility(View.VISIBLE);
                        main.ok = 1;
                        main.searchstr = main.selectedsong.getAlbum();

                        highlightselectedmode(4);
                        main.sortmode = 5;
                        try {
                            new loader2().execute("");
                        } catch (Exception ey) {
                        }
                        sendchangebroadcasttomps();
                        mode_menu2.setVisibility(View.INVISIBLE);
                        info.setVisibility(View.VISIBLE);
                        arti.setText(main.selectedsong.getAlbum());
                        albu.setText(main.selectedsong.getArtist());
                        info.setMovementMethod(new ScrollingMovementMethod());
                        info.scrollTo(0, 0);
                        // loader2 has not run yet, so this count is the old list's size. loader2
                        // replaces it in year when its posted work runs, since sortmode is 5.
                        year.setText(main.audioplaylist.size() + " tracks");
                        try {
                            // The cache file name is the artist and the album joined with nothing
                            // between them. Artist "AB" with album "C" and artist "A" with album
                            // "BC" therefore share one file.
                            File zz = new File(main.getFilesDir() + File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.selectedsong.getArtist() + main.selectedsong.getAlbum());
                            if (!zz.exists()) {
                                new albuminfo(new albuminfo.AsyncResponse() {
                                    @Override
                                    public void processFinish(String output) {
                                        info.setText(output);
                                        main.savesummary(output, main.selectedsong.getArtist() + main.selectedsong.getAlbum());
                                    }
                                }).execute(main.selectedsong.getArtist(), main.selectedsong.getAlbum());
                            } else {
                                FileInputStream fis2;
                                fis2 = new FileInputStream(zz);
                                int size2 = fis2.available();
                                byte[] buffer2 = new byte[size2];
                                fis2.read(buffer2);
                                fis2.close();
                                String text2 = new String(buffer2);
                                info.setText(text2);
                            }
                        } catch (Exception x) {
                        }
                        box.setVisibility(View.VISIBLE);
                        searchsort.setVisibility(View.VISIBLE);
                        playlistvisible();
                        try {
                            Glide.with(main)
                                    .load(main.getArtUriFromMusicFile(main.selectedsong.getData()))
                                    .listener(GlidePalette.with(main.getArtUriFromMusicFile(main.selectedsong.getData()).toString())
                                            .use(GlidePalette.Profile.MUTED_LIGHT)
                                            .intoBackground(box, GlidePalette.Swatch.RGB)
                                            .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                            .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                            .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                            .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                            .crossfade(true, 200))
                                    .into(boxart);
                        } catch (Exception e) {
                            Log.e("lololo", "no", e);
                            loadimageinfobar(null, null, null, false, true);
                        }

                    }
                } catch (Exception zzx) {

                }

            }
        };
        albumbutton.setOnClickListener(albumclick);
        // Opens the tag editor for selectedsong, passing its path, album, artist and title as
        // extras and "plmode" under art.
        edittag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mpl.setVisibility(View.INVISIBLE);
                Intent tagme = new Intent(main, TagEditorActivity.class);
                tagme.putExtra("data", main.selectedsong.getData());
                tagme.putExtra("album", main.selectedsong.getAlbum());
                tagme.putExtra("artist", main.selectedsong.getArtist());
                tagme.putExtra("title", main.selectedsong.getTitle());
                tagme.putExtra("art", "plmode");
                main.startActivity(tagme);
            }
        });
        // Only closes the song menu.
        player.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mpl.setVisibility(View.INVISIBLE);
            }
        });
        hplaylist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chooser starts in the VaporMusic folder on primary storage and allows naming
                // a new folder. The picked path reaches main.openplaylistfolder through
                // onActivityResult.
                Intent intent = new Intent(main, DirectoryChooserActivity.class);
                final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("DirChooserSample").allowReadOnlyDirectory(true).initialDirectory("/storage/emulated/0/VaporMusic").allowNewDirectoryNameModification(true).build();
                intent.putExtra("config", config);
                // Request code 56999 keeps this pick apart from the folder pickers, which use
                // 56785.
                startActivityForResult(intent, 56999);
                Toast.makeText(main, "select playlist and confirm", Toast.LENGTH_LONG).show();
            }
        });
        Button reacher = view.findViewById(R.id.reacherpl);
        reacher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent tagme = new Intent(main, ArtistImageDownloadActivity.class);
                main.startActivity(tagme);
            }
        });

        try {
            playall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Plays only after an artist detail view has set code 1010 and its URI.
                    if ((main.spotifyenabled == 1)) {
                        if (main.spotifycurrentcode == 1010) {
                            try {
                                main.mSpotifyAppRemote.getPlayerApi().play(main.spotifyplayallcode);
                            } catch (Exception w) {
                            }
                        }
                    }
                }
            });
        } catch (Exception w) {
        }
        // detailspotifymode opens the selected song's artist. With Spotify on, artistbutton loads
        // it through main.selectedsong.getSearch().
        if (mode.equals("detailspotifymode")) {
            Log.d("reacher", "ok3");
            playlistvisible();
            box.setVisibility(View.VISIBLE);
            // performClick calls the listener at once, so the artist handler has finished before
            // the visibility lines below run.
            artistbutton.performClick();
            playlist12.setVisibility(View.VISIBLE);
            hello2.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (mode.equals("detailspotifymode2")) {
            // The tracks reset runs first. The album button after it acts only offline, so with
            // Spotify on only the track list remains.
            tracklist.performClick();
            Log.d("reacher", "ok4");
            playlistvisible();
            box.setVisibility(View.VISIBLE);
            albumbutton.performClick();
            playlist12.setVisibility(View.VISIBLE);
            hello2.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (main.spotifyenabled == 1) {
                Log.d("reacher", "ok5");
                tracklist.performClick();
                playlist12.setVisibility(View.VISIBLE);
            }
        }
        // Unless firsttime is "y", tracklist is clicked once more after the mode handling above,
        // so its reset of the list and of sortmode is the last step. With Spotify on and no detail
        // mode, tracklist therefore runs twice.
        if (!firsttime.equals("y")) {
            hello2.setVisibility(View.VISIBLE);
            playlist12.setVisibility(View.VISIBLE);
            tracklist.performClick();
        } else {
            Log.d("xcxc", firsttime);
        }

    }

    /**
     * Uses getView(), which finds nothing after onDestroyView. The exception is then swallowed and
     * the call has no effect.
     */
    public void playlistvisible() {
        try {
            FrameLayout playlist1;
            playlist1 = getView().findViewById(R.id.playlist1);
            RelativeLayout hello = getView().findViewById(R.id.hello3);
            playlist1.setVisibility(View.VISIBLE);
            hello.setVisibility(View.VISIBLE);
        } catch (Exception ze) {

        }
    }

    /**
     * Reads the view field, which is null after onDestroyView; the exception is then swallowed.
     */
    public void playlistinvisible() {
        try {
            FrameLayout playlist1;
            playlist1 = view.findViewById(R.id.playlist1);
            RelativeLayout hello = view.findViewById(R.id.hello3);
            playlist1.setVisibility(View.INVISIBLE);
            hello.setVisibility(View.INVISIBLE);
        } catch (Exception ze) {

        }
    }

    /**
     * Reloads the list for the current sortmode. All of its work is posted to the UI thread.
     */
    private class loader2 extends AsyncTask<String, String, String> {
        MediaPlayerService player;
        private String newVersion;

        protected String doInBackground(String... args) {
            try {
                Log.d("reacher", "ok7");
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        main.loadAudio2();
                        StorageUtil storage = new StorageUtil(main);
                        storage.storeAudio(main.audioList);

                        main.initRecyclerView2();
                        TextView albu = main.findViewById(R.id.albu);
                        TextView year = main.findViewById(R.id.year);
                        // sortmode is read when the posted runnable runs, not when execute was
                        // called, so the value set before execute in the same handler is the one
                        // used.
                        int sortmode3 = main.sortmode;
                        try {
                            // In sortmode 5 the count goes into year, because the album view uses
                            // arti for the album and albu for the artist. In every other mode albu
                            // carries the count.
                            if (sortmode3 == 5) {
                                year.setText(main.audioplaylist.size() + " tracks");
                            } else {
                                albu.setText(main.audioplaylist.size() + " tracks");
                            }
                        } catch (Exception ze) {
                        }
                    }
                };
                // loader2 does no work on its background thread. Everything, including loadAudio2
                // and the storage write, is posted to the UI thread, and doInBackground returns
                // null right away.
                main.runOnUiThread(r);
            } catch (Exception r) {
            }
            return newVersion;
        }
    }

    /**
     * Swaps main's lists on a background thread and redraws them in onPostExecute on the UI
     * thread.
     */
    private class loader3 extends AsyncTask<String, String, String> {
        MediaPlayerService player;
        private String newVersion;

        @Override
        protected String doInBackground(String... args) {
            try {
                // Runs on the AsyncTask worker thread and touches no views; onPostExecute redraws
                // afterwards.
                Log.e("initsor", String.valueOf(main.sortmode));
                try {
                    // Sortmodes 20 and 21 take both the list and the art URIs from
                    // main.songloader, and every other mode reads the stored playlist for its
                    // sortmode. If songloader is unavailable, the stored lists are used instead,
                    // and art is reloaded only for 20 and 21.
                    if (main.sortmode == 20) {
                        main.audioplaylist = main.songloader.listartist;
                        main.arturilist = main.songloader.listartista;
                    } else if (main.sortmode == 21) {
                        main.audioplaylist = main.songloader.listalbum;
                        main.arturilist = main.songloader.listalbuma;
                    } else {
                        StorageUtil storage = new StorageUtil(main);
                        // Every other mode, such as 0, 10 or 12 from the list buttons, reads the
                        // stored playlist keyed by that mode.
                        main.audioplaylist = storage.loadPL(main.sortmode);

                    }
                } catch (Exception xxx) {
                    Log.e("songloader", "notfound", xxx);
                    StorageUtil storage = new StorageUtil(main);
                    main.audioplaylist = storage.loadPL(main.sortmode);
                    if ((main.sortmode == 20) | (main.sortmode == 21)) {
                        main.arturilist = storage.loadArt(main.sortmode);
                    }
                }
                Log.e("initsorc", String.valueOf(main.sortmode));
                if (player != null) {
                    main.audioList = main.player.audioList;
                } else {
                    StorageUtil storage = new StorageUtil(main);
                    storage.storeAudio(main.audioList);
                }
            } catch (Exception xx) {
                Log.e("reacher", "cx", xx);
            }
            Log.e("initsor2", "precc");
            return newVersion;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("initsor2", "cc");
            // initRecyclerView2 runs here on the UI thread, after doInBackground has replaced the
            // lists.
            main.initRecyclerView2();
            TextView albu = main.findViewById(R.id.albu);
            TextView year = main.findViewById(R.id.year);
            int sortmode3 = main.sortmode;
            try {
                // Same count placement as loader2: year in sortmode 5, albu otherwise.
                if (sortmode3 == 5) {
                    year.setText(main.audioplaylist.size() + " tracks");
                } else {
                    albu.setText(main.audioplaylist.size() + " tracks");
                }
            } catch (Exception ze) {
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 1 highlights search, 2 tracks, 3 artists, 4 albums and 5 folder. All five buttons are reset
     * first, so any other value, such as the 9 used when opening an artist from the list, leaves
     * none highlighted.
     */
    private void highlightselectedmode(int a) {
        // The five buttons are looked up in view on every call, so this can only run while the
        // fragment's view exists.
        Button artistlist = view.findViewById(R.id.artistlist);
        Button albumlist = view.findViewById(R.id.albumlist);
        Button tracklist = view.findViewById(R.id.tracklist);
        Button searchlist = view.findViewById(R.id.searchlist);
        Button folder = view.findViewById(R.id.folder);
        tracklist.setBackgroundResource(R.drawable.transbutton);
        albumlist.setBackgroundResource(R.drawable.transbutton);
        artistlist.setBackgroundResource(R.drawable.transbutton);
        searchlist.setBackgroundResource(R.drawable.transbutton);
        folder.setBackgroundResource(R.drawable.transbutton);
        folder.setTextColor(Color.BLACK);
        searchlist.setTextColor(Color.BLACK);
        tracklist.setTextColor(Color.BLACK);
        albumlist.setTextColor(Color.BLACK);
        artistlist.setTextColor(Color.BLACK);
        switch (a) {
            case 1:
                searchlist.setBackgroundResource(R.drawable.freebutton7);
                searchlist.setTextColor(Color.WHITE);
                break;
            case 2:
                tracklist.setBackgroundResource(R.drawable.freebutton7);
                tracklist.setTextColor(Color.WHITE);
                break;
            case 3:
                artistlist.setBackgroundResource(R.drawable.freebutton7);
                artistlist.setTextColor(Color.WHITE);
                break;
            case 4:
                albumlist.setBackgroundResource(R.drawable.freebutton7);
                albumlist.setTextColor(Color.WHITE);
                break;
            case 5:
                folder.setBackgroundResource(R.drawable.freebutton7);
                folder.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Plays a Spotify URI through the connected App Remote, and reconnects first when that call
     * fails.
     */
    private void spotifyplay2(String Uri) {
        try {
            // Any failure here, including a null or disconnected main.mSpotifyAppRemote, falls
            // through to reconnecting. On success the remote and the URI are stored on main before
            // main.spotifyconnected() is called. On failure only a log line is written and nothing
            // plays.
            main.mSpotifyAppRemote.getPlayerApi().play(Uri);
        } catch (Exception e) {
            ConnectionParams connectionParams =
                    new ConnectionParams.Builder("YOUR_SPOTIFY_CLIENT_ID")
                            .setRedirectUri("com.tk.lolirem.vapormusic://callback")
                            .showAuthView(true)
                            .build();
            SpotifyAppRemote.connect(main, connectionParams,
                    new Connector.ConnectionListener() {

                        public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                            main.mSpotifyAppRemote = spotifyAppRemote;
                            Log.d("MainActivity", "Connected! Yay!");
                            main.spotifyuri = Uri;
                            main.spotifyconnected();
                            // Now you can start interacting with App Remote
                        }

                        public void onFailure(Throwable throwable) {
                            Log.e("MyActivity", throwable.getMessage(), throwable);
                        }
                    });
            // connect returns before the connection exists, so the menu and play buttons are
            // hidden at once, whether or not the connection later succeeds.
            FrameLayout mode_menu = main.findViewById(R.id.mode_menu);
            mode_menu.setVisibility(View.INVISIBLE);
            main.hideplaybt();
        }
    }

    /**
     * Loads an image for the info box and tints the box and its texts from its palette. force is
     * handed to the artist task unchanged.
     */
    private void loadimageinfobar(String artist, String album, String force, Boolean save, Boolean fail) {
        // Every view is looked up in view, so this must run while the fragment's view exists, also
        // when it is called from a worker thread.
        TextView arti = view.findViewById(R.id.arti);
        TextView albu = view.findViewById(R.id.albu);
        TextView year = view.findViewById(R.id.year);
        ImageView boxart = view.findViewById(R.id.boxart);
        TextView info = view.findViewById(R.id.info);
        FrameLayout box = view.findViewById(R.id.box);
        // fail shows the bundled image6 and colours the box from it. artist, album and force are
        // not read in that case, which is why callers pass null.
        if (fail) {
            Glide.with(main)
                    .load(R.drawable.image6)
                    .listener(GlidePalette.with(MainActivity.getUriToDrawable(main, R.drawable.image6).toString())
                            .use(GlidePalette.Profile.MUTED_LIGHT)
                            .intoBackground(box, GlidePalette.Swatch.RGB)
                            .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                            .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                            .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                            .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                            .crossfade(true, 200))
                    .into(boxart);
        } else {
            try {
                // Any earlier art request is cancelled first, so main.artloader only ever tracks
                // the newest one.
                main.artloader.cancel(true);
            } catch (Exception it) {
            }
            main.artloader = new artist(new artist.AsyncResponse() {
                @Override
                public void processFinish(String output) {
                    // The result is posted to the UI thread because Glide and the views must be
                    // touched there, whatever thread processFinish runs on.
                    main.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boxart.setVisibility(View.VISIBLE);
                            Log.d("art", output);
                            // image6 is shown as a placeholder until the URL loads, and crossfade
                            // is off on this path.
                            RequestBuilder<Drawable> gg = Glide.with(main)
                                    .load(output)
                                    .placeholder(R.drawable.image6);
                            gg.listener(GlidePalette.with(output)
                                    .use(GlidePalette.Profile.MUTED_LIGHT)
                                    .intoBackground(box, GlidePalette.Swatch.RGB)
                                    .intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                    .intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                    .intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                    .intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR)
                                    .crossfade(false))
                                    .into(boxart);
                        }
                    });
                    // The downloaded file is named after main.selectedsong's artist, not after the
                    // artist argument. save is passed true only from calls where artist is
                    // main.selectedsong.getArtist().
                    if (save) {
                        new DownloadFileFromURL(main.getApplicationContext()).execute(output, main.selectedsong.getArtist());
                    }

                }
            });
            main.artloader.execute(artist, album, force);
        }
    }


    /**
     * Broadcasts the current sortmode to any receiver registered for the action. The mode handlers
     * in this class call it after they change sortmode.
     */
    public void sendchangebroadcasttomps() {
        Intent intent = new Intent();
        intent.setAction("sortmode");
        Bundle extras = new Bundle();
        // Receivers match on the action "sortmode" and read the mode as a decimal string under the
        // key "shuffle123456"; sortmode 12 is sent as "12".
        extras.putString("shuffle123456", String.valueOf(main.sortmode));
        intent.putExtras(extras);
        main.sendBroadcast(intent);
    }

    /**
     * Shows the detail view for a Spotify artist: header, summary, image and the artist's tracks
     * from request code "1010".
     */
    private void loaddetailedartistspotify(String artist, String code, Boolean save) {
        // artistxz starts as the raw name, so if the re-decode below fails the summary request
        // still gets a usable name.
        String artistxz = artist;
        FrameLayout box = view.findViewById(R.id.box);
        FrameLayout searchsort = view.findViewById(R.id.searchsort);
        TextView arti = view.findViewById(R.id.arti);
        TextView albu = view.findViewById(R.id.albu);
        TextView year = view.findViewById(R.id.year);
        ImageView boxart = view.findViewById(R.id.boxart);
        TextView info = view.findViewById(R.id.info);
        FastScrollRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        try {
            artistxz = new String(artist.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception ex) {
        }
        // The list is hidden until the detail request returns and shows the artist's tracks.
        recyclerView.setVisibility(View.INVISIBLE);
        main.playsptamper = 1;
        boxart.setVisibility(View.INVISIBLE);
        box.setVisibility(View.VISIBLE);
        // The header shows the name exactly as passed in, while the summary request below uses the
        // re-decoded artistxz.
        arti.setText(artist);
        albu.setText("");
        try {
            main.summaryloader.cancel(true);
        } catch (Exception xx) {
        }
        // The previous summary request is cancelled before a new one replaces it in
        // main.summaryloader.
        main.summaryloader = new artistinfo(new artistinfo.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                year.setText(output);
            }
        });
        main.summaryloader.execute(artistxz);
        year.setMovementMethod(new ScrollingMovementMethod());
        year.scrollTo(0, 0);
        playlistvisible();
        info.setVisibility(View.GONE);
        searchsort.setVisibility(View.VISIBLE);
        box.setVisibility(View.VISIBLE);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String artistxz = "";
                    try {
                        // Falls back to the name as given when re-decoding fails.
                        artistxz = new String(artist.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (Exception e) {
                        try {
                            artistxz = artist;
                        } catch (Exception x) {
                        }
                    }
                    loadimageinfobar(artistxz, "", "1", false, false);
                }
            }).start();
        } catch (Exception e) {
            Log.e("lololo", "no", e);
            loadimageinfobar(null, null, null, false, true);
        }
        // The request is kept in main.searchbarspotify_async, replacing any search task held
        // there.
        main.searchbarspotify_async = new SpotifyData(new SpotifyData.AsyncResponse() {
            @Override
            public void processFinish(String result) {
                ArrayList<Audio> aaAdapter3;
                aaAdapter3 = new ArrayList<Audio>();
                // mode is the argument read in onCreateView.
                if (mode.equals("detailspotifymode")) {
                    box.setVisibility(View.VISIBLE);
                }
                try {
                    Gson gson = new Gson();
                    main.sdas = gson.fromJson(result, SpotifyDetailArtistSearch.class);
                    String artistxzz2 = "";
                    try {
                        artistxzz2 = new String(artist.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (Exception e) {
                        try {
                            artistxzz2 = artist;
                        } catch (Exception x) {
                        }
                    }
                    // The try wraps the whole loop, so one bad track ends the list at that point.
                    for (int i = 0; i < main.sdas.tracks.size(); i++) {
                        String data = main.sdas.tracks.get(i).getUri();
                        String artist4 = new String(main.sdas.tracks.get(i).getName().getBytes("ISO-8859-1"), "UTF-8");
                        String album4 = new String(main.sdas.tracks.get(i).getSpotifyDetailsArtistSearchAlbum().getName().getBytes("ISO-8859-1"), "UTF-8");
                        String artistx2 = artistxzz2;
                        String search = "0";
                        Audio addAA = new Audio(data, artist4, album4, artistx2, search, 0, 1, main.searchstr, "");
                        aaAdapter3.add(addAA);
                    }
                } catch (Exception e) {
                    Log.d("jsoncon", "err", e);
                }
                // The list is made visible again only after the track rows are installed.
                try {
                    SpotifyRVAdapter adapter = new SpotifyRVAdapter(aaAdapter3, main.getApplication());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(main));

                    recyclerView.setVisibility(View.VISIBLE);
                    CustomTouchListener asas5 = new CustomTouchListener(main, new onItemClickListener() {
                        @Override
                        public void onOptClick(View view, int index) {

                        }

                        @Override
                        public void onClick(View view, int index) {
                            // index is a position in aaAdapter3, the artist's tracks in the order
                            // the request returned them.
                            spotifyplay2(aaAdapter3.get(index).getData());
                        }
                    });
                    recyclerView.removeOnItemTouchListener(touchlistener);
                    touchlistener = asas5;
                    recyclerView.addOnItemTouchListener(asas5);
                } catch (Exception e) {
                }

            }
        });
        // code must be a full artist URI. substring(15) strips the 15-character "spotify:artist:"
        // prefix, and a shorter string throws. Callers pass a main.stal item URI or
        // main.selectedsong.getSearch().
        main.searchbarspotify_async.execute(main.access_token, "1010", code.substring(15));
        // Set after the request starts, so playall plays this artist's full URI.
        main.spotifycurrentcode = 1010;
        main.spotifyplayallcode = code;
    }

    /**
     * The pickers started above: a playlist folder (56999) is listed; a granted storage folder
     * (56785) stays readable and the library is read again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_DIR_SELECTED is the chooser library's own result code, and the chosen path
        // comes back as a string extra.
        if (requestCode == 56999 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED && data != null) {
            main.openplaylistfolder(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
        } else if (requestCode == 56785 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            // takePersistableUriPermission keeps the read grant on the chosen tree after the app
            // and the device restart, so the library can still be read from it later.
            main.getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            main.rescanlibrary();
        }
    }

    /**
     * callback is cleared again in onDestroyView.
     */
    public void setPlaylistFragmentListener(PlaylistFragmentListener callback) {
        this.callback = callback;
    }

    /**
     * Only with Spotify on, this installs an empty adapter so that old rows vanish; offline it
     * does nothing.
     */
    public void spotifyfix() {
        if (main.spotifyenabled == 1) {
            RecyclerView recyclerView2 = view.findViewById(R.id.recyclerview);
            SpotifyRVAdapter adapter3 = new SpotifyRVAdapter(new ArrayList<>(), main);
            recyclerView2.setAdapter(adapter3);
            recyclerView2.setLayoutManager(new LinearLayoutManager(main));
        }
    }

    /**
     * Drops the references that tie the fragment's views to the activity. Everything that reaches
     * through main runs before main itself is cleared, and super runs last.
     */
    @Override
    public void onDestroyView() {
        Log.d("destroyfrag", "yos");
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView release the adapter and the rows it
            // holds.
            recyclerView.setAdapter(null);
        }
        // The listener is cleared through main.playlistFragment, the instance the activity keeps.
        main.playlistFragment.setPlaylistFragmentListener(null);
        try {
            // nullme is main's own method. It runs before main is cleared, and any exception from
            // it is ignored.
            main.nullme();
        } catch (Exception o) {
        }
        if (main != null) {
            main.rvcontext = null;
        }
        // With these fields nulled, the fragment object, which can outlive its view, no longer
        // holds the view tree or the activity.
        recyclerView = null;
        view = null;
        callback = null;
        main = null;
        mode = null;
        firsttime = null;
        once = null;
        loader_async = null;
        loader_async2 = null;
        super.onDestroyView();
    }
}
