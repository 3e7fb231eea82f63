/*
 * Logs a message and shows it in a dialog whose only button is OK. The error variant logs at error
 * level, adds an "Error: " prefix and hands the text to the alert.
 */
package com.branelor.textonphoto.textonphoto.billing;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class DialogUtils {

    public static void showError(Context context, String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        showAlert(context, "Error: " + message);
    }

    public static void showAlert(Context context, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        // A null listener means the OK button only dismisses the dialog.
        bld.setNeutralButton("OK", null);

        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
}
