package com.mitara.bookreader.activities;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's main screen: keeps its toolbar and the downloads panel, and switches the
 * window in and out of full screen.
 */
public class FullscreenActivity extends AppCompatActivity {
    public static final String SAVE_INSTANCE_STATE = "SAVE_INSTANCE_STATE";

    public Toolbar toolbar;
    public View myDownloadsView;
    public boolean fullscreen;

    public void setFullscreen(boolean b) {
        fullscreen = b;
        if (b)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
