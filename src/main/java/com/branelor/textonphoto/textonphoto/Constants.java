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
    public static final int zeroValue = 0;

    // Text size in pixels: starts at defaultAlpha, slider defaultTextSize..maxTextSize.
    public static final int defaultAlpha = 100;
    public static final int defaultTextSize = 10;
    public static final int maxTextSize = 300;

    // Stroke size: starts at 0 (no stroke), slider unusedIntP..defaultShadowSize.
    public static final int unusedIntP = 0;
    public static final int defaultShadowSize = 20;

    // Shadow radius: starts at defaultGravity (no shadow), slider unusedInt..defaultPadding.
    public static final int defaultGravity = 0;
    public static final int unusedInt = 0;
    public static final int defaultPadding = 25;

    // Shadow shift: starts at defaultStep, slider defaultSpacing..defaultMargin.
    public static final int defaultStep = 5;
    public static final int defaultSpacing = 0;
    public static final int defaultMargin = 50;

    // Frame size in pixels: slider defaultBorderSize..defaultBorderPadding.
    public static final int defaultBorderSize = 10;
    public static final int defaultBorderPadding = 100;

    // Shape styles: arc starts at defaultRadius (defaultRadius..defaultQuality), circle at
    // defaultCurve (minValue..defaultCurve), wave at defaultBorderSize (minWaveStyle..maxWaveStyle).
    public static final int defaultRadius = 10;
    public static final int defaultQuality = 100;
    public static final int minValue = 0;
    public static final int defaultCurve = 360;
    public static final int minWaveStyle = 0;
    public static final int maxWaveStyle = 100;
}
