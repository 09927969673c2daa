package com.bridafen.ekyc_sajag.biometric;

import android.content.Context;
import android.view.View;

import com.bridafen.ekyc_sajag.Forms.Esigner;

// SKELETON (compile only): the eSign issue fills it in.
public class BiometricAuthNew {
    public BiometricAuthNew(Context context, View view, Esigner esigner) {}
    public void getDeviceInfo() {}
}
