/*
 * Holds at most one "Please wait..." spinner that the user cannot cancel.
 */
package com.bridafen.ekyc_sajag.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
    private ProgressDialog dialog;

    public void showProgressDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes any dialog this object already holds, so repeated calls never stack
                // dialogs; the context must be an Activity for the cast above.
                closeProgressDialog();
                dialog = ProgressDialog.show(context, "", "Please wait...", true, false);
            }
        });
    }

    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
