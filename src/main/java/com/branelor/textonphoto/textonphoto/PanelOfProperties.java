/*
 * A floating, draggable properties panel for the selected text or border element, which reads and
 * writes each property through the hosting MainActivity. It has three levels, tracked in
 * panelLevel: the main panel for the element kind, an optional middle panel for stroke, shadow or
 * style effects, and a subpanel that edits one property with a seek bar, color picker, thumbnail
 * grid, font list or alignment buttons. Opening a subpanel first records the property's value
 * through captureCurrentValue. Each change is then sent to the activity as it happens, and Cancel
 * writes the recorded value back. navigateBack climbs one level per call and hides the panel from
 * the top level, while vertical moves are clamped between the ad height and the bottom of the
 * screen.
 */
package com.branelor.textonphoto.textonphoto;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rarepebble.colorpicker.ColorPickerView;
import com.branelor.textonphoto.textonphoto.Constants.EffectType;
import com.branelor.textonphoto.textonphoto.Constants.ElementType;
import com.branelor.textonphoto.textonphoto.font.FontEntry;
import com.branelor.textonphoto.textonphoto.font.FontEntryComparator;
import com.branelor.textonphoto.textonphoto.imaging.BorderItem;
import com.branelor.textonphoto.textonphoto.imaging.FontListAdapter;
import com.branelor.textonphoto.textonphoto.imaging.ThumbnailAdapter;

import java.util.ArrayList;
import java.util.Collections;

import static android.content.ContentValues.TAG;

/**
 * The fragment is its own seek bar listener and is handed to the color picker, so number and color
 * edits both end in applyIntProperty with the current panelKind and propertyType.
 */
public class PanelOfProperties
        extends Fragment
        implements SeekBar.OnSeekBarChangeListener,
        com.rarepebble.colorpicker.a
{

    /**
     * Rebuilt each time the gallery subpanel opens, one item per entry of R.array.border_ids, in
     * that array's order.
     */
    ArrayList<BorderItem> borderItems;
    private View panelView;
    /**
     * Width and height are measured once, in the runnable posted from onCreateView;
     * setPanelTranslationY uses the height to keep the bottom edge on screen.
     */
    int panelWidth;
    int panelHeight;

    /**
     * Chooses which main panel layout is inflated and is passed with every property read and
     * write.
     */
    private ElementType panelKind = ElementType.TEXT;
    /**
     * Set by onClickButton before a subpanel opens; every listener reads it later, so it must name
     * the property being edited.
     */
    private Constants.TextProperty propertyType;
    /**
     * Null while no middle panel is in use; when set, leaving a subpanel returns to the middle
     * panel instead of the main one.
     */
    private EffectType textEffect = null;
    private Constants.PanelType panelLevel = Constants.PanelType.PANEL;
    int screenHeight;
    /**
     * Minimum of the current number range, added back to the zero-based seek bar progress; with
     * range 10 to 50 the bar runs 0 to 40, and progress 15 sends 25.
     */
    private int seekOffset;
    private ColorPickerView colorPicker;
    /**
     * Raw screen coordinates of the last processed touch, so each move applies only the delta
     * since the previous event.
     */
    PointF lastTouch = new PointF();
    /**
     * Set to the distance between the first two pointers when a second finger goes down.
     */
    float pinchScale = 1;
    int touchState = 0; // 0 - none, 1 - move
    /**
     * Value recorded when the subpanel opened; it seeds the editor and is restored on Cancel.
     */
    private int currentValue;
    /**
     * Same role as currentValue, but for the FONT property.
     */
    private FontEntry currentFont;
    /**
     * Panel Y from before scrollPanel raised it, or -1 when nothing is saved; navigateBack
     * restores it when leaving a subpanel.
     */
    float savedTranslationY = -1;
    /**
     * Smallest allowed Y for the panel; it stays 0 until the posted runnable reads
     * R.dimen.adHeight.
     */
    float adHeight = 0;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Inflated without attaching, because the fragment hands the view back to its container.
        panelView = inflater.inflate(R.layout.panel, container, false);

        // Posting defers the work until after the first layout pass, when getWidth and getHeight
        // report real sizes instead of 0.
        panelView.post(new Runnable()
        {
            @Override
            public void run() {
                panelWidth = panelView.getWidth();
                panelHeight = panelView.getHeight();
                ViewGroup group = getView().findViewById(R.id.container);
                // Keeps the inner container at least as wide as the panel first measured, so
                // swapping in narrower layouts does not shrink it.
                group.setMinimumWidth(panelWidth);
                screenHeight = getScreenHeight();
                adHeight = (int) getResources().getDimension(R.dimen.adHeight);
                Log.d(TAG, "screenHeight " + screenHeight + " height " + panelHeight + " width " + panelWidth);
                // The panel starts half way down the screen, subject to the usual clamp.
                setPanelTranslationY(screenHeight/2);
                // panelLevel is still PANEL here, so this hides the panel until setPanelKind or
                // showMainPanel makes it visible.
                navigateBack();
            }
        });

        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Masking out the pointer index lets the pointer-down and pointer-up cases match
                // for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are relative to the screen, so they do not shift as the
                        // panel under the finger moves.
                        lastTouch.set(event.getRawX(), event.getRawY());
                        touchState = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the drag, and moves are ignored until a new
                    // first-finger down.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pinchScale = pointerSpacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchState == 1) {
                            // The new translation is the current position plus the finger's
                            // travel; with the panel at X 100 and the finger moving from 300 to
                            // 320, it becomes 120.
                            setPanelTranslationX(panelView.getX()-lastTouch.x+event.getRawX());
                            setPanelTranslationY(panelView.getY()-lastTouch.y+event.getRawY());
                            // Storing the latest point makes the next move use an incremental
                            // delta rather than the total from the start of the drag.
                            lastTouch.set(event.getRawX(), event.getRawY());

                        }
                        break;
                }
                // Consuming every event makes the panel receive the rest of the gesture, and keeps
                // it from reaching the views beneath.
                return true;
            }
        });

        return panelView;
    }

    /**
     * Straight-line distance between pointers 0 and 1; the event must carry at least two pointers.
     * Points (0,0) and (30,40) give 50.
     */
    private float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }



    /**
     * Converts dp to pixels and raises the panel by scrollValue dp only if its top plus
     * scrollValue+100 dp would pass the screen height. At density 2 with scrollValue 300 and Y
     * 1200 on an 1800 px screen, 1200+800 exceeds 1800, so Y becomes 600 before clamping.
     */
    private void scrollPanel(int scrollValue) {
        Resources r = getResources();
        float scroll = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                scrollValue, r.getDisplayMetrics());
        float need = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                scrollValue + 100, r.getDisplayMetrics());

        if (panelView.getTranslationY() + need > getScreenHeight()) {
            // The position is saved only when the panel actually moves, so navigateBack restores
            // it only in that case.
            savedTranslationY = panelView.getTranslationY();
            setPanelTranslationY(panelView.getTranslationY() - scroll);

        }

    }

    private void clearSubPanelTitle(){
        TextView title = getView().findViewById(R.id.titleSubPanel);
        title.setText("");
    }

    /**
     * The host must be a MainActivity, or the cast throws ClassCastException.
     */
    int queryIntProperty(ElementType kind, Constants.TextProperty prop){
        MainActivity activity = (MainActivity)getActivity();
        return activity.getTextIntProperty(kind, prop);
    }


    /**
     * Resets to the top level and swaps the container's contents by panelKind; any other kind
     * leaves the container as it was but still shows the panel.
     */
    public void showMainPanel(){
        setCloseIcon();
        clearSubPanelTitle();
        panelLevel = Constants.PanelType.PANEL;

        if (panelKind == ElementType.TEXT) {
            inflateInto(R.id.container, R.layout.text_panel);
        }
        else if (panelKind == ElementType.BORDER) {
            inflateInto(R.id.container, R.layout.border_panel);
        }

        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * Clamps Y to the range adHeight to screenHeight-panelHeight, applying the upper bound last so
     * it wins if the two conflict. With adHeight 150, screen 1800 and panel 600, 1500 becomes 1200
     * and 100 becomes 150.
     */
    public void setPanelTranslationY(float translationY){
        float y = translationY;
        if (y < adHeight) y = adHeight;
        if (y > screenHeight - panelHeight) y = screenHeight - panelHeight;
        panelView.setTranslationY(y);
    }

    /**
     * Removing the old children first means each container holds exactly one inflated layout. The
     * view is inflated against the group only to get its layout params, then added by hand.
     */
    void inflateInto(int containerId, int panelId){
        ViewGroup group = getView().findViewById(containerId);
        group.removeAllViews();
        View view = getActivity().getLayoutInflater().inflate(panelId, group, false);
        group.addView(view);
    }

    /**
     * Changing the kind redraws the main panel at once, dropping any open subpanel.
     */
    public void setPanelKind(ElementType kind){
        this.panelKind = kind;
        showMainPanel();
    }

    /**
     * Each edit goes straight to the activity with nothing buffered, so the shown element updates
     * live and Cancel must write the old value back.
     */
    void applyIntProperty(Constants.ElementType kind, Constants.TextProperty type, int value){
        MainActivity activity = (MainActivity)getActivity();
        activity.setTextIntProperty(kind, type, value);
    }

    void applyFontProperty(Constants.ElementType kind, Constants.TextProperty type, FontEntry value){
        MainActivity activity = (MainActivity)getActivity();
        activity.setTextFontProperty(kind, type, value);
    }

    /**
     * Progress is shifted back into the property's range by seekOffset before it is sent.
     */
    @Override
    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser){
        applyIntProperty(panelKind, propertyType, seekBar.getProgress() + seekOffset);
    }

    /**
     * These two are empty because the interface requires them, and each change is already applied
     * in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch (SeekBar seekBar){
    }

    @Override
    public void onStopTrackingTouch (SeekBar seekBar){
    }

    /**
     * The subpanel frame must be inflated before titleSubPanel can be found; callers then fill its
     * inner container_subpanel.
     */
    void showSubPanel(String sTitle){
        setBackIcon();
        inflateInto(R.id.container, R.layout.subpanel);
        TextView title = getView().findViewById(R.id.titleSubPanel);
        title.setText(sTitle);
    }



    /**
     * The panel is raised by up to 300 dp so the tall picker fits on screen.
     */
    void showColorSubPanel (String title, int color) {
        showSubPanel(title);
        inflateInto(R.id.container_subpanel, R.layout.color_subpanel);
        scrollPanel(300);
        colorPicker = getView().findViewById(R.id.colorPicker);
        colorPicker.setColor(color);

        // The b override below reads colorPicker, so the field is assigned before this call.
        colorPicker.a(this);

    }


    /**
     * selected is the recorded border index and marks the highlighted thumbnail.
     */
    void showGallerySubPanel (String title, int selected) {
        showSubPanel(title);
        inflateInto(R.id.container_subpanel, R.layout.gallery_subpanel);
        scrollPanel(300);


        GridView gridview = getView().findViewById(R.id.gridView);
        borderItems = new ArrayList<BorderItem>();


        // Entries that are not resources yield -1 as their id; the TypedArray is recycled once its
        // ids are copied out.
        TypedArray images = getResources().obtainTypedArray(R.array.border_ids);
        for (int i = 0; i < images.length(); i++)
        {
            int id = images.getResourceId(i, -1);
            BorderItem item = new BorderItem(id);
            borderItems.add(item);
        }
        images.recycle();
        final ThumbnailAdapter adapter = new ThumbnailAdapter(getActivity(), R.layout.grid_item_layout_border, borderItems);
        adapter.setSelectedPosition(selected);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // The grid position itself becomes the property value, so indices follow the order
                // of R.array.border_ids.
                applyIntProperty(panelKind, propertyType, position);
            }
        });

    }

    /**
     * defaultValue is truncated to int before it is offset.
     */
    void showNumberSubPanel (String sTitle, int minValue, int maxValue, float defaultValue){
        showSubPanel(sTitle);
        inflateInto(R.id.container_subpanel, R.layout.number_subpanel);
        SeekBar bar = getView().findViewById(R.id.seekBar);
        // SeekBar ranges start at 0, so the range is shifted; min 8 and max 72 give a bar of 0 to
        // 64.
        bar.setMax(maxValue - minValue);

        bar.setProgress((int)defaultValue - minValue);
        seekOffset = minValue;
        // The listener is attached after setProgress, so setting the starting position does not
        // send a value back to the activity.
        bar.setOnSeekBarChangeListener(this);
    }



    /**
     * currentFont is the font recorded by captureCurrentValue; it is highlighted in the list.
     */
    void showFontSubPanel(String sTitle, final FontEntry currentFont){

        showSubPanel(sTitle);
        inflateInto(R.id.container_subpanel, R.layout.fonts_subpanel);
        scrollPanel(200);

        ListView listView = getView().findViewById(R.id.fontsListView);


        final ArrayList<FontEntry> fonts = ((MainActivity)getActivity()).getFonts();

        // Sorts the list returned by getFonts in place, so positions below index the sorted order.
        Collections.sort(fonts, new FontEntryComparator());

        final FontListAdapter adapter = new FontListAdapter (getActivity(), R.layout.custom_view, fonts);
        adapter.setSelectedFont(currentFont);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                adapter.notifyDataSetChanged();
                // The new selection is stored in the adapter, and the chosen entry is sent to the
                // activity at once.
                adapter.setSelectedFont(fonts.get(position));
                Log.d(TAG, "debug fontsNames.get(position).name " + fonts.get(position).getName());
                applyFontProperty(panelKind, propertyType, fonts.get(position));


            }
        });

    }

    FontEntry queryFontProperty(ElementType kind, Constants.TextProperty propertyType) {
        MainActivity activity = (MainActivity)getActivity();
        return activity.getTextFontProperty(kind, propertyType);
    }

    /**
     * Most cases set propertyType first, then captureCurrentValue, which reads that property and
     * moves to SUBPANEL, then open the matching editor; swapping the first two steps would record
     * the wrong property.
     */
    public void onClickButton(View view){

        String sTitle;
        int minValue;
        int maxValue;

        switch (view.getId()) {
            case R.id.buttonClose:
                navigateBack();
                break;
            case R.id.buttonBorderSize:
                propertyType = Constants.TextProperty.BORDER_SIZE;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.defaultBorderSize;
                maxValue = Constants.maxBorderSize;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonBorderImage:
                propertyType = Constants.TextProperty.BORDER_IMG;
                captureCurrentValue();
                sTitle = getString(R.string.border_image);
                showGallerySubPanel (sTitle, currentValue);
                break;

            case R.id.buttonTextColor:
                propertyType = Constants.TextProperty.TEXTCOLOR;
                captureCurrentValue();
                sTitle = getString(R.string.prop_textcolor);
                showColorSubPanel (sTitle, currentValue);
                break;
            case R.id.buttonTextBck:
                propertyType = Constants.TextProperty.TEXTBCK;
                captureCurrentValue();
                sTitle = getString(R.string.prop_textbck);
                // A stored color of 0 starts the picker on red; currentValue itself stays 0, so
                // Cancel restores 0.
                int backgroundColor = currentValue != 0 ? currentValue : Color.RED;
                showColorSubPanel (sTitle, backgroundColor);
                break;
            case R.id.buttonTextSize:
                propertyType = Constants.TextProperty.TEXTSIZE;
                captureCurrentValue();
                sTitle = getString(R.string.prop_textsize);
                minValue = Constants.minTextSize;
                maxValue = Constants.maxTextSize;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;

            case R.id.buttonTextStroke:
                // Effect buttons only switch to the middle panel and record nothing; their own
                // property buttons capture values later.
                textEffect = Constants.EffectType.STROKETEXT;
                showMiddlePanel();

                break;
            case R.id.buttonTextShadow:
                textEffect = Constants.EffectType.SHADOWTEXT;
                showMiddlePanel();
                break;
            case R.id.buttonStrokeColor:
                propertyType = Constants.TextProperty.STROKECOLOR;
                captureCurrentValue();
                sTitle = getString(R.string.prop_color);
                showColorSubPanel(sTitle, currentValue);
                break;
            case R.id.buttonStrokeSize:
                propertyType = Constants.TextProperty.STROKESIZE;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minStrokeSize;
                maxValue = Constants.maxStrokeSize;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonShadowColor:
                propertyType = Constants.TextProperty.SHADOWCOLOR;
                captureCurrentValue();
                sTitle = getString(R.string.prop_shadowcolor);
                showColorSubPanel (sTitle, currentValue);
                break;
            case R.id.buttonShadowSize:
                propertyType = Constants.TextProperty.SHADOWSIZE;
                captureCurrentValue();
                sTitle = getString(R.string.prop_shadowsize);
                minValue = Constants.minShadowSize;
                maxValue = Constants.maxShadowSize;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonShadowShift:
                propertyType = Constants.TextProperty.SHADOWSHIFT;
                captureCurrentValue();
                sTitle = getString(R.string.prop_shadowsize);
                minValue = Constants.minShadowShift;
                maxValue = Constants.maxShadowShift;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            // Sends the fixed value 1 without opening a subpanel or changing the panel level.
            case R.id.buttonText:
                propertyType = Constants.TextProperty.TEXT;
                applyIntProperty(panelKind, propertyType, 1);
                break;
            case R.id.buttonFont:
                propertyType = Constants.TextProperty.FONT;
                captureCurrentValue();
                sTitle = getString(R.string.prop_font);
                showFontSubPanel(sTitle, currentFont);
                break;

            case R.id.buttonDeleteFrame:
                deleteFrame();
                break;
            case R.id.buttonArcUpStyle:
                propertyType = Constants.TextProperty.ARC_STYLE_UP;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minArcStyle;
                maxValue = Constants.maxArcStyle;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonArcDownStyle:
                propertyType = Constants.TextProperty.ARC_STYLE_DOWN;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minArcStyle;
                maxValue = Constants.maxArcStyle;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonCircleStyle:
                propertyType = Constants.TextProperty.CIRCE_STYLE;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minCircleStyle;
                maxValue = Constants.maxCircleStyle;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonWaveStyleUp:
                propertyType = Constants.TextProperty.WAVE_STYLE_UP;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minWaveStyle;
                maxValue = Constants.maxWaveStyle;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonWaveStyleDown:
                propertyType = Constants.TextProperty.WAVE_STYLE_DOWN;
                captureCurrentValue();
                sTitle = getString(R.string.prop_size);
                minValue = Constants.minWaveStyle;
                maxValue = Constants.maxWaveStyle;
                showNumberSubPanel (sTitle, minValue, maxValue, currentValue);
                break;
            case R.id.buttonAlign:
                propertyType = Constants.TextProperty.TEXTALIGN;
                captureCurrentValue();
                sTitle = getString(R.string.prop_align);
                showAlignSubPanel (sTitle, currentValue);
                break;

            // Edits are already applied live, so Apply only calls the extra border step before
            // going back.
            case R.id.buttonApply:
                if (panelKind == ElementType.BORDER) applyBorderChange();

                navigateBack();
                break;
            case R.id.buttonCancel:
                // The recorded value is restored before leaving, so the element returns to its
                // state from when the subpanel opened.
                revertValue();
                navigateBack();
            default:

                break;
        }
    }

    void showAlignSubPanel(String sTitle, int currentValue) {
        showSubPanel(sTitle);
        inflateInto(R.id.container_subpanel, R.layout.alignsimple_subpanel);

    }

    /**
     * Goes to the MIDDLE level and fills the middle container according to textEffect; any other
     * effect leaves it empty.
     */
    public void showMiddlePanel(){
        setBackIcon();
        clearSubPanelTitle();
        panelLevel = Constants.PanelType.MIDDLE;
        inflateInto(R.id.container, R.layout.middlepanel);
        if (textEffect == EffectType.SHADOWTEXT)
            inflateInto(R.id.container_middlepanel, R.layout.shadow_middlepanel);
        else if (textEffect == EffectType.STROKETEXT)
            inflateInto(R.id.container_middlepanel, R.layout.stroke_middlepanel);
        else if (textEffect == Constants.EffectType.STYLE)
            inflateInto(R.id.container_middlepanel, R.layout.style_subpanel);
    }

    /**
     * X is kept non-negative; no right-hand limit is applied.
     */
    public void setPanelTranslationX(float translationX){
        float x = translationX;
        if (x < 0) x = 0;
        panelView.setTranslationX(x);
    }



    /**
     * The argument is ignored; the color is read from colorPicker and sent for the current
     * property.
     */
    @Override
    public void b(final com.rarepebble.colorpicker.c color) {
        applyIntProperty(panelKind, propertyType, colorPicker.getColor());
    }

    /**
     * Alignment is encoded as 0 for left, 1 for center and 2 for right, under whatever
     * propertyType the align subpanel was opened with.
     */
    public void clickAlign(View view){
        switch(view.getId()) {
            case R.id.buttonAlignLeft:
                applyIntProperty(panelKind, propertyType, 0);
                break;
            case R.id.buttonAlignCenter:
                applyIntProperty(panelKind, propertyType, 1);
                break;
            case R.id.buttonAlignRight:
                applyIntProperty(panelKind, propertyType, 2);
                break;

        }
    }

    /**
     * First sends the clicked view's id as the value of the current property, then runs
     * onClickButton with the same view so any case for that id also runs.
     */
    public void clickStyle(View view){

        applyIntProperty(panelKind, propertyType, view.getId());
        onClickButton(view);

    }

    /**
     * Returns true when a back press was used to go up a level; false at the top level leaves the
     * press to the caller.
     */
    public boolean handleBack(){

        if (panelLevel == Constants.PanelType.MIDDLE && panelKind != null) {
            navigateBack();
            return true;
        } else  if (panelLevel == Constants.PanelType.SUBPANEL) {
            navigateBack();
            return true;
        }
        return false;
    }

    public void navigateBack(){

        // At the top level, going back hides the whole panel.
        if (panelLevel == Constants.PanelType.PANEL) {
            panelView.setVisibility(View.GONE);
        }
        else if (panelLevel == Constants.PanelType.MIDDLE && panelKind != null) {
            panelLevel = Constants.PanelType.PANEL;
            showMainPanel();
            // textEffect is cleared so later subpanels opened from the main panel return there.
            textEffect = null;
        }
        else  if (panelLevel == Constants.PanelType.SUBPANEL) {
            // Restores a position saved by scrollPanel, once, and marks it as unsaved again.
            if (savedTranslationY >= 0) {
                setPanelTranslationY(savedTranslationY);
                savedTranslationY = -1;
            }
            if (textEffect != null) {
                showMiddlePanel();

            }
            else
            if (panelKind != null) {
                showMainPanel();
            }
        }
    }

    void setCloseIcon(){
        ImageButton button = getView().findViewById(R.id.buttonClose);
        button.setImageResource(R.drawable.ic_close_black_24dp);
    }

    void setBackIcon(){
        ImageButton button = getView().findViewById(R.id.buttonClose);
        button.setImageResource(R.drawable.ic_arrow_back_black_24dp);
    }

    /**
     * Also moves to SUBPANEL, so a later back press takes the subpanel branch of navigateBack.
     */
    void captureCurrentValue(){// remember the starting value
        if (propertyType == Constants.TextProperty.FONT) {
            currentFont = queryFontProperty(panelKind, propertyType);
        } else {
            currentValue = queryIntProperty(panelKind, propertyType);
        }
        panelLevel = Constants.PanelType.SUBPANEL;
    }

    /**
     * Writes back the value captured for the same propertyType, the same path a live edit uses.
     */
    void revertValue () {// on Cancel, put back the remembered value
        if (propertyType == Constants.TextProperty.FONT) {
            applyFontProperty(panelKind, propertyType, currentFont);
        } else {
            applyIntProperty(panelKind, propertyType, currentValue);
        }
    }

    int getScreenHeight() {
        return ((MainActivity)getActivity()).getScreenHeight();
    }


    void deleteFrame () {
        ((MainActivity)getActivity()).deleteFrame();
    }



    void applyBorderChange(){
        ((MainActivity)getActivity()).applyBorder();
    }





}
