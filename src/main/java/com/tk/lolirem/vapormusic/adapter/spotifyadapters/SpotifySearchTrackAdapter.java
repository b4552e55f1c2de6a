/*
 * Shows a list of Audio rows in a fast-scroll RecyclerView. Each row's mode decides which of
 * title, artist and album fill its two text lines and which letter goes in its side label. The
 * constructor's list is both the shown list and fulllist. getFilter searches fulllist on a worker
 * thread, and publishResults swaps the matches into list and comlist before a full refresh, so
 * binding, section names and item count all read the newest result. Rows whose data is "blank" or
 * "bigtitle" act as headers, with no number, large title text and a blank section name. The
 * indexletter field carries state from one binding to the next.
 */
package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

import static android.content.ContentValues.TAG;
import static android.graphics.Typeface.BOLD;
import static android.view.View.GONE;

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

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.models.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row adapter for SPViewHolder that also supplies fast-scroll section labels and a text filter;
 * every lookup reads whatever the list field holds at that moment.
 */
public class SpotifySearchTrackAdapter extends RecyclerView.Adapter<SPViewHolder> implements FastScrollRecyclerView.SectionedAdapter, Filterable {

    /**
     * Rows currently shown; each filter result replaces it wholesale, so a position indexes into
     * the latest result, not the original rows.
     */
    public List<Audio> list = Collections.emptyList();
    /**
     * Built from the empty list when the object is created, so it starts empty; publishResults
     * later points it at the same result object as list.
     */
    public ArrayList<Audio> comlist = new ArrayList<Audio>(list);
    /**
     * Side-label letter of the most recently bound row, shared by all bindings rather than kept
     * per row.
     */
    private String indexletter;
    /**
     * Last result of performFiltering: either a new ArrayList of matches or fulllist itself.
     */
    public List<Audio> listfiltered = Collections.emptyList();
    /**
     * The unfiltered rows: the very object passed to the constructor, not a copy, so later changes
     * to that list show up in later searches.
     */
    public List<Audio> fulllist;
    private MainActivity main;
    Context context;


    /**
     * list and fulllist start as the same object, so before any filtering the shown rows and the
     * searched rows are identical.
     */
    public SpotifySearchTrackAdapter(List<Audio> list, Context context) {
        this.list = list;
        fulllist = list;
        this.context = context;



    }


    public Uri getArtUriFromMusicFile( String f) {
        Uri artUri;
        try {
            Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Audio.Media.ALBUM_ID
            };
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media._ID + " = ?";
            String[] selectionArgs = {f.substring(37)};

            Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            Log.d(TAG,"Cursor count:" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read.
                cursor.moveToFirst();

                Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                artUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                cursor.close();
            } else {
                cursor.close();
                artUri = Uri.EMPTY;
            }
        }
        catch (Exception e){
            artUri = Uri.EMPTY;

        }
        return artUri;
    }

    /**
     * Inflates item_layout without attaching it, because RecyclerView adds the view to the parent
     * itself.
     */
    @Override
    public SPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_layout, parent, false);



        return new SPViewHolder(itemView);
    }



    /**
     * Fills one row in stages: default title and artist, then the running number, then the
     * mode-specific layout and side letter. Each stage is wrapped so that a failure in one does
     * not stop the next.
     */
    @Override
    public void onBindViewHolder(SPViewHolder holder, int position) {
        try {

            int myInt = position;
            // Row data is read at the holder's adapter position rather than at the position
            // argument.
            myInt = holder.getAdapterPosition();


            try {
                holder.title.setText(list.get(myInt).getTitle());
                holder.artist.setText(list.get(myInt).getArtist());


            }catch (Exception e){}
            // One-based and zero-padded to at least three digits: row 0 shows 001, row 41 shows
            // 042, and row 1499 shows 1500.
            String i = String.format("%03d", myInt + 1);
            try {
                // Rows whose data is "blank" or "bigtitle" get an empty number.
                if(!list.get(myInt).getData().equals("blank") && !list.get(myInt).getData().equals("bigtitle")) {
                    holder.number.setText(i);
                } else {
                    holder.number.setText("");
                }
            }catch (Exception e){

            }finally {
                // Runs even if the number step threw. Modes 0 and 3 keep the default text and only
                // set the typefaces. The other listed modes rewrite both lines; mode 1, for
                // example, puts the artist on the title line and the title below it.
                try{
                    if (list.get(myInt).getMode() == 0 || list.get(myInt).getMode() == 3) {
                        indexletter = list.get(myInt).getTitle().substring(0, 1);
                        holder.title.setTypeface(null, BOLD);
                        holder.artist.setTypeface(null, Typeface.NORMAL);
                    } else if (list.get(myInt).getMode() == 1) {
                        indexletter = list.get(myInt).getArtist().substring(0, 1);
                        holder.artist.setText(list.get(myInt).getTitle());
                        holder.title.setText(list.get(myInt).getArtist());
                    }
                    else if (list.get(myInt).getMode() == 11) {
                        indexletter = list.get(myInt).getArtist().substring(0, 1);
                        holder.artist.setText(list.get(myInt).getAlbum());
                        holder.title.setText(list.get(myInt).getTitle());
                    } else if (list.get(myInt).getMode() == 10) {
                        indexletter = list.get(myInt).getArtist().substring(0, 1);
                        holder.artist.setText("");
                        holder.title.setText(list.get(myInt).getArtist());
                    } else if (list.get(myInt).getMode() == 6) {
                        indexletter = list.get(myInt).getArtist().substring(0, 1);
                        holder.title.setText(list.get(myInt).getTitle());
                        holder.artist.setText(list.get(myInt).getArtist());
                    } else if (list.get(myInt).getMode() == 2) {
                        indexletter = list.get(myInt).getAlbum().substring(0, 1);
                        holder.title.setText(list.get(myInt).getAlbum());
                        holder.artist.setText(list.get(myInt).getTitle());
                    } else if (list.get(myInt).getMode() == 12) {
                        indexletter = list.get(myInt).getAlbum().substring(0, 1);
                        holder.title.setText(list.get(myInt).getAlbum());
                        holder.artist.setText(list.get(myInt).getArtist());
                    }
                    // Header rows get title size 40 and every other row gets 14, so a recycled
                    // header holder is reset when it later shows a normal row.
                    if(list.get(myInt).getData().equals("blank") || list.get(myInt).getData().equals("bigtitle")){holder.title.setTextSize(40); } else {holder.title.setTextSize(14); }
                }catch (Exception e) {
                Log.d("ohno", "damn it");
                // Falls back to the title's first letter. If this also throws, the exception
                // leaves the finally block, and the outer catch skips the side-label and frame
                // steps.
                indexletter = list.get(myInt).getTitle().substring(0, 1);
            }
            }


            // indexletter is a field, so a mode with no branch above shows the letter left by the
            // previously bound row.
            holder.st.setText(indexletter);
            // Hides the row's frame on every bind that gets this far.
            holder.rvframe.setVisibility(GONE);

        }catch (Exception e){}
    }


    /**
     * Builds a new Filter on each call; it searches fulllist, and its result replaces list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs off the UI thread. An empty constraint skips the search and returns the
            // full list.
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                if (!charString.isEmpty()) {
                    ArrayList<Audio> filteredList = new ArrayList<>();
                    // Searches the full list, whatever the last result was. An empty list never
                    // reads row 0 and gives no matches. Modes not listed here match nothing.
                    for (Audio supplier : fulllist) {
                        // The first row's mode picks which field every row is compared on,
                        // ignoring case. Example: with mode 2 and the text ROCK, a row whose album
                        // is Hard Rock is kept.
                        if (fulllist.get(0).getMode() == 0 | fulllist.get(0).getMode() == 11 | fulllist.get(0).getMode() == 13) {
                            if (supplier.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        } else if (fulllist.get(0).getMode() == 1 | fulllist.get(0).getMode() == 10) {
                            if (supplier.getArtist().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        } else if (fulllist.get(0).getMode() == 2 | fulllist.get(0).getMode() == 12) {
                            if (supplier.getAlbum().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        }else if (fulllist.get(0).getMode() == 3) {
                            // Mode 3 keeps a row if its album, artist or title contains the text.
                            if (supplier.getAlbum().toLowerCase().contains(charString.toLowerCase()) || supplier.getArtist().toLowerCase().contains(charString.toLowerCase()) || supplier.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        }else if (fulllist.get(0).getMode() == 5) {
                            // Mode 5 needs the whole album to equal the text, ignoring case;
                            // containing it is not enough.
                            if (supplier.getAlbum().toLowerCase().equals(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        }else if (fulllist.get(0).getMode() == 6) {
                            if (supplier.getData().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(supplier);
                            }
                        }
                    }

                    listfiltered = filteredList;
                } else {
                    // Empty text hands back fulllist itself, so clearing the search restores the
                    // original rows.
                    listfiltered = fulllist;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;
                return filterResults;
            }

            // Receives the result on the UI thread.
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try{
                    // A result that is not an ArrayList fails the cast and leaves list unchanged.
                    // The refresh still runs.
                    list = ( ArrayList<Audio>) results.values;
                    // After this, list and comlist are the same object.
                    comlist = ( ArrayList<Audio>) results.values;
                }catch (Exception e){}
                // Full refresh, because the row set can change completely.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Gives the fast-scroll bubble text for a row: up to the first two upper-cased characters of
     * the field that the row's mode uses. Examples: title abba in mode 0 gives AB, artist u in
     * mode 1 gives U, and an empty field gives ?.
     */
    @Override
    public String getSectionName(int position) {
        try{
            if(list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")){
                // Header rows get a blank bubble.
                return " ";
            }else {if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3) {


                    return list.get(position).getTitle().toUpperCase().length() >= 2 ? list.get(position).getTitle().toUpperCase().substring(0, 2) : list.get(position).getTitle().toUpperCase().length() >= 1 ? list.get(position).getTitle().toUpperCase().substring(0, 1) : "?";


                } else if (list.get(position).getMode() == 1 || list.get(position).getMode() == 10 || list.get(position).getMode() == 11) {


                    return list.get(position).getArtist().toUpperCase().length() >= 2 ? list.get(position).getArtist().toUpperCase().substring(0, 2) : list.get(position).getArtist().toUpperCase().length() >= 1 ? list.get(position).getArtist().toUpperCase().substring(0, 1) : "?";


                } else if (list.get(position).getMode() == 2 || list.get(position).getMode() == 12) {



                    return list.get(position).getAlbum().toUpperCase().length() >= 2 ? list.get(position).getAlbum().toUpperCase().substring(0, 2) : list.get(position).getAlbum().toUpperCase().length() >= 1 ? list.get(position).getAlbum().toUpperCase().substring(0, 1) : "?";

                }

                // Modes without a branch here, such as 6 or 13, show ?.
                return "?";
            }}catch (Exception e){
            // Any failure, such as a position past the end of list or a null field, gives a blank
            // bubble.
            return " ";
        }
    }

    /**
     * A null list counts as no rows instead of throwing.
     */
    @Override
    public int getItemCount() {

        try {

            return list.size();



        }catch (Exception e){
            return 0;
        }
    }
    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
