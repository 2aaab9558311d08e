package com.mitara.artifex.mupdf.viewer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The PDF viewer.
 */
public class DocumentActivity extends AppCompatActivity {
}
