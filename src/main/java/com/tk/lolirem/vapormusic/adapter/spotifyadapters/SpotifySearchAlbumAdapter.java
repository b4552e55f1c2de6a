/*
 * Supplies a RecyclerView with Audio rows drawn in SPViewHolder rows, with query filtering and
 * fast-scroll section labels. During binding, each row's getMode value picks what the title and
 * artist views show and which field gives the index letter. getSectionName also goes by each row's
 * mode, but the filter uses only the mode of fulllist's first row. Queries always run over
 * fulllist, the constructor's list; publishResults replaces list, which binding, section labels
 * and the item count read. Rows whose data is "blank" or "bigtitle" act as placeholders: no
 * number, a 40-size title and a one-space section label.
 */
package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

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

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.models.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpotifySearchAlbumAdapter extends RecyclerView.Adapter<SPViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter, Filterable {
    /**
     * Rows shown now. It begins as the constructor's list and each published filter result
     * replaces it.
     */
    public List<Audio> list = Collections.emptyList();
    /**
     * Copied from the empty list at field set-up, so it starts empty. publishResults later points
     * it at the same result object as list.
     */
    public ArrayList<Audio> comlist = new ArrayList<>(list);
    /**
     * Result of the most recent performFiltering call: a fresh list of matches, or fulllist itself
     * for an empty query.
     */
    public List<Audio> listfiltered = Collections.emptyList();
    /**
     * Full source list for every query. The constructor makes it the same object as list, so until
     * a filter result is published the two are one list.
     */
    public List<Audio> fulllist;
    Context context;
    /**
     * Kept on the adapter rather than the holder. A bind whose mode sets no letter shows the one
     * from the previous bind.
     */
    private String indexletter;
    private MainActivity main;

    /**
     * list and fulllist refer to the same object until the first filter result is published.
     */
    public SpotifySearchAlbumAdapter(List<Audio> list, Context context) {
        this.list = list;
        fulllist = list;
        this.context = context;
    }

    public Uri getArtUriFromMusicFile(String uri) {
        try {
            Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    android.provider.MediaStore.Audio.Media.ALBUM_ID,
            };
            // Keeps only music rows whose _ID equals the bound argument.
            String selection = android.provider.MediaStore.Audio.AudioColumns.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media._ID + " = ?";
            Cursor cursor = context.getContentResolver().query(musicUri,
                    projection,
                    selection,
                    new String[]{uri.substring(37)},
                    null);
            Log.d(ContentValues.TAG, "Cursor count:" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read.
                cursor.moveToFirst();
                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");
                Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                // Both the match and the no-match path close the cursor before returning.
                cursor.close();
                return albumArtUri;
            } else {
                cursor.close();
                return Uri.EMPTY;
            }

        } catch (Exception exception) {
            return Uri.EMPTY;
        }
    }

    @Override
    public SPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row later, and the parent still supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);
        return new SPViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SPViewHolder holder, int position) {
        try {
            // The holder's adapter position, not the position argument, indexes list throughout
            // this bind.
            final int position1 = holder.getAdapterPosition();
            int newposit = position1 + 1;
            // Position 9 shows 010. Positions from 999 up show four digits, e.g. 1000.
            String number = String.format("%03d", newposit);        //output is 3 digits, with leading 0's
            int number1 = Integer.valueOf(String.valueOf(newposit));

            try {
                // Sets title over artist first. The mode branch below may replace either.
                holder.title.setText(list.get(position1).getTitle());
                holder.artist.setText(list.get(position1).getArtist());
            } catch (Exception e) {
            }

            try {
                // Placeholder rows show no number. On an exception the number view keeps the
                // recycled holder's old text.
                if (!list.get(position1).getData().equals("blank") && !list.get(position1).getData().equals("bigtitle")) {
                    holder.number.setText(number);
                } else {
                    holder.number.setText("");
                }
            } catch (Exception e) {
            }

            try {
                // Each mode also picks the letter shown in st. Only modes 0 and 3 set the
                // typefaces. For a mode not listed here, indexletter keeps the letter from the row bound
                // before.
                if (list.get(position1).getMode() == 0 || list.get(position1).getMode() == 3) {
                    indexletter = list.get(position1).getTitle().substring(0, 1);
                    holder.title.setTypeface(null, Typeface.BOLD);
                    holder.artist.setTypeface(null, Typeface.NORMAL);
                } else if (list.get(position1).getMode() == 1) {
                    indexletter = list.get(position1).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(position1).getTitle());
                    holder.title.setText(list.get(position1).getArtist());
                } else if (list.get(position1).getMode() == 11) {
                    indexletter = list.get(position1).getArtist().substring(0, 1);
                    holder.artist.setText(list.get(position1).getAlbum());
                    holder.title.setText(list.get(position1).getTitle());
                } else if (list.get(position1).getMode() == 10) {
                    indexletter = list.get(position1).getArtist().substring(0, 1);
                    holder.artist.setText("");
                    holder.title.setText(list.get(position1).getArtist());
                } else if (list.get(position1).getMode() == 6) {
                    indexletter = list.get(position1).getArtist().substring(0, 1);
                    holder.title.setText(list.get(position1).getTitle());
                    holder.artist.setText(list.get(position1).getArtist());
                } else if (list.get(position1).getMode() == 2) {
                    indexletter = list.get(position1).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(position1).getAlbum());
                    holder.artist.setText(list.get(position1).getTitle());
                } else if (list.get(position1).getMode() == 12) {
                    indexletter = list.get(position1).getAlbum().substring(0, 1);
                    holder.title.setText(list.get(position1).getAlbum());
                    holder.artist.setText(list.get(position1).getArtist());
                }

                // Placeholder titles get size 40 and others 14. This is skipped if the mode branch
                // threw, for example on an empty field.
                if (list.get(position1).getData().equals("blank") || list.get(position1).getData().equals("bigtitle")) {
                    holder.title.setTextSize(40);
                } else {
                    holder.title.setTextSize(14);
                }
            } catch (Exception e) {
                // Falls back to the title's first character. If this throws too, the outer catch
                // ends the bind before st and rvframe are updated.
                Log.d("ohno", "damn it");
                indexletter = list.get(position1).getTitle().substring(0, 1);
            }

            // Shows the letter chosen above, or the one kept from an earlier bind.
            holder.st.setText(indexletter);

            // Hides the row's frame on every bind that gets this far.
            holder.rvframe.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * publishResults replaces list with the result; each query searches fulllist, the full set.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query skips the loop and returns the full list.
                String charString = charSequence.toString();
                if (!charString.isEmpty()) {
                    List<Audio> filteredList = new ArrayList<>();
                    // An empty fulllist means the loop body never runs, so get(0) is not called.
                    for (Audio row : fulllist) {
                        // The field searched depends on the mode of fulllist's first row for every
                        // row. Modes 0, 11 and 13 use title; 1 and 10 use artist; 2 and 12 use
                        // album; 3 tries all three. Unlisted modes match nothing. The test is a
                        // case-insensitive substring, so "ride" matches title "Joyride".
                        if (fulllist.get(0).getMode() == 0 | fulllist.get(0).getMode() == 11 | fulllist.get(0).getMode() == 13) {
                            if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 1 | fulllist.get(0).getMode() == 10) {
                            if (row.getArtist().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 2 | fulllist.get(0).getMode() == 12) {
                            if (row.getAlbum().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 3) {
                            if (row.getAlbum().toLowerCase().contains(charString.toLowerCase()) ||
                                    row.getArtist().toLowerCase().contains(charString.toLowerCase()) ||
                                    row.getTitle().toLowerCase().contains(charString.toLowerCase()))

                            {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 5) {
                            // Mode 5 needs the full album name to equal the query ignoring case,
                            // so "blue" does not match "Blue Train".
                            if (row.getAlbum().toLowerCase().equals(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else if (fulllist.get(0).getMode() == 6) {
                            // Mode 6 matches against the data field, not displayed text.
                            if (row.getData().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                    }
                    // Matches stay in fulllist's order.
                    listfiltered = filteredList;
                } else {
                    // An empty query returns fulllist itself, not a copy.
                    listfiltered = fulllist;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = listfiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // A result that is not an ArrayList fails the cast, and list stays as it was.
                    // notifyDataSetChanged still runs.
                    list = (ArrayList<Audio>) filterResults.values;
                    comlist = (ArrayList<Audio>) filterResults.values;
                } catch (Exception e) {
                }

                // Every row is redrawn, because the published list may differ entirely from the
                // old one.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public String getSectionName(int position) {
        try {
            // Placeholder rows skip the labelling and reach the one-space label at the end.
            if (list.get(position).getData().equals("blank") | list.get(position).getData().equals("bigtitle")) {

            } else {
                // The label is the first two upper-case characters of the mode's field, one if the
                // field has only one character, and "?" if it is empty. For example, title "x"
                // gives "X". Modes 1, 10 and 11 use artist, 2 and 12 use album, and any other mode
                // gives "?". Mode 11 labels by artist here but filters by title.
                if (list.get(position).getMode() == 0 || list.get(position).getMode() == 3) {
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
            }
        } catch (Exception e) {
        }

        // Returned for placeholder rows and after any exception, such as a position outside list
        // or a null field.
        return " ";
    }

    @Override
    public int getItemCount() {
        try {
            // If list is null, size() throws and zero rows are reported.
            return list.size();
        } catch (Exception exception) {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
