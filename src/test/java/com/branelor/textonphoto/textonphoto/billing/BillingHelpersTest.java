/*
 * Checks two billing helpers under Robolectric: SkuDetails reading a product JSON string, and
 * DialogUtils showing plain and error alerts on an Activity that has been built and set up.
 */
package com.branelor.textonphoto.textonphoto.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingHelpersTest {

    @Test
    public void skuDetailsParsesProductIdAndKeepsRawJson() throws JSONException {
        String json = "{\"productId\":\"fonts_pack\",\"price\":\"1 EUR\",\"extra\":true}";
        SkuDetails details = new SkuDetails("inapp", json);
        assertEquals("fonts_pack", details.getProductId());
        // toString gives the raw JSON back unchanged behind a fixed prefix, including keys such as
        // "extra" that nothing reads.
        assertEquals("SkuDetails:" + json, details.toString());
        // A JSON object with no productId yields an empty string, not null.
        assertEquals("", new SkuDetails("inapp", "{}").getProductId());
        // Malformed JSON fails in the constructor itself, so a caller never gets a half-built
        // SkuDetails.
        assertThrows(JSONException.class, () -> new SkuDetails("inapp", "{productId"));
    }

    @Test
    public void alertShowsMessageAndErrorIsPrefixed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showAlert(activity, "Hello");
        // Robolectric tracks each shown AlertDialog, so the latest one is the dialog the call just
        // opened.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Hello", shadowOf(alert).getMessage().toString());
        DialogUtils.showError(activity, "broken");
        // showError puts "Error: " in front of the message and shows it as a new alert.
        assertEquals("Error: broken", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
