/*
 * Binds a list of folder path strings to item_layout rows through ViewHolderPl; getItemCount
 * follows the list's size. The list is held by reference in a public field, so tap handlers can
 * read list.get(index) for the row that was tapped.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The folder list: one row per folder path, its name as title and the path below it.
 */
public class PLAdapter2 extends RecyclerView.Adapter<ViewHolderPl> {

    Context context;
    public ArrayList<String> list;

    public PLAdapter2(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderPl onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout, viewGroup, false);
        return new ViewHolderPl(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPl holder, int position) {
        // File.getName keeps only the part after the last separator, so "/storage/music/rock"
        // shows "rock" as the title and the full path below it.
        holder.title.setText(new File(list.get(position)).getName());
        holder.artist.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
