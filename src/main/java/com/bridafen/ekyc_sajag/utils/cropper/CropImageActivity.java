package com.bridafen.ekyc_sajag.utils.cropper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bridafen.ekyc_sajag.R;

/**
 * The crop screen: shows CropImage's picture, the user drags a rectangle over it, and Done keeps
 * that part (the whole picture when none is drawn).
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        final CropImageView cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(CropImage.picture);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.cropedBitmap = cropImageView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
