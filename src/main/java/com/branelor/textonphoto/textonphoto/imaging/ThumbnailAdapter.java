/*
 * Shows one frame image per grid cell and highlights the cell at the selected position. Cells are
 * matched to the selection by position, and -1 means nothing is highlighted.
 */
package com.branelor.textonphoto.textonphoto.imaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.branelor.textonphoto.textonphoto.R;

import java.util.List;

/**
 * Shows each frame image in the layout's ImageView; the selected one is highlighted.
 */
public class ThumbnailAdapter extends ArrayAdapter<BorderItem> {

    private final int layout;
    private int selectedPosition = -1;

    public ThumbnailAdapter(Context context, int layout, List<BorderItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; otherwise the layout is inflated, and its root has to be an
        // ImageView.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        view.setImageResource(getItem(position).getDrawableId());
        // Background 0 clears a highlight left on a recycled cell.
        view.setBackgroundResource(position == selectedPosition ? R.color.selectedItem : 0);
        return view;
    }
}
