package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;

// SKELETON (compile only): the review issue fills it in.
public class CameraActivity extends Activity {
}
