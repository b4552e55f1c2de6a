/*
 * Holds a row's title, index letter, artist, number and button, looked up once when the holder is
 * created. It has no image or frame, and it records a row click in clicked.
 */
package com.tk.lolirem.vapormusic.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tk.lolirem.vapormusic.R;

class ViewHolderPl  extends RecyclerView.ViewHolder {

    TextView title;
    TextView st;
    TextView artist;
    TextView number;
    Button bt;
    /**
     * Starts at 0 and becomes 1 on the first click, staying 1 even when the holder is recycled.
     */
    public int clicked;

    ViewHolderPl(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        st = itemView.findViewById(R.id.oneletter);
        artist = itemView.findViewById(R.id.artist);

        number = itemView.findViewById(R.id.numberlist);
        bt = itemView.findViewById(R.id.button23);
        // A click sets clicked to 1, and nothing here clears it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = 1;
            }
        });
    }
}
