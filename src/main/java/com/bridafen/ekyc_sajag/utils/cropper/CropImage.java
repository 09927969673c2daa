package com.bridafen.ekyc_sajag.utils.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Opens the crop screen (CropImageActivity) for a picture. The screen answers request 203 and
 * leaves the part the user kept in cropedBitmap.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** The part of the picture that the crop screen kept. */
    public static Bitmap cropedBitmap;
    /** The picture the crop screen shows. */
    static Bitmap picture;

    private final Bitmap bitmap;

    private CropImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static CropImage activity(Bitmap bitmap) {
        return new CropImage(bitmap);
    }

    public void start(Activity activity) {
        picture = bitmap;
        cropedBitmap = null;
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
