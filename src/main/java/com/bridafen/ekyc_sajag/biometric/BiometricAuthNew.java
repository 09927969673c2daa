/*
 * Checks for the fingerprint reader's RD service app and then talks to it through an activity
 * result. getDeviceInfo makes this object MainActivity's result receiver before starting the RD
 * service. onActivityResult hands that role back to the Esigner first, so each later result
 * reaches the eSign screen whatever happens here.
 */
package com.bridafen.ekyc_sajag.biometric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

/**
 * Asks the fingerprint reader's RD service app for the reader's device information; the screen's
 * reset button asks again. While the RD service is open its answer comes here, and any other
 * result goes on to the eSign screen.
 */
public class BiometricAuthNew implements ActivityResult {
    public static final int DEVICE_INFO_REQ_CODE = 301;
    private static final String ACTION_DEVICE_INFO = "in.gov.uidai.rdservice.fp.INFO";

    private final Context context;
    private final Esigner esigner;

    public BiometricAuthNew(Context context, View view, Esigner esigner) {
        this.context = context;
        this.esigner = esigner;
        view.findViewById(R.id.bioResetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeviceInfo();
            }
        });
    }

    public void getDeviceInfo() {
        Intent intent = new Intent(ACTION_DEVICE_INFO);
        // No activity answers the RD service INFO action, so starting it would fail; the user is
        // told to install one instead.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            GlobalClass.showAlertDialog(context, "No RD service app for the fingerprint reader is installed. Please install the reader's RD service app.");
            return;
        }
        // This must come before the start call so that the answer is routed to onActivityResult
        // below.
        MainActivity.activityResult = this;
        ((Activity) context).startActivityForResult(intent, DEVICE_INFO_REQ_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivity.activityResult = esigner;
        // A result for any other request belongs to the eSign screen and is passed on unchanged.
        if (requestCode != DEVICE_INFO_REQ_CODE) {
            esigner.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("DEVICE_INFO")) {
            // A reply that carries the DEVICE_INFO string extra is shown; a cancel, or a reply
            // without it, gets the message below.
            GlobalClass.showAlertDialog(context, "Fingerprint reader: " + data.getStringExtra("DEVICE_INFO"));
        } else {
            GlobalClass.showAlertDialog(context, "The fingerprint reader's RD service gave no device information.");
        }
    }
}
