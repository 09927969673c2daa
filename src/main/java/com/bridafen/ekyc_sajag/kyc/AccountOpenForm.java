/*
 * Entry screen for opening a form. openForm reads the login id and PAN into GlobalClass. When
 * ObjectHolder holds no client yet, it builds a TCPClient on a pool thread and connects it; with a
 * client already there, it goes straight to connected, which sends the OPEN_FORM request with the
 * PAN, login id and device id. process reads the server's settings into GlobalClass, reloads
 * ObjectHolder.formInfoList and starts MainActivity, first asking for the location permission when
 * a live photo is required. Callbacks may arrive off the UI thread, so each one posts its work
 * with runOnUiThread.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.FormInfo;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.connection.TCPClient;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start: connects to the server, takes the login id and the applicant's PAN, asks the
 * server for the form's settings (message 101) and opens the form.
 */
public class AccountOpenForm extends Activity implements ConnectionProcess, NetProcess, ReqSent {
    public static final int OPEN_FORM = 101;

    private EditText loginIdET, panET;
    private final CustomProgressDialog progressDialog = new CustomProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_open_form);
        // Dialogs and toasts from shared code use GlobalClass.mainContext, so it points at this
        // screen from the start.
        GlobalClass.mainContext = this;
        GlobalClass.pkgName = MobileInfo.getPackageName(this);
        loginIdET = findViewById(R.id.loginId);
        panET = findViewById(R.id.pan);
        loginIdET.setText(GlobalClass.ROId);
        findViewById(R.id.openForm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForm();
            }
        });
    }

    private void openForm() {
        // This is set again on each press so the shared code reached by this request uses this
        // screen.
        GlobalClass.mainContext = this;
        GlobalClass.ROId = loginIdET.getText().toString().trim();
        // The PAN is trimmed and upper-cased, so " abcde1234f " is sent as ABCDE1234F.
        GlobalClass.Pan = panET.getText().toString().trim().toUpperCase();
        if (GlobalClass.ROId.isEmpty() || GlobalClass.Pan.isEmpty()) {
            GlobalClass.showCustomToast(this, "Please enter the login id and the PAN");
            return;
        }
        // The dialog stays up until serverNotAvailable or process closes it.
        progressDialog.showProgressDialog(this);
        // One connection is kept in ObjectHolder.client and reused for later opens.
        if (ObjectHolder.client == null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ObjectHolder.client = new TCPClient(AccountOpenForm.this);
                        ObjectHolder.client.connect(Config.BC_IP, Config.BC_PORT);
                    } catch (Exception e) {
                        // This runs on the pool thread; serverNotAvailable moves its own work to
                        // the UI thread.
                        serverNotAvailable();
                    }
                }
            });
        } else {
            connected();
        }
    }

    @Override
    public void connected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FormJsonData data = new FormJsonData();
                data.add(JSONKeys.PAN, GlobalClass.Pan);
                data.add(JSONKeys.ROID, GlobalClass.ROId);
                data.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(AccountOpenForm.this));
                // Message 101 carries the PAN, the login id and the device id from getDeviceIMEI.
                new SendDataToServer(AccountOpenForm.this, AccountOpenForm.this, AccountOpenForm.this, OPEN_FORM,
                        data.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void serverNotAvailable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.closeProgressDialog();
                GlobalClass.showAlertDialog(AccountOpenForm.this, "Server is not available. Please try again later.");
            }
        });
    }

    @Override
    public void process(final String result, int msgCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before parsing, so a reply that fails to parse still leaves
                // no progress dialog open.
                progressDialog.closeProgressDialog();
                try {
                    // The reply must be a JSON array whose first object holds the status, the
                    // settings and the forms list.
                    JSONObject json = new JSONArray(result).getJSONObject(0);
                    // Any status other than SUCCESS (1) shows the server's message and opens
                    // nothing.
                    if (json.getInt(JSONKeys.STATUS) != Consts.SUCCESS.value) {
                        GlobalClass.showAlertDialog(AccountOpenForm.this, json.getString(JSONKeys.MESSAGE));
                        return;
                    }
                    // Each of these keys is required, and a missing one throws and ends in the
                    // could-not-read alert below; reason is optional.
                    GlobalClass.maxfileuploadsize = json.getInt(JSONKeys.MAX_FILE_UPLOAD_SIZE);
                    GlobalClass.livephotorequired = json.getInt(JSONKeys.LIVE_PHOTO_REQUIRED);
                    GlobalClass.ESIGN_VENDOR = json.getString(JSONKeys.ESIGN_VENDOR);
                    GlobalClass.AUA_SUBAUA = json.getString(JSONKeys.AUA_SUBAUA);
                    GlobalClass.USE_NSDL_ESIGN_APP = json.getInt(JSONKeys.USE_NSDL_ESIGN_APP);
                    GlobalClass.alleditableafterrej = json.getInt(JSONKeys.ALL_EDITABLE_AFTER_REJ);
                    GlobalClass.isReason = json.optString("reason");
                    JSONArray forms = json.getJSONArray("forms");
                    // The list is cleared first so a second open does not append to the forms of
                    // the previous one.
                    ObjectHolder.formInfoList.clear();
                    for (int i = 0; i < forms.length(); i++) {
                        ObjectHolder.formInfoList.add(new FormInfo(forms.getJSONObject(i)));
                    }
                    if (GlobalClass.livephotorequired == 1 && !locationAllowed()) {
                        // The live photo's location: the form opens once the user allows it.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, OPEN_FORM);
                    } else {
                        startActivity(new Intent(AccountOpenForm.this, MainActivity.class));
                    }
                } catch (Exception e) {
                    GlobalClass.error(e);
                    GlobalClass.showAlertDialog(AccountOpenForm.this, "The server's reply could not be read");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are not read; the permission state is checked again
        // directly, whatever the user answered.
        if (locationAllowed()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            GlobalClass.showAlertDialog(this, "The live photo needs the location permission");
        }
    }

    /** Fine or only approximate: either gives the documents screen its location. */
    private boolean locationAllowed() {
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void reqSent(int msgCode) {
    }
}
