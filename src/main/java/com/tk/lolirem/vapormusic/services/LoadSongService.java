/*
 * Reads music tracks from the device media store, drops those under blacklisted folders, and saves
 * several orderings through StorageUtil. Binding runs the whole pipeline: it loads the blacklist,
 * then runs loadAudio2 once per required mode. The shared sortmode field picks each run's query
 * order and grouping. Each run's lists are stored and also kept in listtrack, listartist and
 * listalbum. generateSearchList then merges those three lists, and generatePlaylistsList and
 * generateFolderList store the playlist menu and the folder list. Clients reach the same public
 * lists through LocalBinder.
 */
package com.tk.lolirem.vapormusic.services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.Playlists;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class LoadSongService extends Service {

    // Binder given to clients
    private final IBinder iBinder = new LocalBinder();
    /**
     * Chooses the query and grouping for loadAudio2 and generateFolderList, and doubles as the
     * storage key. onBind and generateSearchList both change it, so its value depends on which
     * step ran last.
     */
    int sortmode;
    /**
     * Replaced by each loadAudio2 run that finds rows. The entry at an index here and the entry at
     * the same index in arturilist describe the same track; the other Audio/ArtUri pairs below
     * keep that alignment.
     */
    public ArrayList<Audio> audioplaylist;
    public ArrayList<ArtUri> arturilist;
    public ArrayList<Audio> listsearch;
    public ArrayList<ArtUri> listsearcha;
    /**
     * Keeps the list from the title run; listartist and listalbum do the same for the per-artist
     * and per-album runs. Each run that finds rows allocates new lists, so later runs do not
     * overwrite these references.
     */
    public ArrayList<Audio> listtrack;
    public ArrayList<ArtUri> listtracka;
    public ArrayList<Audio> listalbum;
    public ArrayList<Audio> result;
    public ArrayList<ArtUri> listalbuma;
    public ArrayList<Audio> listartist;
    public ArrayList<ArtUri> listartista;
    public ArrayList<Audio> audioList;
    /**
     * Starts empty, and generatePlaylistsList only appends, so each call adds "Now playing" and
     * the folders again.
     */
    public ArrayList<Playlists> menupl = new ArrayList<>();
    /**
     * Holds path fragments; loadAudio2 leaves out any track whose data path contains one. It stays
     * empty until getBlacklistedFolder reads the saved list.
     */
    public ArrayList<String> blacklist = new ArrayList<>();

    /**
     * When this is 1, loadAudio2 filters its rows against searchstr; at 0 every non-blacklisted
     * row is kept.
     */
    int ok = 0;

    String searchstr = "";
    /**
     * Holds the uri placed in the single placeholder entry built for sortmode 4 during a search.
     */
    String lastradio = "";

    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a bound client reads its public lists directly
         * rather than copies.
         */
        public LoadSongService getService() {

            // Return this instance so clients can call public methods
            return LoadSongService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Must run before the first loadAudio2 so the blacklist applies to every list built below.
        getBlacklistedFolder();
        if(intent!=null) {
            // The caller's "sortmode" extra (artist order, 1, when absent) yields one extra list.
            // It is stored under that mode before the fixed modes below run.
            sortmode = intent.getIntExtra("sortmode", 1);
            loadAudio2();
            StorageUtil sr1 = new StorageUtil(getApplicationContext());
            Log.d("bruhhuh", "yeah");
            sr1.storePL(audioplaylist, sortmode);
            sr1.storeArt(arturilist, sortmode);
        }
        StorageUtil sr2 = new StorageUtil(getApplicationContext());
        // Mode 0 builds the plain title-ordered list, stored under both 0 and 100.
        sortmode=0;
        loadAudio2();
        sr2.storePL(audioplaylist, sortmode);
        sr2.storeArt(arturilist, sortmode);
        sr2.storePL(audioplaylist, 100+sortmode);
        sr2.storeArt(arturilist, 100+sortmode);

        // Taken before the next loadAudio2 replaces audioplaylist. If that run finds no rows,
        // audioplaylist is not replaced and listartist ends up the same list as listtrack.
        listtrack = audioplaylist;
        listtracka = arturilist;
        // Mode 10 keeps the first track of each artist in artist order; mode 12 below does the
        // same per album.
        sortmode=10;
        loadAudio2();
        Log.d("bruhhuh", "yeah");
        sr2.storePL(audioplaylist, sortmode);
        sr2.storeArt(arturilist, sortmode);
        listartist = audioplaylist;
        listartista = arturilist;
        sortmode=12;
        loadAudio2();
        Log.d("bruhhuh", "yeah");
        sr2.storePL(audioplaylist, sortmode);
        sr2.storeArt(arturilist, sortmode);
        listalbum = audioplaylist;
        listalbuma = arturilist;
        // These must follow the three loads. generateSearchList reads listtrack, listartist and
        // listalbum, then leaves sortmode at 3, which generateFolderList uses for its query order.
        generatePlaylistsList();
        generateSearchList();
        generateFolderList();
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void getBlacklistedFolder(){
        // Reads a JSON array of strings from the app's private files folder; a missing file keeps
        // the blacklist as is.
        File f = new File(getFilesDir(),"vapormusicblacklist");
        if(f.exists()){
            try {
                String da = FileUtils.readFileToString(f);
                // A read or parse failure, or an empty file, leaves the current blacklist unchanged.
                blacklist = ObjectUtils.defaultIfNull(new Gson().fromJson(da, new TypeToken<ArrayList<String>>() {}.getType()), blacklist);
            } catch (Exception e){
            }
        }
    }

    /**
     * Queries music rows (IS_MUSIC non-zero) in the order sortmode picks and fills fresh
     * audioplaylist and arturilist. With no rows, both lists keep their previous contents. Any
     * exception is logged and ends the run, leaving whatever was built so far.
     */
    private void loadAudio2() {
        try {
            ContentResolver contentResolver = getContentResolver();

            ArrayList<String> dupefilter = new ArrayList<>();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = "lower(" + MediaStore.Audio.Media.TITLE + ") ASC";
            // Mode 9 reads members of the media-store playlist named "vapormusic" in the
            // playlist's own order. When no such playlist exists, getPlayListId returns an empty
            // id, parsing throws, and the catch below ends the run.
            if (sortmode == 9) {

                long id = Long.parseLong(getPlayListId("vapormusic"));
                uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
                sortOrder = null;
            } else if (sortmode != 0) {
                sortOrder = "lower(" + MediaStore.Audio.Media.TITLE + ") ASC";
            }
            // Later checks override earlier ones. Modes 1, 10 and 11 sort by artist; 2, 5, 12 and
            // 13 by album; 6 by file path; the rest by title. All comparisons are case-insensitive
            // through lower().
            if (sortmode == 1 | sortmode == 10 |sortmode == 11) {
                sortOrder = "lower(" + MediaStore.Audio.Media.ARTIST + ") ASC";
            }
            if (sortmode == 2 | sortmode == 5 |sortmode == 12 |  sortmode == 13) {
                sortOrder = "lower(" + MediaStore.Audio.Media.ALBUM + ") ASC";
            }
            if (sortmode == 6) {
                sortOrder = "lower(" + MediaStore.Audio.Media.DATA + ") ASC";
            }
            contentResolver.query(
                    uri,
                    null,
                    MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                    null,
                    sortOrder).close();
            Cursor cursor  = contentResolver.query(
                    uri,
                    null,
                    MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                    null,
                    sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                audioplaylist = new ArrayList<>();
                arturilist = new ArrayList<>();

                while (cursor.moveToNext()) {
                    // A playlist member row keeps the track's id in AUDIO_ID; its own _ID is the row's.
                    String filuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(sortmode == 9 ? MediaStore.Audio.Playlists.Members.AUDIO_ID : MediaStore.Audio.Media._ID));
                    String filn = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String fill = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String filar = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String fild = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Art is addressed by album id, so every track of an album shares one art uri;
                    // for example, album 42 gives .../albumart/42.
                    String filad = "content://media/external/audio/albumart/"
                            + cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String nedata = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String filna = StringUtils.substringBeforeLast(nedata,"/");
                    int filon = sortmode;
                    int ook = ok;
                    String seaa = searchstr;
                    String filna3 = filuri.substring(0,filuri.lastIndexOf('/'));
                    boolean matched = false;

                    // Skip files inside blacklisted folders
                    for (String string : blacklist) {
                        // A plain substring match on the full path; MainActivity stores each
                        // folder with a trailing "/", so a longer folder name is not hit.
                        if (nedata.contains(string)){
                            matched = true;
                            break;
                        }
                    }
                    if(!matched){
                        if(sortmode==10){
                            // The dupefilter matches exact strings. In artist order, "Abba",
                            // "Abba", "ABBA" yield two entries: lower() sorts them together, but
                            // the case differs. The track kept is the first of its group in query
                            // order.
                            if(!dupefilter.contains(filar)) {
                                dupefilter.add(filar);
                                audioplaylist.add(new Audio(filuri, filn, fill, filar, fild, 10, ook, seaa, nedata));
                                arturilist.add(new ArtUri(filad, nedata));
                            }
                        }else if(sortmode==12){
                            if(!dupefilter.contains(fill)) {
                                dupefilter.add(fill);
                                audioplaylist.add(new Audio(filuri, filn, fill, filar, fild, 12, ook, seaa, nedata));
                                arturilist.add(new ArtUri(filad, nedata));
                            }
                        }else{
                                // Every other mode keeps each non-blacklisted row, tagged with the
                                // current sortmode.
                                Log.d("bruhhuh", "yahho");
                                audioplaylist.add(new Audio(filuri, filn, fill, filar, fild, filon, ook, seaa, nedata));
                                arturilist.add(new ArtUri(filad, nedata));
                        }
                        // In the search pass, result is rebuilt from the whole current
                        // audioplaylist after each row is added, and then replaces audioplaylist.
                        // Matching is a lower-case substring test on a field chosen by sortmode:
                        // artist for 1 and 11, title for 0, album for 2, path for 6, and any of
                        // the three for 3. Mode 5 needs an exact album match.
                        if (ok == 1) {
                            result = new ArrayList<>();
                            // Reassigning audioplaylist inside this loop does not disturb it,
                            // since the enhanced for keeps the iterator of the list it started on.
                            for (Audio A : audioplaylist) {
                                Pattern.compile(searchstr, Pattern.CASE_INSENSITIVE);
                                String accountName = searchstr;
                                accountName = accountName.toLowerCase();
                                if (sortmode == 1 | sortmode == 11) {
                                    String compar = A.getArtist();
                                    compar = compar.toLowerCase();
                                    if (compar.contains(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                if (sortmode == 3) {
                                    if (A.getArtist().toLowerCase().contains(accountName) ||
                                            A.getTitle().toLowerCase().contains(accountName) ||
                                            A.getAlbum().toLowerCase().contains(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                if (sortmode == 0) {
                                    if (A.getTitle().toLowerCase().contains(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                if (sortmode == 2) {
                                    if (A.getAlbum().toLowerCase().contains(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                if (sortmode == 5) {
                                    if (A.getAlbum().toLowerCase().equals(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                if (sortmode == 6) {
                                    if (A.getData().toLowerCase().contains(accountName)) {
                                        result.add(A);
                                        arturilist.add(new ArtUri(filad, nedata));
                                    }
                                }
                                // Mode 4 discards any matches and leaves one placeholder entry
                                // pointing at lastradio, titled "Buffering...".
                                if (sortmode == 4) {
                                    result = new ArrayList<>();
                                    result.add(new Audio(lastradio, "Buffering...", " ", " ", "999999999999",
                                            filon, ook, seaa, ""));
                                    arturilist.add(new ArtUri(filad, ""));
                                }
                                audioplaylist = result;
                            }
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("sadlist", "err", e);
        }
    }
    /**
     * Builds the playlist menu and stores the whole menupl. It holds a fixed "Now playing" entry,
     * then one entry per non-empty subfolder of VaporMusic in the app's external files folder, in
     * listFiles order.
     */
    public void generatePlaylistsList() {
        menupl.add(new Playlists("Now playing","Now playing",0,17,""));
        File https = new File(getExternalFilesDir(null)+File.separator+"VaporMusic");
        try {
            // listFiles returns null when the folder is missing. That throws here and is
            // swallowed, so only "Now playing" gets stored.
            for(File f : https.listFiles() ){
                try {
                    if(f.isDirectory()) {
                        // Empty folders are left out, and a failure on one entry skips just that
                        // entry.
                        if (f.list().length != 0) {
                            Log.d("sadlist", f.toString());
                            menupl.add(new Playlists(f.toString(),f.getName(),0,17,""));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        try {
            StorageUtil sr0 = new StorageUtil(getApplicationContext());
            sr0.storeMPL(menupl);
        } catch (Exception e) {
            Log.e("sadlist", "oops", e);
        }
    }
    /**
     * Collects each distinct parent folder of every music file, in first-seen order under the
     * current sortmode, and stores the list. Unlike loadAudio2, it applies no blacklist.
     */
    public void generateFolderList() {
        ArrayList<String> folderlist;
        try {
            ContentResolver contentResolver = getContentResolver();

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = "lower(" + MediaStore.Audio.Media.TITLE + ") ASC";
            if (sortmode == 9) {

                long id = Long.parseLong(getPlayListId("vapormusic"));
                uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
                sortOrder = null;
            } else if (sortmode != 0) {
                sortOrder = "lower(" + MediaStore.Audio.Media.TITLE + ") ASC";
            }
            if (sortmode == 1| sortmode == 10|sortmode == 11) {
                sortOrder = "lower(" + MediaStore.Audio.Media.ARTIST + ") ASC";
            }
            if (sortmode == 2|sortmode == 5|sortmode == 12|sortmode == 13) {
                sortOrder = "lower(" + MediaStore.Audio.Media.ALBUM + ") ASC";
            }
            if (sortmode == 6) {
                sortOrder = "lower(" + MediaStore.Audio.Media.DATA + ") ASC";
            }
            contentResolver.query(
                    uri,
                    null,
                    MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                    null,
                    sortOrder).close();
            Cursor cursor  = contentResolver.query(
                    uri,
                    null,
                    MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                    null,
                    sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                folderlist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String nedata = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    // For example, /storage/emulated/0/Music/a.mp3 gives
                    // /storage/emulated/0/Music, and a path with no "/" is returned whole.
                    String filna = StringUtils.substringBeforeLast(nedata,"/");
                    if(!folderlist.contains(filna)){
                        folderlist.add(filna);
                        Log.d("folder",filna);
                    }
                }
                // Stored only when rows were found, so an empty library leaves the saved folder
                // list untouched.
                StorageUtil sr0 = new StorageUtil(getApplicationContext());
                sr0.storefolderpl(folderlist);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("sadlist", "err", e);
        }
    }

    /**
     * Builds one list in three sections (Title, Artist, Album), each led by a header row, and
     * stores it under mode 3. With 5 tracks, 3 artists and 2 albums it holds 3 + 5 + 3 + 2 = 13
     * entries. A null section list makes addAll throw; the exception is swallowed and nothing is
     * stored.
     */
    public void generateSearchList() {
        try {

                listsearch = new ArrayList<>();
                listsearcha = new ArrayList<>();
                listsearch.add(fakeHeader("Title"));
                // An empty ArtUri for each header keeps the art list index-aligned with the
                // tracks.
                listsearcha.add(new ArtUri("", ""));
                listsearch.addAll(listtrack);
                listsearcha.addAll(listtracka);
                listsearch.add(fakeHeader("Artist"));
                listsearcha.add(new ArtUri("", ""));
                listsearch.addAll(listartist);
                listsearcha.addAll(listartista);
                listsearch.add(fakeHeader("Album"));
                listsearcha.add(new ArtUri("", ""));
                listsearch.addAll(listalbum);
                listsearcha.addAll(listalbuma);
                // Overwrites the shared sortmode, which generateFolderList reads next.
                sortmode = 3;
                StorageUtil sr2 = new StorageUtil(getApplicationContext());
                sr2.storePL(listsearch, sortmode);
                sr2.storeArt(listsearcha, sortmode);

        } catch (Exception e) {
        }
    }
    public Audio fakeHeader(String str) {
        // The label goes in the title slot and "searchheader" in the uri slot; no media-store row
        // stands behind this entry.
        Audio a = new Audio("searchheader", str, "", "", "", -1, 3, "", "");
        return a;
    }
    /**
     * Looks up a media-store playlist by exact name. It returns the _ID of the first match, or an
     * empty string when none matches.
     */
    public String getPlayListId(String Name) {

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        String[] args = {Name};
        String[] proj = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        String where = MediaStore.Audio.Playlists.NAME + "=?";
        Cursor cursor = this.getContentResolver().query(uri, proj, where, args, null);
        String id = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
        }
        cursor.close();

        return id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
