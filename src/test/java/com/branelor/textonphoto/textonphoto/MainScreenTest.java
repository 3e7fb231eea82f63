package com.branelor.textonphoto.textonphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsPhotoButtonsAndHiddenPanel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.photoView));
        for (int id : new int[]{R.id.buttonOpenPhoto, R.id.buttonAddText, R.id.buttonFrame,
                R.id.buttonSave, R.id.buttonImportFont}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        PanelOfProperties panel = (PanelOfProperties) activity.getSupportFragmentManager()
                .findFragmentById(R.id.panelFragment);
        assertEquals(View.GONE, panel.getView().getVisibility());
    }
}
