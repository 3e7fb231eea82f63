// Stand-in for the colour picker library com.rarepebble.colorpicker, which no registry here
// serves: a small working picker. Hue runs from left to right, brightness from top (full) to
// bottom (black); a touch picks the colour under the finger and tells the observers.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colours with saturation fixed at 1 and full opacity, so only hue and brightness can vary,
 * unlike the library's picker, which also lets the user choose saturation and alpha.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final List<a> observers = new ArrayList<a>();
    private final Paint paint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void a(a observer) {
        observers.add(observer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, 0, height / 8f, height / 8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        float hue = getWidth() > 0 ? 360f * x / getWidth() % 360f : 0;
        float value = getHeight() > 0 ? 1f - y / getHeight() : 1f;
        setColor(Color.HSVToColor(new float[]{hue, 1f, value}));
        c picked = new c();
        for (a observer : observers) {
            observer.b(picked);
        }
        return true;
    }
}
