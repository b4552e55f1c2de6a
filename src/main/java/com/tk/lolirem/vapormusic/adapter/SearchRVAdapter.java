/*
 * Drives a RecyclerView of search results in which each Audio row is either a section header (data
 * starting with "searchheader") or a song, artist or album entry whose mode decides which fields
 * it shows. Rows in list and art entries in arturis are matched by position, so the two lists must
 * keep the same length and order; the filter rebuilds both in step from fulllist and fullarturis
 * and publishes them together. Glide request templates, rebuilt each time a song-row holder is
 * created, are reused for binding and for ListPreloader preloading, and loads are cleared when a
 * row is recycled. Fast-scroll section labels come from the first one or two letters of the field
 * each mode sorts on.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter, Filterable,

        ListPreloader.PreloadModelProvider<String> {


    /**
     * Used for layout inflation, the content resolver query and every Glide call.
     */
    Context context;
    /**
     * Rows currently displayed; the constructor replaces this empty default, and publishResults
     * swaps in each filter result.
     */
    public List<Audio> list = Collections.emptyList();
    public List<ArtUri> arturis = Collections.emptyList();
    /**
     * Set in publishResults to the same list object as list, so it always mirrors the latest
     * filter result.
     */
    public ArrayList<Audio> comlist = new ArrayList<>(list);
    public List<Audio> listfiltered = Collections.emptyList();
    /**
     * Unfiltered rows and art given to the constructor; the filter always searches these, so
     * queries never narrow cumulatively, e.g. typing "ab" and then deleting back to "a" searches
     * everything again.
     */
    public List<Audio> fulllist = list;
    public List<ArtUri> fullarturis = arturis;
    /**
     * Carries the matching art from performFiltering to publishResults, because FilterResults only
     * carries the rows.
     */
    public List<ArtUri> arturisfiltered = arturis;

    /**
     * Null until onCreateViewHolder builds a song row; binding and preloading both depend on
     * these.
     */
    private GlideRequest<Drawable> fullRequest;
    private GlideRequest<Drawable> preloadRequest;
    private GlideRequest<Drawable> thumbnailRequest;

    public Uri getArtUriFromMusicFile(String filePath) {
        try {
            Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Long albumId= null;

            String[] projection = new String[] { MediaStore.Audio.Media.ALBUM_ID };
            String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +
                    BaseColumns._ID + " = ?";
            // strips the "content://media/external/audio/media/" prefix to get the media id
            String[] whereArgs = new String[] { filePath.substring(37) };

            Cursor cursor = context.getContentResolver().query(musicUri, projection, where, whereArgs, null );
            Log.d("ContentValues", "Cursor count:" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                // The break makes this run at most once, so only the first matching row's album id
                // is used.
                while (cursor.moveToFirst()) {
                    albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    break;
                }

                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");

                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                cursor.close();
                return albumArtUri;
            } else {
                cursor.close();
                return Uri.EMPTY;
            }
        } catch (Exception e) {
            return Uri.EMPTY;
        }



    }

    /**
     * list and arturis must be parallel, one art entry per row at the same index; the full fields
     * hold the same list objects, not copies.
     */
    public SearchRVAdapter(List<Audio> list, List<ArtUri> arturis, Context context) {
        this.list = list;
        this.context = context;
        this.arturis = arturis;
        this.fulllist = list;
        this.fullarturis  = arturis;
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a song row and 1 a header row, as decided in getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
            RecyclerView.ViewHolder holder = new SearchViewHolder2(view);

            // The 120x120 request is the main load; the 30x30 centre-cropped thumbnail is shown
            // while it loads, and preloadRequest is a high-priority clone of the thumbnail.
            fullRequest = GlideApp.with(context).asDrawable().override(120, 120);
            thumbnailRequest = GlideApp
                    .with(context)
                    .asDrawable()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .override(30, 30);
            preloadRequest = thumbnailRequest.clone().priority(Priority.HIGH);

            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout_header, parent, false);
            RecyclerView.ViewHolder holder = new SearchHeaderViewHolder(view);
            return holder;
        }
    }
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Only the "searchheader" prefix marks a header, so "blank" and "bigtitle" rows are still
        // song rows, type 0.
        if (list.get(position).getData().startsWith("searchheader")) {
            return 1;
        } else {
            return 0;
        }
    }


    private String indexletter;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // Each step that can fail sits in its own try, and the outer catch swallows the rest,
            // so a failing row keeps whatever earlier steps already set.
            int pos = holder.getAdapterPosition();
            if (list.get(pos).getData().startsWith("searchheader")) {
                SearchHeaderViewHolder newHolder = (SearchHeaderViewHolder) holder;
                newHolder.title.setText(list.get(pos).getTitle());
            } else {
                SearchViewHolder2 newHolder = (SearchViewHolder2) holder;

                try {
                    newHolder.title.setText(list.get(pos).getTitle());
                    newHolder.artist.setText(list.get(pos).getArtist());
                } catch (Exception e) {

                }

                // One-based and zero-padded to three digits: position 4 gives "005", while
                // position 1233 gives "1234" because %03d only pads.
                String rownumber = String.format("%03d", pos+1);

                try {
                    // Spacer rows marked "blank" or "bigtitle" show no number.
                    if (!list.get(pos).getData().equals("blank") && !list.get(pos).getData().equals("bigtitle")) {
                        newHolder.number.setText(rownumber);
                    } else {
                        newHolder.number.setText("");
                    }
                } catch (Exception e) {

                }

                try {


                    // The mode picks which fields fill the title and artist lines, and which field
                    // gives the one-letter badge indexletter. For a mode not listed, indexletter keeps the
                    // letter from the previous bind.
                    if (list.get(pos).getMode() == 0 || list.get(pos).getMode() == 3) {
                        // Modes 0 and 3 keep the title and artist text set above and only change
                        // the typefaces.
                        indexletter = list.get(pos).getTitle().substring(0, 1);
                        newHolder.title.setTypeface(null, Typeface.BOLD);
                        newHolder.artist.setTypeface(null, Typeface.NORMAL);
                    } else if (list.get(pos).getMode() == 11) {
                        indexletter = list.get(pos).getTitle().substring(0, 1);
                        newHolder.artist.setText(list.get(pos).getAlbum());
                        newHolder.title.setText(list.get(pos).getTitle());
                    } else if (list.get(pos).getMode() == 1) {

                        // Mode 1 swaps the lines, putting the artist on top and the song title
                        // below.
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        newHolder.artist.setText(list.get(pos).getTitle());
                        newHolder.title.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() == 10) {
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        // Mode 10 is an artist-only row, so the second line is cleared.
                        newHolder.artist.setText("");
                        newHolder.title.setText(list.get(pos).getArtist());

                    } else if (list.get(pos).getMode() == 6) {
                        indexletter = list.get(pos).getArtist().substring(0, 1);
                        newHolder.title.setText(list.get(pos).getTitle());
                        newHolder.artist.setText(list.get(pos).getArtist());

                    } else if (list.get(pos).getMode() == 2) {
                        // Mode 2 shows album over title, mode 12 album over artist, and both take
                        // the badge letter from the album.
                        indexletter = list.get(pos).getAlbum().substring(0, 1);
                        newHolder.title.setText(list.get(pos).getAlbum());
                        newHolder.artist.setText(list.get(pos).getTitle());

                    } else if (list.get(pos).getMode() == 12) {
                        indexletter = list.get(pos).getAlbum().substring(0, 1);
                        newHolder.title.setText(list.get(pos).getAlbum());
                        newHolder.artist.setText(list.get(pos).getArtist());
                    } else if (list.get(pos).getMode() == 5) {
                        // Mode 5 keeps the text set above; its art frame is hidden further down.
                        indexletter = list.get(pos).getTitle().substring(0, 1);
                    }

                    if (list.get(pos).getData().equals("blank") || list.get(pos).getData().equals("bigtitle")) {
                        // Spacer rows get a 40 sp title and all others 14 sp, reset on every bind
                        // because holders are reused.
                        newHolder.title.setTextSize(40);
                    } else {
                        newHolder.title.setTextSize(14);
                    }

                } catch (Exception e) {
                    Log.d("ohno","damn it");
                    // Reached when a field is null or empty, since substring(0, 1) on "" throws;
                    // if the title is empty too, the outer catch ends the bind before the badge is
                    // set.
                    indexletter = list.get(pos).getTitle().substring(0, 1);
                }

                newHolder.st.setText(indexletter);

                if (list.get(pos).getMode() == 5) {
                    newHolder.rvframe.setVisibility(View.GONE);
                } else {
                    newHolder.rvframe.setVisibility(View.VISIBLE);
                    if (arturis != null) {
                        // Art comes from arturis at the same position as the row, so a misaligned
                        // list shows another row's art; failed loads show image6, and the
                        // transformed resource is cached on disk.
                        fullRequest.load(arturis.get(pos).getUri())
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .thumbnail(thumbnailRequest)
                                .error(R.drawable.image6)
                                .into(newHolder.art);
                    }
                }
            }

        } catch (Exception e) {
        }
    }




    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter worker thread. An empty query restores the full rows and art;
                // publishResults swaps in the rows and their art together.
                String charString = constraint.toString();
                // An empty query restores the complete unfiltered lists rather than matching
                // nothing.
                if (charString.isEmpty()) {
                    listfiltered = fulllist;
                    arturisfiltered = fullarturis;
                } else {
                    List<Audio> filteredList = new ArrayList<>();
                    List<ArtUri> filteredartList = new ArrayList<>();
                    // Index into fulllist so each kept row takes the art entry at its own original
                    // position.
                    int xx = 0;
                    for (Audio audio : fulllist) {
                        // Header rows are kept for any non-empty query, once each as judged by
                        // Audio equality, even when no rows under them match.
                        if (audio.getData().startsWith("searchheader") & !filteredList.contains(audio))
                        {
                            filteredList.add(audio);
                            filteredartList.add(fullarturis.get(xx));
                        }
                        // Case-insensitive substring match on one field chosen by mode: album for
                        // 12, artist for 10, title for 0; rows in other modes never match, e.g.
                        // "LO" matches a mode 0 title "Hello".
                        if (
                                (audio.getAlbum().toLowerCase().contains(charString.toLowerCase()) && audio.getMode() == 12)
                                || (audio.getArtist().toLowerCase().contains(charString.toLowerCase()) && audio.getMode() == 10)
                                || (audio.getTitle().toLowerCase().contains(charString.toLowerCase()) && audio.getMode() == 0)) {
                            filteredList.add(audio);
                            filteredartList.add(fullarturis.get(xx));
                        }
                        xx += 1;
                    }
                    listfiltered = filteredList;
                    arturisfiltered = filteredartList;
                }
                Log.d("foldern", listfiltered.size() + "");
                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;
                return filterResults;
            }
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // Needs the result to be an ArrayList; if the cast throws, list, comlist and
                    // arturis all keep their old values, while notifyDataSetChanged still runs.
                    list = (ArrayList<Audio>) filterResults.values;
                    comlist = (ArrayList<Audio>) filterResults.values;
                    arturis = arturisfiltered;
                } catch (Exception e) {

                }
                // A full refresh is used because filtering can add, drop and reorder rows
                // arbitrarily.
                notifyDataSetChanged();
            }
        };
    }



    /**
     * Returns the fast-scroll bubble label: a blank for spacer rows or on any exception, and "?"
     * for an empty field or an unlisted mode such as 6.
     */
    @Override
    public String getSectionName(int position) {
        try {

            if (list.get(position).getData().equals("blank") || list.get(position).getData().equals("bigtitle")) {
                return " ";
            } else {

                // Modes 0, 3, 11 and 5 label by title, 1 and 10 by artist, 2 and 12 by album,
                // taking up to two upper-cased letters, e.g. "ab" gives "AB" and "x" gives "X".
                if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3 || list.get(position).getMode() == 11 || list.get(position).getMode() == 5) {
                    if (list.get(position).getTitle().toUpperCase().length() >= 2) {
                        return list.get(position).getTitle().toUpperCase().substring(0, 2);
                    } else if (list.get(position).getTitle().toUpperCase().length() >= 1) {
                        return list.get(position).getTitle().toUpperCase().substring(0, 1);
                    } else {
                        return "?";
                    }
                } else if (list.get(position).getMode() == 1 || list.get(position).getMode() == 10) {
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
                }
                return "?";
            }
        } catch (Exception e) {
            return " ";
        }

    }
    @Override
    public int getItemCount() {
        // Reports zero rows instead of throwing if list is null.
        try {
            return list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps at most five spare song-row holders and turns off the off-screen cache, so every
        // row leaving the screen is recycled through the listener below and its Glide load
        // cleared.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,5);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                try {
                    // Header holders fail this cast and are skipped by the catch, since they hold
                    // no art.
                    SearchViewHolder2 newHolder = (SearchViewHolder2) holder;

                    GlideApp.with(context).clear(newHolder.art);
                } catch (Exception e) {

                }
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
            // Gives one model per position, with "" for a position past the end of the art list.
            if (position >= arturis.size()) {
                return Collections.singletonList("");
            }
            return Collections.singletonList(
                    arturis.get(position).getUri()
            );
        } catch (Exception e) {
            return Collections.singletonList("");
        }
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
        try {
            // Preloads at 80x80, not the 120x120 used when binding; returns null if fullRequest
            // has not been built yet.
            return fullRequest.clone()
                    .load(item)
                    .override(80,
                            80);
        } catch (Exception e) {
            return null;
        }
    }
}
