package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;

// SKELETON (compile only): the eSign issue fills it in.
public class WebResponseReceiver extends Activity {
}
