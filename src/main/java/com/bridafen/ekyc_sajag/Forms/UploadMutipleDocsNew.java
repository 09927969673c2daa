/*
 * Shows a screen for uploading a client's documents. It first requests the document master list
 * and builds category views from it through UploadDocHandler. It then requests the documents
 * already held and shows them. Both requests go out through ReadTaskPost, and their replies come
 * back to process, which sends the second request only after the first reply arrives, so the two
 * loads always run in that order. When GlobalClass.livephotorequired is 1, the save button first
 * sends the GPS location held in GlobalClass (reply code 406) and then hands submission to the
 * handler; otherwise it submits straight away.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.handler.UploadDocHandler;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadMutipleDocsNew extends Fragment implements NetProcess, ReqSent{

    private LinearLayout dataLayout;
    private CustomProgressDialog progressDialog;
    private UploadDocHandler uploadDocHandler;
    /**
     * Request tags sent to the server and matched again in process: 0 loads the document master, 1
     * loads the uploaded document data.
     */
    private final int fetchDocMasterTag=0,fetchDataTag=1;
    private LinearLayout udLayout;
    private Button savebtn;
    private TextView totalImageSize;

    public static UploadMutipleDocsNew newInstance(int sectionNumber) {
        UploadMutipleDocsNew fragment = new UploadMutipleDocsNew();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_multi_docs, container, false);
        progressDialog = new CustomProgressDialog();
        dataLayout = view.findViewById(R.id.dataLayout);
        totalImageSize = view.findViewById(R.id.totalimagesize);
        uploadDocHandler = new UploadDocHandler(totalImageSize);
        udLayout=view.findViewById(R.id.udLayout);
        // The uploaded-documents panel stays hidden until displayData parses a reply, so a failed
        // second load leaves it hidden.
        udLayout.setVisibility(View.GONE);

        // Location tracking is started only when a live photo is needed and any of longitude,
        // latitude or address is still empty.
        if (GlobalClass.livephotorequired == 1) {
            if (GlobalClass.longitude.equalsIgnoreCase("") || GlobalClass.latitude.equalsIgnoreCase("") || GlobalClass.address.equalsIgnoreCase("")) {
                uploadDocHandler.checkGPSandStart();
            }
        }
        // Starts the load chain; process sends the second request when this reply arrives.
        fetchData(fetchDocMasterTag);
        savebtn=view.findViewById(R.id.save);
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a live photo required, saving waits for all three location values; until
                // then only a toast is shown and nothing is submitted.
                if (GlobalClass.livephotorequired == 1) {
                    if (!GlobalClass.latitude.equalsIgnoreCase("") && !GlobalClass.longitude.equalsIgnoreCase("")&& !GlobalClass.address.equalsIgnoreCase("") )
                    {
                        saveLocation();
                        // submitDocs runs right after the location request is queued, without
                        // waiting for its 406 reply.
                        uploadDocHandler.submitDocs();
                    }
                    else
                        Toast.makeText(GlobalClass.mainContext, "GPS tracking on process...", Toast.LENGTH_LONG).show();
                } else {
                    uploadDocHandler.submitDocs();
                }
            }
        });
        return view;
    }

    /**
     * Sends PAN, latitude, longitude, address and state with code 406; the progress dialog shown
     * here is closed in process when the reply arrives.
     */
    private void saveLocation()
    {
        progressDialog.showProgressDialog(GlobalClass.mainContext);
        FormJsonData data = new FormJsonData();
        data.add(JSONKeys.PAN, GlobalClass.Pan);
        data.add(JSONKeys.LATITUDE,GlobalClass.latitude);
        data.add(JSONKeys.LONGITUDE,GlobalClass.longitude);
        data.add(JSONKeys.ADDRESS,GlobalClass.address);
        data.add(JSONKeys.STATE,GlobalClass.state);
        new SendDataToServer(GlobalClass.mainContext, this, this, 406, data.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both requests carry the tag, the PAN and an empty image name. For tag 0 the tag is also sent
     * as imgid to the document master servlet; otherwise it is sent as catid to the document
     * servlet, so fetchData(1) sends catid 1.
     */
    private void fetchData(int tag) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", tag + ""));
        params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
        params.add(new BasicNameValuePair("imagename", ""));
        if (tag == fetchDocMasterTag) {
            params.add(new BasicNameValuePair("imgid", tag + ""));
            new ReadTaskPost(tag, GlobalClass.mainContext, this, params).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
        } else {
            params.add(new BasicNameValuePair("catid", tag + ""));
            new ReadTaskPost(tag, GlobalClass.mainContext, this, params).execute(Config.HTTP_URL + Servlets.processDocument);
        }
    }

    @Override
    public void process(String result, int msg_code) {
        // The dialog is closed for every reply, including replies to fetches that never showed it.
        if (progressDialog != null) {
            progressDialog.closeProgressDialog();
        }
        try {
            // Code 210 is handled like the master reply: document types are set up first, then the
            // data request for tag 1 goes out.
            if (msg_code == fetchDocMasterTag || msg_code == 210) {
                initDocumentTypes(result);
                fetchData(fetchDataTag);
            } else if (msg_code == fetchDataTag) {
                displayData(result);
            } else if (msg_code == 406) {
                JSONArray array = new JSONArray(result);
                JSONObject obj = array.getJSONObject(0);
                int status = obj.getInt(JSONKeys.STATUS);
                String msg = obj.getString(JSONKeys.MSG);
                // Only a failed status raises an alert; a successful location save shows nothing.
                if (status != Consts.SUCCESS.value) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
                }
            }
        } catch (Exception e) {
            // Any exception here is only printed, so a malformed reply leaves the screen
            // unchanged; a location save that can't be read is told as failed.
            e.printStackTrace();
            if (msg_code == 406) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }


    private void initDocumentTypes(String result) {
        try {
            // The raw reply is kept in ObjectHolder.documentTypes before parsing, so it is stored
            // even when it is not a JSON array.
            ObjectHolder.documentTypes = result;
            JSONArray array = new JSONArray(result);
            uploadDocHandler.handleDataForDocumentType(array);
            uploadDocHandler.addAllCategoryView(dataLayout);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(String result)
    {
        try {
            JSONArray array = new JSONArray(result);
            uploadDocHandler.displayData(array);
            udLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int msg_code) {

    }
}
