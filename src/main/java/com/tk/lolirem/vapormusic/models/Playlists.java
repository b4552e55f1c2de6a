package com.tk.lolirem.vapormusic.models;

/**
 * One entry of the playlists list: the folder path of a playlist (or "Now playing") and its name.
 * The two ints and the last string are kept as given.
 */
public class Playlists {

    private String path;
    private String name;
    private int a;
    private int b;
    private String c;

    public Playlists(String path, String name, int a, int b, String c) {
        this.path = path;
        this.name = name;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
