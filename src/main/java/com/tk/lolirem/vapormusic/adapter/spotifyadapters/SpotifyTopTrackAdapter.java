/*
 * Shows the items of a SpotifyTopTrackList in a fast-scroll RecyclerView, one row per item. Each
 * row shows the item's name, the name of its first artist, and the first character of the name as
 * its side label. The list object is held as given and read directly at bind time; there is no
 * filter, and every section name is blank.
 */
package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

import static android.content.ContentValues.TAG;
import static android.view.View.GONE;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.models.SpotifyTopTrackList;

public class SpotifyTopTrackAdapter extends RecyclerView.Adapter<SPViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    public SpotifyTopTrackList list;
    /**
     * Initialised before the constructor body runs, so it holds null, not the constructor's list.
     */
    public SpotifyTopTrackList comlist = list;
    private String indexletter;
    public SpotifyTopTrackList listfiltered;
    private MainActivity main;
    Context context;


    public SpotifyTopTrackAdapter(SpotifyTopTrackList list, Context context) {
        this.list = list;
        this.context = context;



    }


    /**
     * Strips the first 37 characters of f, looks up the rest as a MediaStore music _ID, and builds
     * the album-art URI from its ALBUM_ID; any miss or error gives Uri.EMPTY.
     */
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

    @Override
    public SPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_layout, parent, false);



        return new SPViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(SPViewHolder holder, int position) {
        try{
        int myInt = position;
        myInt = holder.getAdapterPosition();


            try {
                // Reads the item at the position argument. If the name is empty or the item has no
                // artists, this block stops at that point and leaves the remaining text as it was,
                // but the frame is still hidden.
                holder.st.setText(list.items.get(position).getName().substring(0, 1));
                holder.title.setText(list.items.get(position).getName());
                holder.artist.setText(list.items.get(position).artists.get(0).getName());

            }catch (Exception e){}






            holder.rvframe.setVisibility(GONE);
        }catch (Exception e){}
    }




    @Override
    public String getSectionName(int position) {
        // Always blank, so the fast-scroll bubble shows no text.
        return " ";
    }

    @Override
    public int getItemCount() {

        try {

            // A null list or a null items list counts as zero rows.
            return list.items.size();



        }catch (Exception e){
            return 0;
        }
    }
    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
