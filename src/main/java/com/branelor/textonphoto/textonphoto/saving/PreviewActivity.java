/*
 * Shows a saved image with Back and Share buttons. The path arrives as the pathImg intent extra.
 * Picasso loads the image scaled to fit the view without memory caching, and Share passes the same
 * path to ShareHelper.
 */
package com.branelor.textonphoto.textonphoto.saving;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.branelor.textonphoto.textonphoto.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {

    String imagePath;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
            case R.id.buttonShare:
                ShareHelper.shareImage(this, imagePath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pathImg extra is required, since new File throws on a null path.
        imagePath = getIntent().getStringExtra("pathImg");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ImageView imageView = findViewById(R.id.previewImageView);

        File imageFile = new File(imagePath);
        Uri imageUri = Uri.fromFile(imageFile);
        // NO_CACHE skips the memory cache, so an image rewritten at the same path shows its new
        // content.
        Picasso.with(this).load(imageUri).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);

    }
}
