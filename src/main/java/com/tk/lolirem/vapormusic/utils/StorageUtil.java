package com.tk.lolirem.vapormusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.models.Playlists;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps the app's lists in one SharedPreferences file, each list as Gson JSON under its own key.
 * A load of a key that was never stored gives an empty list (or -1 / 0 for the numbers); a stored
 * null comes back as null.
 */
public class StorageUtil {

    private final String STORAGE = "com.tk.lolirem.vapormusic.STORAGE";
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    private void store(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    private <T> T load(String key, Type type) {
        return gson.fromJson(preferences.getString(key, "[]"), type);
    }

    // The library lists, one per sortmode key (0, 100, 10, 12, 3, ...).
    public void storePL(ArrayList<Audio> arrayList, int key) {
        store("playlist" + key, arrayList);
    }

    public ArrayList<Audio> loadPL(int key) {
        return load("playlist" + key, new TypeToken<ArrayList<Audio>>() {}.getType());
    }

    // The art lists, index-aligned with the library list of the same key.
    public void storeArt(ArrayList<ArtUri> arrayList, int key) {
        store("arturis" + key, arrayList);
    }

    public ArrayList<ArtUri> loadArt(int key) {
        return load("arturis" + key, new TypeToken<ArrayList<ArtUri>>() {}.getType());
    }

    // The play queue.
    public void storeAudio(ArrayList<Audio> arrayList) {
        store("audioArrayList", arrayList);
    }

    public ArrayList<Audio> loadAudio() {
        return load("audioArrayList", new TypeToken<ArrayList<Audio>>() {}.getType());
    }

    public void storeIndex(int index) {
        preferences.edit().putInt("audioIndex", index).apply();
    }

    public int loadAudioIndex() {
        return preferences.getInt("audioIndex", -1);
    }

    // The shuffle order and the shuffle press count (odd = shuffle on).
    public void storeshu(ArrayList<Integer> list) {
        store("shuffle", list);
    }

    public ArrayList<Integer> loadshu() {
        return load("shuffle", new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public void storeshunum(int n) {
        preferences.edit().putInt("shufflenum", n).apply();
    }

    public int loadshunum() {
        return preferences.getInt("shufflenum", 0);
    }

    // The folders that hold music, for folder mode.
    public void storefolderpl(ArrayList<String> arrayList) {
        store("folderpl", arrayList);
    }

    public ArrayList<String> loadfolderpl() {
        return load("folderpl", new TypeToken<ArrayList<String>>() {}.getType());
    }

    // The playlists list ("Now playing" and the playlist folders).
    public void storeMPL(ArrayList<Playlists> arrayList) {
        store("mpl", arrayList);
    }

    public ArrayList<Playlists> loadMPL() {
        return load("mpl", new TypeToken<ArrayList<Playlists>>() {}.getType());
    }

    // Clears the stored play queue.
    public void killthefile() {
        preferences.edit().remove("audioArrayList").apply();
    }
}
