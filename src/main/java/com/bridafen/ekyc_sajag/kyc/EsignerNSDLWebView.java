package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;

// SKELETON (compile only): the review issue fills it in.
public class EsignerNSDLWebView extends Activity {
}
