/*
 * Shows a list of Audio rows and narrows it with a text filter, picking the field to display,
 * search and label from each row's mode. fulllist keeps the list passed to the constructor, and
 * list is what is counted and bound. Each filter run searches fulllist, stores the match in
 * listfiltered, then on the UI thread makes it the new list and redraws. Rows whose data is
 * "blank" or "bigtitle" act as spacers or big titles: they get no number, large text and a blank
 * section label.
 */
package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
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
import com.tk.lolirem.vapormusic.models.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpotifySearchArtistAdapter extends RecyclerView.Adapter<SPViewHolder> implements FastScrollRecyclerView.SectionedAdapter, Filterable {
    /**
     * The rows that are counted and bound; filtering replaces this reference but never changes
     * fulllist.
     */
    public List<Audio> list = Collections.emptyList();
    /**
     * Copied from the empty list at field setup and not set by the constructor, so it stays empty
     * until a filter result is published.
     */
    public ArrayList<Audio> comlist = new ArrayList<>(list);
    /**
     * This holds the last query's result. An empty query gives the full list.
     */
    public List<Audio> listfiltered = Collections.emptyList();
    /**
     * The unfiltered rows, shared with list until the first filter result replaces list.
     */
    public List<Audio> fulllist;
    Context context;
    /**
     * Holds the last computed index letter across binds, so a row whose mode matches no branch
     * below shows the letter from the previous bind.
     */
    private String indexletter;
    private MainActivity main;

    /**
     * list and fulllist start as the same object, so changes made to it through either field are
     * seen by both.
     */
    public SpotifySearchArtistAdapter(List<Audio> list, Context context) {
        this.list = list;
        fulllist = list;
        this.context = context;
    }

    /**
     * Same lookup as in the search-all adapter: row id from index 37 of the path, album art URI,
     * or Uri.EMPTY on no match or any exception.
     */
    public Uri getArtUriFromMusicFile(String filePath) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media._ID + " = ?";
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
            // The position comes from the holder, not from po; each inner try lets one failed part
            // leave the others bound.
            int position = holder.getAdapterPosition();

            try {
                holder.title.setText(list.get(position).getTitle());
                holder.artist.setText(list.get(position).getArtist());


            } catch (Exception e) {
            }

            // Numbers are one-based and padded to three digits, so position 4 shows "005"; longer
            // numbers are not cut, so position 1234 shows "1235".
            String posi = String.format("%03d", position + 1);

            try {
                if (!list.get(position).getData().equals("blank") && !list.get(position).getData().equals("bigtitle")) {
                    holder.number.setText(posi);
                } else {
                    holder.number.setText("");
                }
            } catch (Exception q) {
            }


            try {

                // The mode sets which field gives the index letter and how title and artist are
                // arranged; for example, mode 1 swaps them and mode 10 shows only the artist.
                if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3) {


                    indexletter = list.get(position).getTitle().substring(0, 1);

                    // Only modes 0 and 3 set typefaces here; other modes keep whatever typeface
                    // the reused holder already has.
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.artist.setTypeface(null, Typeface.NORMAL);
                } else if (list.get(position).getMode() == 1) {

                    indexletter = list.get(position).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(position).getTitle());
                    holder.title.setText(list.get(position).getArtist());
                } else if (list.get(position).getMode() == 11) {


                    indexletter = list.get(position).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(position).getAlbum());
                    holder.title.setText(list.get(position).getTitle());
                } else if (list.get(position).getMode() == 10) {


                    indexletter = list.get(position).getArtist().substring(0, 1);
                    holder.artist.setText("");
                    holder.title.setText(list.get(position).getArtist());
                } else if (list.get(position).getMode() == 6) {


                    indexletter = list.get(position).getArtist().substring(0, 1);
                    holder.title.setText(list.get(position).getTitle());
                    holder.artist.setText(list.get(position).getArtist());
                } else if (list.get(position).getMode() == 2) {


                    indexletter = list.get(position).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(position).getAlbum());
                    holder.artist.setText(list.get(position).getTitle());
                } else if (list.get(position).getMode() == 12) {


                    indexletter = list.get(position).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(position).getAlbum());
                    holder.artist.setText(list.get(position).getArtist());
                }
                // Spacer and big-title rows get 40-size title text, others 14, and both are set on
                // every bind because holders are reused.
                if (list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")) {
                    holder.title.setTextSize(40);
                } else {
                    holder.title.setTextSize(14);
                }
            } catch (Exception e) {
                // Any failure above falls back to the title's first letter; if that also throws,
                // the outer catch skips setting st and hiding rvframe.
                Log.d("ohno", "damn it");
                indexletter = list.get(position).getTitle().substring(0, 1);
            }
            holder.st.setText(indexletter);

            holder.rvframe.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filtering replaces list, but every query searches fulllist, so a broader query
                // brings back rows removed before.
                String x = charSequence.toString();
                if (!x.isEmpty()) {
                    List<Audio> filteredd = new ArrayList<>();
                    for (Audio a : fulllist) {
                        // search for user's query
                        // we check if the field contains the given query
                        // we make the query lowercase to avoid case differences
                        if (fulllist.get(0).getMode() == 0 | fulllist.get(0).getMode() == 11 | fulllist.get(0).getMode() == 13) {
                            if (a.getTitle().toLowerCase().contains(x.toLowerCase())) {
                                // the title matches, add it
                                filteredd.add(a);
                            }
                        } else if (fulllist.get(0).getMode() == 1 | fulllist.get(0).getMode() == 10) {
                            if (a.getArtist().toLowerCase().contains(x.toLowerCase())) {
                                filteredd.add(a);
                            }
                        } else if (fulllist.get(0).getMode() == 2 | fulllist.get(0).getMode() == 12) {
                            if (a.getAlbum().toLowerCase().contains(x.toLowerCase())) {
                                filteredd.add(a);
                            }

                        } else if (fulllist.get(0).getMode() == 3) {
                            if (a.getAlbum().toLowerCase().contains(x.toLowerCase()) || a.getArtist().toLowerCase().contains(x.toLowerCase()) || a.getTitle().toLowerCase().contains(x.toLowerCase())) {
                                filteredd.add(a);
                            }
                        } else if (fulllist.get(0).getMode() == 5) {
                            // Mode 5 needs an exact match, ignoring case, rather than a substring
                            // match, so "rock" matches the album "Rock" but not "Rock Hits".
                            if (a.getAlbum().toLowerCase().equals(x.toLowerCase())) {
                                filteredd.add(a);
                            }
                        } else if (fulllist.get(0).getMode() == 6) {
                            if (a.getData().toLowerCase().contains(x.toLowerCase())) {
                                filteredd.add(a);
                            }
                        }
                    }
                    // A first-row mode with no branch above adds nothing, so any non-empty query
                    // then gives an empty list.
                    listfiltered = filteredd;
                } else {
                    // An empty query returns the same fulllist object, not a copy.
                    listfiltered = fulllist;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;

                return filterResults;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // Values that are not an ArrayList fail the cast and leave list as it was.
                    // Rows are still redrawn.
                    list = (ArrayList<Audio>) filterResults.values;
                    comlist = (ArrayList<Audio>) filterResults.values;
                } catch (Exception e) {
                }
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }


    @Nullable
    @Override
    public String getSectionName(int position) {
        try {
            // Labels are the first two uppercase letters of the mode's field, such as "abc" giving
            // "AB", "a" giving "A", and "" giving "?"; unknown modes give "?".
            if (list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")) {

                return " ";
            } else if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3) {

                if (list.get(position).getTitle().toUpperCase().length() >= 2) {
                    return list.get(position).getTitle().toUpperCase().substring(0, 2);
                } else if (list.get(position).getTitle().toUpperCase().length() >= 1) {
                    return list.get(position).getTitle().toUpperCase().substring(0, 1);
                } else {
                    return "?";
                }
            } else if (list.get(position).getMode() == 1 || list.get(position).getMode() == 10 || list.get(position).getMode() == 11) {
                if (list.get(position).getArtist().toUpperCase().length() >= 2) {
                    return list.get(position).getArtist().toUpperCase().substring(0, 2);
                } else if (list.get(position).getArtist().toUpperCase().length() >= 1) {
                    return list.get(position).getArtist().toUpperCase().substring(0, 1);
                } else {
                    return "?";
                }
            } else if (list.get(position).getMode() == 2 || list.get(position).getMode() == 12) {
                if (list.get(position).getAlbum().toUpperCase().length() >= 2) {
                    return list.get(position).getAlbum().toUpperCase().substring(0, 2);
                } else if (list.get(position).getAlbum().toUpperCase().length() >= 1) {
                    return list.get(position).getAlbum().toUpperCase().substring(0, 1);
                } else {
                    return "?";
                }
            } else {
                return "?";
            }
        } catch (Exception e) {

            // Any exception, such as a null field, gives a blank label instead of failing the fast
            // scroller.
            return " ";
        }

    }

    @Override
    public int getItemCount() {
        try {
            // A null list throws here and is reported as zero rows.
            return list.size();
        } catch (Exception er) {
            return 0;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
}
