package com.tk.lolirem.vapormusic.asyncs;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.tk.lolirem.vapormusic.listener.SpotifyApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Spotify Web API request. params are the access token, a code and the query: "0" or "76"
 * searches tracks, "10" artists, "12" albums, "3" everything, and "1010" gets the top tracks of
 * the artist whose id is the query. Returns the answer as JSON text, or null when the request
 * fails or the code is none of these.
 */
public class SpotifyData extends AsyncTask<String, String, String> {
    public AsyncResponse delegate = null;

    /**
     * Base address of the Web API, for every request of SpotifyApi.
     */
    public static String baseurl = "https://api.spotify.com/v1/";

    public SpotifyData(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            final String token = params[0];
            String code = params[1];
            String query = params[2];
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + token).build();
                    return chain.proceed(request);
                }
            }).build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseurl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
            SpotifyApi spotifyApi = retrofit.create(SpotifyApi.class);
            Call<?> call;
            if (code.equals("0") || code.equals("76")) {
                call = spotifyApi.loadSPTrack(query);
            } else if (code.equals("10")) {
                call = spotifyApi.loadSPArtist(query);
            } else if (code.equals("12")) {
                call = spotifyApi.loadSPAlbum(query);
            } else if (code.equals("3")) {
                call = spotifyApi.loadSPAll(query);
            } else if (code.equals("1010")) {
                call = spotifyApi.loadSDAS(query);
            } else {
                return null;
            }
            return new Gson().toJson(call.execute().body());
        } catch (Exception e) {
            Log.e("spotifydata", "failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }

    public interface AsyncResponse {
        void processFinish(String output);
    }
}
