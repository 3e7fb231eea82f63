/*
 * Robolectric tests with native graphics, so bitmaps are drawn and read back pixel by pixel.
 * Before each test a white 100×80 photo is opened through MainScreenTest's pick helper. The tests
 * check which pixels the frame covers as it is applied, cancelled, resized and deleted, what the
 * saved file holds, the toast shown when saving fails, and the preview screen's image, share and
 * back buttons.
 */
package com.branelor.textonphoto.textonphoto;

import static android.os.Looper.getMainLooper;
import static com.branelor.textonphoto.textonphoto.MainScreenTest.photoFile;
import static com.branelor.textonphoto.textonphoto.MainScreenTest.pickFiles;
import static com.branelor.textonphoto.textonphoto.MainScreenTest.shownPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.branelor.textonphoto.textonphoto.saving.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameSaveShareTest {

    /**
     * Pixel colours expected from the frame images at gallery positions 1 and 2.
     */
    private static final int GOLD_FRAME = Color.rgb(218, 165, 32);
    private static final int BLUE_FRAME = Color.rgb(31, 58, 147);

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickFiles(activity, R.id.buttonOpenPhoto, photoFile(100, 80, Color.WHITE));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work that the click posted.
        shadowOf(getMainLooper()).idle();
    }

    private void chooseFrame(int position) {
        click(R.id.buttonBorderImage);
        GridView grid = activity.findViewById(R.id.gridView);
        // The clicked view comes from the grid's adapter, as a real tap on that cell would supply.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void appliedFrameShowsCancelKeepsItDeleteRemovesIt() {
        click(R.id.buttonFrame);
        chooseFrame(1);
        // A frame that is only chosen is not drawn yet.
        assertEquals(Color.WHITE, shownPhoto(activity).getPixel(0, 0));
        click(R.id.buttonApply);
        Bitmap framed = shownPhoto(activity);
        assertEquals(GOLD_FRAME, framed.getPixel(0, 0));
        // With the default size 10 the strip covers x 0..9, so pixel 9 is frame and pixel 10 at
        // the same height is photo.
        assertEquals(GOLD_FRAME, framed.getPixel(Constants.defaultBorderSize - 1, 40));
        assertEquals(Color.WHITE, framed.getPixel(Constants.defaultBorderSize, 40));

        chooseFrame(2);
        // Cancelling the second choice keeps the applied gold frame.
        click(R.id.buttonCancel);
        click(R.id.buttonBorderSize);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(20 - Constants.defaultBorderSize);
        click(R.id.buttonApply);
        Bitmap resized = shownPhoto(activity);
        assertEquals(GOLD_FRAME, resized.getPixel(19, 40));
        assertEquals(Color.WHITE, resized.getPixel(20, 40));

        click(R.id.buttonDeleteFrame);
        // After deleting, the corner is white photo again.
        assertEquals(Color.WHITE, shownPhoto(activity).getPixel(0, 0));
    }

    @Test
    public void savedPhotoHoldsTextAndFrameAndOpensPreview() {
        // Mounted storage lets the save write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.buttonFrame);
        chooseFrame(2);
        click(R.id.buttonApply);
        click(R.id.buttonAddText);
        click(R.id.buttonSave);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("pathImg"));
        // The saved width equals the opened photo's width of 100.
        assertEquals(100, saved.getWidth());
        // (0, 79) is the bottom-left corner, inside the blue frame strip.
        assertEquals(BLUE_FRAME, saved.getPixel(0, 79));
        int textPixels = 0;
        // Only the area inside the 10-pixel frame is scanned. Every non-white pixel there has to
        // lie in the upper half, where the new text is placed, and more than 20 of them show that
        // the text was drawn.
        for (int y = 10; y < 70; y++) {
            for (int x = 10; x < 90; x++) {
                if (saved.getPixel(x, y) != Color.WHITE) {
                    textPixels++;
                    assertTrue("text only at the top, not at " + y, y < 40);
                }
            }
        }
        assertTrue(textPixels > 20);
    }

    @Test
    public void saveErrorIsShown() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.buttonSave);
        // With storage removed the save fails, and the toast holds a path containing "null/IMG_".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("null/IMG_"));
    }

    @Test
    public void previewShowsPhotoSharesContentUriAndGoesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a phone, the shared Pictures folder lies in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        click(R.id.buttonSave);
        // The preview is started with the same intent that save sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity preview = controller.get();
        ImageView image = preview.findViewById(R.id.previewImageView);
        // The image may arrive later, so the loop waits up to 40 rounds, each sleeping 25 ms and
        // advancing the looper 250 ms, until a drawable is set.
        for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(image.getDrawable());

        preview.findViewById(R.id.buttonShare).performClick();
        // Share opens a chooser around a SEND intent, and the intent's stream is a content URI
        // from the app's file provider rather than a file URI.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.branelor.textonphoto.fileprovider", stream.getAuthority());

        preview.findViewById(R.id.buttonBack).performClick();
        // Back finishes the preview.
        assertTrue(preview.isFinishing());
    }
}
