/*
 * Robolectric tests of the main screen: start state, opening a photo, adding and selecting texts,
 * dragging, pinching, rotating, editing, and panel values reaching the selected text. The static
 * helpers photoFile, pickFiles and shownPhoto are also used by FrameSaveShareTest. Most tests
 * click buttons through click, which idles the main looper so that posted work has run before the
 * checks.
 */
package com.branelor.textonphoto.textonphoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.branelor.textonphoto.textonphoto.Constants.ElementType;
import com.branelor.textonphoto.textonphoto.Constants.TextProperty;
import com.branelor.textonphoto.textonphoto.font.FontEntry;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private MainActivity activity;
    private View panelView;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The panel fragment's root view; its visibility shows whether the panel is open.
        panelView = activity.getSupportFragmentManager().findFragmentById(R.id.panelFragment).getView();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work that the click posted, so checks see its result.
        shadowOf(getMainLooper()).idle();
    }

    private EditText addText() {
        click(R.id.buttonAddText);
        ViewGroup area = activity.findViewById(R.id.overlayArea);
        // The newest overlay's container is the last child of the overlay area, and its first
        // child is the EditText.
        ViewGroup container = (ViewGroup) area.getChildAt(area.getChildCount() - 1);
        return (EditText) container.getChildAt(0);
    }

    private static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event with zero times; only the action and position matter here.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** A second finger at (x + span, y), given as the event's pointer 1. */
    private static MotionEvent twoFingers(int action, float x, float y, float span) {
        // Pointer 0 is at (x, y) and pointer 1 at (x + span, y), so the distance between the
        // fingers equals span.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = x + i * span;
            coords[i].y = y;
        }
        // Two pointers, precision 1 on both axes, and the remaining fields zero.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A PNG file of the given size in one colour. */
    public static File photoFile(int width, int height, int color) throws Exception {
        // A temporary PNG file. The quality value 100 has no effect on PNG, which is lossless, so
        // every pixel reads back as the given colour.
        File file = File.createTempFile("photo", ".png");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Presses a main button that asks for files and hands back the given ones, as the host does. */
    public static Intent pickFiles(MainActivity activity, int buttonId, File... files) {
        activity.findViewById(buttonId).performClick();
        // The activity's file request is taken from the shadow, checked as a GET_CONTENT request,
        // and answered below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first file always goes into data. With several files a ClipData holds all of them as
        // well, matching the way onActivityResult reads ClipData first.
        Intent result = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            result.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) {
                result.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
        }
        // The result is delivered as the chooser would deliver it, and the looper is idled so that
        // loading finishes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        return request;
    }

    public static Bitmap shownPhoto(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photoView)).getDrawable()).getBitmap();
    }

    @Test
    public void startShowsPhotoButtonsAndHiddenPanel() {
        assertNotNull(activity.findViewById(R.id.photoView));
        for (int id : new int[]{R.id.buttonOpenPhoto, R.id.buttonAddText, R.id.buttonFrame,
                R.id.buttonSave, R.id.buttonImportFont}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, panelView.getVisibility());
    }

    @Test
    public void openedPhotoShowsAndUnreadableFileLeavesItWithToast() throws Exception {
        // A 40×30 blue photo is shown; its middle pixel (20, 15) is blue.
        Intent request = pickFiles(activity, R.id.buttonOpenPhoto, photoFile(40, 30, Color.BLUE));
        assertEquals("image/*", request.getType());
        Bitmap shown = shownPhoto(activity);
        assertEquals(Color.BLUE, shown.getPixel(20, 15));

        File junk = File.createTempFile("junk", ".png");
        // Three bytes are not an image, so the shown bitmap stays the same object and an error
        // toast appears.
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        pickFiles(activity, R.id.buttonOpenPhoto, junk);
        assertEquals(shown, shownPhoto(activity));
        assertEquals("Error of load the file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedTextIsSelectedWithTextPanel() {
        EditText first = addText();
        // A new text shows the default "Text", and the panel opens with the text buttons.
        assertEquals("Text", first.getText().toString());
        assertEquals(View.VISIBLE, panelView.getVisibility());
        assertNotNull(panelView.findViewById(R.id.buttonTextColor));
        EditText second = addText();
        click(R.id.buttonTextColor);
        activity.findViewById(R.id.buttonCancel).performClick();

        // Touching the first text selects it again: the panel's changes then reach it.
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 60));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 60));
        activity.setTextIntProperty(ElementType.TEXT, TextProperty.TEXTCOLOR, Color.RED);
        assertEquals(Color.RED, first.getCurrentTextColor());
        assertEquals(Color.BLACK, second.getCurrentTextColor());
    }

    @Test
    public void dragMovesPinchScalesAndTextButtonEdits() {
        EditText text = addText();
        View container = (View) text.getParent();
        float startY = container.getTranslationY();
        // A drag of (30, 40) moves the container by the same amounts from its starting
        // translation.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        assertEquals(30f, container.getTranslationX(), 0.01f);
        assertEquals(startY + 40, container.getTranslationY(), 0.01f);

        // The pinch starts at (10, 300), away from the text, and still scales the selected text.
        // The second finger goes down at span 200. The gesture begins at span 300, so the only
        // step that counts is 600 / 300 = 2.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 300));
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 300, 200));
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 10, 300, 300));
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 10, 300, 600));
        assertEquals(2f, container.getScaleX(), 0.05f);

        // The text cannot be edited until the panel's Text button starts editing.
        assertTrue(!text.isFocusableInTouchMode());
        click(R.id.buttonText);
        assertTrue(text.isFocusableInTouchMode());
    }

    @Test
    public void doubleTapStartsEditing() {
        EditText text = addText();
        // Two taps at the same spot count as a double tap.
        for (int tap = 0; tap < 2; tap++) {
            text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 60));
            text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 60));
        }
        assertTrue(text.isFocusableInTouchMode());
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // A finger's jitter keeps the editing; a drag ends it and hides the keyboard.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 60));
        // A move of (2, 1) stays within touch slop and keeps editing; a move of (35, 30) is a
        // drag, which ends editing and hides the keyboard.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 7, 61));
        assertTrue(text.isFocusableInTouchMode());
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 90));
        assertFalse(text.isFocusableInTouchMode());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void rotateButtonTurnsTextAboutItsCentreOnScreen() {
        // The screen's content starts below a status bar, as when the root fits system windows.
        ((View) activity.findViewById(R.id.overlayArea).getParent()).setPadding(0, 24, 0, 0);
        EditText text = addText();
        ViewGroup container = (ViewGroup) text.getParent();
        // The rotate handle is the first child of the container's second child.
        View rotate = ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        int[] corner = new int[2];
        container.getLocationOnScreen(corner);
        float centreX = corner[0] + container.getWidth() / 2f;
        float centreY = corner[1] + container.getHeight() / 2f;
        // The finger starts 100 pixels to the right of the centre and moves to 100 pixels below
        // it, so the angle about the centre turns from 0° to 90°.
        rotate.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, centreX + 100, centreY));
        rotate.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, centreX, centreY + 100));
        assertEquals(90f, container.getRotation(), 0.5f);
    }

    @Test
    public void pickedColourSizeAndAlignmentReachTextAndCancelRestores() {
        EditText text = addText();
        click(R.id.buttonTextColor);
        ColorPickerView picker = activity.findViewById(R.id.colorPicker);
        // The colour picker opens at the text's current colour, black.
        assertEquals(Color.BLACK, picker.getColor());
        // Touching the picker's corner picks red, and the text takes it at once; Cancel puts black
        // back.
        picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        assertEquals(picker.getColor(), text.getCurrentTextColor());
        assertEquals(Color.RED, text.getCurrentTextColor());
        click(R.id.buttonCancel);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        click(R.id.buttonTextBck);
        // The background picker opens at red, not at the clear starting background.
        assertEquals(Color.RED, ((ColorPickerView) activity.findViewById(R.id.colorPicker)).getColor());
        click(R.id.buttonCancel);
        assertNotNull(panelView.findViewById(R.id.buttonTextSize));

        click(R.id.buttonTextSize);
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // The slider shows size minus minTextSize: 100 − 10 = 90. Progress 50 sets size 60 at
        // once, and Apply keeps it.
        assertEquals(Constants.defaultTextSize - Constants.minTextSize, bar.getProgress());
        bar.setProgress(50);
        assertEquals(50f + Constants.minTextSize, text.getTextSize(), 0.01f);
        click(R.id.buttonApply);
        assertEquals(60f, text.getTextSize(), 0.01f);

        click(R.id.buttonAlign);
        // Right alignment shows at once; Cancel goes back to left.
        click(R.id.buttonAlignRight);
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.buttonCancel);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void strokeAndShadowValuesReachTheText() {
        addText();
        click(R.id.buttonTextStroke);
        click(R.id.buttonStrokeSize);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(7);
        click(R.id.buttonApply);
        assertNotNull(panelView.findViewById(R.id.buttonStrokeColor));
        click(R.id.buttonClose);
        click(R.id.buttonTextShadow);
        click(R.id.buttonShadowShift);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(12);
        assertEquals(7, activity.getTextIntProperty(ElementType.TEXT, TextProperty.STROKESIZE));
        assertEquals(12, activity.getTextIntProperty(ElementType.TEXT, TextProperty.SHADOWSHIFT));
    }

    @Test
    public void shapeStyleValuesAreKeptByTheText() {
        addText();
        // Up and down arcs share one value, and so do up and down waves, so a value set through
        // one is read back through the other.
        activity.setTextIntProperty(ElementType.TEXT, TextProperty.ARC_STYLE_UP, 42);
        activity.setTextIntProperty(ElementType.TEXT, TextProperty.WAVE_STYLE_DOWN, 7);
        activity.setTextIntProperty(ElementType.TEXT, TextProperty.CIRCE_STYLE, 90);
        activity.setTextIntProperty(ElementType.TEXT, TextProperty.TEXTSTYLE, R.id.buttonArcUpStyle);
        assertEquals(42, activity.getTextIntProperty(ElementType.TEXT, TextProperty.ARC_STYLE_DOWN));
        assertEquals(7, activity.getTextIntProperty(ElementType.TEXT, TextProperty.WAVE_STYLE_UP));
        assertEquals(90, activity.getTextIntProperty(ElementType.TEXT, TextProperty.CIRCE_STYLE));
        assertEquals(R.id.buttonArcUpStyle, activity.getTextIntProperty(ElementType.TEXT, TextProperty.TEXTSTYLE));
    }

    @Test
    public void backAndCloseNavigateUpThenHide() {
        addText();
        click(R.id.buttonTextStroke);
        click(R.id.buttonStrokeColor);
        // Back first goes from stroke colour up to the stroke level, then up to the main text
        // panel; Close then hides the panel.
        activity.onBackPressed();
        assertNotNull(panelView.findViewById(R.id.buttonStrokeColor));
        activity.onBackPressed();
        assertNotNull(panelView.findViewById(R.id.buttonTextStroke));
        click(R.id.buttonClose);
        assertEquals(View.GONE, panelView.getVisibility());
    }

    @Test
    public void panelIsDraggedButKeptBelowTheAdStrip() {
        addText();
        float adHeight = activity.getResources().getDimension(R.dimen.adHeight);
        panelView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 300));
        // A drag of (20, −800) moves the panel 20 to the right, but its vertical position stops at
        // the ad strip's height.
        panelView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, -500));
        assertEquals(panelView.getLeft() + 20f, panelView.getX(), 0.01f);
        assertEquals(adHeight, panelView.getTranslationY(), 0.01f);
    }

    @Test
    public void chosenFontBecomesTheTypeface() {
        EditText text = addText();
        Typeface before = text.getTypeface();
        click(R.id.buttonFont);
        ListView list = activity.findViewById(R.id.fontsListView);
        int position = 0;
        // The font list is searched by name for the DejaVuSerif.ttf entry.
        while (!((FontEntry) list.getItemAtPosition(position)).getName().equals("DejaVuSerif.ttf")) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        FontEntry font = activity.getTextFontProperty(ElementType.TEXT, TextProperty.FONT);
        assertEquals("DejaVuSerif.ttf", font.getName());
        assertNotSame(before, text.getTypeface());
        // Cancel removes the chosen font, so the property reads null again and the text gets back
        // the same typeface object it had before.
        click(R.id.buttonCancel);
        assertNull(activity.getTextFontProperty(ElementType.TEXT, TextProperty.FONT));
        assertSame(before, text.getTypeface());
    }
}
