/*
 * Lists font entries by name and keeps each one's check mark in its own list rather than in the
 * row views, so recycled rows are drawn again from that list. toggleChecked flips one entry and
 * refreshes the list, and getCheckedFonts returns the checked entries in the order they were
 * checked.
 */
package com.branelor.textonphoto.textonphoto.imaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.branelor.textonphoto.textonphoto.font.FontEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists fonts by name with a check mark each; a click toggles the mark.
 */
public class CheckableFontAdapter extends ArrayAdapter<FontEntry> {

    /**
     * Id of the CheckedTextView inside each row layout.
     */
    private final int textViewId;
    private final List<FontEntry> checkedFonts = new ArrayList<FontEntry>();

    public CheckableFontAdapter(Context context, int layout, int textViewId, List<FontEntry> fonts) {
        super(context, layout, textViewId, fonts);
        this.textViewId = textViewId;
    }

    public void toggleChecked(int position) {
        FontEntry font = getItem(position);
        // remove returns false when the entry was not checked, so the same call either unchecks it
        // or adds it. Entries are matched with FontEntry's equals.
        if (!checkedFonts.remove(font)) {
            checkedFonts.add(font);
        }
        // Redraws the rows so the changed mark shows.
        notifyDataSetChanged();
    }

    public List<FontEntry> getCheckedFonts() {
        // The adapter's own list is returned, so it changes with later toggles.
        return checkedFonts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CheckedTextView text = view.findViewById(textViewId);
        // Both text and check mark are set on every call, because a recycled row may still show
        // another entry's state.
        text.setText(getItem(position).getName());
        text.setChecked(checkedFonts.contains(getItem(position)));
        return view;
    }
}
