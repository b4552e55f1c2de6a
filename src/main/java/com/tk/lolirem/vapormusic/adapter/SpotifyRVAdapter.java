/*
 * Shows a list of Audio entries as rows of a fast-scroll RecyclerView and lets the user filter
 * them. Binding, the item count and the section names all read `list`. Each entry's mode decides
 * which of title, artist and album fill the two text lines, the fast-scroll bubble and the
 * one-letter index. The filter always searches `fulllist`, which holds the list given to the
 * constructor, and then swaps the result into `list`. `indexletter` is shared from one bind to the
 * next. A separate helper turns a song's content URI into an album-art URI through MediaStore.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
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
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.models.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpotifyRVAdapter extends RecyclerView.Adapter<ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter, Filterable {
    /**
     * Replaced by the constructor and again by each published filter result.
     */
    public List<Audio> list = Collections.emptyList();
    /**
     * Copied from the empty list at construction, so it starts empty until publishResults points
     * it at a filter result.
     */
    public ArrayList<Audio> comlist = new ArrayList<Audio>(list);
    /**
     * Written by performFiltering and handed on as the filter result.
     */
    public List<Audio> listfiltered = Collections.emptyList();
    /**
     * Keeps the constructor's list, so narrowing `list` never shrinks what a later filter can
     * find.
     */
    public List<Audio> fulllist;
    private MainActivity main;
    /**
     * One field for the whole adapter, so its value carries over from whichever row was bound
     * last.
     */
    private String indexletter;
    Context context;

    /**
     * After this, `list` and `fulllist` are the same object as the caller's list, so changes the
     * caller makes show in both.
     */
    public SpotifyRVAdapter(List<Audio> list, Context context) {
        this.list = list;
        fulllist = list;
        this.context = context;
    }

    /**
     * Queries MediaStore for the album id of the row whose id comes from songPath, then appends
     * that id to the album-art content URI. No matching row, or any exception, gives Uri.EMPTY. A
     * songPath shorter than 37 characters makes substring throw, which also ends in Uri.EMPTY.
     */
    public Uri getArtUriFromMusicFile(String songPath) {
        try{
            Uri album_art_uri = null;

            // the media id starts at character 37 of the content uri
            String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media._ID  + " = ?";
            String[] selectionArgs = { songPath.substring(37) };
            String[] projection = { MediaStore.Audio.Media.ALBUM_ID };
            Cursor cur = context.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
            // getCount runs before the null test, so a null cursor ends in the catch and returns
            // Uri.EMPTY.
            Log.d(ContentValues.TAG, "Cursor count:" + cur.getCount());
            if(cur!=null && cur.getCount() >0) {
                cur.moveToFirst();
                Long albumId = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                album_art_uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                cur.close();
            } else{
                cur.close();
                album_art_uri = Uri.EMPTY;
            }

            return album_art_uri;
        } catch (Exception e){
            return Uri.EMPTY;
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the view out of the parent, since RecyclerView adds it itself, while
        // still using the parent's layout params.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        try {
            // Reads the position from the holder rather than the parameter i. Each step below has
            // its own try, so one failing step does not stop the later ones.
            int j = holder.getAdapterPosition();
            try {
                holder.title.setText(list.get(j).getTitle());
                holder.artist.setText(list.get(j).getArtist());
            } catch (Exception e) {
            }
            // One-based and padded to three digits: position 0 gives "001" and position 41 gives
            // "042", while position 999 and above print every digit.
            String rownumber = String.format("%03d", j + 1);
            try {
                // Rows whose data is the marker "blank" or "bigtitle" get no number here and a
                // 40sp title further down.
                if (!list.get(j).getData().equals("blank") && !list.get(j).getData().equals("bigtitle")) {
                    holder.number.setText(rownumber);
                } else {
                    holder.number.setText("");
                }
            } catch (Exception e) {
            }
            try {
                // The mode decides which fields fill title and artist and which first letter goes
                // into indexletter. For any other mode, indexletter keeps its value from the previous bind.
                if (list.get(j).getMode() == 0 || list.get(j).getMode() == 3) {

                    // Modes 0 and 3 keep the text set above and only change the typefaces. The
                    // other modes set no typeface, so a recycled holder keeps whatever an earlier
                    // bind gave it.
                    indexletter = list.get(j).getTitle().substring(0, 1);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.artist.setTypeface(null, Typeface.NORMAL);

                } else if (list.get(j).getMode() == 1) {
                    indexletter = list.get(j).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(j).getTitle());
                    holder.title.setText(list.get(j).getArtist());
                } else if (list.get(j).getMode() == 11) {
                    indexletter = list.get(j).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(j).getAlbum());
                    holder.title.setText(list.get(j).getTitle());
                } else if(list.get(j).getMode() == 10){
                    indexletter = list.get(j).getArtist().substring(0, 1);
                    holder.artist.setText("");
                    holder.title.setText(list.get(j).getArtist());
                } else if (list.get(j).getMode() == 6) {
                    indexletter = list.get(j).getArtist().substring(0, 1);
                    holder.title.setText(list.get(j).getTitle());
                    holder.artist.setText(list.get(j).getArtist());

                } else if (list.get(j).getMode() == 2) {
                    indexletter = list.get(j).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(j).getAlbum());
                    holder.artist.setText(list.get(j).getTitle());
                } else if (list.get(j).getMode() == 12) {
                    indexletter = list.get(j).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(j).getAlbum());
                    holder.artist.setText(list.get(j).getArtist());
                }
                // Sizes are in sp: 40 for the marker rows and 14 for every other row.
                if (list.get(j).getData().equals("blank") || list.get(j).getData().equals("bigtitle")) {
                    holder.title.setTextSize(40);
                } else {
                    holder.title.setTextSize(14);
                }
            } catch (Exception e) {
                // Reached when any step above throws, for example substring(0, 1) on an empty
                // field. The letter then falls back to the title's first character, and if that
                // also throws, the outer catch skips the letter and the frame.
                Log.d("ohno", "damn it");

                indexletter = list.get(j).getTitle().substring(0, 1);
            }
            holder.st.setText(indexletter);
            // The frame is hidden on every bind, so rows never show it.
            holder.rvframe.setVisibility(View.GONE);
        } catch (Exception ignored){

        }
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint gives back the full list the adapter was built with.
                String charSequence = constraint.toString();
                if (!charSequence.isEmpty()) {
                    List<Audio> filteredList = new ArrayList<>();
                    // This walks the full list, so each new filter starts from every row again.
                    for (Audio row : fulllist) {
                        // the mode of the first entry decides which field is matched
                        if (fulllist.get(0).getMode() == 0 | fulllist.get(0).getMode() == 11 | fulllist.get(0).getMode() == 13) {
                            if (row.getTitle().toLowerCase().contains(charSequence.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        else if(fulllist.get(0).getMode() == 1 | fulllist.get(0).getMode() == 10){
                            if (row.getArtist().toLowerCase().contains(charSequence.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 2 | fulllist.get(0).getMode() == 12) {
                        if (row.getAlbum().toLowerCase().contains(charSequence.toLowerCase())) {
                            filteredList.add(row);
                        }
                    } else if (fulllist.get(0).getMode() == 3) {
                        if (row.getAlbum().toLowerCase().contains(charSequence.toLowerCase()) || row.getArtist().toLowerCase().contains(charSequence.toLowerCase()) || row.getTitle().toLowerCase().contains(charSequence.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }else if(fulllist.get(0).getMode() == 5){
                        if(row.getAlbum().toLowerCase().equals(charSequence.toLowerCase())){
                            filteredList.add(row);
                        }
                    } else if (fulllist.get(0).getMode() == 6) {
                        if (row.getData().toLowerCase().contains(charSequence.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    }

                    listfiltered = filteredList;
                } else {
                    // This passes fulllist itself, not a copy, so after publishing, `list` is the
                    // constructor's list again.
                    listfiltered = fulllist;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // A result that is not an ArrayList fails the cast, which leaves list and
                    // comlist as they were, yet the change is still notified. On success, list and
                    // comlist share one object.
                    list = (ArrayList<Audio>) results.values;
                    comlist = (ArrayList<Audio>) results.values;
                } catch (Exception e){
                }
                notifyDataSetChanged();
            }
        };
    }

   /**
    * Only delegates to the superclass.
    */
   @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
    @Override
    public String getSectionName(int position) {
        try{
            if (list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")) {
                return " ";
            } else if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3) {
                return list.get(position).getTitle().toUpperCase().length() >= 2 ? list.get(position).getTitle().toUpperCase().substring(0, 2) : list.get(position).getTitle().toUpperCase().length() >= 1 ? list.get(position).getTitle().toUpperCase().substring(0, 1) : "?";
            } else if (list.get(position).getMode() == 1 || list.get(position).getMode() == 10 || list.get(position).getMode() == 11) {
            return list.get(position).getArtist().toUpperCase().length() >= 2 ? list.get(position).getArtist().toUpperCase().substring(0, 2) : list.get(position).getArtist().toUpperCase().length() >= 1 ? list.get(position).getArtist().toUpperCase().substring(0, 1) : "?";
        }
            else if (list.get(position).getMode() == 2 || list.get(position).getMode() == 12) {
                return list.get(position).getAlbum().toUpperCase().length() >= 2 ? list.get(position).getAlbum().toUpperCase().substring(0, 2) : list.get(position).getAlbum().toUpperCase().length() >= 1 ? list.get(position).getAlbum().toUpperCase().substring(0, 1) : "?";
            }
            return "?";
        } catch (Exception ignored) {

        }

        return " ";
    }

    @Override
    public int getItemCount() {
        // A null list throws here and is reported as 0 items.
        try {
            return list.size();
        } catch (Exception ignored){

        }
        return 0;
    }


}
