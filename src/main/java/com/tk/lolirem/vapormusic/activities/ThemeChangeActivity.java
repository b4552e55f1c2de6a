/*
 * Two buttons set the look by deleting or creating an empty marker file named mac in the app's
 * files dir, and both then restart the main screen. The file's existence is the only state kept;
 * its contents are never written or read here.
 */
package com.tk.lolirem.vapormusic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tk.lolirem.vapormusic.R;

import java.io.File;

/**
 * Picks the look: the file filesDir/mac makes the panels inflate their _mac layouts.
 */
public class ThemeChangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themechange);
        Button def = findViewById(R.id.themedefault);
        Button mac = findViewById(R.id.thememac);

        def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete() returns false when the file is already gone. That result is ignored, so
                // a second press of the default button changes nothing.
                new File(getFilesDir(), "mac").delete();
                restartmain();
            }
        });
        mac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // createNewFile leaves an existing file untouched, and an I/O failure is only
                    // printed. The restart below runs either way, so after a failure the old look
                    // stays.
                    new File(getFilesDir(), "mac").createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                restartmain();
            }
        });
    }

    // The main screen starts afresh, so that every panel inflates the chosen look.
    private void restartmain() {
        // NEW_TASK with CLEAR_TASK removes every activity of the task before the new MainActivity
        // starts, including this screen and the old main screen.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
