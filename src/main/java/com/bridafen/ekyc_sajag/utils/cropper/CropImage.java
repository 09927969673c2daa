package com.bridafen.ekyc_sajag.utils.cropper;

import android.app.Activity;
import android.graphics.Bitmap;

// SKELETON (compile only): the documents issue fills it in.
public class CropImage {
    public static Bitmap cropedBitmap;
    public static CropImage activity(Bitmap bitmap) { return new CropImage(); }
    public void start(Activity activity) {}
}
