package com.branelor.textonphoto.textonphoto;

import android.graphics.Color;

/**
 * Kinds, levels and properties that the panel, MainActivity and the text overlays share, and the
 * starting values and slider ranges of the text and frame properties. Each slider's range holds
 * its starting value.
 */
public class Constants {

    public enum ElementType { TEXT, BORDER }

    public enum EffectType { STROKETEXT, SHADOWTEXT, STYLE }

    public enum PanelType { PANEL, MIDDLE, SUBPANEL }

    public enum TextProperty {
        TEXT, FONT, TEXTCOLOR, TEXTBCK, TEXTSIZE, TEXTALIGN, TEXTSTYLE,
        STROKECOLOR, STROKESIZE, SHADOWCOLOR, SHADOWSIZE, SHADOWSHIFT,
        ARC_STYLE_UP, ARC_STYLE_DOWN, CIRCE_STYLE, WAVE_STYLE_UP, WAVE_STYLE_DOWN,
        BORDER_IMG, BORDER_SIZE
    }

    // Text colours: the text starts black with no background and a green shadow.
    public static final int blackColor = Color.BLACK;
    public static final int greenColor = Color.GREEN;
    public static final int noBackgroundColor = Color.TRANSPARENT;

    // Text size in pixels: starts at defaultTextSize, slider minTextSize..maxTextSize.
    public static final int defaultTextSize = 100;
    public static final int minTextSize = 10;
    public static final int maxTextSize = 300;

    // Stroke size: starts at 0 (no stroke), slider minStrokeSize..maxStrokeSize.
    public static final int minStrokeSize = 0;
    public static final int maxStrokeSize = 20;

    // Shadow radius: starts at defaultShadowSize (no shadow), slider minShadowSize..maxShadowSize.
    public static final int defaultShadowSize = 0;
    public static final int minShadowSize = 0;
    public static final int maxShadowSize = 25;

    // Shadow shift: starts at defaultShadowShift, slider minShadowShift..maxShadowShift.
    public static final int defaultShadowShift = 5;
    public static final int minShadowShift = 0;
    public static final int maxShadowShift = 50;

    // Frame size in pixels: starts at defaultBorderSize, slider defaultBorderSize..maxBorderSize.
    public static final int defaultBorderSize = 10;
    public static final int maxBorderSize = 100;

    // Shape styles: arc starts at minArcStyle (minArcStyle..maxArcStyle), circle at
    // maxCircleStyle (minCircleStyle..maxCircleStyle), wave at defaultBorderSize
    // (minWaveStyle..maxWaveStyle).
    public static final int minArcStyle = 10;
    public static final int maxArcStyle = 100;
    public static final int minCircleStyle = 0;
    public static final int maxCircleStyle = 360;
    public static final int minWaveStyle = 0;
    public static final int maxWaveStyle = 100;
}
