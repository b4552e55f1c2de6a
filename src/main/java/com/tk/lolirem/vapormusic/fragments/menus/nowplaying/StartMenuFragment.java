/*
 * Inflates the startmenufrag layout and returns it; the fragment holds no state and attaches no
 * listeners, so it only supplies that view.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tk.lolirem.vapormusic.R;

public class StartMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.startmenufrag, container, false);
        return view;
    }

}
