/*
 * Retrofit declarations for search, playlist and top-list requests, each with no parameter or one
 * String parameter, returning typed models. The search methods differ only in the type list and
 * page size fixed in each path, and all of them start at offset 0, so only the first page is ever
 * requested.
 */
package com.tk.lolirem.vapormusic.listener;

import com.tk.lolirem.vapormusic.models.SpotifyDetailArtistSearch;
import com.tk.lolirem.vapormusic.models.SpotifyPlaylistsModel;
import com.tk.lolirem.vapormusic.models.SpotifySearchModel;
import com.tk.lolirem.vapormusic.models.SpotifyTopAlbumList;
import com.tk.lolirem.vapormusic.models.SpotifyTopTrackList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SpotifyApi {

	@GET("search?type=track&offset=0&limit=10")
	Call<SpotifySearchModel> loadSPTrack(@Query("query") String qry);

	@GET("search?type=artist&offset=0&limit=10")
	Call<SpotifySearchModel> loadSPArtist(@Query("query") String qry);

	@GET("search?type=album&offset=0&limit=10")
	Call<SpotifySearchModel> loadSPAlbum(@Query("query") String qry);

	/**
	 * The encoded comma packs four result types into one request, with the limit lowered to 5.
	 */
	@GET("search?type=track%2Cartist%2Calbum%2Cplaylist&offset=0&limit=5")
	Call<SpotifySearchModel> loadSPAll(@Query("query") String qry);

	/**
	 * No paging parameters are sent, so the server's default page size applies.
	 */
	@GET("me/playlists")
	Call<SpotifyPlaylistsModel> loadSPPlaylist();

	@GET("me/top/artists?limit=10&offset=0")
	Call<SpotifyTopAlbumList> loadSPTopArtist();

	@GET("me/top/tracks?limit=10&offset=0")
	Call<SpotifyTopTrackList> loadSPTopTracks();


	/**
	 * Results are fixed to country=US.
	 */
	@GET("artists/{query}/top-tracks?country=US")
	Call<SpotifyDetailArtistSearch> loadSDAS(@Path("query") String qry);
}
