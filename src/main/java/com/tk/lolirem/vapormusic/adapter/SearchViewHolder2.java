/*
 * Holds one song row's views, looked up once from item_layout so binding needs no tree search, and
 * records when the row is tapped.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

class SearchViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Starts at 0 and becomes 1 on the first tap; nothing here resets it.
     */
    public int clicked;
    TextView title;
    ImageView art;
    TextView artist;
    TextView st;
    Button bt;
    TextView number;
    FrameLayout rvframe;

    SearchViewHolder2(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        st = itemView.findViewById(R.id.oneletter);
        artist = itemView.findViewById(R.id.artist);
        number = itemView.findViewById(R.id.numberlist);
        art = itemView.findViewById(R.id.rvart);
        bt = itemView.findViewById(R.id.button23);
        rvframe = itemView.findViewById(R.id.rvframe);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only sets clicked to 1; nothing else happens here.
                clicked = 1;
            }
        });
    }
}
