/*
 * A RecyclerView row holder that looks up the row's title TextView once, at construction, so
 * binding code can set the header text without searching the row again.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

/**
 * Holds the title of an R.layout.item_layout_header row.
 */
public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
