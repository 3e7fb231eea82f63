package com.branelor.textonphoto.textonphoto.imaging;

/**
 * One frame image of the gallery, by its drawable id.
 */
public class BorderItem {

    private final int drawableId;

    public BorderItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
