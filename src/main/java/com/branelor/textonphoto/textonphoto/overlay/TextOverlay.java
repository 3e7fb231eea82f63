/*
 * Builds one movable text box on the photo: a container holding a StrokeEditText and a rotate
 * button, positioned with translation, rotation and scale. The text's touch listener drags the
 * box, and two quick taps enter editing mode. The rotate button's listener spins the container
 * around its centre. Both listeners share touchMode, and the text's touch listener reports the
 * selection to MainActivity. Style calls keep the shape-style ids here and pass every other
 * property to the StrokeEditText. Getters expose position, size, rotation, scale and text so the
 * box can be rendered elsewhere.
 */
package com.branelor.textonphoto.textonphoto.overlay;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.branelor.textonphoto.textonphoto.Constants;
import com.branelor.textonphoto.textonphoto.Constants.TextProperty;
import com.branelor.textonphoto.textonphoto.MainActivity;
import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.font.FontEntry;

public class TextOverlay {

    Context context;
    RelativeLayout container;
    StrokeEditText textView;
    ImageButton rotateButton;
    /**
     * Shared by both listeners. Move events only act when the mode matches: 1 for dragging the
     * text, 3 for the rotate button. Mode 2 only blocks dragging.
     */
    int touchMode = 0; // 0 none, 1 drag, 2 zoom, 3 rotate
    boolean editing = false; // True while the text is being edited.
    PointF lastTouch = new PointF();
    PointF touchPoint = new PointF();
    float rotationStartAngle = 0;
    float baseScale = 1.0f;
    /**
     * Summed press durations of the taps in the current pair, not the gap between them.
     */
    long totalTapTime;
    long downTime;
    int tapCount = 0;
    float normalScale = 1.0f;
    float pressedScale = 1.5f;
    float pivotX;
    float pivotY;
    InputMethodManager imm = null;
    /**
     * Cumulative pinch scale. applyScale multiplies into it and sets it on the container.
     */
    private float scale = 1f; // From the scaling gesture.
    int minTop = 0;

    // Style values. Used by the style UI
    int noStyleId = R.id.buttonNoStyle;
    int circleStyleId = Constants.maxCircleStyle;
    int arcStyleId = Constants.minArcStyle;
    int waveStyleId = Constants.defaultBorderSize;

    int screenWidth = 0;

    public TextOverlay(Context context, float xPos, float yPos, final int minTop) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        screenWidth = size.x;

        this.context = context;

        // minTop is read from the adHeight dimension resource and is the lowest Y translation a
        // drag may reach.
        this.minTop = (int) this.context.getResources().getDimension(R.dimen.adHeight);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        container.setTranslationX(xPos);
        container.setTranslationY(yPos);

        container.setBackgroundResource(R.drawable.edittextbackground);

        textView = new StrokeEditText(context);

        container.addView(textView);

        // Create the button for rotating the text.
        RelativeLayout textBox = new RelativeLayout(context);
        RelativeLayout.LayoutParams txtBoxLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textBox.setLayoutParams(txtBoxLayoutParams);

        rotateButton = new ImageButton(context);
        rotateButton.setBackgroundColor(Color.TRANSPARENT);
        rotateButton.setImageResource(R.drawable.ic_rotate_right_black_24dp);
        DrawableCompat.setTint(rotateButton.getDrawable(), ContextCompat.getColor(context, R.color.colorAccent));
        rotateButton.setScaleX(normalScale);
        rotateButton.setScaleY(normalScale);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rotateButton.setLayoutParams(buttonLayoutParams);
        textBox.addView(rotateButton);

        container.addView(textBox);

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // lastTouch moves with each MOVE event to give per-event deltas, while
                        // touchPoint stays at the down position for the 10 px threshold test.
                        lastTouch.set(event.getRawX(), event.getRawY());
                        touchPoint.set(event.getRawX(), event.getRawY());
                        Log.d(TAG, "mode=DRAG");
                        touchMode = 1;

                        // Every touch on the text makes this box the activity's selected text,
                        // before any drag or tap handling.
                        notifyActivity();

                        downTime = System.currentTimeMillis();

                        // Incremented on every DOWN and checked on UP, so the second completed
                        // press decides whether editing starts.
                        tapCount++;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger ends editing and stops dragging. Scaling itself is not
                        // done here; it arrives through applyScale.
                        touchMode = 2;
                        Log.d(TAG, "mode=ZOOM");
                        finishEditing("ZOOM");
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // The box moves by the raw finger delta since the last event. For
                            // example, container X 100, last raw X 300 and new raw X 310 give 110.
                            float newX = container.getX() - lastTouch.x + event.getRawX();
                            float newY = container.getY() - lastTouch.y + event.getRawY();

                            // Only the top edge is clamped. The box can still move freely left,
                            // right and down.
                            if (newY < minTop)
                                newY = minTop;

                                container.setTranslationX(newX);
                                container.setTranslationY(newY);

                                lastTouch.set(event.getRawX(), event.getRawY());

                                // Editing ends once the finger has moved more than 10 px since it
                                // went down, so a slight jitter keeps it.
                                if (Math.abs(event.getRawX() - touchPoint.x) > 10 || Math.abs(event.getRawY() - touchPoint.y) > 10) {
                                    if (editing) {
                                        finishEditing("DRAG");
                                    }
                                }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;

                        // Only the time the finger was held down is added, so two presses of 200
                        // ms and 250 ms total 450 and pass the 500 ms test, whatever the pause
                        // between them.
                        totalTapTime += System.currentTimeMillis() - downTime;

                        // The counters reset after every second tap, whether or not editing
                        // started, so the next pair starts from zero.
                        if (tapCount == 2) {
                            if (totalTapTime <= 500) {
                                startEditing();
                            }

                            tapCount = 0;
                            totalTapTime = 0;
                        }
                        break;
                }

                // Outside editing mode the event is consumed, so the EditText never positions a
                // cursor or selects text. While editing, it receives events normally.
                return !editing;
            }});

        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // The pivot is the container's centre on screen, like the finger's raw
                        // coordinates, fixed for the whole gesture.
                        int[] parentOnScreen = new int[2];
                        ((View) container.getParent()).getLocationOnScreen(parentOnScreen);
                        // The centre uses the parent's screen offset plus the container's
                        // position, matching the raw finger coordinates used for the angle.
                        pivotX = parentOnScreen[0] + container.getX() + container.getWidth() / 2;
                        pivotY = parentOnScreen[1] + container.getY() + container.getHeight() / 2;
                        // atan2 in degrees, from -180 to 180. For example, with the pivot at
                        // (500,500) and the finger at (500,400), the result is -90, which is then
                        // raised to 270.
                        rotationStartAngle = (float) (Math.atan2(event.getRawY() - pivotY, event.getRawX() - pivotX) * 180 / Math.PI);
                        // Increase the angle as it goes negative so that the unit circle is right
                        if (rotationStartAngle < 0) {
                            rotationStartAngle += 360;
                        }
                        // Make the start angle relative to the current rotation.
                        rotationStartAngle -= container.getRotation();
                        Log.d(TAG, "initAngle " + rotationStartAngle);

                        // Mode 3 makes later MOVE events in this listener rotate the box. The
                        // button grows to pressedScale as feedback until the finger lifts.
                        touchMode = 3;

                        rotateButton.setScaleX(pressedScale);
                        rotateButton.setScaleY(pressedScale);

                        finishEditing("ROTATE");

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 3) {
                            float angle = (float) (Math.atan2(event.getRawY() - pivotY, event.getRawX() - pivotX) * 180 / Math.PI);
                            // The move angle is not raised into 0..360. Angles that differ by 360
                            // look the same, so the result on screen is unaffected.
                            container.setRotation(angle - rotationStartAngle);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;

                        rotateButton.setScaleX(normalScale);
                        rotateButton.setScaleY(normalScale);
                        break;
                }
                // Always consumed, so the button never passes touches to the text or the
                // container.
                return true;
            }});
    }

    /**
     * Shape-style properties come from this object. Everything else goes to the StrokeEditText,
     * which returns 0 for properties it doesn't know.
     */
    public int getStyleValue(TextProperty propId) {
        if (propId == TextProperty.TEXTSTYLE) {
            return noStyleId;
        }
        else if (propId == TextProperty.CIRCE_STYLE) {
            return circleStyleId;
        }
        else if (propId == TextProperty.ARC_STYLE_DOWN || propId == TextProperty.ARC_STYLE_UP) {
            return arcStyleId;
        }
        else if (propId == TextProperty.WAVE_STYLE_DOWN || propId == TextProperty.WAVE_STYLE_UP) {
            return waveStyleId;
        }
        else {
            if (textView != null) {
                return textView.getStyleValue(propId);
            }
            else {
                return 0;
            }
        }
    }

    public void notifyActivity() {
        ((MainActivity) context).setSelectedText(this);
    }

    /**
     * spanDelta is a ratio, not an absolute scale. From 1.0, deltas of 1.2 and then 0.5 leave the
     * scale at 0.6.
     */
    public void applyScale(float spanDelta) {
        scale *= spanDelta;
        container.setScaleX(scale);
        container.setScaleY(scale);
    }

    /**
     * Shape-style ids are kept here, and the rest are forwarded. An unknown property reaching the
     * text view still causes a redraw there.
     */
    public void setStyleValue(TextProperty property, int value) {
        if (property == TextProperty.TEXTSTYLE) {
            noStyleId = value;
        }
        else if (property == TextProperty.CIRCE_STYLE) {
            circleStyleId = value;
        }
        else if (property == TextProperty.ARC_STYLE_DOWN || property == TextProperty.ARC_STYLE_UP) {
            arcStyleId = value;
        }
        else if (property == TextProperty.WAVE_STYLE_DOWN || property == TextProperty.WAVE_STYLE_UP) {
            waveStyleId = value;
        }
        else if (textView != null) {
            textView.setStyleValue(property, value);
        }
    }

    public void setFont(TextProperty property, FontEntry fontEntry) {
        if (textView != null) {
            textView.setFont(property, fontEntry);
        }
    }

    /**
     * Undoes startEditing: focus and selection are turned off and the keyboard is hidden. It is
     * called on drag past the threshold, on a second finger and on a rotate press. The reason is
     * only logged.
     */
    public void finishEditing(String reason) {
        Log.d(TAG, "finishEditText " + reason);

        editing = false;

        textView.clearFocus();

        textView.setLongClickable(false);
        textView.setTextIsSelectable(false);
        textView.setFocusableInTouchMode(false);
        hideKeyboard();
    }

    public FontEntry getFont(TextProperty property) {
        if (textView != null) {
            return textView.getFont(property);
        }
        else {
            return null;
        }
    }

    /**
     * Enabling focus in touch mode before requestFocus is needed, because a view that is not
     * focusable in touch mode does not take focus during touch interaction.
     */
    public void startEditing() {
        Log.d(TAG, "startEditText");

        editing = true;

        textView.setLongClickable(true);
        textView.setTextIsSelectable(true);
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();

        // SHOW_FORCED opens the keyboard even when the system would not show it on its own.
        // hideKeyboard closes it.
        imm.showSoftInput(textView, InputMethodManager.SHOW_FORCED);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        Log.d(TAG, "hideKeyBoard");
        textView.clearFocus();
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The text field's own window token is used: right after clearFocus the window may
            // have no focused view to take it from.
            inputManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public float getTranslationX() {
        return container.getTranslationX();
    }

    public float getTranslationY() {
        return container.getTranslationY();
    }

    /**
     * This is the text view's laid-out width in pixels, without the container's scale or rotation.
     * It reads 0 before layout.
     */
    public float getTextWidth() {
        if (textView != null) {
            return textView.getWidth();
        }
        else {
            return 0;
        }
    }

    public float getTextHeight() {

        if (textView != null) {
            return textView.getHeight();
        }
        else {
            return 0;
        }
    }

    public float getRotation() {
        return container.getRotation();
    }

    public float getTotalPaddingTop() {

        Log.d(TAG, "getTotalPaddingTop " + textView.getTotalPaddingTop());
        Log.d(TAG, "getTotalPaddingRight " + textView.getTotalPaddingRight());

        // The padding includes the text view's own padding plus any compound-drawable space, which
        // a renderer needs to offset the text inside the box.
        return textView.getTotalPaddingTop();
    }

    public float getTotalPaddingLeft() {

        Log.d(TAG, "getTotalPaddingTop " + textView.getTotalPaddingTop());
        Log.d(TAG, "getTotalPaddingRight " + textView.getTotalPaddingRight());

        return textView.getTotalPaddingLeft();
    }

    public String getText() {
        return textView.getText().toString();
    }

    /**
     * This is the pinch scale only. The container's rotation and translation have their own
     * getters.
     */
    public float getScale() {
        return scale;
    }
}
