/*
 * Shows the now-playing background settings panel and wires its four buttons to the hosting
 * MainActivity. Choosing an image or a folder starts an activity for result on MainActivity, so
 * the choice returns there under 56771 or 56784. Reset deletes saved background files and loads a
 * built-in drawable into the activity's newbg view, and close hides the panel.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class BackgroundSettingFragment extends Fragment {

    View view;
    private MainActivity main;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A file named mac in the files directory selects the alternate layout; the default is
        // inflated first and replaced when it exists.
        File mac = new File(getActivity().getFilesDir(), "mac");
        view = inflater.inflate(R.layout.bgpagemenufrag, container, false);
        if (mac.exists()) {
            view = inflater.inflate(R.layout.bgpagemenufrag_mac, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires MainActivity as host, and both layouts must provide every id looked up
        // below.
        main = (MainActivity) getActivity();
        Button reset = view.findViewById(R.id.resetbg);
        final FrameLayout bgpage = view.findViewById(R.id.bgpage);
        Button choose = view.findViewById(R.id.choosebg);
        // Found in the activity's views, not the panel's.
        final ImageView newbg = main.findViewById(R.id.newbg);
        Button folder = view.findViewById(R.id.bgfolder);
        final Button close = view.findViewById(R.id.closebg);


        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                main.startActivityForResult(Intent.createChooser(intent, "Choose Picture"), 56771);
                main.settingsinvisible();

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView newbg = main.findViewById(R.id.newbg);
                File savedbg2 = new File(main.getFilesDir() + File.separator + "VaporMusic", "savedbg2");
                File savedbg = new File(main.getFilesDir() + File.separator + "VaporMusic", "thebackground");
                // main.mem must parse as an int: "850000" loads bg35 and leaves the panel shown
                // and slideshow kept, while "1000000" loads bg34, also deletes slideshow and hides
                // the settings.
                if (Integer.parseInt(main.mem) < 900000) {
                    Glide.with(main).load(R.drawable.bg35).into(newbg);
                    try {
                        savedbg2.delete();
                        savedbg.delete();
                    } catch (Exception e) {

                    }
                } else {
                    Glide.with(main).load(R.drawable.bg34).into(newbg);
                    try {
                        savedbg2.delete();
                        savedbg.delete();
                    } catch (Exception e) {

                    }
                    try {
                        new File(main.getFilesDir() + File.separator + "VaporMusic", "slideshow").delete();
                    } catch (Exception e) {

                    }
                    main.settingsinvisible();
                }
            }
        });
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent chooserIntent = new Intent(main, DirectoryChooserActivity.class);
                // Allows read-only folders and lets the user rename the suggested DirChooserSample
                // folder.
                final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                        .newDirectoryName("DirChooserSample")
                        .allowReadOnlyDirectory(true)
                        .allowNewDirectoryNameModification(true)
                        .build();
                chooserIntent.putExtra("config", config);
                main.startActivityForResult(chooserIntent, 56784);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel itself, then asks the activity to hide its settings as well.
                bgpage.setVisibility(View.INVISIBLE);
                main.settingsinvisible();

            }
        });
    }
}
