/*
 * Retrofit call that fetches a caller-supplied URL, with the body typed as String.
 */
package com.tk.lolirem.vapormusic.listener;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface HLSSC {
    @GET
    Call<String> getProfile(@Url String query);
}
