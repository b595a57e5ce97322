/*
 * Keeps at most one static progress dialog: each show first dismisses any earlier dialog, and
 * dismiss can be called any number of times.
 */
package com.solbenor.cdeschool.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a request runs.
 */
public class SuccinctProgress {

    /**
     * Holds the dialog, and through it the Context it was built with, until dismiss clears the
     * field.
     */
    private static ProgressDialog progressDialog;

    public static void showSuccinctProgress(Context context, String message, int theme,
                                            boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Dismissing first means a second show never leaves an earlier dialog on screen with no
        // reference to close it.
        dismiss();
        progressDialog = new ProgressDialog(context, theme);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a repeated dismiss does nothing.
        progressDialog = null;
    }
}
