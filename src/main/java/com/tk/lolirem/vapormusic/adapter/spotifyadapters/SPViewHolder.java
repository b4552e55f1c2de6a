package com.tk.lolirem.vapormusic.adapter.spotifyadapters;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

// VH class
class SPViewHolder extends RecyclerView.ViewHolder {
    public int clicked;
    TextView title;
    TextView artist;
    TextView st;
    TextView number;
    ImageView art;
    Button bt;
    FrameLayout rvframe;

    /**
     * Looks each child view up once, so binding can reuse them.
     */
    SPViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        st = itemView.findViewById(R.id.oneletter);
        artist = itemView.findViewById(R.id.artist);
        number = itemView.findViewById(R.id.numberlist);
        art = itemView.findViewById(R.id.rvart);
        bt = itemView.findViewById(R.id.button23);
        rvframe = itemView.findViewById(R.id.rvframe);

        // A click on the row sets clicked to 1. Nothing in this class sets it back, so it stays 1
        // after the holder is reused for other rows.
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked = 1;
                    }
                }
        );
    }
}
