/*
 * Retrofit search call that sends a term and asks for at most one musicArtist result.
 */
package com.tk.lolirem.vapormusic.listener;

import com.tk.lolirem.vapormusic.models.ItunesModels.artistid.Itunesartistid;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ItunesAPI {

    @GET("search/?entity=musicArtist&limit=1")
    Call<Itunesartistid> searchartist(@Query("term") String query);

}
