/*
 * Shows a tips banner with one tip picked at random from a fixed list of six. An empty "hidetips"
 * marker file in the app's files directory keeps the banner hidden each time the view is created.
 * Two dismiss buttons hide it only for the current view, while the hide button also creates the
 * marker. Another button opens an invite link in whatever app handles ACTION_VIEW.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class WindowsTipsFragment extends Fragment {

    View view;
    MainActivity main;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.windowstip, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        WeakReference<MainActivity> reference = new WeakReference<>((MainActivity) getActivity());
        main = reference.get();
        File temp = new File(main.getFilesDir(),"hidetips");
        TextView wintips = view.findViewById(R.id.wintips);
        LinearLayout mainLayout = view.findViewById(R.id.tips_menu);
        Button tipsdiscord = view.findViewById(R.id.tipsdiscord);
        Button tipsdismiss = view.findViewById(R.id.tipsdismiss);
        Button dismisstips = view.findViewById(R.id.dismisstips);
        Button tipshide = view.findViewById(R.id.tipshide);
        // The marker is checked once at creation; the banner's tip and listeners are still set up
        // while it is hidden.
        if(temp.exists()){
            mainLayout.setVisibility(View.GONE);
        }

        tipsdiscord.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/EXAMPLE"))));


        String[] tips = new String[]{"You can click below to join our 400+ members discord channel!","You can use Spotify Premium with this app! Click Mode-> Spotify mode to toggle it!","Radio stations are avalable on Mode -> Radio  with both vaporwave and lo-fi flavors!", "Please donate to help me support this app!","Hey! The start button and the mimimize buttons works!","Click 'Chat' on the taskbar to chat with other users in the app!"};
        // getRandomNumber(0, 6) yields 0 to 5, which matches the six entries.
        wintips.setText(tips[getRandomNumber(0, 6)]);



        // These buttons dismiss the banner only for this view; no marker is written, so it returns
        // when the view is created again.
        tipsdismiss.setOnClickListener(view1 -> mainLayout.setVisibility(View.GONE));
        dismisstips.setOnClickListener(view1 -> mainLayout.setVisibility(View.GONE));
        tipshide.setOnClickListener(view1 -> {

            // The marker is created only if it is absent, and the banner is hidden even if
            // creation throws.
            if(!temp.exists()){
                try {
                    temp.createNewFile();
                }
                catch (Exception e){

                }
            }
            mainLayout.setVisibility(View.GONE);
        });

    }

    public int getRandomNumber(int min, int max) {
        // Math.random returns a value in [0, 1), so after truncation the result runs from min up
        // to max minus 1; with 0 and 6, 0.99 gives 5.94 and then 5.
        return (int) ((Math.random() * (max - min)) + min);
    }


}
