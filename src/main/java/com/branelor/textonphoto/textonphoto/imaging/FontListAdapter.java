/*
 * Shows each font's name in that font's own typeface, and highlights the selected font's row. Rows
 * are matched to the selection by font name, so a different entry with the same name is
 * highlighted too.
 */
package com.branelor.textonphoto.textonphoto.imaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.font.FontEntry;

import java.util.List;

/**
 * Shows each font's name in its own typeface; the selected font is highlighted.
 */
public class FontListAdapter extends ArrayAdapter<FontEntry> {

    private FontEntry selectedFont;

    public FontListAdapter(Context context, int layout, List<FontEntry> fonts) {
        super(context, layout, fonts);
    }

    public void setSelectedFont(FontEntry font) {
        // Rows take the new selection the next time they are drawn.
        selectedFont = font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        FontEntry font = getItem(position);
        view.setText(font.getName());
        // A typeface is created each time a row is drawn.
        view.setTypeface(font.createTypeface(getContext()));
        boolean selected = selectedFont != null && selectedFont.getName().equals(font.getName());
        // Background 0 clears the highlight on a recycled row that was selected before.
        view.setBackgroundResource(selected ? R.color.selectedItem : 0);
        return view;
    }
}
