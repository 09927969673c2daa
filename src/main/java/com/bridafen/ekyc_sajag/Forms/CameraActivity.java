/*
 * Records the applicant on video with the device's camera app and posts the recording for the PAN
 * in GlobalClass.Pan to the IPV upload servlet. onCreate starts the capture at once.
 * onActivityResult reads the whole video into memory, Base64-encodes it and hands it to
 * ReadTaskPost, and process then shows the server's message. Every path, failed or not, ends by
 * finishing the activity, so the screen never stays open on its own.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * In-person verification: records the applicant with the device's camera, uploads the recording
 * for GlobalClass.Pan to Config.IPV_BASEURL and says how it went.
 */
public class CameraActivity extends Activity implements NetProcess {
    private static final int RECORD_REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording, or a result with no content URI, ends the screen here before
        // anything is read or sent.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            Toast.makeText(this, "IPV video not recorded", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream video = new ByteArrayOutputStream();
            // The whole recording is held in memory; NO_WRAP below keeps the Base64 text on one
            // line so it goes out as a single form value.
            StaticMethods.copy(in, video);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            params.add(new BasicNameValuePair("video", Base64.encodeToString(video.toByteArray(), Base64.NO_WRAP)));
            // A timeout of 0 lets the upload wait for the reply with no read limit, and this
            // constructor gives the reply tag 200.
            new ReadTaskPost(this, this, params, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.IPV_BASEURL + "upload");
        } catch (Exception e) {
            GlobalClass.error(e);
            Toast.makeText(this, "IPV video could not be read", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void process(String result, int msgCode) {
        try {
            Toast.makeText(this, new JSONObject(result).getString(JSONKeys.MESSAGE), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // an empty reply: ReadTaskPost has said the server could not be reached
            GlobalClass.error(e);
        }
        finish();
    }
}
