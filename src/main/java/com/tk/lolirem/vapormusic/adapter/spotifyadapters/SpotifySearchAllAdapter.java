/*
 * Shows one search result model as a scrolling list of rows, where mode chooses what is shown:
 * tracks (0 or 76), artists (10), albums (12), or all four sections with headers and spacers (3).
 * getItemCount and onBindViewHolder read the same model sections and must agree on the row layout
 * for each mode. onBindViewHolder fills each reused holder's text views from that layout. The
 * filter and the fast-scroll section names both do nothing.
 */
package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.models.SpotifySearchModel;

/**
 * The adapter keeps no copy of the results, so every count and bind reads list directly and a new
 * list or mode shows only when the view next counts and binds rows.
 */
public class SpotifySearchAllAdapter extends RecyclerView.Adapter<SPViewHolder> implements FastScrollRecyclerView.SectionedAdapter, Filterable {
    public SpotifySearchModel list;
    Context context;
    /**
     * Any value other than 0, 3, 10, 12 or 76 binds no text in onBindViewHolder, but getItemCount
     * still returns a count for it.
     */
    public int mode;
    private String indexletter;
    private MainActivity main;

    public SpotifySearchAllAdapter(SpotifySearchModel list, Context context, int mode) {
        this.list = list;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Looks up a music row in the external audio store by id and builds its album-art content URI
     * from the row's album id; no matching row, or any exception, gives Uri.EMPTY.
     */
    public Uri getArtUriFromMusicFile(String filePath) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media._ID + " = ?";
            // Only the characters from index 37 onward are used as the row id, so a path of 37
            // characters or fewer throws and is caught, returning Uri.EMPTY.
            String[] selectionArgs = {filePath.substring(37)};
            Cursor cursor = contentResolver.query(songUri, projection, selection, selectionArgs, null);
            Log.d("ContentValues", "Cursor count:" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cloumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                Long albumId = cursor.getLong(cloumnIndex);
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri artUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                cursor.close();
                return artUri;
            }
            cursor.close();
            return Uri.EMPTY;
        } catch (Exception er) {
            return Uri.EMPTY;
        }

    }

    @NonNull
    @Override
    public SPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
        return new SPViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SPViewHolder holder, int po) {
        try {
            // The position is read from the holder, not from the po argument.
            int position = holder.getAdapterPosition();
            if (mode == 0) {

                // An empty name makes substring(0, 1) throw; the catch below swallows it, so the
                // rest of the row keeps the text from the holder's last use.
                holder.st.setText(list.tracks.items.get(position).getName().substring(0, 1));
                holder.title.setText(list.tracks.items.get(position).getName());
                holder.artist.setText(list.tracks.items.get(position).artists.get(0).getName());
            } else if (mode != 3) {
                if (mode == 10) {

                    holder.st.setText(list.artists.items.get(position).getName().substring(0, 1));
                    holder.title.setText(list.artists.items.get(position).getName());
                    holder.artist.setText("");
                } else if (mode == 12) {

                    holder.st.setText(list.albums.items.get(position).getName().substring(0, 1));
                    holder.title.setText(list.albums.items.get(position).getName());
                    holder.artist.setText(list.albums.items.get(position).getSpotifyAlbumSearchModelArtists().get(0).getName());
                } else if (mode == 76) {

                    holder.st.setText(list.tracks.items.get(position).getName().substring(0, 1));
                    holder.title.setText(list.tracks.items.get(position).getName());
                    holder.artist.setText(list.tracks.items.get(position).artists.get(0).getName());
                }
            } else {
                // Mode 3 layout, traced with 2 tracks, 1 artist, 1 album and 1 playlist: 0
                // "Tracks", 1–2 tracks, 3 spacer, 4 "Artists", 5 artist, 6 spacer, 7 "Albums", 8
                // album, 9 spacer, 10 "Playlists", 11 playlist, which is 12 rows, matching
                // getItemCount.
                if (position == 0) {
                    holder.title.setText("Tracks");
                    holder.artist.setText("");
                } else if (position <= list.tracks.items.size()) {

                    holder.st.setText(list.tracks.items.get(position - 1).getName().substring(0, 1));
                    holder.title.setText(list.tracks.items.get(position - 1).getName());
                    holder.artist.setText(list.tracks.items.get(position - 1).artists.get(0).getName());
                } else if (position == list.tracks.items.size() + 1) {
                    holder.title.setText("");
                    holder.artist.setText("");
                } else if (position == list.tracks.items.size() + 2) {
                    holder.title.setText("Artists");
                    holder.artist.setText("");
                } else if (position <= list.tracks.items.size() + list.artists.items.size() + 2) {

                    // Subtracting the 3 rows above plus the track count maps a row to its artist
                    // index; in the example, row 5 gives 5 - 3 - 2 = 0.
                    holder.st.setText(list.artists.items.get(position - 3 - (list.tracks.items.size())).getName().substring(0, 1));
                    holder.title.setText(list.artists.items.get(position - 3 - (list.tracks.items.size())).getName());
                    holder.artist.setText("");
                } else if (position == list.tracks.items.size() + list.artists.items.size() + 3) {
                    holder.title.setText("");
                    holder.artist.setText("");
                } else if (position == list.tracks.items.size() + list.artists.items.size() + 4) {
                    holder.title.setText("Albums");
                    holder.artist.setText("");
                } else if (position <= list.tracks.items.size() + list.artists.items.size() + list.albums.items.size() + 4) {

                    // Five rows above (two headers, two spacers, one header) plus tracks and
                    // artists are removed; in the example, row 8 gives 8 - 5 - 3 = 0.
                    holder.st.setText(list.albums.items.get(position - 5 - (list.tracks.items.size() + list.artists.items.size())).getName().substring(0, 1));
                    holder.title.setText(list.albums.items.get(position - 5 - (list.tracks.items.size() + list.artists.items.size())).getName());
                    holder.artist.setText(list.albums.items.get(position - 5 - (list.tracks.items.size() + list.artists.items.size())).getSpotifyAlbumSearchModelArtists().get(0).getName());
                } else if (position == list.tracks.items.size() + list.artists.items.size() + list.albums.items.size() + 5) {
                    holder.title.setText("");
                    holder.artist.setText("");
                } else if (position == list.tracks.items.size() + list.artists.items.size() + list.albums.items.size() + 6) {
                    holder.title.setText("Playlists");
                    holder.artist.setText("");
                } else {

                    // Any row past the "Playlists" header reaches this branch; in the example, row
                    // 11 gives 11 - 7 - 4 = 0.
                    holder.st.setText(list.playlists.items.get(position - 7 - (list.artists.items.size() + list.tracks.items.size() + list.albums.items.size())).getName().substring(0, 1));
                    holder.title.setText(list.playlists.items.get(position - 7 - (list.artists.items.size() + list.tracks.items.size() + list.albums.items.size())).getName());
                    holder.artist.setText("");
                }
                if (position == list.tracks.items.size() + list.artists.items.size() + list.albums.items.size() + 5) {
                    holder.title.setText("");
                    holder.artist.setText("");
                }
            }


            // The art view is hidden only when binding got this far without an exception.
            holder.art.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        // This sits outside the try, so rvframe is hidden on every bind, including rows whose text
        // failed.
        holder.rvframe.setVisibility(View.GONE);
    }


    @Override
    public Filter getFilter() {
        // performFiltering returns empty results and publishResults changes nothing, so filtering
        // never alters the shown rows.
        return new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                return new FilterResults();
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        };
    }

    @Override
    public int getItemCount() {

        try {

            // Track, artist and album modes report the rows that their section holds.
            if (mode == 76 || mode == 0) {

                return list.tracks.items.size();
            } else if (mode == 10) {

                return list.artists.items.size();
            } else if (mode == 12) {

                return list.albums.items.size();
            } else if (mode == 3) {

                // The four sections plus 7 extra rows: four headers and three spacers.
                return list.tracks.items.size() + list.artists.items.size() + list.albums.items.size() + list.playlists.items.size() + 7;
            } else {

                // Unlike the other branches, this adds the tracks' total field rather than the
                // size of the tracks list.
                return list.tracks.total + list.artists.items.size() + list.albums.items.size();
            }
        } catch (Exception er) {

            // Any exception while reading the model, such as a missing section, reports an empty
            // list.
            return 0;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Nullable
    @Override
    public String getSectionName(int position) {

        // Returning an empty string gives the fast-scroll bubble no label for any position.
        return "";
    }
}
