/*
 * Shows a photo, lets the user place text overlays on it and put a frame image around it, then
 * saves the combined picture and opens a preview. Files picked through the system chooser come
 * back in onActivityResult: a photo path goes to openPhoto, which loads it and redraws the frame
 * through applyBorder, and font paths go to the font importer. The properties panel reads and
 * changes the selected overlay and the frame settings through the get/set property methods.
 * Overlays report a selection through setSelectedText. save starts from whatever bitmap photoView
 * shows, so an applied frame is part of the saved picture.
 */
package com.branelor.textonphoto.textonphoto;

import static android.content.ContentValues.TAG;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.branelor.textonphoto.textonphoto.Constants.ElementType;
import com.branelor.textonphoto.textonphoto.Constants.TextProperty;
import com.branelor.textonphoto.textonphoto.font.AssetFontLoader;
import com.branelor.textonphoto.textonphoto.font.FontEntry;
import com.branelor.textonphoto.textonphoto.font.FontImporter;
import com.branelor.textonphoto.textonphoto.overlay.TextOverlay;
import com.branelor.textonphoto.textonphoto.saving.ImageFileUtils;
import com.branelor.textonphoto.textonphoto.saving.PreviewActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The main screen: the photo with its text overlays and frame, the main buttons and the panel of
 * properties. The panel reads and sets the selected text's values and the frame's through the
 * get/set property methods; frame values take effect when the panel applies them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult uses these codes to tell a photo pick from a font pick.
     */
    static final int REQUEST_PHOTO = 1;
    static final int REQUEST_FONTS = 2;

    private ImageView photoView;
    private FrameLayout overlayArea;
    private PanelOfProperties panel;
    private ScaleGestureDetector scaleDetector;
    private final FontImporter fontImporter = new FontImporter();
    /**
     * The photo as loaded, never drawn on, so each applyBorder can start again from a clean
     * picture.
     */
    private Bitmap photo;
    /**
     * Every overlay added, in the order added; save draws them in this order, so a later text
     * paints over an earlier one.
     */
    private final ArrayList<TextOverlay> texts = new ArrayList<TextOverlay>();
    /**
     * Stays null until an overlay is selected; while it is null the text getters return 0 or null
     * and the setters do nothing.
     */
    private TextOverlay selectedText;
    // A negative frame image means no frame.
    private int borderImage = -1;
    /**
     * Width of the frame strip in bitmap pixels.
     */
    private int borderSize = Constants.defaultBorderSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoView = findViewById(R.id.photoView);
        overlayArea = findViewById(R.id.overlayArea);
        // The panel fragment is declared in the layout; every forwarding method below uses it and
        // expects it to be present.
        panel = (PanelOfProperties) getSupportFragmentManager().findFragmentById(R.id.panelFragment);
        // Returning true from onScale makes the detector measure the next factor from this event,
        // so applyScale gets step ratios that multiply together. Pinches with no selected text are
        // ignored.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedText != null) {
                    selectedText.applyScale(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    /**
     * Every touch also goes to the pinch detector, so a pinch scales the selected text wherever
     * it starts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees the event first, and the event then goes on through normal dispatch,
        // so dragging an overlay still works.
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The main buttons' handler; the panel's buttons name it too and are handed on to the panel.
     */
    public void onClickButton(View view) {
        // Only the five main buttons are handled here; any other id goes to the panel.
        switch (view.getId()) {
            case R.id.buttonOpenPhoto:
                pickFiles("image/*", false, REQUEST_PHOTO);
                break;
            case R.id.buttonAddText:
                addText();
                break;
            case R.id.buttonFrame:
                // The frame button switches the panel to frame properties, so panel values then go
                // to borderImage and borderSize.
                panel.setPanelKind(ElementType.BORDER);
                break;
            case R.id.buttonSave:
                save();
                break;
            case R.id.buttonImportFont:
                pickFiles("*/*", true, REQUEST_FONTS);
                break;
            default:
                panel.onClickButton(view);
                break;
        }
    }

    /**
     * Click handlers named in layouts reach the activity, so these two pass the click on to the
     * panel.
     */
    public void clickAlign(View view) {
        panel.clickAlign(view);
    }

    public void clickStyle(View view) {
        panel.clickStyle(view);
    }

    @Override
    public void onBackPressed() {
        // The panel takes back while it has a level to go up to; only after that does back get its
        // normal behaviour.
        if (!panel.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * CATEGORY_OPENABLE asks only for content that can be opened as a stream, which pathOf needs
     * in order to copy it. EXTRA_ALLOW_MULTIPLE lets the font pick return several files.
     */
    private void pickFiles(String type, boolean several, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, several);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        // Several picked items arrive as ClipData, so it is read first. A single item may come
        // only through getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(pathOf(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(pathOf(data.getData()));
        }
        // A photo pick uses only the first path. A font pick passes the whole list on, even when
        // it is empty.
        if (requestCode == REQUEST_PHOTO && !paths.isEmpty()) {
            openPhoto(paths.get(0));
        } else if (requestCode == REQUEST_FONTS) {
            fontImporter.importFonts(this, paths);
        }
    }

    /**
     * A file URI gives its path. Other content is copied into the cache under its display name,
     * whose extension the font importer goes by.
     */
    private String pathOf(Uri uri) {
        // A file URI already has a path that can be read, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is used as the name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // new File(name).getName() keeps only the last part of the name, so the copy lands
        // directly in the cache folder. Picking "a.ttf" twice writes cache/a.ttf twice;
        // REPLACE_EXISTING lets the second copy replace the first.
        File copy = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.d(TAG, "copy of " + uri + " failed: " + e.getMessage());
        }
        return copy.getPath();
    }

    private void openPhoto(String path) {
        // On a null result the current photo and frame stay as they were.
        Bitmap bitmap = ImageFileUtils.loadScaledBitmap(this, path, photoView, 2f);
        if (bitmap != null) {
            photo = bitmap;
            // The frame settings already chosen are drawn onto the new photo.
            applyBorder();
        }
    }

    private void addText() {
        // The ad strip's height is converted to pixels and passed to the new overlay.
        int top = (int) getResources().getDimension(R.dimen.adHeight);
        TextOverlay text = new TextOverlay(this, 0, top, top);
        ((EditText) text.getContainer().getChildAt(0)).setText(R.string.new_text);
        // The overlay's container goes into the overlay area, and the overlay goes into texts so
        // that save draws it.
        overlayArea.addView(text.getContainer());
        texts.add(text);
        // This runs after the overlay is both in the layout and in the list.
        text.notifyActivity();
    }

    public void setSelectedText(TextOverlay text) {
        selectedText = text;
        // The panel switches to text properties, so its changes now reach this overlay.
        panel.setPanelKind(ElementType.TEXT);
    }

    /**
     * For the frame, BORDER_IMG gives the image index and every other property gives borderSize.
     * With no selected text the result is 0.
     */
    public int getTextIntProperty(ElementType kind, TextProperty property) {
        if (kind == ElementType.BORDER) {
            return property == TextProperty.BORDER_IMG ? borderImage : borderSize;
        }
        return selectedText != null ? selectedText.getStyleValue(property) : 0;
    }

    /**
     * Text values take effect at once; TEXT starts editing the selected text. Frame values wait
     * for applyBorder.
     */
    public void setTextIntProperty(ElementType kind, TextProperty property, int value) {
        // Frame values are only stored here; nothing is shown until applyBorder runs.
        if (kind == ElementType.BORDER) {
            if (property == TextProperty.BORDER_IMG) {
                borderImage = value;
            } else {
                borderSize = value;
            }
        } else if (selectedText != null && property == TextProperty.TEXT) {
            // For TEXT the value is ignored.
            selectedText.startEditing();
        } else if (selectedText != null) {
            selectedText.setStyleValue(property, value);
        }
    }

    public FontEntry getTextFontProperty(ElementType kind, TextProperty property) {
        // Fonts exist only for text. The frame kind, or no selection, gives null.
        return kind == ElementType.TEXT && selectedText != null ? selectedText.getFont(property) : null;
    }

    public void setTextFontProperty(ElementType kind, TextProperty property, FontEntry font) {
        if (kind == ElementType.TEXT && selectedText != null) {
            selectedText.setFont(property, font);
        }
    }

    public ArrayList<FontEntry> getFonts() {
        // A new loader is built on every call, so each call returns a new list.
        return new AssetFontLoader(this).getEntries();
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shows the photo with the frame set now: the frame image fills a strip of borderSize pixels
     * along the photo's edges.
     */
    public void applyBorder() {
        if (photo == null) {
            return;
        }
        Bitmap shown = photo;
        // A negative index means no frame, and then the loaded photo is shown as it is.
        if (borderImage >= 0) {
            // A mutable copy is drawn on, so photo stays clean; a later size or image change
            // starts again from the photo without a frame.
            shown = photo.copy(photo.getConfig(), true);
            Canvas canvas = new Canvas(shown);
            // Everything inside the inner rectangle is cut out of the drawing area. For a 100×80
            // photo and size 10, the inner part 10..90 × 10..70 is kept clear, so the stretched
            // frame image shows only in a 10-pixel strip along each edge.
            canvas.clipOutRect(borderSize, borderSize, shown.getWidth() - borderSize, shown.getHeight() - borderSize);
            // borderImage is an index into the border_ids array, which maps it to a drawable
            // resource id. The typed array is recycled once the id has been read.
            TypedArray images = getResources().obtainTypedArray(R.array.border_ids);
            Drawable frame = ContextCompat.getDrawable(this, images.getResourceId(borderImage, -1));
            images.recycle();
            // The frame image is stretched over the whole bitmap; the clip keeps only its edge
            // strip.
            frame.setBounds(0, 0, shown.getWidth(), shown.getHeight());
            frame.draw(canvas);
        }
        photoView.setImageBitmap(shown);
    }

    public void deleteFrame() {
        // Only the image index is cleared; borderSize is kept for the next frame.
        borderImage = -1;
        applyBorder();
    }

    /**
     * Draws every text onto the shown photo (frame included) at its place on screen mapped to the
     * bitmap's pixels, saves it and opens the preview.
     */
    private void save() {
        if (photo == null) {
            return;
        }
        // The base is the bitmap shown right now: the framed copy when a frame was applied,
        // otherwise the photo.
        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        Matrix toBitmap = new Matrix();
        // The image matrix maps bitmap pixels to view pixels, so its inverse maps view positions
        // into the bitmap. mapRadius(1) gives bitmap pixels per view pixel: a bitmap shown at half
        // size gives 2.
        photoView.getImageMatrix().invert(toBitmap);
        float pixels = toBitmap.mapRadius(1f);
        for (TextOverlay text : texts) {
            // Overlay sizes are in view pixels and already include the overlay's own scale;
            // multiplying by pixels gives bitmap pixels.
            float scale = text.getScale() * pixels;
            // The centre is mapped because a view scales and rotates about its centre by default,
            // so the centre stays where translation puts it. Example: translation (30, 200) and a
            // 200×100 text give centre (130, 250). With pixels = 2 and no offset this becomes
            // (260, 500), the size becomes 400×200, and the top left becomes (60, 400).
            float[] centre = {text.getTranslationX() + text.getTextWidth() / 2,
                    text.getTranslationY() + text.getTextHeight() / 2};
            toBitmap.mapPoints(centre);
            float width = text.getTextWidth() * scale;
            float height = text.getTextHeight() * scale;
            // Each call returns the bitmap that the next text is drawn onto. Sizes, paddings,
            // shadow and stroke are scaled into bitmap pixels. Colours, font, alignment and
            // rotation are passed as they are.
            bitmap = ImageFileUtils.drawTextBitmap(this, centre[0] - width / 2, centre[1] - height / 2,
                    width, height, bitmap, text.getText(),
                    text.getStyleValue(TextProperty.TEXTCOLOR),
                    text.getStyleValue(TextProperty.TEXTSIZE) * scale,
                    text.getStyleValue(TextProperty.TEXTBCK),
                    text.getFont(TextProperty.FONT),
                    text.getStyleValue(TextProperty.TEXTALIGN),
                    text.getStyleValue(TextProperty.SHADOWCOLOR),
                    text.getStyleValue(TextProperty.SHADOWSIZE) * scale,
                    text.getStyleValue(TextProperty.SHADOWSHIFT) * scale,
                    text.getRotation(),
                    text.getTotalPaddingTop() * scale,
                    text.getTotalPaddingLeft() * scale,
                    text.getStyleValue(TextProperty.STROKESIZE) * scale,
                    text.getStyleValue(TextProperty.STROKECOLOR));
        }
        String path = ImageFileUtils.createImagePath(this);
        String error = ImageFileUtils.saveBitmap(this, bitmap, path);
        // saveBitmap returns an empty string on success and a message otherwise; on a message it
        // is shown and nothing else happens.
        if (!error.isEmpty()) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return;
        }
        // The saved file is scanned so that media apps list it. The preview gets its path under
        // the "pathImg" extra.
        ImageFileUtils.scanMediaFile(this, path);
        startActivity(new Intent(this, PreviewActivity.class).putExtra("pathImg", path));
    }
}
