/*
 * Retrofit declarations for album and artist info lookups, both asking for JSON with limit 1, plus
 * an artist page fetched as a raw body.
 */
package com.tk.lolirem.vapormusic.listener;

import com.tk.lolirem.vapormusic.models.LastFmModels.album.Albuminfo;
import com.tk.lolirem.vapormusic.models.LastFmModels.artist.Artistinfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LastFMAPI {
    /**
     * Interface fields are implicitly static final, so this compile-time constant can be
     * concatenated into the annotation paths below.
     */
    String apikey = "YOUR_LASTFM_API_KEY";

    @GET("?method=album.getinfo&api_key=" + apikey + "&limit=1&format=json&page=1")
    Call<Albuminfo> loadalbuminfo(@Query("artist") String artist, @Query("album") String album);

    @GET("?method=artist.getinfo&api_key=" + apikey + "&limit=1&format=json&page=1")
    Call<Artistinfo> loadartistinfo(@Query("artist") String artist);

    /**
     * The body comes back unconverted, and the artist name is URL-encoded into the path segment.
     */
    @GET("{artistname}")
    Call<ResponseBody> loadartistpage(@Path("artistname") String artistname);
}
