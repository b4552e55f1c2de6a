package com.tk.lolirem.vapormusic.models.ItunesModels.artistid;

/**
 * iTunes artist search result. Only the response type of ItunesAPI.searchartist; nothing reads its
 * contents, so it maps no fields.
 */
public class Itunesartistid {
}
