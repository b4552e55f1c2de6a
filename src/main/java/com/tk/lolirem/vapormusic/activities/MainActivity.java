/*
 * Hosts the player's main screen: it binds MediaPlayerService and LoadSongService, wires the
 * now-playing controls, the start menu entries and the library screen in plfrag, and keeps public
 * fields that fragments and helper classes read and write through a MainActivity cast. Library
 * rows flow from StorageUtil's stored lists through loadAudio2 into audioplaylist and arturilist,
 * initRecyclerView2 shows them, and a row tap stores those rows as the queue before playAudio
 * stores the index and starts the service. nprunnable then polls the player every 500 ms and calls
 * shownowplaying when the active track object changes. With spotifyenabled == 1 the pause and
 * resume buttons, the seek bar and the lyric time follow App Remote instead of the local player.
 * Picker and sign-in results return through onActivityResult, and the background, slideshow and
 * blacklist are kept as files under getFilesDir.
 */
package com.tk.lolirem.vapormusic.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.adapter.PLAdapter2;
import com.tk.lolirem.vapormusic.adapter.RVAdapter;
import com.tk.lolirem.vapormusic.adapter.SearchRVAdapter;
import com.tk.lolirem.vapormusic.asyncs.SpotifyData;
import com.tk.lolirem.vapormusic.asyncs.artist;
import com.tk.lolirem.vapormusic.asyncs.artistinfo;
import com.tk.lolirem.vapormusic.asyncs.downloadjpeg;
import com.tk.lolirem.vapormusic.asyncs.lyricsparser;
import com.tk.lolirem.vapormusic.asyncs.streammode;
import com.tk.lolirem.vapormusic.fragments.PlaylistFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.BackgroundSettingFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.RadioSettingFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.ReachMenuFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.SettingFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.ShutdownTimerFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.StartMenuFragment;
import com.tk.lolirem.vapormusic.fragments.menus.nowplaying.WindowsTipsFragment;
import com.tk.lolirem.vapormusic.listener.CustomTouchListener;
import com.tk.lolirem.vapormusic.listener.SpotifyApi;
import com.tk.lolirem.vapormusic.listener.onItemClickListener;
import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.Playlists;
import com.tk.lolirem.vapormusic.models.SpotifyDetailArtistSearch;
import com.tk.lolirem.vapormusic.models.SpotifySearchModel;
import com.tk.lolirem.vapormusic.models.SpotifyTopAlbumList;
import com.tk.lolirem.vapormusic.models.SpotifyTopTrackList;
import com.tk.lolirem.vapormusic.services.LoadSongService;
import com.tk.lolirem.vapormusic.services.MediaPlayerService;
import com.tk.lolirem.vapormusic.utils.StorageUtil;
import com.tk.lolirem.vapormusic.widget.NowPlayingWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.wcy.lrcview.LrcView;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start screen: the now-playing views, the start menu and its panels, the library screen in
 * R.id.plfrag, and the state that all of those read and write through their MainActivity cast.
 */
public class MainActivity extends AppCompatActivity implements PlaylistFragment.PlaylistFragmentListener, SettingFragment.SettingFragmentListener {

    // Spotify sign-in and App Remote; placeholders, as the library screen uses them.
    static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    /**
     * Used twice: in the token request built by the start menu's sign-in entry and in the App
     * Remote connection made once a token arrives.
     */
    static final String REDIRECT_URI = "com.tk.lolirem.vapormusic://callback";
    /**
     * onActivityResult compares against this code to tell the sign-in result apart from the
     * picture, folder and blacklist picker results.
     */
    static final int SPOTIFY_REQUEST = 1337;

    // Services, remote and loaders
    public MediaPlayerService player;
    /**
     * Set by songConnection; null before the first connection, after a disconnect and from the
     * moment rescanlibrary unbinds until the new binding connects.
     */
    public LoadSongService songloader;
    /**
     * Null until the first successful App Remote connection. The pause and resume buttons catch
     * the exception thrown when it is still null.
     */
    public SpotifyAppRemote mSpotifyAppRemote;

    // Library / playlist state
    public ArrayList<Audio> audioList = new ArrayList<>();
    /**
     * The rows that the library list shows. refresher replaces edited entries in it by index, so
     * its positions must stay parallel to arturilist.
     */
    public ArrayList<Audio> audioplaylist = new ArrayList<>();
    /**
     * One ArtUri per row of audioplaylist, at the same index; artsfor records which audioplaylist
     * object it was built for.
     */
    public ArrayList<ArtUri> arturilist = new ArrayList<>();
    /**
     * The row whose option button, artist entry or album entry was tapped, set before the song
     * menu or the artist or album button is used.
     */
    public Audio selectedsong;
    public Audio more;
    /**
     * Selects the list kind. The values used here include 3 for the search list, 4 for radio, 6
     * for one folder, 10 for artists, 12 for albums, 1 and 11 for artist order and 2 and 5 for
     * album order. It is also passed to LoadSongService on every bind.
     */
    public int sortmode;
    /**
     * 1 turns on the searchstr filter in loadAudio2. A track row tap sets it to 1 and
     * openplaylistfolder resets it to 0.
     */
    public int ok;
    public int savedok;
    public int savedarts;
    /**
     * Lowercased before matching in loadAudio2, and also written unchanged into each row that
     * loadAudio2 builds.
     */
    public String searchstr = "";
    public String laststr = "";
    /**
     * In sortmode 6 it must equal the part of a track path before its last slash; for
     * "/music/a/song.mp3" it must be "/music/a", with no trailing slash.
     */
    public String folderselect = "";
    public boolean folderselected;
    public int plone;
    public boolean trip;
    public boolean buxx;
    public boolean loadblock;
    public int nplingon;
    /**
     * Set to this activity in initRecyclerView2 and handed to both adapters.
     */
    public Context rvcontext;
    /**
     * The album-art uri of the shown track, set in shownowplaying; it is Uri.EMPTY when MediaStore
     * has no matching track.
     */
    public Uri varuri;
    // Total memory in kB; the background panel picks its default picture by it.
    public String mem = "";

    // Play order / shuffle
    public int index2;
    /**
     * The position in previousshuffle of the track that plays; storeshuffle sets it to the last
     * slot and stores it as the index.
     */
    public int index3;
    public int tappedindex;
    /**
     * Starts at 0, so shuffle is off until the first press; the count is stored on every press,
     * not only when turning on.
     */
    public int shufflepress;
    /**
     * Queue positions in play order. storeshuffle clears and rebuilds it, so at most one order is
     * kept at a time.
     */
    public ArrayList<Integer> previousshuffle = new ArrayList<>();

    // Radio; radios[1..8] are the presets lofi1-4 and vapor1-4.
    public String lastradio = "";
    /**
     * Slot 0 holds an empty string so that a preset number from 1 to 8 can index the array
     * directly.
     */
    public String[] radios = new String[]{"",
            "https://radio.example/lofi1.mp3", "https://radio.example/lofi2.mp3",
            "https://radio.example/lofi3.mp3", "https://radio.example/lofi4.mp3",
            "https://radio.example/vapor1.mp3", "https://radio.example/vapor2.mp3",
            "https://radio.example/vapor3.mp3", "https://radio.example/vapor4.mp3"};
    public int yeah;
    public int play;
    /**
     * wirestartmenu locks the orientation for the radio page only while this is even; it starts at
     * 0.
     */
    public int rotatelock;
    /**
     * Bound to the main looper, so timerRunnable2 and the metaonline it calls run on the UI
     * thread.
     */
    public Handler timerHandlerz = new Handler(Looper.getMainLooper());
    // Asks the station again while the radio mode (sortmode 4) lasts.
    public Runnable timerRunnable2 = new Runnable() {
        @Override
        public void run() {
            // metaonline is what posts the next run, so once sortmode leaves 4 the chain stops at
            // its next tick without any explicit cancel.
            if (sortmode == 4) {
                metaonline();
            }
        }
    };

    // Shutdown timer
    public Timer shutdowntimer;
    public TimerTask shutdowntimertask;
    public int shutdowntime;
    public int shutdownetime;
    /**
     * Replaced with a fresh instance on every opening of the timer panel.
     */
    public Fragment shutdownTimerFragment;

    // UI flags; SettingFragment hides the system bars on even counts, and they show at the start.
    public int fullscreen = 1;

    // Fragments
    public PlaylistFragment playlistFragment;

    // Async tasks held by the activity
    public artistinfo summaryloader;
    /**
     * Cancelled together with summaryloader by cancelloadingasync.
     */
    public artist artloader;
    /**
     * Cancelled by cancelspotifyasync when a new search replaces it.
     */
    public SpotifyData searchbarspotify_async;

    // Spotify
    public int spotifyenabled;
    public int playsptamper;
    public int spotifycurrentcode;
    public String spotifyplayallcode = "";
    /**
     * The bearer token from the last successful sign-in; empty until then. loadspotifytops reads
     * it when each request is made.
     */
    public String access_token = "";
    public String sptemper2 = "";
    public Timer spotifysearchtimer;
    public SpotifySearchModel stsm;
    public SpotifyDetailArtistSearch sdas;
    /**
     * Filled from the top-artists request in loadspotifytops, whatever its type name says; null
     * when that response has no body.
     */
    public SpotifyTopAlbumList stal;
    /**
     * Filled from the top-tracks request in loadspotifytops; null when that response has no body.
     */
    public SpotifyTopTrackList sttl;
    public String spotifyuri = "";
    public String spotifyartist = "";
    public String spotifyname = "";
    public String savedalbumuri = "";
    public Bitmap spotifybitmap;
    /**
     * Position in ms shown in Spotify mode. nprunnable overwrites it only while the remote reports
     * the player is not paused.
     */
    public int spotifypos;
    /**
     * The seek bar maximum in Spotify mode, applied on every nprunnable tick.
     */
    public int spotifydur;

    // Lyrics
    public String lyric = "";
    public boolean templrcseekpause;

    /**
     * True once bindService for the player has returned true. It stops playAudio and checker from
     * binding a second time and tells onDestroy whether to unbind.
     */
    private boolean playerbound;
    /**
     * Mirrors the result of the last bindService for LoadSongService, so rescanlibrary, onDestroy
     * and the permission callback unbind or bind only as needed.
     */
    private boolean songloaderbound;
    /**
     * The Audio last passed to shownowplaying. It is compared by reference, so a new Audio object
     * for the same track is shown again.
     */
    private Audio shownaudio;
    // The audioplaylist that arturilist was built for.
    private ArrayList<Audio> artsfor;
    /**
     * Kept so that ToastRemover2 can cancel the last toast shown.
     */
    private Toast lasttoast;
    /**
     * Kept so the next initRecyclerView2 can remove it before adding a new one; without that, one
     * tap would fire every listener added so far.
     */
    private CustomTouchListener rvlistener;
    /**
     * Held for the same reason as rvlistener, for the playlists panel list.
     */
    private CustomTouchListener pllistener;
    private final Handler nphandler = new Handler(Looper.getMainLooper());
    /**
     * A handler separate from nphandler, so startslideshow can drop all of its own messages
     * without stopping the now-playing loop.
     */
    private final Handler bghandler = new Handler(Looper.getMainLooper());

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the local binder is cast; any other binder is ignored and player stays as it
            // was.
            if (service instanceof MediaPlayerService.LocalBinder) {
                player = ((MediaPlayerService.LocalBinder) service).getService();
                // The polling loop starts only once the player is known, and timeonnp drops any
                // chain already queued.
                timeonnp();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // nprunnable checks player for null, so the loop idles until a new connection.
            player = null;
        }
    };

    private final ServiceConnection songConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The same instanceof guard as for the player.
            if (service instanceof LoadSongService.LocalBinder) {
                songloader = ((LoadSongService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            songloader = null;
        }
    };

    // The tag editor's "refresher": the entry with that uri takes the new tags in audioList, the
    // shown list and the stored queue, which the player takes up; the library is read again.
    private final BroadcastReceiver refresher = new BroadcastReceiver() {
        // Broadcast handler that applies new title, artist and album tags to every copy of one
        // edited track.
        @Override
        public void onReceive(Context context, Intent intent) {
            // uricheck is matched against getData() of each entry, so it must carry the track's
            // data string exactly.
            String uricheck = intent.getStringExtra("uricheck");
            String newtrack = intent.getStringExtra("newtrack");
            String newartist = intent.getStringExtra("newartist");
            String newalbum = intent.getStringExtra("newalbum");
            StorageUtil storage = new StorageUtil(MainActivity.this);
            ArrayList<Audio> queue = storage.loadAudio();
            // The same replacement runs over the library list, the shown list and the stored
            // queue; when two names point at one list it simply runs twice on it.
            for (ArrayList<Audio> list : Arrays.asList(audioList, audioplaylist, queue)) {
                // The list != null test covers a stored queue that loads as null.
                for (int i = 0; list != null && i < list.size(); i++) {
                    Audio a = list.get(i);
                    if (a.getData().equals(uricheck)) {
                        // A new Audio takes the place of the old one, keeping its data, duration,
                        // mode, ok, search and path, so only the three tag fields change.
                        list.set(i, new Audio(a.getData(), newtrack, newalbum, newartist, a.getDuration(), a.getMode(), a.getOk(), a.getSearch(), a.getPath()));
                    }
                }
            }
            // The shown adapter is redrawn so a changed title appears at once.
            RecyclerView shown = findViewById(R.id.recyclerview);
            if (shown != null && shown.getAdapter() != null) {
                shown.getAdapter().notifyDataSetChanged();
            }
            // Rebinding the loader makes it read the library again with the new tags.
            rescanlibrary();
            // The edited queue is written back after the loop, so the player's next read of the
            // stored queue carries the new tags.
            storage.storeAudio(queue);
            sendBroadcast(new Intent("sortmode"));
            // activeAudio is not replaced here, so nprunnable's reference check would not redraw;
            // the two text views are set directly instead.
            if (player != null && player.activeAudio != null && player.activeAudio.getData().equals(uricheck)) {
                ((TextView) findViewById(R.id.track1)).setText(newtrack);
                ((TextView) findViewById(R.id.artist1)).setText(newartist);
            }
        }
    };

    // Keeps time2, the seek bar and the lyrics moving, and shows a track when the player starts one.
    private final Runnable nprunnable = new Runnable() {
        @Override
        public void run() {
            // Views are looked up on every tick because the layout can be rebuilt between ticks.
            SeekBar seekbar = findViewById(R.id.progressBar2);
            LrcView lrcview = findViewById(R.id.lrcview);
            try {
                if (spotifyenabled == 1) {
                    // Between two player states the position comes from the player while it plays.
                    if (mSpotifyAppRemote != null) {
                        // The state arrives through a callback, so the spotifypos drawn below on
                        // this tick is the value from an earlier poll, about one tick behind.
                        mSpotifyAppRemote.getPlayerApi().getPlayerState().setResultCallback(state -> {
                            if (!state.isPaused) {
                                spotifypos = (int) state.playbackPosition;
                            }
                        });
                    }
                    seekbar.setMax(spotifydur);
                    seekbar.setProgress(spotifypos);
                    lrcview.updateTime(spotifypos);
                } else if (player != null && player.mediaPlayer != null) {
                    // A new activeAudio object means the player has moved to another track, and
                    // its title, art and lyrics are loaded once.
                    if (player.activeAudio != shownaudio) {
                        shownaudio = player.activeAudio;
                        shownowplaying(shownaudio);
                    }
                    // getCurrentPosition is in ms, the same unit as the seek bar maximum and as
                    // the lyric time.
                    int position = player.mediaPlayer.getCurrentPosition();
                    ((TextView) findViewById(R.id.time2)).setText(mmss(position));
                    seekbar.setMax(player.mediaPlayer.getDuration());
                    seekbar.setProgress(position);
                    lrcview.updateTime(position);
                }
            } catch (Exception e) {
                // The player can be released or replaced between two ticks.
            }
            // The chain reposts itself even after an exception, so it runs until onDestroy clears
            // nphandler; timeonnp removes it first so that only one chain exists.
            nphandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so 4294967296 bytes gives the string "4194304".
        mem = String.valueOf(memoryInfo.totalMem / 1024);

        // Every PlaylistFragment gets this activity as its listener, also the ones that the
        // library screen and the reach panel create themselves; when one is showing it is
        // playlistFragment.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                // Registered with false as its recursive flag, so only fragments of the activity's
                // own manager, not child fragments, get these calls.
                if (f instanceof PlaylistFragment) {
                    ((PlaylistFragment) f).setPlaylistFragmentListener(MainActivity.this);
                }
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof PlaylistFragment) {
                    ((PlaylistFragment) f).setPlaylistFragmentListener(MainActivity.this);
                    // The resumed instance becomes the current library screen; nullme clears it
                    // again.
                    playlistFragment = (PlaylistFragment) f;
                }
            }

            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // Wiring on view creation also covers a StartMenuFragment restored by the fragment
                // manager after re-creation, which onCreate does not add itself.
                if (f instanceof StartMenuFragment) {
                    wirestartmenu(v);
                }
            }
        }, false);
        // hideplaylist pops the library screen; a screen that replaced itself stays in plfrag,
        // so the frame is hidden with the last back-stack entry.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means the last library screen was popped, whatever screen it had
                // become.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    findViewById(R.id.plfrag).setVisibility(View.GONE);
                }
            }
        });

        // On re-creation the manager restores these fragments itself; adding them again would
        // stack a second copy in each frame.
        if (savedInstanceState == null) {
            SettingFragment settingFragment = new SettingFragment();
            settingFragment.setSettingFragmentListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mode_menu, new StartMenuFragment())
                    .add(R.id.settingsmenu, settingFragment)
                    .add(R.id.bgframe, new BackgroundSettingFragment())
                    .add(R.id.radioframe, new RadioSettingFragment())
                    .add(R.id.reachframe, new ReachMenuFragment())
                    .commit();
        }

        // Without the permission, binding waits until onRequestPermissionsResult reports it
        // granted.
        if (checkAndRequestPermissions()) {
            bindsongloader();
        }
        IntentFilter filter = new IntentFilter("refresher");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED takes broadcasts only from this app and the system.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refresher, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refresher, filter);
        }

        // The saved background: a slideshow folder, else the picked picture.
        File slideshow = new File(getFilesDir() + File.separator + "VaporMusic", "slideshow");
        File savedbg = new File(getFilesDir() + File.separator + "VaporMusic", "thebackground");
        try {
            // The slideshow file wins when both files exist.
            if (slideshow.exists()) {
                // trim drops a trailing newline or spaces from the stored folder path.
                startslideshow(FileUtils.readFileToString(slideshow, "UTF-8").trim());
            } else if (savedbg.exists()) {
                showbackground(savedbg);
            }
        } catch (Exception e) {
            Log.e("background", "load", e);
        }

        Button startbutton = findViewById(R.id.startbutton);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameLayout mode_menu = findViewById(R.id.mode_menu);
                // The start button toggles the menu; each menu entry hides it again.
                mode_menu.setVisibility(mode_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        Button pause = findViewById(R.id.button9a);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (spotifyenabled == 1) {
                        // A null remote or null player throws here and is only logged.
                        mSpotifyAppRemote.getPlayerApi().pause();
                    } else {
                        player.pause();
                    }
                } catch (Exception e) {
                    Log.e("button9a", "pause", e);
                }
            }
        });
        Button resume = findViewById(R.id.button9b);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (spotifyenabled == 1) {
                        mSpotifyAppRemote.getPlayerApi().resume();
                    } else {
                        player.resume();
                    }
                } catch (Exception e) {
                    Log.e("button9b", "play", e);
                }
            }
        });
        // An odd press count means shuffle is on; the service reads it, and the order for the
        // queue is stored from the track that plays.
        final Button shufflebutton = findViewById(R.id.shufflebutton);
        shufflebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shufflepress++;
                shufflebutton.setText(shufflepress % 2 == 1 ? R.string.main_shuffle_on : R.string.main_shuffle_off);
                // The press count is stored on every press so the service sees the current on or
                // off state.
                new StorageUtil(MainActivity.this).storeshunum(shufflepress);
                // An order is built only when shuffle turns on, around the track that is playing
                // at that moment.
                if (shufflepress % 2 == 1 && player != null) {
                    storeshuffle(player.audioIndex);
                }
            }
        });
        SeekBar seekbar = findViewById(R.id.progressBar2);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A lyric tap moves the bar itself (LyricTapListener); only the user's drag seeks.
                if (fromUser && !templrcseekpause && spotifyenabled == 0 && player != null) {
                    // The bar's maximum is the track duration in ms, so progress can be passed to
                    // seekTo as it is.
                    player.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LrcView lrcview = findViewById(R.id.lrcview);
        lrcview.setOnPlayClickListener(new LyricTapListener(this));

        WebView webview = findViewById(R.id.webview);
        // Scripts must run for the remote player page to work.
        webview.getSettings().setJavaScriptEnabled(true);
        // The request-based shouldOverrideUrlLoading exists from API 24; older versions call only
        // the String form that LegacyWebPlayerClient overrides.
        if (Build.VERSION.SDK_INT >= 24) {
            webview.setWebViewClient(new WebPlayerClient(this, webview));
        } else {
            webview.setWebViewClient(new LegacyWebPlayerClient(this, webview));
        }
        Button closeweb = findViewById(R.id.closeweb);
        closeweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the frame, so the page and its playback stay loaded.
                findViewById(R.id.webframe).setVisibility(View.GONE);
            }
        });

        // The stored queue is read before checker rebinds a running player.
        loadAudio();
        // A player that still runs from before is joined again.
        checker();
    }

    // The start menu's entries; each closes the menu.
    private void wirestartmenu(View v) {
        final FrameLayout mode_menu = findViewById(R.id.mode_menu);
        v.findViewById(R.id.startlibrary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                openlibrary("");
            }
        });
        v.findViewById(R.id.startradio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                // Kept upright while the page is open; the page puts the sensor back on closing.
                if (rotatelock % 2 == 0) {
                    // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has at that
                    // moment.
                    setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                // The stations play into the library screen (searchbar, the list), so it is opened
                // first, as for reach.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    // "y" is passed as firsttime here, as for the reach page; the library entry
                    // passes an empty string.
                    openlibrary("y");
                }
                findViewById(R.id.radiopage).setVisibility(View.VISIBLE);
            }
        });
        v.findViewById(R.id.startsettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                settingsvisible();
            }
        });
        v.findViewById(R.id.starttimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                // The panel removes itself, so each opening adds a new one.
                shutdownTimerFragment = new ShutdownTimerFragment();
                // replace drops any panel still in timerframe before adding the new one.
                getSupportFragmentManager().beginTransaction().replace(R.id.timerframe, shutdownTimerFragment).commit();
            }
        });
        v.findViewById(R.id.starttips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                // A new tips panel replaces the one in tipsframe on every opening.
                getSupportFragmentManager().beginTransaction().replace(R.id.tipsframe, new WindowsTipsFragment()).commit();
            }
        });
        v.findViewById(R.id.startreach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                // The reach buttons fill the library screen, so it is opened first, without its
                // initial track list.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    openlibrary("y");
                }
                findViewById(R.id.reachpage).setVisibility(View.VISIBLE);
            }
        });
        v.findViewById(R.id.startweb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                findViewById(R.id.webframe).setVisibility(View.VISIBLE);
                WebView webview = findViewById(R.id.webview);
                // getUrl is null only before the first load, so reopening the frame keeps the
                // current page.
                if (webview.getUrl() == null) {
                    webview.loadUrl("https://webplayer.example/");
                }
            }
        });
        v.findViewById(R.id.startspotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode_menu.setVisibility(View.GONE);
                // The entry toggles: with Spotify on, a press pauses and disconnects it, otherwise
                // it starts the sign-in.
                if (spotifyenabled == 1) {
                    spotifyenabled = 0;
                    try {
                        mSpotifyAppRemote.getPlayerApi().pause();
                        // Exceptions from a remote that never connected are swallowed, and
                        // spotifyenabled has already been reset.
                        SpotifyAppRemote.disconnect(mSpotifyAppRemote);
                    } catch (Exception e) {
                    }
                } else {
                    // TOKEN asks for an access token directly in the sign-in response; the scopes
                    // cover top items, the profile, private playlists and remote control.
                    AuthorizationRequest request = new AuthorizationRequest.Builder(CLIENT_ID, AuthorizationResponse.Type.TOKEN, REDIRECT_URI)
                            .setScopes(new String[]{"user-top-read", "user-read-private", "playlist-read-private", "app-remote-control", "streaming"})
                            .build();
                    // The result comes back to onActivityResult with SPOTIFY_REQUEST.
                    AuthorizationClient.openLoginActivity(MainActivity.this, SPOTIFY_REQUEST, request);
                }
            }
        });
    }

    // The library screen in plfrag, closed again by its hideplaylist (popBackStack).
    private void openlibrary(String firsttime) {
        findViewById(R.id.plfrag).setVisibility(View.VISIBLE);
        // A library screen already on the back stack is shown again rather than stacked a second
        // time.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            playlistvisible();
            return;
        }
        Bundle args = new Bundle();
        args.putString("mode", "");
        args.putString("firsttime", firsttime);
        // The listener is set here as well as by the lifecycle callback, so it is in place before
        // the transaction commits.
        playlistFragment = new PlaylistFragment();
        playlistFragment.setArguments(args);
        playlistFragment.setPlaylistFragmentListener(this);
        // addToBackStack makes popBackStack close it, and the back-stack listener then hides
        // plfrag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.plfrag, playlistFragment)
                .addToBackStack(null)
                .commit();
    }

    // Binds LoadSongService anew, so that it reads the library again.
    public void rescanlibrary() {
        // Unbinding first lets a service that only this binding keeps alive be destroyed, so the
        // new binding creates it afresh with the current sortmode.
        if (songloaderbound) {
            unbindService(songConnection);
            songloaderbound = false;
        }
        // songloader stays null until songConnection reports the new binding.
        songloader = null;
        bindsongloader();
    }

    private void bindsongloader() {
        Intent intent = new Intent(this, LoadSongService.class);
        intent.putExtra("sortmode", sortmode);
        // bindService returns false when the service cannot be bound, and songloaderbound then
        // stays false.
        songloaderbound = bindService(intent, songConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean checkAndRequestPermissions() {
        // From API 33 audio files need READ_MEDIA_AUDIO in place of the older storage permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is read; the bound flag
        // prevents a second bind.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !songloaderbound) {
            bindsongloader();
        }
    }

    /**
     * Reads the stored queue. In radio mode (sortmode 4) the queue is the one station in
     * lastradio, as LoadSongService builds it for that mode.
     */
    public void loadAudio() {
        // The radio queue is built in memory and not read from storage.
        if (sortmode == 4) {
            audioList = radiosingle(lastradio);
            audioplaylist = new ArrayList<>(audioList);
            arturilist = new ArrayList<>();
            // A single empty ArtUri keeps arturilist the same length as the one-entry list.
            arturilist.add(new ArtUri("", ""));
            // Marking the art as built for this list stops initRecyclerView2 from reloading art
            // from storage.
            artsfor = audioplaylist;
        } else {
            audioList = new StorageUtil(this).loadAudio();
        }
    }

    /**
     * Builds audioplaylist and arturilist for sortmode from the stored lists: artists (10),
     * albums (12) and the search list (3) as stored, every other mode from all tracks ordered as
     * LoadSongService orders that mode. With ok == 1 the rows are filtered by searchstr (1, 10
     * and 11 by artist, 2 and 12 by album, 5 the whole album name, 3 any of title, artist and
     * album, others by title); mode 6 keeps the tracks of the folder in folderselect. The rows
     * take the sortmode, ok and searchstr they were built for; audioList gets a copy.
     */
    public void loadAudio2() {
        StorageUtil storage = new StorageUtil(this);
        // For example, sortmode 1 reads key 0, the list of all tracks, while sortmode 12 reads its
        // own stored album rows.
        int key = (sortmode == 10 || sortmode == 12 || sortmode == 3) ? sortmode : 0;
        final ArrayList<Audio> all = storage.loadPL(key);
        // arts is parallel to all by index.
        ArrayList<ArtUri> arts = storage.loadArt(key);
        // Indices are sorted instead of the tracks so that arts.get(i) still finds each track's
        // art after reordering.
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            order.add(i);
        }
        if (sortmode == 1 || sortmode == 11 || sortmode == 2 || sortmode == 5 || sortmode == 6) {
            // Collections.sort is stable, so tracks with equal sort fields keep their stored
            // order.
            Collections.sort(order, (a, b) -> sortfield(all.get(a)).compareTo(sortfield(all.get(b))));
        }
        // Lowercased once here; every field below is lowercased before it is compared.
        String s = searchstr.toLowerCase();
        ArrayList<Audio> rows = new ArrayList<>();
        ArrayList<ArtUri> rowarts = new ArrayList<>();
        for (int i : order) {
            Audio a = all.get(i);
            boolean keep;
            if (sortmode == 6) {
                // Mode 6 ignores ok and searchstr: "/m/a/x.mp3" is kept exactly when folderselect
                // is "/m/a".
                keep = folderselect.equals(StringUtils.substringBeforeLast(a.getPath(), "/"));
            } else if (ok != 1) {
                keep = true;
            } else if (sortmode == 1 || sortmode == 10 || sortmode == 11) {
                keep = a.getArtist().toLowerCase().contains(s);
            } else if (sortmode == 2 || sortmode == 12) {
                keep = a.getAlbum().toLowerCase().contains(s);
            } else if (sortmode == 5) {
                // Mode 5 needs the whole album name, so "blue" keeps the album "Blue" but not
                // "Blue Train".
                keep = a.getAlbum().toLowerCase().equals(s);
            } else if (sortmode == 3) {
                // The section headers stay.
                keep = a.getData().equals("searchheader") || a.getTitle().toLowerCase().contains(s)
                        || a.getArtist().toLowerCase().contains(s) || a.getAlbum().toLowerCase().contains(s);
            } else {
                keep = a.getTitle().toLowerCase().contains(s);
            }
            if (keep) {
                // Search rows, headers included, are kept as stored; every other row is copied
                // with the sortmode, ok and searchstr it was built for.
                rows.add(sortmode == 3 ? a : new Audio(a.getData(), a.getTitle(), a.getAlbum(), a.getArtist(), a.getDuration(), sortmode, ok, searchstr, a.getPath()));
                // arts.get(i) uses the index into the unsorted list, which keeps art and row
                // together.
                rowarts.add(arts.get(i));
            }
        }
        audioplaylist = rows;
        arturilist = rowarts;
        // Recording the list object lets initRecyclerView2 tell this list apart from one assigned
        // elsewhere.
        artsfor = audioplaylist;
        // audioList gets its own list object, so later changes to one list do not reorder the
        // other.
        audioList = new ArrayList<>(rows);
    }

    /**
     * Sort key for loadAudio2: path in mode 6, artist in modes 1 and 11, album otherwise.
     */
    private String sortfield(Audio a) {
        if (sortmode == 1 || sortmode == 11) {
            return a.getArtist().toLowerCase();
        } else if (sortmode == 6) {
            // With paths, "/m/a/y.mp3" sorts before "/m/b/x.mp3", which groups tracks by folder.
            return a.getPath().toLowerCase();
        }
        return a.getAlbum().toLowerCase();
    }

    /**
     * Shows audioplaylist in the library screen's list (SearchRVAdapter for the search list).
     * A row's play button queues the rows on screen and plays the tapped one; in the artist and
     * album lists it opens that artist's or album's page; the menu button opens the song menu.
     */
    public void initRecyclerView2() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // findViewById returns null when the library screen's list is not in the layout.
        if (recyclerView == null) {
            // The library screen is not open.
            return;
        }
        // The library screen's own loader reads only the stored track list of the sortmode.
        if (artsfor != audioplaylist) {
            // artsfor is compared by identity, so any audioplaylist assigned by another class gets
            // its art reloaded from the store for the current sortmode.
            arturilist = new StorageUtil(this).loadArt(sortmode);
            artsfor = audioplaylist;
        }
        rvcontext = this;
        final RecyclerView.Adapter<?> adapter;
        // The search list needs its own adapter, which keeps the header rows.
        if (sortmode == 3) {
            adapter = new SearchRVAdapter(audioplaylist, arturilist, rvcontext);
        } else {
            adapter = new RVAdapter(audioplaylist, arturilist, rvcontext);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (rvlistener != null) {
            recyclerView.removeOnItemTouchListener(rvlistener);
        }
        rvlistener = new CustomTouchListener(this, new onItemClickListener() {
            @Override
            public void onClick(View view, int index) {
                // Rows come from the adapter's own list, so a tap indexes what is on screen even
                // if audioplaylist has since been reassigned.
                List<Audio> rows = adapter instanceof RVAdapter ? ((RVAdapter) adapter).list : ((SearchRVAdapter) adapter).list;
                if (sortmode == 10 || sortmode == 12) {
                    selectedsong = rows.get(index);
                    // An artist or album row is forwarded by clicking the matching library button,
                    // with selectedsong already set.
                    findViewById(sortmode == 10 ? R.id.button14pl : R.id.button13pl).performClick();
                    return;
                }
                ok = 1;
                yeah = 0;
                // The queue is a copy of the rows on screen, so a later list change does not alter
                // the playing queue.
                audioList = new ArrayList<>(rows);
                // The queue must be stored before playAudio, because the service plays the stored
                // queue.
                new StorageUtil(MainActivity.this).storeAudio(audioList);
                playAudio(index);
                // With shuffle on, the tapped track is placed last in the new order.
                if (shufflepress % 2 == 1) {
                    storeshuffle(index);
                }
                findViewById(R.id.button9a).setVisibility(View.VISIBLE);
                findViewById(R.id.button9b).setVisibility(View.VISIBLE);
            }

            @Override
            public void onOptClick(View view, int index) {
                List<Audio> rows = adapter instanceof RVAdapter ? ((RVAdapter) adapter).list : ((SearchRVAdapter) adapter).list;
                selectedsong = rows.get(index);
                findViewById(R.id.mode_menupl).setVisibility(View.VISIBLE);
            }
        });
        recyclerView.addOnItemTouchListener(rvlistener);
    }

    /**
     * The playlists panel: "Now playing" and the playlist folders, as LoadSongService stored them.
     * A tap lists that playlist's tracks.
     */
    public void customloader() {
        findViewById(R.id.custompl).setVisibility(View.VISIBLE);
        RecyclerView list = findViewById(R.id.custompllist);
        ArrayList<String> paths = new ArrayList<>();
        // One entry per stored playlist, in stored order.
        for (Playlists p : new StorageUtil(this).loadMPL()) {
            paths.add(p.getPath());
        }
        final PLAdapter2 adapter = new PLAdapter2(paths, this);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        if (pllistener != null) {
            list.removeOnItemTouchListener(pllistener);
        }
        // Both the row and its option button open the playlist.
        pllistener = new CustomTouchListener(this, new onItemClickListener() {
            @Override
            public void onClick(View view, int index) {
                openplaylistfolder(adapter.list.get(index));
            }

            @Override
            public void onOptClick(View view, int index) {
                openplaylistfolder(adapter.list.get(index));
            }
        });
        list.addOnItemTouchListener(pllistener);
    }

    /**
     * Lists a playlist folder's tracks (the paths in its playlist.txt, found in the stored
     * all-tracks list) in the library list; "Now playing" lists the current queue.
     */
    public void openplaylistfolder(String folderpath) {
        StorageUtil storage = new StorageUtil(this);
        // Key 0 is the all-tracks list, used to look up each listed path.
        ArrayList<Audio> all = storage.loadPL(0);
        ArrayList<ArtUri> arts = storage.loadArt(0);
        ArrayList<Audio> rows = new ArrayList<>();
        ArrayList<ArtUri> rowarts = new ArrayList<>();
        // This literal must match the text of the "Now playing" entry for the queue to be listed.
        if (folderpath.equals("Now playing")) {
            for (Audio a : storage.loadAudio()) {
                rows.add(a);
                ArtUri art = new ArtUri("", "");
                // Art is found by path in the all-tracks list; with no match the empty ArtUri
                // keeps the two lists the same length.
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getPath().equals(a.getPath())) {
                        art = arts.get(i);
                        break;
                    }
                }
                rowarts.add(art);
            }
        } else {
            try {
                // Lines are trimmed and kept in file order; a path with no stored track is
                // skipped, and a path listed twice appears twice.
                for (String line : FileUtils.readLines(new File(folderpath, "playlist.txt"), "UTF-8")) {
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).getPath().equals(line.trim())) {
                            rows.add(all.get(i));
                            rowarts.add(arts.get(i));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed read keeps the rows found so far.
                Log.e("playlist", folderpath, e);
            }
        }
        // sortmode 0 shows the rows with RVAdapter, and ok 0 turns off the filter.
        sortmode = 0;
        ok = 0;
        audioplaylist = rows;
        arturilist = rowarts;
        // Art is already built for these rows, so initRecyclerView2 keeps it.
        artsfor = audioplaylist;
        findViewById(R.id.custompl).setVisibility(View.GONE);
        initRecyclerView2();
    }

    /**
     * The shuffle order as the library screen stores it: every other queue entry in random order,
     * then index; the position stored is that last slot.
     */
    private void storeshuffle(int index) {
        // Example: 4 queue entries and index 2 give [0, 1, 3], shuffled to say [3, 0, 1], then [3,
        // 0, 1, 2] with index3 = 3.
        previousshuffle.clear();
        for (int i = 0; i < audioList.size(); i++) {
            if (i != index) {
                previousshuffle.add(i);
            }
        }
        Collections.shuffle(previousshuffle);
        previousshuffle.add(index);
        index3 = previousshuffle.size() - 1;
        StorageUtil storage = new StorageUtil(this);
        storage.storeshu(previousshuffle);
        storage.storeIndex(index3);
        // The count is stored again with the order so the two match.
        storage.storeshunum(shufflepress);
    }

    /**
     * Plays queue entry index: the callers have stored the queue (StorageUtil.storeAudio); the
     * index is stored and MediaPlayerService started, whose start plays the stored queue there.
     */
    public void playAudio(int audioIndex) {
        // The index is stored before the service starts, so its start reads the new position.
        new StorageUtil(this).storeIndex(audioIndex);
        Intent intent = new Intent(this, MediaPlayerService.class);
        // A started service keeps playing after the activity unbinds.
        startService(intent);
        if (!playerbound) {
            // Binding happens once; later calls only restart the service.
            playerbound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // Binds MediaPlayerService when it runs (from an earlier start) and player is unset.
    public void checker() {
        if (player == null && !playerbound) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // From API 26 getRunningServices lists only the caller's own services, which is enough
            // to find this app's player.
            for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (info.service.getClassName().equals(MediaPlayerService.class.getName())) {
                    // Flag 0 binds without creating the service, so a stopped player is not
                    // started.
                    playerbound = bindService(new Intent(this, MediaPlayerService.class), serviceConnection, 0);
                    break;
                }
            }
        }
    }

    // Starts (once) the loop that keeps the now-playing views moving.
    public void timeonnp() {
        nphandler.removeCallbacks(nprunnable);
        // Posting at once draws the first tick without waiting 500 ms.
        nphandler.post(nprunnable);
    }

    private String mmss(long ms) {
        // Example: 185000 ms gives 3 minutes and 185 - 180 = 5 seconds, so "03:05"; minutes are
        // not capped, so 3723000 ms gives "62:03".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    // A track has started: title, artist, art, tag text and its lyrics.
    private void shownowplaying(Audio a) {
        ((TextView) findViewById(R.id.track1)).setText(a.getTitle());
        ((TextView) findViewById(R.id.artist1)).setText(a.getArtist());
        findViewById(R.id.button9a).setVisibility(View.VISIBLE);
        findViewById(R.id.button9b).setVisibility(View.VISIBLE);
        // Looked up in MediaStore from the track's data string.
        varuri = getArtUriFromMusicFile(a.getData());
        // image6 is shown when the uri is empty or its load fails.
        Glide.with(this).load(varuri).error(R.drawable.image6).into((ImageView) findViewById(R.id.albumart));
        TextView tagtext = findViewById(R.id.tagtext);
        FrameLayout textzone = findViewById(R.id.textzone);
        LrcView lrcview = findViewById(R.id.lrcview);
        tagtext.setText(a.getAlbum());
        tagtext.setVisibility(View.VISIBLE);
        textzone.setVisibility(View.VISIBLE);
        // The lyric view stays hidden until LyricsReceiver has lyrics to load.
        lrcview.setVisibility(View.INVISIBLE);
        // Radio entries from radiosingle carry the stream url as their data, which is what this
        // test matches.
        if (a.getData().startsWith("http")) {
            // A radio stream has no lyrics.
            return;
        }
        LyricsReceiver lyricshower = new LyricsReceiver(this, lrcview, tagtext, textzone);
        File lyricsdir = new File(getExternalFilesDir(null), "lyrics");
        // mkdirs does nothing when the folder exists.
        lyricsdir.mkdirs();
        // Example: title "Song" with artist "<unknown>" gives the file name "Song_++_.lrc".
        String title = a.getTitle().equals("<unknown>") ? "" : a.getTitle();
        String artistname = a.getArtist().equals("<unknown>") ? "" : a.getArtist();
        File saved = new File(lyricsdir, title + "_++_" + artistname + ".lrc");
        try {
            if (saved.exists()) {
                // A saved file is read on the UI thread and handed to the receiver at once.
                lyricshower.processFinish(FileUtils.readFileToString(saved, "UTF-8"));
            } else {
                // Off the serial executor: the lookups can take seconds, and the library
                // screen's loaders queue there.
                new lyricsparser(lyricshower, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, a.getTitle(), a.getArtist(), a.getPath(), a.getAlbum(), a.getDuration());
            }
        } catch (Exception e) {
            // A failed read or start is only logged, and the tag text stays visible.
            Log.e("lyrics", "load", e);
        }
    }

    public void hideplaybt() {
        findViewById(R.id.button9a).setVisibility(View.INVISIBLE);
        findViewById(R.id.button9b).setVisibility(View.INVISIBLE);
    }

    public static Uri getUriToDrawable(Context context, int drawableId) {
        Resources res = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(drawableId)
                + '/' + res.getResourceTypeName(drawableId) + '/' + res.getResourceEntryName(drawableId));
    }

    /**
     * The album-art uri (content://media/external/audio/albumart/<album id>) of a track, given
     * its content uri or its file path; Uri.EMPTY when MediaStore has no such track.
     */
    public Uri getArtUriFromMusicFile(String path) {
        Uri albumArtUri = Uri.EMPTY;
        try {
            String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
            // One query covers both forms: a content uri matches _ID through its last segment, for
            // example "42" from ".../media/42", and a file path matches DATA.
            String selection = MediaStore.Audio.Media._ID + " = ? OR " + MediaStore.Audio.Media.DATA + " = ?";
            String[] selectionArgs = {Uri.parse(path).getLastPathSegment(), path};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                albumArtUri = Uri.parse("content://media/external/audio/albumart/" + albumId);
            }
            // The cursor is closed whether a row was found or not; an exception on the way skips
            // the close.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("artUri", path, e);
        }
        return albumArtUri;
    }

    // The artist or album text that the library screen and the reach panel read back.
    public void savesummary(String summary, String key) {
        try {
            // mkdirs makes the folder on first use.
            File sums = new File(getFilesDir() + File.separator + "VaporMusic" + File.separator + "sums");
            sums.mkdirs();
            // A failed lookup hands null: it throws here, before the file exists, so no empty
            // text is kept and the next visit asks again.
            byte[] text = summary.getBytes();
            // The file named by key is overwritten; getBytes uses the platform's default charset.
            FileOutputStream out = new FileOutputStream(new File(sums, key));
            out.write(text);
            out.close();
        } catch (Exception e) {
            Log.e("savesummary", key, e);
        }
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view a new View is used, so the call still has a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void playlistvisible() {
        findViewById(R.id.plfrag).setVisibility(View.VISIBLE);
        // Only the view is shown when no library screen is current.
        if (playlistFragment != null) {
            playlistFragment.playlistvisible();
        }
    }

    @Override
    public void settingsvisible() {
        findViewById(R.id.settingsmenu).setVisibility(View.VISIBLE);
    }

    @Override
    public void settingsinvisible() {
        findViewById(R.id.settingsmenu).setVisibility(View.GONE);
    }

    /**
     * Only the last toast this activity kept can be cancelled.
     */
    public void ToastRemover2() {
        if (lasttoast != null) {
            lasttoast.cancel();
        }
    }

    // The one-entry queue for a stream.
    public ArrayList<Audio> radiosingle(String url) {
        ArrayList<Audio> list = new ArrayList<>();
        // Duration "0", mode 0 and ok 0; the url serves as data, title and path, and "Radio" as
        // album and artist.
        list.add(new Audio(url, url, "Radio", "Radio", "0", 0, 0, "", url));
        return list;
    }

    // The stream address that asyncs.streammode reads from mtd.txt.
    public void createmtdfile(String url) {
        try {
            // The whole file is rewritten on each call; a failed write is only logged.
            FileUtils.writeStringToFile(new File(Environment.getDataDirectory(), "mtd.txt"), url, "UTF-8");
        } catch (Exception e) {
            Log.e("mtd", url, e);
        }
    }

    /**
     * Asks the station in lastradio what it plays (asyncs.streammode) and shows it in track1 and
     * artist1, with the cover through downloadjpeg when the answer has one; asks again in 10 s.
     */
    public void metaonline() {
        new streammode(new streammode.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                // Only the text after the first " - " is used; "x - Artist - Title" becomes
                // "Artist - Title".
                String info = StringUtils.substringAfter(output, " - ");
                TextView track1 = findViewById(R.id.track1);
                TextView artist1 = findViewById(R.id.artist1);
                if (info.startsWith("?mode0gg")) {
                    // artist - title - length - artwork - position
                    String[] parts = info.substring(8).split(" - ");
                    artist1.setText(parts[0]);
                    // The length checks let short answers fill only the fields they carry.
                    if (parts.length > 1) {
                        track1.setText(parts[1]);
                    }
                    if (parts.length > 3) {
                        ImageView albumart = findViewById(R.id.albumart);
                        // The art url rides in the view's tag for downloadjpeg to read.
                        albumart.setTag(parts[3]);
                        new downloadjpeg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, albumart);
                    }
                } else if (!info.isEmpty() && !info.equals("null")) {
                    // Example: "A - B - C" shows "A" as the artist and "B - C" as the title.
                    if (info.contains(" - ")) {
                        artist1.setText(StringUtils.substringBefore(info, " - "));
                        track1.setText(StringUtils.substringAfter(info, " - "));
                    } else {
                        track1.setText(info);
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastradio);
        // Removing first keeps exactly one pending repeat however often metaonline is called.
        timerHandlerz.removeCallbacks(timerRunnable2);
        timerHandlerz.postDelayed(timerRunnable2, 10000);
    }

    // Spotify's player state to the now-playing views and the widget (SpotifyStateUpdate).
    public void spotifyconnected() {
        // runOnUiThread keeps the view and widget updates on the UI thread whichever thread the
        // event arrives on; a fresh RemoteViews is built for every event.
        mSpotifyAppRemote.getPlayerApi().subscribeToPlayerState().setEventCallback(state -> runOnUiThread(
                new SpotifyStateUpdate(this, state, state.track, new RemoteViews(getPackageName(), R.layout.widget),
                        new ComponentName(this, NowPlayingWidget.class), AppWidgetManager.getInstance(this))));
    }

    // The user's top tracks (sttl) and top artists (stal) from the Web API.
    private void loadspotifytops() {
        // The interceptor adds the header to every request this client sends, reading access_token
        // at request time.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + access_token).build();
            return chain.proceed(request);
        }).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(SpotifyData.baseurl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        SpotifyApi spotifyApi = retrofit.create(SpotifyApi.class);
        // Both requests run in parallel; Retrofit on Android delivers their callbacks on the main
        // thread.
        spotifyApi.loadSPTopTracks().enqueue(new Callback<SpotifyTopTrackList>() {
            @Override
            public void onResponse(Call<SpotifyTopTrackList> call, Response<SpotifyTopTrackList> response) {
                // body() is null for a non-2xx response, which leaves sttl null.
                sttl = response.body();
            }

            @Override
            public void onFailure(Call<SpotifyTopTrackList> call, Throwable t) {
                Log.e("spotify", "top tracks", t);
            }
        });
        spotifyApi.loadSPTopArtist().enqueue(new Callback<SpotifyTopAlbumList>() {
            @Override
            public void onResponse(Call<SpotifyTopAlbumList> call, Response<SpotifyTopAlbumList> response) {
                // As for sttl, a failed status leaves stal null.
                stal = response.body();
            }

            @Override
            public void onFailure(Call<SpotifyTopAlbumList> call, Throwable t) {
                Log.e("spotify", "top artists", t);
            }
        });
    }

    @Override
    public void cancelloadingasync() {
        if (summaryloader != null) {
            // Cancelling asks the tasks to stop; their results are not delivered after cancel.
            summaryloader.cancel(true);
        }
        if (artloader != null) {
            artloader.cancel(true);
        }
    }

    @Override
    public void cancelspotifyasync() {
        if (searchbarspotify_async != null) {
            searchbarspotify_async.cancel(true);
        }
    }

    @Override
    public void nullme() {
        // Called when the library screen goes away, so no stale fragment is reached through
        // playlistFragment.
        playlistFragment = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 56771 && resultCode == RESULT_OK && data != null) {
            // The picked picture is kept as the background.
            try {
                File dir = new File(getFilesDir() + File.separator + "VaporMusic");
                dir.mkdirs();
                File savedbg = new File(dir, "thebackground");
                InputStream in = getContentResolver().openInputStream(data.getData());
                // The picture is copied into app storage so it survives the source's permission
                // ending.
                FileUtils.copyInputStreamToFile(in, savedbg);
                in.close();
                // Deleting the slideshow file makes a running slideshow stop at its next tick,
                // since its runnable checks that file.
                new File(dir, "slideshow").delete();
                showbackground(savedbg);
            } catch (Exception e) {
                Log.e("background", "pick", e);
            }
        } else if (requestCode == 56784 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED && data != null) {
            // The picked folder's pictures become a slideshow, kept for the next start.
            String folder = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
            try {
                File dir = new File(getFilesDir() + File.separator + "VaporMusic");
                dir.mkdirs();
                // The folder is saved before startslideshow, because the slideshow runs only while
                // this file exists.
                FileUtils.writeStringToFile(new File(dir, "slideshow"), folder, "UTF-8");
            } catch (Exception e) {
                Log.e("background", "slideshow", e);
            }
            startslideshow(folder);
        } else if (requestCode == 56783 && resultCode == RESULT_OK && data != null) {
            // The picked folder joins the blacklist (a JSON list of path parts) and the library
            // is read again.
            try {
                // A tree id such as "primary:Music/Old" becomes the entry "/Music/Old/" below.
                String docid = DocumentsContract.getTreeDocumentId(data.getData());
                File file = new File(getFilesDir(), "vapormusicblacklist");
                ArrayList<String> blacklist = new ArrayList<>();
                if (file.exists()) {
                    // An empty file parses to null, and the empty list is kept in that case.
                    blacklist = ObjectUtils.defaultIfNull(new Gson().fromJson(FileUtils.readFileToString(file, "UTF-8"), new TypeToken<ArrayList<String>>() {}.getType()), blacklist);
                }
                blacklist.add("/" + StringUtils.substringAfter(docid, ":") + "/");
                FileUtils.writeStringToFile(file, new Gson().toJson(blacklist), "UTF-8");
            } catch (Exception e) {
                Log.e("blacklist", "add", e);
            }
            // The library is read again even when saving the blacklist failed.
            rescanlibrary();
        } else if (requestCode == SPOTIFY_REQUEST) {
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, data);
            if (response.getType() == AuthorizationResponse.Type.TOKEN) {
                access_token = response.getAccessToken();
                // The flag is set at once, before App Remote has connected.
                spotifyenabled = 1;
                ConnectionParams connectionParams = new ConnectionParams.Builder(CLIENT_ID)
                        .setRedirectUri(REDIRECT_URI)
                        .showAuthView(true)
                        .build();
                SpotifyAppRemote.connect(this, connectionParams, new Connector.ConnectionListener() {
                    @Override
                    public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                        mSpotifyAppRemote = spotifyAppRemote;
                        spotifyconnected();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.e("spotify", "connect", throwable);
                    }
                });
                // The top lists load at the same time as the remote connects, using the new token.
                loadspotifytops();
            } else {
                lasttoast = Toast.makeText(this, "Spotify sign-in failed", Toast.LENGTH_SHORT);
                lasttoast.show();
            }
        }
    }

    private void showbackground(File file) {
        // Both caches are skipped because the saved background always has the same file name, so a
        // cached copy would show the old picture.
        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) findViewById(R.id.newbg));
    }

    // Shows the folder's pictures in newbg one after another, 10 s each, while the slideshow
    // file is kept.
    private void startslideshow(String folder) {
        // Any earlier slideshow chain is dropped before the new one starts.
        bghandler.removeCallbacksAndMessages(null);
        File[] files = new File(folder).listFiles();
        final ArrayList<File> pictures = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                    pictures.add(f);
                }
            }
        }
        // Files sort by their path, which fixes the showing order.
        Collections.sort(pictures);
        // A folder with no pictures starts nothing, and the current background stays.
        if (pictures.isEmpty()) {
            return;
        }
        final File slideshow = new File(getFilesDir() + File.separator + "VaporMusic", "slideshow");
        bghandler.post(new Runnable() {
            int next = 0;

            @Override
            public void run() {
                if (!slideshow.exists()) {
                    return;
                }
                showbackground(pictures.get(next));
                // The index wraps around: with 3 pictures it runs 0, 1, 2, 0.
                next = (next + 1) % pictures.size();
                bghandler.postDelayed(this, 10000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        nphandler.removeCallbacksAndMessages(null);
        bghandler.removeCallbacksAndMessages(null);
        timerHandlerz.removeCallbacks(timerRunnable2);
        // The receiver is unregistered here, matching its registration in onCreate.
        unregisterReceiver(refresher);
        if (songloaderbound) {
            unbindService(songConnection);
        }
        if (playerbound) {
            unbindService(serviceConnection);
        }
        // isFinishing is false on a configuration change, so the music keeps playing through a
        // rotation.
        if (isFinishing()) {
            // Closed for good (the sleep timer, Back): the music stops with the app.
            stopService(new Intent(this, MediaPlayerService.class));
        }
        super.onDestroy();
    }
}
