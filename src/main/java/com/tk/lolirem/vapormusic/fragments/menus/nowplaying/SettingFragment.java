/*
 * Drives the settings panel of the now-playing screen. Toggle options are stored as empty marker
 * files in the app's private files directory, where a file's presence means on, and each toggle
 * button flips its file and relabels itself to match. Other buttons open activities, the system
 * audio-effect panel or a folder picker. One button switches the window between immersive and
 * normal modes through a counter on MainActivity, and others show or hide views in the activity's
 * layout. main is assigned in onViewCreated, so settingsvisible and settingsinvisible work only
 * after that has run.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;
import com.tk.lolirem.vapormusic.activities.ThemeChangeActivity;
import com.tk.lolirem.vapormusic.activities.WebviewClientActivity;

import java.io.File;

public class SettingFragment extends Fragment {

    public View view;
    SettingFragmentListener callback;

    /**
     * Contract for a host that shows or hides the settings panel; the fragment's own methods of
     * the same names do this directly on the activity's settingsmenu view.
     */
    public interface SettingFragmentListener {
        void settingsvisible();
        void settingsinvisible();
    }
    /**
     * Host activity, cast in onViewCreated; it is null before that, and the cast throws
     * ClassCastException if the host is not a MainActivity.
     */
    public MainActivity main;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default layout is inflated first and replaced by the alternate one when the "mac"
        // marker file exists; both layouts must contain every view id looked up in onViewCreated,
        // or those lookups return null.
        view = inflater.inflate(R.layout.settingfragment, container, false);
        File temp = new File(getActivity().getFilesDir(), "mac");
        if (temp.exists()){
            view = inflater.inflate(R.layout.settingfragment_mac, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        main = (MainActivity) getActivity();
        Button blacklist = view.findViewById(R.id.blacklist);
        Button userguide1 = view.findViewById(R.id.userguide);
        Button widget = view.findViewById(R.id.widget);
        Button theme = view.findViewById(R.id.button45);
        Button crossfade = view.findViewById(R.id.crossfade);
        Button equalizer = view.findViewById(R.id.button12x);
        Button close = view.findViewById(R.id.button15x);
        Button fullscreen = view.findViewById(R.id.fullscr);
        Button bgoption = view.findViewById(R.id.bgoption);
        // The label shows the stored state at creation: a "headphone" file that is present means
        // on.
        File temp = new File(main.getFilesDir(),"headphone");
        if (temp.exists()){
            widget.setText(R.string.earbudresumeon);
        }
        else widget.setText(R.string.earbudresumeoff);
        // The crossfade label is set the same way from the "crossfade" marker file.
        if (new File(main.getFilesDir(), "crossfade").exists()) {
            crossfade.setText(R.string.crossfadeon);
        }
        else crossfade.setText(R.string.crossfadeoff);


        userguide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(main, WebviewClientActivity.class);
                intent.putExtra("url", "https://help.example");
                intent.putExtra("name","Help");
                main.startActivity(intent);
            }
        });
        theme.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(main, ThemeChangeActivity.class);
                main.startActivity(intent);
            }
        });
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing marker is deleted and the label set to off; otherwise the file is
                // created and the label set to on. If creation throws, the exception is ignored
                // and the label stays as it was.
                File temp = new File(main.getFilesDir(), "headphone");
                if (temp.exists()) {
                    temp.delete();
                    widget.setText(R.string.earbudresumeoff);

                }
                else{
                    try {
                        temp.createNewFile();
                        widget.setText(R.string.earbudresumeon);
                    }
                    catch (Exception e){

                    }
                }
            }
        });
        crossfade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File temp = new File(main.getFilesDir(), "crossfade");
                if (temp.exists()) {
                    temp.delete();
                    try{
                        // Turning crossfade off sets the player's left and right volume back to
                        // 1.0, the maximum; if the player is not ready, the exception is ignored
                        // and the label still changes.
                        main.player.mediaPlayer.setVolume(1f,1f);
                    }
                    catch (Exception e){

                    }
                    crossfade.setText(R.string.crossfadeoff);
                }
                else{
                    try {
                        temp.createNewFile();
                        crossfade.setText(R.string.crossfadeon);
                    }
                    catch (Exception e){

                    }
                }
            }
        });
        equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent effects = new Intent();
                    // Requests the system audio-effect panel for this package and the current
                    // player's audio session. If no activity handles the intent or the player is
                    // unavailable, a toast appears and the settings panel stays open; otherwise
                    // the panel is hidden after launch.
                    effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    effects.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, main.getPackageName());
                    effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, main.player.mediaPlayer.getAudioSessionId());
                    main.startActivityForResult(effects, 0);
                    settingsinvisible();
                }
                catch (Exception e){
                    Toast.makeText(main,"Internal EQ missing",Toast.LENGTH_SHORT).show();

                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingsinvisible();
            }
        });
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsinvisible();
                // The counter's parity picks the mode: odd sets only LAYOUT_STABLE, which shows
                // the system bars, and even applies the immersive flags that hide the status and
                // navigation bars. For example, 0 becomes 1 on a tap and shows the bars; the next
                // tap makes 2 and hides them.
                main.fullscreen += 1;
                if(main.fullscreen%2 == 1){
                    main.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                if(main.fullscreen%2 == 0){
                    main.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            }
        });
        bgoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // bgpage belongs to the activity's layout, not this fragment; if it is
                    // missing, the exception is caught before settingsinvisible runs, so the
                    // settings panel stays shown.
                    FrameLayout bgpage = main.findViewById(R.id.bgpage);
                    bgpage.setVisibility(View.VISIBLE);
                    settingsinvisible();
                }
                catch (Exception e){

                }
            }
        });
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system folder picker; the chosen tree comes back to MainActivity's
                // result handling under request code 56783.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                main.startActivityForResult(intent, 56783);

            }
        });
    }


    /**
     * Both methods change the visibility of the activity's settingsmenu container; GONE also
     * removes it from layout, unlike INVISIBLE.
     */
    public void settingsvisible(){
        FrameLayout vol = main.findViewById(R.id.settingsmenu);
        vol.setVisibility(View.VISIBLE);
    }
    public void settingsinvisible(){
        FrameLayout vol = main.findViewById(R.id.settingsmenu);
        vol.setVisibility(View.GONE);
    }

    public void setSettingFragmentListener(SettingFragmentListener listener){
        this.callback = listener;
    }
}
