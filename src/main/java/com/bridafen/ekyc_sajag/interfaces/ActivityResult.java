package com.bridafen.ekyc_sajag.interfaces;

import android.content.Intent;

/**
 * The screen that MainActivity hands its activity results on to.
 */
public interface ActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
