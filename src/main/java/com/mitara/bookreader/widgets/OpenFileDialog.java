package com.mitara.bookreader.widgets;

/**
 * What a file chooser picks.
 */
public class OpenFileDialog {
    public enum DIALOG_TYPE {
        FILE_DIALOG, FOLDER_DIALOG
    }
}
