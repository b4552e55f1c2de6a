/*
 * Shows an overlay with buttons that jump from the now-playing track to a detail view of its
 * artist (reacher1) or its album (reacher2). All state lives on the host MainActivity, which this
 * fragment reads and writes directly. Each jump sets main.searchstr and main.sortmode, starts
 * loader2 to reload and redraw the list, broadcasts the new sort mode, and fills the detail box
 * with a track count, a text summary and an image. Summaries come from a cache file under the
 * app's files dir or from Last.fm, and fetched ones are saved through main.savesummary. Artist
 * images come from a cached PNG or from the artist's web page. In Spotify mode reacher1 opens
 * PlaylistFragment in "detailspotifymode" instead.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.glidepalette.GlidePalette;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.PlayerState;
import com.tk.lolirem.vapormusic.GlideApp;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.asyncs.DownloadFileFromURL;
import com.tk.lolirem.vapormusic.fragments.PlaylistFragment;
import com.tk.lolirem.vapormusic.listener.LastFMAPI;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.LastFmModels.album.Albuminfo;
import com.tk.lolirem.vapormusic.models.LastFmModels.artist.Artistinfo;
import com.tk.lolirem.vapormusic.services.MediaPlayerService;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no state of its own beyond the host reference, so every handler depends on MainActivity
 * fields being set up before a click.
 */
public class ReachMenuFragment extends Fragment {

    /**
     * Host activity, assigned in onViewCreated and read by the click handlers and loader2 when
     * they run.
     */
    MainActivity main;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment framework.
        return inflater.inflate(R.layout.reachmenufrag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if the fragment sits in any activity other than
        // MainActivity.
        main=(MainActivity) getActivity();
        final Button hidereach=view.findViewById(R.id.hidereach);
        final FrameLayout reachpage=view.findViewById(R.id.reachpage);
        Button reacher1 =view.findViewById(R.id.reacher1);
        Button reacher2=view.findViewById(R.id.reacher2);

        // If the hide button cannot be found, the exception is dropped and view setup continues
        // without a hide handler. reacher1 and reacher2 have no such guard.
        try{
            hidereach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE hides the overlay but keeps its layout space.
                    reachpage.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e){

        }
        // Artist detail view. It handles local playback and Spotify mode separately.
        reacher1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try{
                    // Local mode needs a bound player and spotifyenabled 0. Spotify mode is
                    // spotifyenabled 1. With any other value, or with no player in local mode, the
                    // click does nothing.
                    if(main.player!=null&&main.spotifyenabled==0){
                        main.loadblock=true;
                        final Button artistlist = main.findViewById(R.id.artistlist);
                        final Button albumlist = main.findViewById(R.id.albumlist);
                        final Button tracklist = main.findViewById(R.id.tracklist);
                        final Button searchlist = main.findViewById(R.id.searchlist);
                        final Button folder = main.findViewById(R.id.folder);

                        FrameLayout textinfo=main.findViewById(R.id.textinfo);
                        textinfo.setVisibility(View.INVISIBLE);

                        FrameLayout searchbar = main.findViewById(R.id.searchbar);
                        searchbar.setVisibility(View.VISIBLE);
                        main.ok=1;

                        // Set before loader2 starts, so the new search string is in place when the
                        // reload runs.
                        main.searchstr=main.player.activeAudio.getArtist();

                        StorageUtil storage = new StorageUtil(main);

                        // Marks the artist tab as selected: freebutton7 background with white
                        // text, while the other tabs get transbutton with black text. The folder
                        // button is fetched but left as it is.
                        tracklist.setBackgroundResource(R.drawable.transbutton);
                        albumlist.setBackgroundResource(R.drawable.transbutton);
                        artistlist.setBackgroundResource(R.drawable.freebutton7);

                        tracklist.setTextColor(Color.BLACK);
                        albumlist.setTextColor(Color.BLACK);
                        artistlist.setTextColor(Color.WHITE);

                        searchlist.setBackgroundResource(R.drawable.transbutton);
                        searchlist.setTextColor(Color.BLACK);
                        // 1 marks the artist view and 5 the album view. loader2 reads this value
                        // to choose which label receives the track count.
                        main.sortmode=1;
                        try{
                            // loader2 only posts its work to the UI thread. The reload therefore
                            // runs after this handler returns, so it follows everything below.
                            new loader2().execute();
                        }catch (Exception e){

                        }
                        // Receivers get action "sortmode" with the mode as a string under the
                        // extra key "shuffle123456", for example "1" here.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("sortmode");
                        Bundle bundl = new Bundle();
                        bundl.putString("shuffle123456", String.valueOf(main.sortmode));
                        broadcastIntent.putExtras(bundl);
                        main.sendBroadcast(broadcastIntent);
                        FrameLayout reachpage = main.findViewById(R.id.reachpage);
                        reachpage.setVisibility(View.INVISIBLE);

                        final FrameLayout box = main.findViewById(R.id.box);

                        final TextView arti = main.findViewById(R.id.arti);
                        final TextView albu = main.findViewById(R.id.albu);
                        final TextView year = main.findViewById(R.id.year);
                        final ImageView boxart = main.findViewById(R.id.boxart);
                        // Kept hidden until an image source is chosen. Both image branches below
                        // make it visible again, and a failed page request shows image5.
                        boxart.setVisibility(View.INVISIBLE);
                        final TextView info = main.findViewById(R.id.info);


                        // main.more is set to the active track before the detail box is filled.
                        main.more=main.player.activeAudio;
                        arti.setText(main.player.activeAudio.getArtist());
                        try{
                            // This shows the list size from before the reload, and loader2 later
                            // overwrites it with the new count. If audioplaylist is null, the
                            // label is simply left unchanged.
                            albu.setText(main.audioplaylist.size()+" tracks");
                        } catch (Exception e){

                        }
                        // The summary cache file is named after trueActive's artist, while the
                        // artist label above uses activeAudio's artist.
                        File file3 = new File(main.getFilesDir()+ File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.player.trueActive.getArtist());
                        if (file3.exists()) {
                            // Reads the whole file in one read of available() bytes and decodes it
                            // with the platform default charset.
                            FileInputStream fis = new FileInputStream(file3);
                            byte[] buffer = new byte[fis.available()];
                            fis.read(buffer);
                            fis.close();
                            year.setText(new String(buffer));
                        } else {
                            try{
                                // Cancels any summary task the activity still has running. A null
                                // task throws, and that exception is ignored.
                                main.summaryloader.cancel(true);
                            } catch (Exception e){

                            }
                            // Requests the Last.fm 2.0 web API, with Gson mapping the JSON into
                            // Artistinfo.
                            final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://ws.audioscrobbler.com/2.0/").addConverterFactory(GsonConverterFactory.create()).build();
                            final LastFMAPI lastfmapi = retrofit.create(LastFMAPI.class);
                            final Call<Artistinfo> call = lastfmapi.loadartistinfo(main.player.trueActive.getArtist());

                            // The call runs asynchronously. Retrofit on Android delivers callbacks
                            // on the main thread, so the views can be updated inside them.
                            call.enqueue(new Callback<Artistinfo>() {
                                @Override
                                public void onResponse(Call<Artistinfo> call, Response<Artistinfo> response) {
                                    try {
                                        // If any level of the response chain is missing, the catch
                                        // leaves year unchanged and saves nothing. A failed lookup
                                        // is therefore tried again on the next click.
                                        String sum = response.body().getArtist().getBio().getSummary();
                                        year.setText(sum);
                                        main.savesummary(sum,main.player.trueActive.getArtist());
                                    } catch (Exception e) {
                                    }
                                }
                                // On a network failure, year keeps whatever text it had before.
                                @Override
                                public void onFailure(Call<Artistinfo> call, Throwable t) {
                                }
                            });
                        }
                        // Makes the summary scrollable, and scrollTo(0, 0) resets any scroll
                        // position left over from earlier text.
                        year.setMovementMethod(new ScrollingMovementMethod());
                        year.scrollTo(0, 0);
                        main.playlistvisible();
                        // In the artist view the summary goes in year, so info is removed from
                        // layout. The album view does the reverse.
                        info.setVisibility(View.GONE);
                        FrameLayout searchsort=main.findViewById(R.id.searchsort);
                        searchsort.setVisibility(View.VISIBLE);
                        box.setVisibility(View.VISIBLE);
                        try {
                            // The cached art path is <external files
                            // dir>/.VaporMusicArt/images/<artist>.png, keyed by activeAudio's
                            // artist.
                            File file4 = new File(main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images", main.player.activeAudio.getArtist() + ".png");
                            if (!file4.exists()) {
                                try{
                                    // Cancels any art task the activity still has running before
                                    // starting a new fetch. Exceptions here are ignored.
                                    main.artloader.cancel(true);
                                } catch (Exception e){

                                }
                                // This request fetches the artist's web page rather than the API,
                                // so the raw body is kept as a ResponseBody.
                                final Retrofit retrofit2 = new Retrofit.Builder().baseUrl("https://www.last.fm/music/").addConverterFactory(GsonConverterFactory.create()).build();
                                final LastFMAPI lastfmapi2 = retrofit2.create(LastFMAPI.class);
                                Call<ResponseBody> call2 = lastfmapi2.loadartistpage(main.player.trueActive.getArtist());
                                call2.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        try {
                                            // Take the image URL from the page's og:image meta tag
                                            String fields = "";
                                            fields = StringUtils.substringAfter(response.body().string(), "<meta property=\"og:image\"");
                                            fields = StringUtils.substringBetween(fields, "https://", "\" data-replaceable-head-tag>");
                                            // The scheme was removed by the cut above, so it is
                                            // added back.
                                            fields = "https://" + fields;
                                            fields = StringUtils.replace(fields, "ar0", "300x300");

                                            String finalFields = fields;

                                            boxart.setVisibility(View.VISIBLE);

                                            // Loads the remote image with no disk or memory
                                            // caching, at high priority, with image6 shown while
                                            // loading. Once loaded, GlidePalette takes the
                                            // muted-light swatch and uses it to colour the box
                                            // background and the text of the four labels, without
                                            // a crossfade.
                                            GlideApp.with(main.getApplicationContext()).load(finalFields).placeholder(R.drawable.image6).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH).listener(GlidePalette.with(finalFields).use(GlidePalette.Profile.MUTED_LIGHT).intoBackground(box, GlidePalette.Swatch.RGB).intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR).crossfade(false)).into(boxart);
                                            // The saved file is named after activeAudio's artist,
                                            // as the existence check above is.
                                            new DownloadFileFromURL(main.getApplicationContext()).execute(finalFields,main.player.activeAudio.getArtist());
                                        } catch (Exception e) {
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // On a request failure, image5 is shown without a palette
                                        // listener, so the box keeps its current colours.
                                        boxart.setVisibility(View.VISIBLE);
                                        Glide.with(main).load(R.drawable.image5).into(boxart);
                                    }
                                });
                            } else {
                                // Cached branch: loads the local PNG with the same palette
                                // colouring and a 200 ms crossfade.
                                boxart.setVisibility(View.VISIBLE);
                                String path2 = main.getExternalFilesDir(null) + File.separator + ".VaporMusicArt" + File.separator + "images" + File.separator + main.player.activeAudio.getArtist() + ".png";
                                Glide.with(main).load(path2).listener(GlidePalette.with(path2).use(GlidePalette.Profile.MUTED_LIGHT).intoBackground(box, GlidePalette.Swatch.RGB).intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR).crossfade(true, 200)).into(boxart);
                            }
                        } catch (Exception e){
                            // Any exception while setting up the art falls back to image5. Its
                            // palette is built from the drawable's URI, so the box and label
                            // colours still update.
                            Log.e("lololo", "no", e);

                            Glide.with(main).load(R.drawable.image5).listener(GlidePalette.with(MainActivity.getUriToDrawable(main, R.drawable.image5).toString()).use(GlidePalette.Profile.MUTED_LIGHT).intoBackground(box, GlidePalette.Swatch.RGB).intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR).crossfade(true, 200)).into(boxart);
                        }

                    } else if(main.spotifyenabled==1) {
                        // Spotify mode asks for the player state asynchronously. selectedsong may
                        // therefore not be set yet when the fragment below is created and
                        // committed.
                        main.mSpotifyAppRemote.getPlayerApi()
                                .getPlayerState()
                                .setResultCallback(new CallResult.ResultCallback<PlayerState>() {
                                    @Override
                                    public void onResult(PlayerState playerState) {
                                        // The Audio carries only the Spotify track's artist name
                                        // and artist URI. Every other argument is null, zero or
                                        // empty.
                                        main.selectedsong=new Audio(null,null,null,playerState.track.artist.name,null,0,0,playerState.track.artist.uri,"");
                                    }
                                });
                        // PlaylistFragment receives the mode through its arguments bundle.
                        Bundle args = new Bundle();
                        args.putString("mode", "detailspotifymode");
                        FragmentManager fm = main.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        main.playlistFragment = new PlaylistFragment();
                        main.playlistFragment.setArguments(args);


                        // Replaces whatever is in plfrag without adding to the back stack.
                        // commit() applies the change later, not immediately.
                        transaction.replace(R.id.plfrag, main.playlistFragment,null);
                        transaction.commit();

                        Log.d("reacher","ok2");
                    }



                } catch (Exception e){
                    // Any exception in either branch ends the click and is logged under the tag
                    // "reacher".
                    Log.e("reacher","ok",e);
                }

            }
        });

        // Album detail view. It only acts in local mode with a bound player, so in Spotify mode
        // the click does nothing.
        reacher2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(main.player!=null){
                        if(main.spotifyenabled==0){
                            main.loadblock=true;
                            final Button artistlist = main.findViewById(R.id.artistlist);
                            final Button albumlist = main.findViewById(R.id.albumlist);
                            final Button tracklist = main.findViewById(R.id.tracklist);
                            final Button searchlist = main.findViewById(R.id.searchlist);
                            final Button folder = main.findViewById(R.id.folder);

                            FrameLayout textinfo=main.findViewById(R.id.textinfo);
                            textinfo.setVisibility(View.INVISIBLE);

                            FrameLayout searchbar = main.findViewById(R.id.searchbar);
                            searchbar.setVisibility(View.VISIBLE);
                            searchbar.setVisibility(View.VISIBLE);
                            main.ok=1;

                            // The album name becomes the search string that is set before loader2
                            // runs.
                            main.searchstr=main.player.activeAudio.getAlbum();

                            StorageUtil storage = new StorageUtil(main);

                            tracklist.setBackgroundResource(R.drawable.transbutton);
                            // Marks the album tab as selected, in the same style the artist view
                            // uses for its own tab.
                            albumlist.setBackgroundResource(R.drawable.freebutton7);
                            artistlist.setBackgroundResource(R.drawable.transbutton);

                            tracklist.setTextColor(Color.BLACK);
                            albumlist.setTextColor(Color.WHITE);
                            artistlist.setTextColor(Color.BLACK);

                            searchlist.setBackgroundResource(R.drawable.transbutton);
                            searchlist.setTextColor(Color.BLACK);
                            main.sortmode=5;
                            try {
                                // Switches to local mode, then pauses and disconnects the Spotify
                                // remote. Exceptions such as a missing remote are ignored, so the
                                // album view still opens.
                                main.spotifyenabled=0;
                                main.mSpotifyAppRemote.getPlayerApi().pause();
                                SpotifyAppRemote.disconnect(main.mSpotifyAppRemote);
                            } catch (Exception e5){

                            }

                            try{
                                new loader2().execute();
                            }catch (Exception e){

                            }
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("sortmode");
                            Bundle bundl=new Bundle();
                            bundl.putString("shuffle123456", String.valueOf(main.sortmode));
                            broadcastIntent.putExtras(bundl);
                            main.sendBroadcast(broadcastIntent);
                            FrameLayout reachpage=main.findViewById(R.id.reachpage);
                            reachpage.setVisibility(View.INVISIBLE);

                            final FrameLayout box=main.findViewById(R.id.box);

                            final TextView arti=main.findViewById(R.id.arti);
                            final TextView albu=main.findViewById(R.id.albu);
                            final TextView year=main.findViewById(R.id.year);
                            final TextView info=main.findViewById(R.id.info);
                            final ImageView boxart=main.findViewById(R.id.boxart);
                            // In the album view the roles swap: arti shows the album, albu the
                            // artist, year the track count and info the summary.
                            info.setVisibility(View.VISIBLE);

                            arti.setText(main.player.activeAudio.getAlbum());
                            albu.setText(main.player.activeAudio.getArtist());

                            info.setMovementMethod(new ScrollingMovementMethod());
                            info.scrollTo(0, 0);


                            // This shows the list size from before the reload, and loader2
                            // rewrites year because sortmode is 5. This line has no try of its
                            // own, so a null audioplaylist ends the handler through the outer
                            // catch.
                            year.setText(main.audioplaylist.size()+" tracks");

                            try {
                                // The cache file name joins artist and album with no separator.
                                // For example, artist "A" and album "BC" give the file "ABC".
                                File file3 = new File(main.getFilesDir()+ File.separator + "VaporMusic" + File.separator + "sums" + File.separator + main.player.trueActive.getArtist()+main.player.trueActive.getAlbum());
                                if(!file3.exists()){
                                    // Requests the album info from the Last.fm API, using
                                    // trueActive's artist and album.
                                    final Retrofit retrofit =new Retrofit.Builder().baseUrl("http://ws.audioscrobbler.com/2.0/").addConverterFactory(GsonConverterFactory.create()).build();
                                    final LastFMAPI lastfmapi = retrofit.create(LastFMAPI.class);
                                    final Call<Albuminfo> call =
                                            lastfmapi.loadalbuminfo(main.player.trueActive.getArtist(),main.player.trueActive.getAlbum());
                                    call.enqueue(new Callback<Albuminfo>() {
                                        @Override
                                        public void onResponse(Call<Albuminfo> call, Response<Albuminfo> response) {
                                            try{
                                                // If any level of the response chain is missing,
                                                // nothing is shown or saved, so the fetch is
                                                // repeated on the next click.
                                                String sum=response.body().getAlbum().getWiki().getSummary();
                                                info.setText(sum);
                                                main.savesummary(sum,main.player.trueActive.getArtist()+main.player.trueActive.getAlbum());
                                            } catch (Exception e){

                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Albuminfo> call, Throwable t) {
                                        }
                                    });
                                } else {
                                    // Reads the cached summary in one read of available() bytes,
                                    // the same way the artist view does.
                                    FileInputStream fis = new FileInputStream(file3);
                                    byte[] buffer = new byte[fis.available()];
                                    fis.read(buffer);
                                    fis.close();
                                    info.setText(new String(buffer));
                                }
                            } catch (Exception e) {

                            }
                            box.setVisibility(View.VISIBLE);
                            FrameLayout searchsort=main.findViewById(R.id.searchsort);
                            searchsort.setVisibility(View.VISIBLE);
                            main.playlistvisible();

                            try {
                                // The art comes from main.varuri. If varuri is null, toString()
                                // throws while the listener is being built, which leads to the
                                // fallback below.
                                Glide.with(main).load(main.varuri).listener(GlidePalette.with(main.varuri.toString()).use(GlidePalette.Profile.MUTED_LIGHT).intoBackground(box, GlidePalette.Swatch.RGB).intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR).crossfade(true, 200)).into(boxart);

                            } catch (Exception e){
                                Log.e("lololo", "no", e);

                                // The fallback shows image5 and still applies its palette colours.
                                Glide.with(main).load(R.drawable.image5).listener(GlidePalette.with(MainActivity.getUriToDrawable(main, R.drawable.image5).toString()).use(GlidePalette.Profile.MUTED_LIGHT).intoBackground(box, GlidePalette.Swatch.RGB).intoTextColor(arti, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(albu, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(year, GlidePalette.Swatch.BODY_TEXT_COLOR).intoTextColor(info, GlidePalette.Swatch.BODY_TEXT_COLOR).crossfade(true, 200)).into(boxart);
                            }
                        }
                    }
                }catch(Exception er){
                }
            }
        });

    }


    /**
     * AsyncTask whose background step only queues a Runnable on the UI thread. All of the reload
     * work therefore runs on the main thread, after the click handler that started it.
     */
    private class loader2 extends AsyncTask<String, String, String> {

        private String newVersion;
        MediaPlayerService player;

        @Override
        protected String doInBackground(String... urls) {
            Log.d("reacher", "ok6");
            try {

                // runOnUiThread called from the background thread only queues the Runnable, so
                // doInBackground returns at once.
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Order: loadAudio2 runs first, then main.audioList is stored through
                        // StorageUtil, then the recycler view is rebuilt.
                        main.loadAudio2();
                        StorageUtil storage3 = new StorageUtil(main);
                        storage3.storeAudio(main.audioList);
                        main.initRecyclerView2();




                        TextView albu=main.findViewById(R.id.albu);
                        TextView year=main.findViewById(R.id.year);
                        // The initial 1 is replaced by sortmode at once. Mode 5 (album view)
                        // writes the count into year, and any other mode writes it into albu. For
                        // example, reacher1 sets 1, so albu shows "N tracks".
                        int tablemode=1;
                        tablemode=main.sortmode;
                        // A null audioplaylist throws here and leaves both labels as they were.
                        try{
                            if (tablemode==5){
                                year.setText(main.audioplaylist.size()+" tracks");
                            } else {
                                albu.setText(main.audioplaylist.size()+" tracks");
                            }
                        } catch (Exception e){

                        }
                    }
                });
            } catch (final Exception e) {


            }
            return newVersion;
        }
    }
}
