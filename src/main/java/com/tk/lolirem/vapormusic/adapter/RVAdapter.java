/*
 * Feeds a RecyclerView of song-like rows, where each Audio at an index in list is paired with the
 * ArtUri at the same index in arturis, and binding, filtering and preloading all rely on that
 * pairing. Binding reads each row's mode to choose which of title, artist and album to show, and
 * adds a row number and an index letter. It loads cover art through Glide, showing a small
 * thumbnail first. The filter narrows both lists together on the worker thread and swaps them in
 * when it publishes. Fast-scroll section names and Glide preload models read the same current
 * lists.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.GlideApp;
import com.tk.lolirem.vapormusic.GlideRequest;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.models.ArtUri;
import com.tk.lolirem.vapormusic.models.Audio;
import com.tk.lolirem.vapormusic.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every row uses the default view type 0, which is the type the pool limit in
 * onAttachedToRecyclerView applies to.
 */
public class RVAdapter extends RecyclerView.Adapter<ViewHolder> implements FastScrollRecyclerView.SectionedAdapter, Filterable, ListPreloader.PreloadModelProvider<String>{

    Context context;
    /**
     * list is what is bound and counted; getFilter replaces it, while fulllist keeps the
     * unfiltered rows that the filter searches and restores.
     */
    public List<Audio> list = Collections.emptyList();
    public List<ArtUri> arturis =Collections.emptyList();
    /**
     * Built from the empty list when the object is created, so it starts empty; publishResults
     * later points it at the same list object as list.
     */
    public ArrayList<Audio> comlist = new ArrayList<>(list);
    public List<Audio> listfiltered = Collections.emptyList();
    public  List<Audio> fulllist = list;
    public List<ArtUri> fullarturis = arturis;
    /**
     * Written by performFiltering and read by publishResults, which copies it into arturis.
     */
    public List<ArtUri> arturisfiltered = arturis;

    /**
     * Created in onCreateViewHolder, so these are null until the first holder exists.
     */
    private GlideRequest<Drawable> fullRequest;
    private GlideRequest<Drawable> thumbnailRequest;
    private GlideRequest<Drawable> preloadRequest;
    private String indexletter;

    /**
     * list and fulllist start as the same object, as do arturis and fullarturis. The two lists
     * passed in must have equal length and the same order, because each row finds its art by
     * index.
     */
    public RVAdapter(List<Audio> list, List<ArtUri> temparturis, Context context) {
        this.list = list;
        this.context = context;
        this.arturis = temparturis;
        fulllist = list;
        fullarturis = temparturis;
    }

    /**
     * Looks up the album-art content URI for a track. Everything from index 37 of the given string
     * onward is used as the audio _ID, the album id of the matching music row is read, and that id
     * is appended to the albumart base URI.
     */
    public  Uri getArtUriFromMusicFile(String musicFilePath) {
        Cursor cursor = null;
        try {

        Uri albumArtUri = Uri.EMPTY;
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.Audio.AudioColumns.ALBUM_ID};
            String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + "=1 AND " + MediaStore.Audio.AudioColumns._ID + " = ?";
            // A string shorter than 37 characters throws here, which lands in the catch and
            // returns Uri.EMPTY; any other exception in the lookup also ends in Uri.EMPTY.
            String[] selectionArgs = {musicFilePath.substring(37)};

            cursor =  context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            Log.d("ContentValues", "Cursor count:" + cursor.getCount());
            // With no matching row, albumArtUri stays Uri.EMPTY.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));

                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");

                // An album id of 42, for example, yields the albumart base URI with /42 appended.
                albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                cursor.close();
            } else {
                cursor.close();
            }

            return albumArtUri;

        } catch(Exception e){return  Uri.EMPTY;}


    }

    /**
     * The Glide request builders are rebuilt each time a holder is created and are shared by all
     * later binds. fullRequest loads at 120x120 and shows the 30x30 center-cropped
     * thumbnailRequest until the full image arrives.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_layout, viewGroup, false);
            ViewHolder vh = new ViewHolder(v);

        fullRequest = GlideApp.with(context)
                .asDrawable()
                .override(120,120);

        thumbnailRequest = GlideApp.with(context)
                .asDrawable()
                .centerCrop()
                .priority(Priority.HIGH)
                .override(30,30);

        // Cloning gives preloadRequest its own builder, so later changes to it do not alter
        // thumbnailRequest.
        preloadRequest = thumbnailRequest.clone().priority(Priority.HIGH);

            return vh;
        }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Each block below has its own catch, so a failure in one block, such as a null field,
            // does not stop the others from running.
            int pos = holder.getAdapterPosition();
            try {
                holder.title.setText(list.get(pos).getTitle());
                holder.artist.setText(list.get(pos).getArtist());
            } catch (Exception e) {
            }
            // Zero-padded to at least three digits: position 0 shows "001", position 41 shows
            // "042", and position 1233 shows "1234".
            String rownumber = String.format("%03d", (pos + 1));
            try {
                // Rows whose data is "blank" or "bigtitle" act as markers rather than tracks and
                // show no number.
                if (!list.get(pos).getData().equals("blank") && !list.get(pos).getData().equals("bigtitle")) {
                    holder.number.setText(rownumber);
                } else {
                    holder.number.setText("");
                }
            } catch (Exception e){}
            try {
                // Modes 0 and 3 take the else branch: bold title, normal artist, and a letter
                // taken from the title. Every other mode sets the title to normal, and each listed
                // mode chooses the two text lines; mode 1, for example, puts the artist on the
                // title line and the song title below it.
                if (list.get(pos).getMode() !=0 && list.get(pos).getMode() !=3) {
                    holder.title.setTypeface(null, Typeface.NORMAL);
                    if (list.get(pos).getMode() ==1) {
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        holder.artist.setText(list.get(pos).getTitle());
                        holder.title.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() ==11) {
                        indexletter = list.get(pos).getTitle().substring(0, 1);
                        holder.artist.setText(list.get(pos).getAlbum());
                        holder.title.setText(list.get(pos).getTitle());
                    } else if (list.get(pos).getMode() ==10) {
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        holder.artist.setText("");
                        holder.title.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() ==6) {
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        holder.title.setText(list.get(pos).getTitle());
                        holder.artist.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() ==2) {
                        indexletter = list.get(pos).getAlbum().substring(0, 1);
                        holder.title.setText(list.get(pos).getAlbum());
                        holder.artist.setText(list.get(pos).getTitle());
                    } else if (list.get(pos).getMode() ==12) {
                        indexletter = list.get(pos).getAlbum().substring(0, 1);
                        holder.title.setText(list.get(pos).getAlbum());
                        holder.artist.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() ==5) {
                        // Mode 5 only sets the letter, and its text lines keep what the first
                        // block wrote. A mode not listed here, such as 4, leaves indexletter as
                        // the previously bound row set it.
                        indexletter = list.get(pos).getTitle().substring(0, 1);
                    }

                } else {
                    indexletter = list.get(pos).getTitle().substring(0, 1);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.artist.setTypeface(null, Typeface.NORMAL);

                }
                // Marker rows get a 40sp title. The else branch resets the size to 14 because
                // holders are reused and would otherwise keep a marker's size.
                if (list.get(pos).getData().equals("blank") || list.get(pos).getData().equals("bigtitle")) {
                    holder.title.setTextSize(40);
                } else {
                    holder.title.setTextSize(14);
                }
            }
            catch (Exception ezzz)
            {
                Log.d("ohno","damn it");
                // An empty title makes substring throw again here, and the outer catch then skips
                // the rest of the bind, so the holder keeps its old letter, frame visibility and
                // art.
                indexletter = list.get(pos).getTitle().substring(0, 1);
            }

            holder.st.setText(indexletter);

            // Mode 5 rows hide the art frame and load no image.
            if (list.get(pos).getMode() == 5) {
                holder.rvframe.setVisibility(View.GONE);
            } else {
                holder.rvframe.setVisibility(View.VISIBLE);
                if (arturis != null) {

                    // Art is looked up at the same position as the text, so arturis must be at
                    // least as long as list; an index past its end is swallowed by the outer
                    // catch.
                    fullRequest
                            .load(arturis.get(pos).getUri())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .thumbnail(thumbnailRequest)
                            .error(R.drawable.image6)
                            .into(holder.art);
            }
            }
        }
        catch (Exception bullshit)
        {}
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // performFiltering runs on Filter's worker thread. arturis is swapped together
                // with list, later in publishResults.
                if (charString.isEmpty())
                {
                    // An empty query restores the full lists, so clearing the search undoes any
                    // earlier filter.
                    listfiltered = fulllist;
                    arturisfiltered = fullarturis;
                }
                else
                {
                    List<Audio> filteredList = new ArrayList<>();
                    List<ArtUri> filteredArtUris = new ArrayList<>();

                    // i tracks the row's index in fulllist so that the matching ArtUri stays
                    // paired with it.
                    int i=0;
                    // The mode of the full list's first row picks the matched field for every
                    // row, so fulllist must hold at least one row for a non-empty query.
                    for (Audio row : fulllist) {

                        // Modes 0, 11 and 13 search titles, 1 and 10 search artists, 2 and 12
                        // search albums, and 3 searches all three; other modes match nothing in
                        // this loop. Both sides are lowercased, so with a first row in mode 2 and
                        // the query "ab", a row whose album is "Abbey" is kept and one whose album
                        // is "Blue" is dropped.
                        if (fulllist.get(0).getMode() == 0 | fulllist.get(0).getMode() == 11 | fulllist.get(0).getMode() == 13) {


                            if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                                filteredArtUris.add(fullarturis.get(i));
                            }
                        } else if (fulllist.get(0).getMode() == 1 | fulllist.get(0).getMode() == 10) {
                            if (row.getArtist().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                                filteredArtUris.add(fullarturis.get(i));
                            }
                        } else if (fulllist.get(0).getMode() == 2 | fulllist.get(0).getMode() == 12) {
                            if (row.getAlbum().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                                filteredArtUris.add(fullarturis.get(i));
                            }
                        } else if (fulllist.get(0).getMode() == 3) {
                            if (row.getAlbum().toLowerCase().contains(charString.toLowerCase()) || row.getArtist().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                                filteredArtUris.add(fullarturis.get(i));
                            }
                        }

                        else if (fulllist.get(0).getMode() == 5) {
                            // Mode 5 needs the whole album name to equal the query, ignoring case,
                            // rather than just contain it.
                            if (row.getAlbum().toLowerCase().equals(charString.toLowerCase())) {
                                filteredList.add(row);
                                filteredArtUris.add(fullarturis.get(i));
                            }
                        }
                        i++;
                    }

                    // Mode 6 searches lists loaded through StorageUtil instead of fulllist. It
                    // matches the query against each stored ArtUri's data and adds the Audio and
                    // ArtUri at the same index. When the stored art list is shorter than the
                    // playlist, each extra row throws, and the exception is logged and the row
                    // skipped.
                    if(fulllist.get(0).getMode() == 6)
                    {
                        StorageUtil storage = new  StorageUtil(context.getApplicationContext());
                        ArrayList<ArtUri> artlist = storage.loadArt(100);
                        ArrayList<Audio> templist = storage.loadPL(100);
                        int s = templist.size();
                        for (int f = 0;f<s;f++){
                            Log.d("foldernv", ""+ templist.size());
                            try {
                                if (artlist.get(f).getData().toLowerCase().contains(charString.toLowerCase())) {

                                    filteredList.add(templist.get(f));
                                    filteredArtUris.add(artlist.get(f));
                                } else {
                                    Log.d("foldern", "no");
                                }
                            }
                            catch (Exception e)
                            {
                                Log.d("foldernv","e",e);
                            }
                        }

                    }

                    // The new lists are left in the shared fields for publishResults, and only the
                    // Audio list travels in FilterResults.
                    listfiltered = filteredList;
                    arturisfiltered = filteredArtUris;
                }
                Log.d("foldern", "" + listfiltered.size());
                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;
                return filterResults;
                }



            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // Runs on the main thread. If the cast fails, the catch leaves list and
                    // arturis as they were, and notifyDataSetChanged still refreshes the view.
                    list = (ArrayList<Audio>) filterResults.values;
                    comlist = (ArrayList<Audio>) filterResults.values;
                    arturis = arturisfiltered;
                } catch (Exception ohwell){}
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Modes 0, 3, 11 and 5 take the label from the title, modes 1 and 10 from the artist, and
     * modes 2 and 12 from the album; the label is uppercased before it is cut.
     */
    @Override
    public String getSectionName(int position) {
        // Get the first two letters of the sorted field for each item in this list
        String res = " ";
        try {
            // Marker rows keep the single space, and so does any row that throws, for example
            // because of a null field.
            if (list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")) {

            } else {
                if ((list.get(position).getMode()) == 0 || (list.get(position).getMode()) == 3 || (list.get(position).getMode()) == 11 || (list.get(position).getMode()) == 5) {
                    // A title of "hello" gives "HE", a title of "a" gives "A", and an empty title
                    // gives "?".
                    if (list.get(position).getTitle().toUpperCase().length() >= 2) {
                        res = list.get(position).getTitle().toUpperCase().substring(0, 2);
                    } else if (list.get(position).getTitle().toUpperCase().length() >= 1){
                        res = list.get(position).getTitle().toUpperCase().substring(0, 1);
                    }
                    else {res = "?";}
                } else if ((list.get(position).getMode()) == 1 || (list.get(position).getMode()) == 10) {
                    if (list.get(position).getArtist().toUpperCase().length() >= 2) {
                        res = list.get(position).getArtist().toUpperCase().substring(0, 2);
                    } else if (list.get(position).getArtist().toUpperCase().length() >= 1){
                        res = list.get(position).getArtist().toUpperCase().substring(0, 1);
                    }
                    else {res = "?";}

                } else if ((list.get(position).getMode()) == 2 || (list.get(position).getMode()) == 12) {

                    if (list.get(position).getAlbum().toUpperCase().length() >= 2) {
                        res = list.get(position).getAlbum().toUpperCase().substring(0, 2);
                    }
                    else if (list.get(position).getAlbum().toUpperCase().length() >= 1){
                        res = list.get(position).getAlbum().toUpperCase().substring(0, 1);
                    }

                    else {res = "?";}
                } else {
                    // Any other mode, including 6, gets "?".
                    res = "?";
                }
            }
        }
        catch (Exception heck){}

        return res;
    }


    @Override
    public int getItemCount() {
        // A null list throws here and is reported as zero rows.
        try {
            return list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // At most five spare holders are pooled. setItemViewCacheSize(0) sends every row that
        // leaves the screen straight to the pool, which fires the listener below and releases that
        // row's image.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,5);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                try {
                    ViewHolder vh = ((ViewHolder) viewHolder);

                    // This clears the image memory for all of Glide's targets.
                    GlideApp.with(context).clear((vh.art));
                }
                catch (Exception e)
                {}
            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @NonNull
    @Override
    public List<String> getPreloadItems(int position) {
        try {
            // Past the end of arturis, or on any exception, an empty-string model is returned so
            // the preloader still gets one item for the position.
            if (position >= arturis.size()) {
                return Collections.singletonList("");
            }
            return Collections.singletonList(arturis.get(position).getUri());
        } catch (Exception e){
            return Collections.singletonList("");
        }
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
        try {
            // Preloads a clone of fullRequest at 80x80 for the given URI string. Before any holder
            // has been created fullRequest is null, so the clone throws and null is returned.
            return fullRequest.clone().load(item).override(80, 80);
        }
        catch(Exception e) {
            return null;
        }
    }

}
