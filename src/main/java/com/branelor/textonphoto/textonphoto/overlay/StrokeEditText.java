/*
 * Draws an editable text field whose letters can get an outline on top of the normal fill, along
 * with a shadow, a background colour, an alignment and a font. Callers read and change the style
 * through getStyleValue and setStyleValue, keyed by TextProperty, and through setFont and getFont.
 * onDraw runs TextView's drawing once for the fill. When strokeSize is above zero it runs a second
 * time into an offscreen bitmap with a stroke paint in the stroke colour, and that bitmap is then
 * drawn over the fill. The invalidate override stops the colour swaps inside onDraw from
 * scheduling another redraw.
 */
package com.branelor.textonphoto.textonphoto.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branelor.textonphoto.textonphoto.Constants;
import com.branelor.textonphoto.textonphoto.Constants.TextProperty;
import com.branelor.textonphoto.textonphoto.font.FontEntry;

public class StrokeEditText extends EditText {

    /**
     * Offscreen buffer for the stroke pass. It is created on the first stroked draw, reused after
     * that, and replaced when the draw canvas changes size.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Holds the fill colour while the paint is switched to strokeColor, so it can be put back
     * after the stroke pass.
     */
    private int savedTextColor = Color.BLACK;
    private int shadowSize;
    private int shadowColor;
    private int shadowShift;
    private int backgroundColor;
    private FontEntry font;
    private Typeface startTypeface;

    /**
     * Index into gravities: 0 left, 1 centre, 2 right. Any other value makes setStyleValue throw
     * when it indexes the array.
     */
    private int textAlign = 0;

    public static int[] gravities = {
            Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT
    };

    private float textScale = 1.0f;

    private int strokeColor = Color.RED;
    private int strokeSize = 0;

    /**
     * True only between the two super.onDraw calls of a stroked draw. While it is set, invalidate
     * does nothing.
     */
    private boolean drawingStroke = false;

    Context context;

    public StrokeEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // The width is the display width in pixels and the height wraps the text. The display size
        // is read once, at construction.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWidthOfScreen(), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        // Sizes are in raw pixels here and in setStyleValue, so getStyleValue gives back the same
        // number that was set, apart from truncation: 40.7 px reads as 40.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.defaultTextSize);

        setTextColor(Constants.blackColor);

        backgroundColor = Constants.noBackgroundColor;

        shadowSize = Constants.defaultShadowSize;
        shadowColor = Constants.greenColor;
        shadowShift = Constants.defaultShadowShift;

        // font is still null here, so the typeface it started with stays.
        startTypeface = getTypeface();
        applyFont();

        // Editing starts switched off. TextOverlay.startEditing turns these three flags on and
        // finishEditing turns them off again.
        setLongClickable(false);
        setTextIsSelectable(false);
        setFocusableInTouchMode(false);
    }

    private void applyShadow() {
        // The shift is used for both x and y, so a positive shift moves the shadow diagonally down
        // and right.
        setShadowLayer(shadowSize, shadowShift, shadowShift, shadowColor);
    }

    private void applyFont() {
        // With no font chosen, the typeface captured in initView is restored. If building the
        // font's typeface throws, the exception is swallowed and the view keeps whatever typeface
        // it had.
        try {
            Typeface typeface = font == null ? startTypeface : font.createTypeface(context);

            setTypeface(typeface);
        }
        catch (Exception e) { }
    }

    private int getWidthOfScreen() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Text size and colour come from the TextView itself, and the other properties come from the
     * fields mirrored here. Any property not listed, FONT among them, reads as 0.
     */
    public int getStyleValue(TextProperty propId) {
        if (propId == TextProperty.TEXTSIZE) {
            return (int) getTextSize();
        }
        else if (propId == TextProperty.TEXTCOLOR) {
            return getCurrentTextColor();
        }
        else if (propId == TextProperty.TEXTBCK) {
            return backgroundColor;
        }
        else if (propId == TextProperty.SHADOWCOLOR) {
            return shadowColor;
        }
        else if (propId == TextProperty.SHADOWSIZE) {
            return shadowSize;
        }
        else if (propId == TextProperty.SHADOWSHIFT) {
            return shadowShift;
        }
        else if (propId == TextProperty.STROKECOLOR) {
            return strokeColor;
        }
        else if (propId == TextProperty.STROKESIZE) {
            return strokeSize;
        }
        else if (propId == TextProperty.TEXTALIGN) {
            return textAlign;
        }
        else {
            return 0;
        }
    }

    public void setStyleValue(TextProperty propId, int value) {
        if (propId == TextProperty.TEXTSIZE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        }
        else if (propId == TextProperty.TEXTCOLOR) {
            setTextColor(value);
        }
        else if (propId == TextProperty.TEXTBCK) {
            backgroundColor = value;
            setBackgroundColor(backgroundColor);
        }
        else if (propId == TextProperty.SHADOWCOLOR) {
            shadowColor = value;
            applyShadow();
        }
        else if (propId == TextProperty.SHADOWSIZE) {
            shadowSize = value;
            applyShadow();
        }
        else if (propId == TextProperty.SHADOWSHIFT) {
            shadowShift = value;
            applyShadow();
        }
        else if (propId == TextProperty.STROKECOLOR) {
            // The stroke colour and size are only stored here. They take effect in onDraw, which
            // the invalidate at the end of this method triggers.
            strokeColor = value;
        }
        else if (propId == TextProperty.STROKESIZE) {
            strokeSize = value;

        }
        else if (propId == TextProperty.TEXTALIGN) {
            textAlign = value;
            setGravity(gravities[textAlign]);
        }
        // Runs for every property, including ones no branch handles, so a redraw is always
        // requested.
        invalidate();
    }

    public void setFont(TextProperty propId, FontEntry fontEntry) {
        if (propId == TextProperty.FONT) {
            font = fontEntry;
            applyFont();
        }
    }

    public FontEntry getFont(TextProperty property) {
        if (property == TextProperty.FONT) {
            return font;
        }
        else {
            return null;
        }
    }

    @Override
    public void invalidate() {
        // This specialized TextView calls native TextView's onDraw
        // twice to get the stroke rendering to work. Prevent the
        // second invocation from kicking off a recursive call.
        if (drawingStroke) {
            return;
        }

        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A stroke size of 0 or below skips the offscreen work and draws just the fill.
        if (strokeSize > 0) {
            // Set before the colour swaps below, because setTextColor would otherwise call
            // invalidate and queue another draw.
            drawingStroke = true;
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                        Bitmap.Config.ARGB_8888);

                this.canvas = new Canvas(bitmap);
            } else {
                // The buffer must match the target canvas, or the blit would be clipped or leave
                // stale pixels. The old bitmap is recycled before its replacement is created.
                if (this.canvas.getWidth() != canvas.getWidth()
                        || this.canvas.getHeight() != canvas.getHeight()) {

                    bitmap.recycle();

                    bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    this.canvas.setBitmap(bitmap);
                }
            }
            // set the new text
            super.onDraw(canvas);
            // here we get the actual text color
            savedTextColor = getCurrentTextColor();
            // clear previous text space (because it's a transparent png,
            // it won't affect the old Bitmap)
            bitmap.eraseColor(Color.TRANSPARENT);
            // This is the view's own Paint, so its style must be set back to FILL below, or the
            // next normal draw would render outlines only.
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            // set text color to the stroke color
            setTextColor(strokeColor);
            // draw the stroke
            super.onDraw(this.canvas);
            // blit the modified bitmap on our canvas
            canvas.drawBitmap(bitmap, 0, 0, null);
            // restore old text color
            setTextColor(savedTextColor);
            // revert paint settings
            paint.setStyle(Paint.Style.FILL);

            // Cleared last, so that restoring the colour above does not trigger a redraw.
            drawingStroke = false;
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }
}
