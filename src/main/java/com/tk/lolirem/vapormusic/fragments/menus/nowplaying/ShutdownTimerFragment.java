/*
 * Implements a sleep timer that finishes MainActivity after a number of minutes the user enters.
 * All timer state lives on MainActivity. A non-null shutdowntimer means a countdown is running,
 * shutdownetime holds its end time in milliseconds, and shutdownTimerFragment is the instance
 * removed when the panel closes. Reopening the panel during a countdown shows the minutes left and
 * offers Stop instead of Start.
 */
package com.tk.lolirem.vapormusic.fragments.menus.nowplaying;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tk.lolirem.vapormusic.R;
import com.tk.lolirem.vapormusic.activities.MainActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ShutdownTimerFragment extends Fragment {

    View view;
    MainActivity main;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The "mac" marker file selects an alternate layout, which must carry the same view ids.
        view = inflater.inflate(R.layout.timer, container, false);
        File temp = new File(getActivity().getFilesDir(), "mac");
        if (temp.exists()){
            view = inflater.inflate(R.layout.timer_mac, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        main = (MainActivity) getActivity();
        EditText text = view.findViewById(R.id.sdtime);
        Button button = view.findViewById(R.id.button40);
        Button button1 = view.findViewById(R.id.button15);
        if (main.shutdowntimer != null){
            // Minutes left are the end time minus now, divided by 60000 with integer truncation;
            // 150000 ms left shows 2.
            text.setText(String.valueOf(((main.shutdownetime - (int) System.currentTimeMillis()) / 60000)));
            button.setText("Stop");
        }
        else text.setText(String.valueOf(10));
        text.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (main.shutdowntimer == null) {
                    // A field that is empty or not a whole number starts no timer.
                    try {
                        main.shutdowntime = Integer.parseInt(text.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    main.shutdowntimer = new Timer("sdtimer");
                    main.shutdowntimertask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own background thread when the delay expires.
                            main.finish();

                        }
                    };
                    // The end time and the delay both come from the field's minutes times 60000,
                    // so 10 gives a delay of 600000 ms.
                    main.shutdownetime = (int) System.currentTimeMillis() + (Integer.parseInt(text.getText().toString())*60000);
                    main.shutdowntimer.schedule(main.shutdowntimertask, (Integer.parseInt(text.getText().toString())*60000));
                    FragmentManager fragmentManager = main.getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Starting closes the panel by removing the fragment instance the activity
                    // holds.
                    ft.remove(main.shutdownTimerFragment);
                    ft.commit();
                }
                else {
                    try {
                        // cancel drops the pending task and purge clears cancelled tasks from the
                        // queue. Setting null marks the timer stopped, so the next tap takes the
                        // start branch; the panel stays open with its label reset to Start.
                        main.shutdowntimer.cancel();
                        main.shutdowntimer.purge();
                        main.shutdowntimer = null;
                        button.setText("Start");
                    }
                    catch (Exception e){

                    }
                }
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button only closes the panel and leaves any running countdown
                // untouched.
                FragmentManager fragmentManager = main.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(main.shutdownTimerFragment);
                ft.commit();
            }
        });
    }

}
