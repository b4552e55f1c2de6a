/*
 * Holds the views of one item_layout row, found once when the holder is created so each bind can
 * set them directly. It also records a click on the row in the clicked field.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

class ViewHolder  extends RecyclerView.ViewHolder {

    TextView title;
    TextView st;
    TextView artist;
    TextView number;
    ImageView art;
    Button bt;
    FrameLayout rvframe;
    /**
     * Starts at 0 and becomes 1 after the first click. A recycled holder keeps that 1 for its next
     * row.
     */
    public int clicked;

    ViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        st = itemView.findViewById(R.id.oneletter);
        artist = itemView.findViewById(R.id.artist);

        number = itemView.findViewById(R.id.numberlist);
        art = itemView.findViewById(R.id.rvart);
        bt = itemView.findViewById(R.id.button23);
        rvframe = itemView.findViewById(R.id.rvframe);
        // A click only sets clicked to 1. Nothing here resets it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = 1;
            }
        });
    }
}
