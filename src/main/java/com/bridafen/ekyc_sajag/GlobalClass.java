/*
 * Static state and helpers shared by the screens: AccountOpenForm fills in the applicant's PAN,
 * the login id and the server's form settings, and other screens read them. The dialog and toast
 * helpers cast their Context to an Activity and post their work with runOnUiThread, so they can be
 * called from background threads but need an Activity. displayForm also needs that Context to be a
 * MainActivity.
 */
package com.bridafen.ekyc_sajag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

/**
 * What the screens share: the open form's applicant and settings, and the dialogs they show.
 */
public class GlobalClass {
    public static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "ekyc";

    /** The MainActivity showing the forms. */
    public static Context mainContext;
    public static String pkgName = "";
    public static String ROId = "";
    /**
     * Set from the PAN field, trimmed and upper-cased, each time AccountOpenForm opens a form;
     * CameraActivity sends it with the IPV video.
     */
    public static String Pan = "";
    public static String Segment = "";
    public static String ESIGN_VENDOR = "";
    public static String AUA_SUBAUA = "";
    public static String aadharNum = "";
    public static String cdslResponse = "";
    public static String pdfUrl = "";
    public static String isReason = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String address = "";
    public static String state = "";
    public static int maxfileuploadsize;
    /**
     * 1 when the server asks for a live photo, which makes AccountOpenForm ask for the location
     * permission before opening the form.
     */
    public static int livephotorequired;
    public static int USE_NSDL_ESIGN_APP;
    public static int alleditableafterrej;
    public static int isUploadSaveClicked;

    public static void displayForm(int formId, Context context) {
        ((MainActivity) context).displayForm(formId);
    }

    public static String getDeviceIMEI(Context context) {
        // The value is the Settings.Secure ANDROID_ID, which AccountOpenForm sends as the IMEI
        // field; it becomes "unknown" when none is set.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }

    public static void showAlertDialog(Context context, String message) {
        // One OK button with no listener, so pressing it only closes the dialog.
        showAlertDialogWithInterface(context, message, "OK", null, null, 0);
    }

    public static void showAlertDialogWithNavigation(final Context context, String message, final int formId) {
        showAlertDialogWithInterface(context, message, "OK", null, new OnDialogueDismiss() {
            @Override
            public void onOKClickListener(int reqCode) {
                // OK opens the given form in the MainActivity; the cancel callback is empty
                // because no cancel button is shown when cancelText is null.
                displayForm(formId, context);
            }

            @Override
            public void onCancelClickListener(int reqCode) {
            }
        }, 0);
    }

    /** Two buttons, or one when cancelText is null; the listener hears which was pressed. */
    public static void showAlertDialogWithInterface(final Context context, final String message, final String okText,
                                                    final String cancelText, final OnDialogueDismiss listener, final int reqCode) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because of setCancelable(false), neither back nor a touch outside can close the
                // dialog; only its buttons do.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                        .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null listener is allowed for the OK button, and then the
                                // dialog just closes.
                                if (listener != null) {
                                    listener.onOKClickListener(reqCode);
                                }
                            }
                        });
                if (cancelText != null) {
                    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onCancelClickListener(reqCode);
                        }
                    });
                }
                builder.show();
            }
        });
    }

    public static void showCustomToast(final Context context, final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void handleUiThread_Toast(Context context, String message) {
        showCustomToast(context, message);
    }

    public static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    public static void onError(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static void error(Exception e) {
        onError("", e);
    }
}
