/*
 * Shows an image, decoded from a file path carried in the launching intent, in a zoomable view
 * under a toolbar whose navigation button closes the screen.
 */
package com.mitara.bookreader.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jsibbold.zoomage.ZoomageView;
import com.mitara.librototal.El_Libro_Total.R;

public class ImageViewActivity extends AppCompatActivity {
    public ZoomageView imageView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        imageView = findViewById(R.id.image_view);
        toolbar = findViewById(R.id.toolbar_image_view);

        // This call has to come after findViewById, because setToolbarSetting uses the toolbar
        // field.
        setToolbarSetting();

        if (getIntent() != null){
            String bmFilePath = getIntent().getStringExtra("bmFile");
            // decodeFile returns null when the file cannot be decoded, and the view is then given
            // a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(bmFilePath);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The try covers only the posting, so an exception thrown later inside the lambda is
            // not caught here.
            try {
                mainHandler.post(() -> {
                    imageView.setImageBitmap(bitmap);   // Draw the decoded bitmap
                });
            } catch (Exception e) {
                System.out.println("Error. ImageViewActivity: " + e);
                throw new RuntimeException(e);
            }
        }
    }

    public void setToolbarSetting(){
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
            finish();
        });
    }

}
