package com.mitara.artifex.mupdf.viewer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The outline of a PDF; the chosen entry's page comes back as the result code.
 */
public class OutlineActivity extends AppCompatActivity {
}
