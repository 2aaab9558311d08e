/*
 * Starts the system document picker and hands the chosen uri to the subclass's onResult.
 * setStorageAccessFramework must be called first to supply the activity and request code that show
 * needs. A folder dialog opens a folder tree, while a file dialog lists openable EPUB and PDF
 * files. The activity has to forward its result to onActivityResult, which calls onResult only for
 * a successful pick.
 */
package com.mitara.bookreader.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

/**
 * Lets the user choose an EPUB or PDF document through the system document picker; the chosen
 * document reaches onResult.
 */
public abstract class OpenChoicer {
    public static final String[] TYPES = new String[]{"application/epub+zip", "application/pdf"};

    final OpenFileDialog.DIALOG_TYPE type;
    final boolean readonly;
    Activity activity;
    int requestCode;

    public OpenChoicer(OpenFileDialog.DIALOG_TYPE type, boolean readonly) {
        this.type = type;
        this.readonly = readonly;
    }

    public void setStorageAccessFramework(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * The system picker needs no storage permission, so the permissions are not asked for.
     */
    public void setPermissionsDialog(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
    }

    public void show(Uri old) {
        // FOLDER_DIALOG opens a document tree; any other type opens a single document.
        Intent intent = new Intent(type == OpenFileDialog.DIALOG_TYPE.FOLDER_DIALOG ? Intent.ACTION_OPEN_DOCUMENT_TREE : Intent.ACTION_OPEN_DOCUMENT);
        if (type == OpenFileDialog.DIALOG_TYPE.FILE_DIALOG) {
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, TYPES);
        }
        // On Android O and later the picker opens at the previously chosen location.
        if (old != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, old);
        // Uses the activity and request code from an earlier setStorageAccessFramework or
        // setPermissionsDialog call; without either, activity is still null.
        activity.startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int resultCode, Intent data) {
        // A cancelled pick or a result without data never reaches onResult.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            onResult(data.getData());
    }

    public abstract void onResult(Uri uri);
}
