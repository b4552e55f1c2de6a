/*
 * Retrofit declarations for track search, stream and track lookups, plus search and top-list calls
 * typed with Spotify models. Relative paths resolve against whatever base URL the Retrofit
 * instance was built with. Several calls take the client id as a per-request query parameter
 * rather than from shared state.
 */
package com.tk.lolirem.vapormusic.listener;

import com.tk.lolirem.vapormusic.models.SCModels.SCTrack.SCTrack;
import com.tk.lolirem.vapormusic.models.SCModels.SCTrackSearch.SCTrackSearch;
import com.tk.lolirem.vapormusic.models.SpotifyPlaylistsModel;
import com.tk.lolirem.vapormusic.models.SpotifySearchModel;
import com.tk.lolirem.vapormusic.models.SpotifyTopAlbumList;
import com.tk.lolirem.vapormusic.models.SpotifyTopTrackList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SoundCloudApi {

	@GET("search/tracks?limit=3&offset=0&app_locale=en")
	Call<SCTrackSearch> SCSearchTrack(@Query("client_id") String clientid, @Query("q") String query);

	@GET("search/users?limit=1&offset=0&app_locale=en")
	Call<SpotifyPlaylistsModel> SCSearchArtist(@Query("client_id") String clientid, @Query("q") String query);

	@GET("search/albums?limit=1&offset=0&app_locale=en")
	Call<SpotifyPlaylistsModel> SCSearchAlbums(@Query("client_id") String clientid, @Query("q") String query);

	/**
	 * This fetches the base URL itself and returns it unparsed. getClientIdBody2 does the same for
	 * a caller-chosen relative path.
	 */
	@GET(".")
	Call<String> getClientIdBody();

	@GET("{js}")
	Call<String> getClientIdBody2(@Path("js") String path);

	/**
	 * Both stream calls are relative paths under the base URL, add client_id as a query parameter,
	 * and return the body as a String.
	 */
	@GET("progressive")
	Call<String> getMP3Stream(@Query("client_id") String client_id);

	@GET("hls")
	Call<String> getHLSStream(@Query("client_id") String client_id);

	/**
	 * The id becomes a path segment, and Retrofit URL-encodes it.
	 */
	@GET("tracks/{id}")
	Call<SCTrack> loadSCTrack(@Path("id") String path,@Query("client_id") String qry);

	/**
	 * %2C is an already-encoded comma, so the type list reaches the server as
	 * track,artist,album,playlist.
	 */
	@GET("search?type=track%2Cartist%2Calbum%2Cplaylist&offset=0&limit=5")
	Call<SpotifySearchModel> loadSPAll(@Query("query") String qry);

	@GET("search?type=album&offset=0&limit=10")
	Call<SpotifySearchModel> loadSPAlbum(@Query("query") String qry);

	@GET("me/top/artists?limit=10&offset=0")
	Call<SpotifyTopAlbumList> loadSPTopArtist();

	@GET("me/top/tracks?limit=10&offset=0")
	Call<SpotifyTopTrackList> loadSPTopTracks();
}
