package com.branelor.textonphoto.textonphoto.saving;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.branelor.textonphoto.textonphoto.R;

import java.io.File;

public class ShareHelper {
    public static void shareImage(Context context, String path) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri imageUri = Uri.fromFile(new File(path));

        // From Android N on, where a plain file URI may not leave the app, a content URI from
        // FileProvider is sent. Its authority must match the provider declared for the app.
        // Earlier versions send a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.branelor.textonphoto.fileprovider", new File(path));
            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        share.setType("image/jpeg");
        context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
    }
}
