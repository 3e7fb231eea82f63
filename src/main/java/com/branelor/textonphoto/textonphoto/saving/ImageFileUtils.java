/*
 * Draws styled text onto a photo and handles image files. It decodes bitmaps downsampled to a
 * view's size, builds timestamped names in an album folder on external storage, writes bitmaps as
 * PNG and asks the media scanner to index them. getAlbumDir picks a StorageLocation by Android
 * version and creates the folder, and both createImageFile and createImagePath build on it. Write
 * errors come back as strings, where an empty string means success.
 */
package com.branelor.textonphoto.textonphoto.saving;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.font.FontEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

    /**
     * Returns a mutable copy with text drawn in a box of boxwidth by boxheight whose top-left
     * corner is at (shiftFromBorderX, shiftFromBorderY). The box is rotated by nAngle degrees
     * about the centre of the inner text area. The margins shrink the text area on each side,
     * while the background fills the whole box.
     */
    public static Bitmap drawTextBitmap(
            Context context,
            float shiftFromBorderX,
            float shiftFromBorderY,
            float boxwidth,
            float boxheight,
            Bitmap bitmap,
            String text,
            int color,
            float textSize,
            int backgroundcolor,
            FontEntry font,
            int alignment,
            int shadowColor,
            float fShadowRadius,
            float fShadowShift,
            float nAngle,
            float areaMarginY,
            float areaMarginX,
            float strokeSize, int strokeColor) {
        Bitmap drawingBitmap;
        Canvas canvas;

        TextPaint textPaint;
        StaticLayout sl;

        // Drawing on a copy leaves the caller's bitmap unchanged, and the copy must be mutable for
        // a Canvas to draw on it.
        drawingBitmap = bitmap.copy(bitmap.getConfig(), true);
        canvas = new Canvas(drawingBitmap);

        Log.d(TAG, "angle " + nAngle);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);

        Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
        // Any value other than 1 (centre) or 2 (opposite) keeps normal alignment.
        if (alignment == 1) {
            textAlignment = Layout.Alignment.ALIGN_CENTER;
        } else if (alignment == 2) {
            textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // If the font is null or its typeface cannot be built, the exception is ignored and the
        // default typeface stays.
        try {
            Typeface typeface = font.createTypeface(context);
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
        }

        // The shadow is offset by fShadowShift equally along x and y.
        textPaint.setShadowLayer(fShadowRadius, fShadowShift, fShadowShift, shadowColor);

        // Lines wrap at the box width minus both horizontal margins. For example, a width of 400
        // with margin 20 gives 360.
        sl = new StaticLayout(text, textPaint,
                (int) (boxwidth - 2 * areaMarginX),
                textAlignment,
                1.0f,
                0.0f,
                true);

        canvas.save();

        int width = (int) (boxwidth - 2 * areaMarginX);
        int height = (int) (boxheight - 2 * areaMarginY);
        // Moves the origin to the centre of the text area. For example, with shifts (100, 50),
        // margins (20, 10) and a 400x200 box, the area is 360x180 and the centre is (100+20+180,
        // 50+10+90) = (300, 150).
        canvas.translate(shiftFromBorderX + areaMarginX + (float) width / 2, shiftFromBorderY + areaMarginY + (float) height / 2);

        // Rotating at the centre and then moving back to the area's top-left corner makes the text
        // turn about its middle.
        canvas.rotate(nAngle);
        canvas.translate(-(float) width / 2, -(float) height / 2);

        Paint paint = new Paint();
        paint.setColor(backgroundcolor);
        paint.setStyle(Paint.Style.FILL);

        // The text area now starts at (0, 0), so extending the rectangle by the margins covers the
        // full box.
        canvas.drawRect(-areaMarginX, -areaMarginY, boxwidth - areaMarginX, boxheight - areaMarginY, paint);

        sl.draw(canvas);
        // The outline is drawn after the fill so it sits on top. The shadow layer set earlier
        // still applies to this pass.
        if (strokeSize > 0) {

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(strokeColor);
            textPaint.setStrokeWidth(strokeSize);

            StaticLayout slborder = new StaticLayout(text, textPaint,
                    (int) (boxwidth - 2 * areaMarginX),
                    textAlignment,
                    1.0f,
                    0.0f,
                    true);

            slborder.draw(canvas);

        }
        canvas.restore();

        return drawingBitmap;
    }


    /**
     * Decodes at the view-fitted factor first and retries with larger factors only when decoding
     * runs out of memory. With scale 2, the factor is multiplied by 1, then 2, then 4. Any other
     * failure shows a toast and returns null.
     */
    public static Bitmap loadScaledBitmap(Context context, String path, ImageView imageView, float scale) {
        try {
            Bitmap result = decodeScaledBitmap(path, imageView, 1.0f);

            if (result == null) {
                result = decodeScaledBitmap(path, imageView, scale);
            }

            if (result == null) {
                result = decodeScaledBitmap(path, imageView, scale * 2f);
            }

            return result;
        } catch (Exception ee) {
            Toast.makeText(context, "Error of load the file!", Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    /**
     * Reads only the bounds first, then decodes with inSampleSize set to the smaller of the width
     * and height ratios to the view, times scale. For example, a 4000x3000 photo in a 1000x500
     * view at scale 1 gives min(4, 6) = 4 and decodes at about 1000x750.
     */
    public static Bitmap decodeScaledBitmap(String path, ImageView imageView, float scale) {
        try {
            Log.d(TAG, "resize picture with scale " + scale);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Bitmap bitmap = null;

            BitmapFactory.decodeFile(path, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            int scaleFactor = 1;
            if (imageView != null) {
                int targetW = imageView.getWidth();
                int targetH = imageView.getHeight();

                Log.d(TAG, "targetW " + targetW + " targetH " + targetH);

                // If only one side is positive, the zero side gives an infinite ratio and min
                // picks the other one.
                if (targetW > 0 || targetH > 0) {
                    // A result of 0 or 1 decodes at full size.
                    scaleFactor = Math.round(Math.min((float) photoW / targetW, (float) photoH / targetH) * scale);
                }
            }

            Log.d(TAG, "scaleFactor " + scaleFactor + " photoW " + photoW + " photoH " + photoH);

            bmOptions.inJustDecodeBounds = false;
            bmOptions.inPurgeable = true;
            bmOptions.inSampleSize = scaleFactor;

            bitmap = BitmapFactory.decodeFile(path, bmOptions);
            // The copy makes the result mutable so text can be drawn on it later. An
            // OutOfMemoryError here also returns null.
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * createTempFile adds a unique part to IMG_<timestamp>_, so two calls in the same second do
     * not collide. If getAlbumDir returns null, the system temporary directory is used.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getAlbumDir(context);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Returns an empty string on success, or the error text from writeBitmapToFile.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String path) {
        Log.d(TAG, "mCurrentPhotoPath " + path);

        String error = writeBitmapToFile(bitmap, path);
        if (error != "") {
            return error;
        }

        return "";
    }

    /**
     * Writes PNG whatever the path's extension, and the quality 100 has no effect on the lossless
     * PNG format. If close fails, its message is appended to any earlier error.
     */
    public static String writeBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        String error = "";
        Log.d(TAG, "filename " + path);
        try {

            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            error = "" + e.getMessage();
        } catch (Throwable t) {
            // An error such as OutOfMemoryError is reported too, by its name and message.
            error = "" + t;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return error + e.getMessage();
            }
        }

        return error;
    }

    /**
     * Asks the media scanner to index the file so galleries can list it.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static String getAlbumName(Context context) {
        return context.getString(R.string.album_name);
    }

    /**
     * Returns the album folder and creates it if needed. Returns null when the folder can't be
     * created; if external storage is not mounted, it returns null without touching the disk.
     */
    public static File getAlbumDir(Context context) {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            StorageLocation storage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storage = new PicturesStorage();
            } else {
                storage = new DcimStorage();
            }

            storageDir = storage.resolveFile(getAlbumName(context));

            Log.d(TAG, "storageDir " + storageDir);

            if (storageDir != null) {
                // mkdirs also returns false when the folder already exists, so existence is
                // checked before treating that as a failure.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            Log.v(context.getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    public static String createImagePath(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // Unlike createImageFile, this creates no file and adds no unique part, so two calls in
        // the same second give the same path.
        return getAlbumDir(context) + "/" + imageFileName + ".jpg";
    }

}
