/*
 * Runs the signing screen of the account-opening flow. It picks a signing vendor from global
 * settings, asks the server for the form's PDF state (request 204), and fills the fields and
 * buttons from that reply through displayData. Button taps and dialog choices then send more
 * requests through SendDataToServer or ReadTaskPost, or start signing activities. process moves
 * each request result onto the UI thread, and processData branches on its message code. The fields
 * formCompleted, rawPdfURL, pdfUrlHM, segment, TransID, signKraFile and eSignUsingOTP carry the
 * signing progress between these calls, so the 204 reply must be displayed before a signing choice
 * reads rawPdfURL.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Leegality.Leegality_API;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.biometric.BiometricAuthNew;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.WebResponseReceiver;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener, the request callback and the dialog callback for the whole
 * screen, so every handler reads and writes the same progress fields.
 */
public class Esigner extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult, OnDialogueDismiss {

    /**
     * Intent action that redirectToNSDLEsignApp starts. The result comes back to onActivityResult
     * under REQUEST_CODE.
     */
    private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    /**
     * Static, so the value outlives this fragment instance. displayData sets it from the 204
     * reply, and "-1" there means the server sent no client code.
     */
    private static String clientCode = "";
    /**
     * Prepended to the typed client code in insertClientCode, sendPhysicalSignRequest and
     * sendRequestForEsign. For example, prefix "AB" and typed "1234" are sent as "AB1234".
     */
    private static String preclientcode = "";
    private final String DOWNLOAD_SIGNED_PDF = "Download Signed PDF";
    /**
     * First element of the last array reply that processData parsed. displayData reads
     * biometricenv from it, and for a 204 reply it is the same object that displayData receives.
     */
    JSONObject jsonObject = null;
    private View rootView;
    private int dpAccType = 1;
    private int dpTypeInt = 1;
    private int dpAccExists = 1;
    private int openAccWith = 1;
    private EditText nameET, mobileET, instaBOET, aadharNumberET, otpET, clientCodeET;
    private TextView dpName, clientprefix, nsdlbioapp;
    private Button getOTP, biometric, eSignBtn, bioeSignBtn, download, downloadNomineeForm, newform, physicallySignBtn, biometricResetBtn;
    private LinearLayout btnLayout;
    private View aadharLayout, aadharOTPLayout;
    private RadioGroup autoSquareOffRG, alertRG;
    private RadioButton autoSquareOff_yesRB, autoSquareOff_noRB, smsAlertRB, emailAlertRB, bothAlertRB;
    private Spinner introducerSpinner, fundSPSpinner;
    private CheckBox consentCB;
    /**
     * Vendor ids compared with eSignVendor. Every branch of the vendor selection in onCreateView
     * replaces the initial EMUDRA value.
     */
    private int CDSL = 1;
    private int EMUDRA = 2;
    private int NSDL = 3;
    private int ESIGNAPILL = 4;
    private int eSignVendor = EMUDRA;
    /**
     * When true, a successful 137, 309 or 200 reply is read as a finished signature carrying
     * PDF_URL. When false, the 137/309 branch instead opens the returned ESIGN_REQ_URL in
     * WebResponseReceiver. sendReqForEsign sets it false for EMUDRA, and onActivityResult forces
     * it true before replaying a stored CDSL response.
     */
    private boolean eSignResponse = true;
    /**
     * Activity request code for the NSDL eSign app launch. The ESIGN_* codes below are dialog
     * codes, matched only in onOKClickListener and onCancelClickListener, so sharing the value 100
     * with ESIGN_REQ_CODE does not mix the two paths.
     */
    private int REQUEST_CODE = 100;
    private String COMMODITY = "Commodity";
    private String NON_COMMODITY = "Non Commodity";
    /**
     * Progress code taken from FORMCOMPLETE in the 204 reply. The dialog handlers choose which
     * document to sign from it (0, 201, 301 or 2; other values sign nothing). It is set locally to
     * 2 after the commodity document is signed, and to 1 when signing is finished.
     */
    private int formCompleted = 0;
    /**
     * Dialog request codes passed to showAlertDialogWithInterface. The literal 111 is used the
     * same way for the client-code confirmation.
     */
    private int ESIGN_REQ_CODE = 100;
    private int VIEWPDF_REQ_CODE = 101;
    private int ESIGN_RES_CODE = 102;
    /**
     * Signed or unsigned PDF URLs keyed from 1. The download button uses the size: with one entry
     * it downloads key 1, and with two it asks which one, where OK takes key 1 and cancel takes
     * key 2.
     */
    private HashMap<Integer, String> pdfUrlHM = new HashMap<>();
    /**
     * rawPdfURL is PDF_URL from the 204 reply split on commas. A length of 2 means two documents,
     * signed commodity first and non-commodity second.
     */
    private String[] rawPdfURL, pdfUrl;
    /**
     * Stays empty unless the 204 reply has NOMINEE_FORM_URL, and the nominee download button is
     * only shown when it is non-empty.
     */
    private String nomineeFormURL = "";
    private CustomProgressDialog progressDialog;
    private BiometricAuthNew biometricAuthNew;
    private String segment;
    /**
     * A value of 1 makes the next OTP or biometric choice sign the KRA document before any other.
     * It comes from SIGN_KRA_FILE, and it is reset to 2 once a KRA signature reply arrives, so the
     * following signNextDoc call moves on to the segment documents.
     */
    public int signKraFile = 2;
    /**
     * Transaction id from the last signing reply. It is sent back when the user confirms a name
     * mismatch under ESIGN_RES_CODE.
     */
    private String TransID;
    /**
     * Created for the ESIGNAPILL vendor when a 305 reply arrives. onActivityResult forwards its
     * OTP and biometric request codes to it.
     */
    private Leegality_API leegality_api;
    /**
     * Fields from the 305 reply. outputpdf, auacode and documenturl are passed to
     * leegality_api.onActivityResult, and setdata stores outputpdfurl as the downloadable PDF.
     */
    private String outputpdf;
    private String outputpdfurl;
    private int isotptemp;
    private String auacode;
    private String documenturl;
    /**
     * Sent as "env" to the NSDL eSign app. displayData sets it to "PROD" when the 204 reply has no
     * biometricenv key.
     */
    public String biometricenv = "";

    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the arguments bundle. No
     * code in this class reads it back.
     */
    public static Esigner newInstance(int sectionNumber) {
        Esigner fragment = new Esigner();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The calls run in a fixed order. The fragment registers itself in the static
     * MainActivity.activityResult, and initViews runs before vendor selection because that
     * selection writes eSignBtn's text. generatePDF comes last, so the views the 204 reply fills
     * already exist. Tabs are disabled, and this method never re-enables them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.esigner_fragment_layout, null);
        progressDialog = new CustomProgressDialog();
        MainActivity.activityResult = this;
        initViews();
        // Casts the global context to MainActivity, so it throws ClassCastException if the screen
        // runs under any other activity.
        MainActivity activity = (MainActivity) GlobalClass.mainContext;
        activity.enableDisableTabs(false);
        // Vendor choice: an empty ESIGN_VENDOR gives NSDL when AUA_SUBAUA equals AADHAR_BRIDGE and
        // CDSL otherwise; ESIGNAPI gives ESIGNAPILL; NSDL gives NSDL; any other value gives CDSL.
        // Each branch sets the same button text.
        if (GlobalClass.ESIGN_VENDOR.trim().isEmpty()) {
            if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE)) {
                eSignVendor = NSDL;
                eSignBtn.setText("Sign PDF using OTP");
            } else {
                eSignVendor = CDSL;
                eSignBtn.setText("Sign PDF using OTP");

            }
        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)) {
            eSignVendor = ESIGNAPILL;
            eSignBtn.setText("Sign PDF using OTP");

        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL)) {
            eSignVendor = NSDL;
            eSignBtn.setText("Sign PDF using OTP");

        } else {
            eSignVendor = CDSL;
            eSignBtn.setText("Sign PDF using OTP");
        }
        nsdlbioapp.setVisibility(View.GONE);
        // Offer the NSDL eSign app download when it is not installed
        if (eSignVendor == NSDL) {
            // When the package is missing, nsdlbioapp is shown, and tapping it downloads the app's
            // APK from the Config.BC_IP host in onClick.
            if (appInstalledOrNot("com.nsdl.egov.sdkEsignAuth")) {
                nsdlbioapp.setVisibility(View.GONE);
            } else {
                nsdlbioapp.setVisibility(View.VISIBLE);
            }
        }
        // Starts request 204. Its reply runs displayData, which is the only place btnLayout is
        // made visible.
        generatePDF();
        return rootView;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so that
     * exception is the false result. getActivity must be non-null, so call this only while the
     * fragment is attached.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * btnLayout starts hidden and is shown after a successful 204 reply. The whole body is one try
     * block, so an exception partway leaves the later views unassigned and only logs through
     * GlobalClass.error.
     */
    private void initViews() {
        try {
            btnLayout = rootView.findViewById(R.id.btnLayout);
            btnLayout.setVisibility(View.GONE);
            nameET = rootView.findViewById(R.id.name);
            mobileET = rootView.findViewById(R.id.mobile);
            instaBOET = rootView.findViewById(R.id.InstaBO);
            aadharNumberET = rootView.findViewById(R.id.aadharNumber);
            clientCodeET = rootView.findViewById(R.id.clientCode);
            clientprefix = rootView.findViewById(R.id.clientprefix);
            otpET = rootView.findViewById(R.id.otpET);
            aadharLayout = rootView.findViewById(R.id.aadharLayout);
            aadharOTPLayout = rootView.findViewById(R.id.aadharOTPLayout);
            consentCB = rootView.findViewById(R.id.consentCB);
            consentCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                // Acts only when the package name contains "ekyc_profitmart". Checking the box
                // with a client code shorter than 3 characters shows INVALID_CLIENT_CODE;
                // otherwise it asks for confirmation under code 111, whose handlers send or cancel
                // the update. Unchecking the box always re-enables the client-code field. Calls to
                // setChecked(false) in the 111 cancel path and the 405 reply pass through here
                // too, so they re-enable the field as well.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (GlobalClass.pkgName.contains("ekyc_profitmart")) {
                        if (isChecked) {
                            // Example: "AB" has length 2 and gets the alert, while "ABCD" reaches
                            // the confirmation dialog. The empty-string test is already covered by
                            // the length test.
                            if (clientCodeET.getText().toString().equalsIgnoreCase("") || clientCodeET.getText().toString().length() < 3) {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.INVALID_CLIENT_CODE);
                            } else {
                                GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext,
                                        Msg.DO_YOU_WANT_TO_UPDATE_CLIENT_CODE, Consts.PROCEED, Consts.DISMISS, Esigner.this, 111);
                            }
                        } else {
                            clientCodeET.setEnabled(true);
                        }
                    }
                }
            });
            getOTP = rootView.findViewById(R.id.getOTP);
            biometric = rootView.findViewById(R.id.bioCaptureBtn);
            biometricResetBtn = rootView.findViewById(R.id.bioResetBtn);
            physicallySignBtn = rootView.findViewById(R.id.physicallySignBtn);
            eSignBtn = rootView.findViewById(R.id.eSignBtn);
            bioeSignBtn = rootView.findViewById(R.id.bioeSignBtn);
            download = rootView.findViewById(R.id.download);
            downloadNomineeForm = rootView.findViewById(R.id.download_nominee);
            newform = rootView.findViewById(R.id.newClient);
            nsdlbioapp = rootView.findViewById(R.id.nsdlbioapp);
            getOTP.setOnClickListener(this);
            biometric.setOnClickListener(this);
            eSignBtn.setOnClickListener(this);
            bioeSignBtn.setOnClickListener(this);
            download.setOnClickListener(this);
            downloadNomineeForm.setOnClickListener(this);
            newform.setOnClickListener(this);
            physicallySignBtn.setOnClickListener(this);
            nsdlbioapp.setOnClickListener(this);
            physicallySignBtn.setVisibility(View.GONE);
            // For packages containing "basan", the physical-sign button is visible from the start.
            // displayData can also show it later from the PHYSICAL_SIGN flag.
            if (MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("basan")) {
                physicallySignBtn.setVisibility(View.VISIBLE);
            }
            // Only changes the input type to numeric for packages containing "pcs". It does not
            // filter characters that are pasted or set.
            if (MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("pcs")) {
                clientCodeET.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Limits the profitmart client code to 4 characters. Together with the 3-character
            // minimum checked elsewhere, an accepted code there has 3 or 4 characters.
            if (GlobalClass.pkgName.contains("ekyc_profitmart")) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(4);
                clientCodeET.setFilters(FilterArray);
            }

            setOnTextChangeListeners();
            aadharNumberET.addTextChangedListener(new TextWatcher() {

                // onTextChanged fires on every edit, so request 136 is sent each time the length
                // becomes exactly 12. This includes displayData's setText with a 12-digit number
                // and retyping after a deletion. 13 or more characters send nothing.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Verify once a full 12-digit Aadhaar number has been entered
                    if (s.toString().length() == 12) {
                        verfiyAadharNumber();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }


            });

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends request 405. Its reply in processData re-enables the consent box, and then either
     * locks the field or, on status 0, unchecks the box and unlocks the field.
     */
    private void insertClientCode(String typedCode) {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.CLIENT_CODE, (preclientcode + typedCode));
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                this, 405, formJsonData.getByteArr(), progressDialog);
        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setOnTextChangeListeners() {
        clientCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Request 136. Its reply branch only shows the server message, so the result of the check does
     * not change any field.
     */
    private void verfiyAadharNumber() {
        try {
            String aadharNum = aadharNumberET.getText().toString().trim();
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.AADHAR, aadharNum);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                    this, 136, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Request 204 with IS_DOWNLOAD set to 1. Its reply drives displayData and supplies the consent
     * text placed on consentCB.
     */
    private void generatePDF() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.IS_DOWNLOAD, 1);
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                    this, 204, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The request runs off the UI thread, so the result is posted to the UI thread before any view
     * is touched. The progress dialog closes after processData. Exceptions thrown inside run
     * happen later, outside this try block, so processData's own catch is what contains them.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * errorcode and errmsg are reset at the start of every processData call, so a reply that is
     * not an array, or that lacks the keys, leaves them empty.
     */
    private String errorcode = "";
    private String errmsg = "";

    /**
     * First it tries to read the result as a JSON array and keeps element 0 in jsonObject. For
     * object replies (200 and 309) that parse throws and is only printed, so errorcode stays ""
     * and jsonObject keeps its previous value.
     */
    public void processData(String result, int msgCode) {
        errorcode = "";
        errmsg = "";
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Runs for index 0 only, so only the first element of the array is kept.
            for (int i = 0; i < 1; i++) {
                jsonObject = jsonArray.getJSONObject(i);
            }
            errorcode = jsonObject.optString("errorcode");
            errmsg = jsonObject.optString("errmsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Error code "112" raises its own alert before the message-code handling below, so the
        // user can see this alert and then the branch's message.
        if (errorcode.equalsIgnoreCase("112")) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext,
                    errmsg);
        }

        try {
            // Code 200 replies are single JSON objects. reqType defaults to 2. A reqType of 1
            // hands the returned pdfString to the NSDL app, and any other value is read as a
            // signing result.
            if (msgCode == 200) {
                JSONObject json = new JSONObject(result);
                int status = json.getInt(JSONKeys.STATUS);
                int reqtype = 2;
                if (json.has("reqType")) {
                    reqtype = json.getInt("reqType");
                }

                if (reqtype == 1) {
                    // Signing continues in the NSDL eSign app with the returned PDF
                    json.getString("error");
                    // The "error" key must be present, because getString throws JSONException when
                    // it is absent, and the outer catch then skips the redirect.
                    String pdf64str = json.getString("pdfString");
                    redirectToNSDLEsignApp(pdf64str);
                } else {
                    String message = json.getString(JSONKeys.MESSAGE);
                    segment = "";
                    if (json.has(JSONKeys.SEGMENT)) {
                        segment = json.getString(JSONKeys.SEGMENT);
                    }
                    TransID = "";
                    if (json.has(JSONKeys.TRANSID)) {
                        TransID = json.getString(JSONKeys.TRANSID);
                    }
                    // Nothing below runs unless STATUS equals SUCCESS and eSignResponse is true.
                    // The message alert at the end still shows in every other case.
                    if (status == Consts.SUCCESS.value && eSignResponse) {
                        physicallySignBtn.setVisibility(View.GONE);
                        String pdfUrl = json.getString(JSONKeys.PDF_URL);
                        String segment = "";
                        if (json.has(JSONKeys.SEGMENT)) {
                            segment = json.getString(JSONKeys.SEGMENT);
                        }
                        // Only an empty server message is replaced, and only in that case are the
                        // signed PDF mailed (request 144) and the progress dialog closed here.
                        if (message.trim().isEmpty()) {
                            message = segment + " Document signed successfully";
                            sendSignedPDFInMail();
                            if (progressDialog != null) {
                                progressDialog.closeProgressDialog();
                            }
                        }
                        // Trace: signKraFile 1 with formCompleted 0 signs KRA. The reply's segment
                        // contains KRA, so signKraFile becomes 2, and signNextDoc calls the same
                        // dialog handler again, which now picks COMMODITY or NON_COMMODITY from
                        // rawPdfURL. The return skips the message alert.
                        if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
                            signKraFile = 2;
                            signNextDoc();
                            return;
                        }
                        // In a two-document form, the commodity URL is stored under key 2, and
                        // formCompleted 2 makes the next signNextDoc sign NON_COMMODITY. Its reply
                        // then stores the URL under key 1, so the download dialog's OK and cancel
                        // map to the two forms.
                        if (segment.contains(Consts.SEGMENT_COMM)
                                && rawPdfURL.length == 2) {
                            pdfUrlHM.put(2, pdfUrl);
                            formCompleted = 2;
                            setBtnName(NON_COMMODITY);
                            signNextDoc();
                            return;
                        }
                        // This branch runs after the last document is signed. It hides every
                        // signing button, shows the download and new-client buttons, and stores
                        // the final URL under key 1 with formCompleted 1.
                        eSignBtn.setVisibility(View.GONE);
                        bioeSignBtn.setVisibility(View.GONE);
                        physicallySignBtn.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        if (!nomineeFormURL.isEmpty()) {
                            downloadNomineeForm.setVisibility(View.VISIBLE);
                        }
                        newform.setVisibility(View.VISIBLE);
                        pdfUrlHM.put(1, pdfUrl);
                        formCompleted = 1;
                    }
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            } else {
                // 309 replies are JSON objects, so only the other codes are parsed as arrays, and
                // their branches read element 0.
                JSONArray jsonArray = null;
                if (msgCode != 309) {
                    jsonArray = new JSONArray(result);
                }
                // The consent text comes from the server and is later sent back as CONSENT in
                // sendReqForEsign, so it must be set before any signing request. A non-empty
                // message is shown whatever the status.
                if (msgCode == 204) {
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    String message = jsonObj.getString(JSONKeys.MESSAGE);
                    String consent = jsonObj.getString(JSONKeys.CONSENT);
                    consentCB.setText(consent);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                    if (status == Consts.SUCCESS.value) {
                        displayData(jsonObj);
                    }
                } else if (msgCode == 136) {
                    // STATUS must exist, or getInt throws and the message is not shown. Its value
                    // is not used.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    jsonObj.getInt(JSONKeys.STATUS);
                    String message = jsonObj.getString(JSONKeys.MESSAGE);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 109) {
                    // A successful OTP request shows the OTP layout and moves focus to the OTP
                    // field. The message is shown on success and on failure.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    String message = jsonObj.getString(JSONKeys.MESSAGE);
                    if (status == Consts.SUCCESS.value) {
                        aadharOTPLayout.setVisibility(View.VISIBLE);
                        otpET.requestFocus();
                    }
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 137 || msgCode == 309) {
                    JSONObject jsonObj;
                    // 137 comes from the CDSL response replayed in onActivityResult, which is an
                    // array. 309 is the reply to updatesignstatus, which is an object.
                    if (msgCode == 137) {
                        jsonObj = jsonArray.getJSONObject(0);
                    } else {
                        jsonObj = new JSONObject(result);
                    }
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    String message = jsonObj.getString(JSONKeys.MESSAGE);
                    segment = "";
                    if (jsonObj.has(JSONKeys.SEGMENT)) {
                        segment = jsonObj.getString(JSONKeys.SEGMENT);
                    }
                    TransID = "";
                    if (jsonObj.has(JSONKeys.TRANSID)) {
                        TransID = jsonObj.getString(JSONKeys.TRANSID);
                    }
                    if (status == Consts.SUCCESS.value) {
                        if (eSignResponse) {
                            String pdfUrl = jsonObj.getString(JSONKeys.PDF_URL);
                            // The segment is relabelled to COMMODITY only when the server message
                            // is empty, and the later KRA and commodity checks read the relabelled
                            // value.
                            if (message.trim().isEmpty()) {
                                if (segment.contains(Consts.SEGMENT_COMM)) {
                                    segment = COMMODITY;
                                }
                                message = segment + " Document signed successfully";
                            }
                            if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
                                signKraFile = 2;
                                signNextDoc();
                                return;
                            }
                            if (segment.contains(Consts.SEGMENT_COMM)
                                    && rawPdfURL.length == 2) {
                                pdfUrlHM.put(2, pdfUrl);
                                formCompleted = 2;
                                setBtnName(NON_COMMODITY);
                                signNextDoc();
                                return;
                            }
                            eSignBtn.setVisibility(View.GONE);
                            bioeSignBtn.setVisibility(View.GONE);
                            physicallySignBtn.setVisibility(View.GONE);
                            download.setVisibility(View.VISIBLE);
                            if (!nomineeFormURL.isEmpty()) {
                                downloadNomineeForm.setVisibility(View.VISIBLE);
                            }
                            newform.setVisibility(View.VISIBLE);
                            pdfUrlHM.put(1, pdfUrl);
                            formCompleted = 1;
                        } else {
                            // With eSignResponse false, the reply carries a signing page URL
                            // instead of a result. That URL opens in WebResponseReceiver, and the
                            // outcome returns through onActivityResult under UIDAI_SUBAUA_REQCODE.
                            String url = jsonObj.getString(JSONKeys.ESIGN_REQ_URL);
                            Intent in = new Intent(GlobalClass.mainContext, WebResponseReceiver.class);
                            in.putExtra(JSONKeys.URL, url);
                            startActivityForResult(in, Consts.UIDAI_SUBAUA_REQCODE.value);
                        }
                    }

                    // A name mismatch between eKYC and signer needs explicit confirmation
                    if (message.contains("Ekyc Name") && message.contains("Signer Name")) {
                        // Proceed goes to onOKClickListener with ESIGN_RES_CODE, which posts
                        // segment and TransID with tag "Y". Dismiss goes to onCancelClickListener,
                        // which does nothing for this code.
                        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, message, Consts.PROCEED, Consts.DISMISS, Esigner.this, ESIGN_RES_CODE);
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                } else if (msgCode == 142) {
                    // Physical signing reuses the unsigned URLs from rawPdfURL as the downloadable
                    // PDFs, keyed from 1. The nominee button is not shown in this branch.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    String message = jsonObj.getString(JSONKeys.MESSAGE);
                    if (status == Consts.SUCCESS.value) {
                        pdfUrl = rawPdfURL;
                        insertPdfStringIntoHM(pdfUrl);
                        if (message.trim().isEmpty()) {
                            message = "Document signed successfully";
                        }
                        eSignBtn.setVisibility(View.GONE);
                        bioeSignBtn.setVisibility(View.GONE);
                        physicallySignBtn.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        newform.setVisibility(View.VISIBLE);

                    }
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                } else if (msgCode == 305) {
                    // ESIGNAPILL reply. The output fields are kept for onActivityResult. MESSAGES
                    // must exist, and when it is non-empty, its first CODE must parse as an
                    // integer. An absent CODE stays "", and Integer.parseInt then throws, which
                    // skips the rest of this branch, including the signing request.
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    int status = jsonObj.getInt(JSONKeys.STATUS);
                    isotptemp = jsonObj.getInt(JSONKeys.IS_OTP);
                    outputpdf = jsonObj.getString(JSONKeys.OUTPUT_PDF);
                    outputpdfurl = jsonObj.getString(JSONKeys.OUTPUT_PDF_URL);
                    auacode = jsonObj.has(JSONKeys.AUA_CODE) ? jsonObj.getString(JSONKeys.AUA_CODE) : "";
                    documenturl = jsonObj.has(JSONKeys.DOCUMENT_URL) ? jsonObj.getString(JSONKeys.DOCUMENT_URL) : "";

                    JSONArray messagesobj = new JSONArray();
                    String code = "";
                    String codemsg = "";
                    messagesobj = jsonObj.getJSONArray(JSONKeys.MESSAGES);
                    if (messagesobj.length() > 0) {
                        if (messagesobj.getJSONObject(0).has(JSONKeys.CODE)) {
                            code = messagesobj.getJSONObject(0).getString(JSONKeys.CODE);
                        }
                        if (messagesobj.getJSONObject(0).has(JSONKeys.MESSAGE)) {
                            codemsg = messagesobj.getJSONObject(0).getString(JSONKeys.MESSAGE);
                        }
                        // A logging-only instance with empty document id and sign URL is created
                        // only when none exists yet. The signing requests below replace it.
                        if (leegality_api == null) {
                            leegality_api = new Leegality_API(getContext(), "", "", progressDialog, Esigner.this);
                        }
                        leegality_api.saveesignlogsandpdf(Integer.parseInt(code), codemsg, "", "", "");
                    }


                    // DATA must hold REQUEST with at least one element. Of the fields read from
                    // it, only DOCUMENT_ID and SIGN_URL feed the signing request.
                    JSONObject dataobject = jsonObj.getJSONObject(JSONKeys.DATA);
                    String documentid = dataobject.getString(JSONKeys.DOCUMENT_ID);
                    JSONArray requestobj = new JSONArray();
                    String name = "";
                    String emailid = "";
                    String signurl = "";
                    String activeurl = "";
                    String signurl1 = "";
                    String reject = "";
                    String revoked = "";
                    String expired = "";
                    String expirydate = "";
                    requestobj = dataobject.getJSONArray(JSONKeys.REQUEST);
                    if (requestobj.getJSONObject(0).has(JSONKeys.NAME)) {
                        name = requestobj.getJSONObject(0).getString(JSONKeys.NAME);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.EMAIL)) {
                        emailid = requestobj.getJSONObject(0).getString(JSONKeys.EMAIL);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.SIGN_URL)) {
                        signurl = requestobj.getJSONObject(0).getString(JSONKeys.SIGN_URL);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.ACTIVE)) {
                        activeurl = requestobj.getJSONObject(0).getString(JSONKeys.ACTIVE);
                    }

                    if (requestobj.getJSONObject(0).has(JSONKeys.SIGNED)) {
                        signurl1 = requestobj.getJSONObject(0).getString(JSONKeys.SIGNED);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.REJECTED)) {
                        reject = requestobj.getJSONObject(0).getString(JSONKeys.REJECTED);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.REVOKED)) {
                        revoked = requestobj.getJSONObject(0).getString(JSONKeys.REVOKED);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.EXPIRED)) {
                        expired = requestobj.getJSONObject(0).getString(JSONKeys.EXPIRED);
                    }
                    if (requestobj.getJSONObject(0).has(JSONKeys.EXPIRY_DATE)) {
                        expirydate = requestobj.getJSONObject(0).getString(JSONKeys.EXPIRY_DATE);
                    }

                    // IS_OTP 1 starts OTP signing and 2 starts biometric signing, each through a
                    // fresh Leegality_API, so onActivityResult forwards results to the newest
                    // instance. Any other value, or a failed status, starts nothing.
                    if (status == Consts.SUCCESS.value && isotptemp == 1) {
                        leegality_api = new Leegality_API(getContext(), documentid, signurl, progressDialog, Esigner.this);
                        leegality_api.requestForEsignOTP();
                    } else if (status == Consts.SUCCESS.value && isotptemp == 2) {
                        leegality_api = new Leegality_API(getContext(), documentid, signurl, progressDialog, Esigner.this);
                        leegality_api.requestForEsignBIO();
                    }


                    if (messagesobj.length() > 0) {
                        // The error toast appears after any signing request has started, so a code
                        // and a started request can both occur for the same reply.
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Error code : " + code + "-" + codemsg);

                    }
                } else if (msgCode == 405) {
                    // The consent box is re-enabled because onOKClickListener disabled it for code
                    // 111. Status 0 unchecks it, which also re-enables the field through the
                    // checkbox listener. Any other status locks the client code.
                    consentCB.setEnabled(true);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == 0) {
                        consentCB.setChecked(false);
                        clientCodeET.setEnabled(true);
                    } else {
                        clientCodeET.setEnabled(false);
                    }
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    // Signs the next pending document with the same method (OTP or biometric) as the last one
    public void signNextDoc() {
        // Calls the dialog handler directly with ESIGN_REQ_CODE, so the next document is signed
        // without asking again, using the OTP or biometric choice that eSignUsingOTP remembers.
        if (eSignUsingOTP)
            onOKClickListener(ESIGN_REQ_CODE);
        else
            onCancelClickListener(ESIGN_REQ_CODE);
    }

    /**
     * Finishes the screen for the ESIGNAPILL flow. It needs outputpdfurl from an earlier 305
     * reply, because that becomes the only entry of key 1 shown for download.
     */
    public void setdata() {
        try {
            eSignBtn.setVisibility(View.GONE);
            bioeSignBtn.setVisibility(View.GONE);
            physicallySignBtn.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
            download.setText(DOWNLOAD_SIGNED_PDF);
            if (!nomineeFormURL.isEmpty()) {
                downloadNomineeForm.setVisibility(View.VISIBLE);
            }
            newform.setVisibility(View.VISIBLE);
            pdfUrlHM.put(1, outputpdfurl);
            formCompleted = 1;
            if (progressDialog != null)
                progressDialog.closeProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the base64 PDF from the reqType 1 reply to the external app, with this app's package
     * name as returnUrl. A RESULT_OK answer carrying "signedResponse" is posted to
     * EsignSDKResponse in onActivityResult. If no installed app handles the action,
     * startActivityForResult throws, and processData's catch handles it.
     */
    private void redirectToNSDLEsignApp(String base64Str) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ESIGNRESPONSE);
        intent.putExtra("msg", base64Str);
        intent.putExtra("env", biometricenv);
        intent.putExtra("returnUrl", MobileInfo.getPackageName(GlobalClass.mainContext));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Branches on FORMCOMPLETE. A value equal to SUCCESS shows the signed PDFs for download. A
     * value of 2 means the commodity document is done and the non-commodity one is left. Any other
     * value is a fresh form that fills the name, client code, mobile and Aadhaar fields. Only
     * JSONException is caught here, so a non-numeric SIGN_KRA_FILE throws NumberFormatException
     * into processData's catch.
     */
    private void displayData(JSONObject json) {
        try {
            formCompleted = json.getInt(JSONKeys.FORMCOMPLETE);
            // Defaults to 2 when PHYSICAL_SIGN is absent. Only 1 shows the button at the end of
            // this method.
            int showPhysicalSignBtn = 2;
            if (json.has(JSONKeys.PHYSICAL_SIGN)) {
                showPhysicalSignBtn = json.getInt(JSONKeys.PHYSICAL_SIGN);
            }

            nomineeFormURL = "";
            if (json.has(JSONKeys.NOMINEE_FORM_URL)) {
                nomineeFormURL = json.getString(JSONKeys.NOMINEE_FORM_URL);
            }
            String signOneFile = "2";
            if (json.has(JSONKeys.SIGN_KRA_FILE)) {
                signOneFile = json.getString(JSONKeys.SIGN_KRA_FILE);
            }
            signKraFile = Integer.parseInt(signOneFile);
            biometricenv = jsonObject.has("biometricenv") ? jsonObject.optString("biometricenv") : "PROD";
            if (formCompleted == Consts.SUCCESS.value) {
                eSignBtn.setEnabled(false);
                eSignBtn.setClickable(false);
                // Example: PDF_URL "a.pdf,b.pdf" gives {1: a.pdf, 2: b.pdf}, so the download
                // button then asks which form to fetch.
                pdfUrl = json.getString(JSONKeys.PDF_URL).split(",");
                insertPdfStringIntoHM(pdfUrl);
                download.setVisibility(View.VISIBLE);
                download.setText(DOWNLOAD_SIGNED_PDF);
                if (!nomineeFormURL.isEmpty()) {
                    downloadNomineeForm.setVisibility(View.VISIBLE);
                }
                newform.setVisibility(View.VISIBLE);
                physicallySignBtn.setVisibility(View.GONE);
            } else if (formCompleted == 2) {
                String name = json.getString(JSONKeys.NAME);
                String mobile = json.getString(JSONKeys.MOBILE);
                String aadhar = "";
                if (json.has(JSONKeys.AADHAR)) {
                    aadhar = json.getString(JSONKeys.AADHAR);
                }
                String pdfUrls = json.getString(JSONKeys.PDF_URL);
                rawPdfURL = pdfUrls.split(",");
                insertPdfStringIntoHM(rawPdfURL);
                // Setting the Aadhaar text here can trigger the 12-digit watcher, and with it a
                // 136 request. A non-empty number then locks the field.
                physicallySignBtn.setVisibility(View.VISIBLE);
                nameET.setText(name);
                mobileET.setText(mobile);
                aadharNumberET.setText(aadhar);
                if (!aadhar.trim().isEmpty()) {
                    aadharNumberET.setEnabled(false);
                }
                // With two URLs, the commodity form is already signed, so both buttons name the
                // non-commodity PDF.
                if (rawPdfURL.length == 2) {
                    setBtnName(NON_COMMODITY);
                }
            } else {
                String name = json.getString(JSONKeys.NAME);
                String mobile = json.getString(JSONKeys.MOBILE);
                String aadhar = "";
                if (json.has(JSONKeys.AADHAR)) {
                    aadhar = json.getString(JSONKeys.AADHAR);
                }
                // "-1" marks an absent client code, prefix or trading id, and hides the matching
                // view. A "-1" prefix is turned into "" once its view is hidden, so it is never
                // sent.
                clientCode = json.has(JSONKeys.CLIENT_CODE) ? json.getString(JSONKeys.CLIENT_CODE) : "-1";
                // The values are static, so a later 204 reply without these keys resets them to
                // "-1" rather than keeping older values.
                preclientcode = json.has(JSONKeys.PRE_CLIENT_CODE) ? json.getString(JSONKeys.PRE_CLIENT_CODE) : "-1";
                String pdfUrls = json.getString(JSONKeys.PDF_URL);
                rawPdfURL = pdfUrls.split(",");
                // tradingid uses the same "-1" marker. The field is only shown and filled when a
                // real value arrives.
                String bostring = json.has("tradingid") ? json.getString("tradingid") : "-1";
                if (!bostring.equalsIgnoreCase("-1")) {
                    instaBOET.setVisibility(View.VISIBLE);
                    instaBOET.setText(bostring);
                }
                nameET.setText(name);
                if (!preclientcode.equalsIgnoreCase("-1")) {
                    clientprefix.setVisibility(View.VISIBLE);
                    clientprefix.setText(preclientcode);
                } else {
                    preclientcode = "";
                }
                if (!clientCode.equalsIgnoreCase("-1")) {
                    clientCodeET.setVisibility(View.VISIBLE);
                    clientCodeET.setText(clientCode);
                }
                // Hiding the field for ekyc_pcs also skips sendReqForEsign's 3-character check,
                // because that check only runs while the field is visible.
                if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                    clientCodeET.setVisibility(View.GONE);
                }
                mobileET.setText(mobile);
                aadharNumberET.setText(aadhar);
                if (!aadhar.trim().isEmpty()) {
                    aadharNumberET.setEnabled(false);
                }
                // In a fresh two-document form, the commodity PDF is signed first, so the buttons
                // name it. When a KRA file comes first (signKraFile 1), the label is left
                // unchanged.
                if (rawPdfURL.length == 2) {
                    if (signKraFile == 2) {
                        setBtnName(COMMODITY);
                    }
                }
            }
            // A flag other than 1 leaves the button as the branches above set it.
            if (showPhysicalSignBtn == 1) {
                physicallySignBtn.setVisibility(View.VISIBLE);
            }
            if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                aadharNumberET.setVisibility(View.GONE);
            }
            // Reached only if nothing above threw, so a malformed 204 reply keeps every action
            // button hidden.
            btnLayout.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    // Stores the PDF URLs keyed from 1
    private void insertPdfStringIntoHM(String[] pdfUrl) {
        // Overwrites keys 1 to n. Keys above n from an earlier call stay in the map and still
        // count toward the download button's size check.
        for (int index = 0; index < pdfUrl.length; index++) {
            pdfUrlHM.put(index + 1, pdfUrl[index]);
        }
    }

    /**
     * Both buttons get the same label, for example "Sign Commodity PDF".
     */
    private void setBtnName(String segment) {
        eSignBtn.setText("Sign " + segment + " PDF");
        bioeSignBtn.setText("Sign " + segment + " PDF");

    }

    /**
     * eSignBtn asks OTP or biometric: OK (OTP_SIGN) signs with isOtp 1 and cancel (BIO_SIGN) with
     * isOtp 2. bioeSignBtn skips that choice and requests a biometric non-commodity signature
     * directly.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == getOTP.getId()) {
            sendReqForOTP();
        } else if (view.getId() == eSignBtn.getId()) {
            GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "eSign using", Consts.OTP_SIGN, Consts.BIO_SIGN, Esigner.this, ESIGN_REQ_CODE);
        } else if (view.getId() == bioeSignBtn.getId()) {
            sendReqForEsign(2, NON_COMMODITY);
        } else if (view.getId() == biometric.getId()) {
            performESignUsingBios();
        } else if (view.getId() == download.getId()) {
            // One stored URL downloads key 1 and also mails the signed PDF. Two URLs open a
            // choice, where EQ_FORM (OK) downloads key 1 and COMM_FORM (cancel) downloads key 2.
            // Zero or more than two entries do nothing.
            if (pdfUrlHM.size() > 0) {
                if (pdfUrlHM.size() == 1) {
                    new DownLoadManager(GlobalClass.mainContext, pdfUrlHM.get(1), false).startDownload();
                    sendSignedPDFInMail();
                } else if (pdfUrlHM.size() == 2) {
                    GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, Consts.VIEW_STR, Consts.EQ_FORM, Consts.COMM_FORM, Esigner.this, VIEWPDF_REQ_CODE);
                }
            }
        } else if (view.getId() == (newform.getId())) {
            // Opens a new account form and finishes the host activity, which ends this screen.
            startActivity(new Intent(getActivity(), AccountOpenForm.class));
            getActivity().finish();
        } else if (view.getId() == (downloadNomineeForm.getId())) {
            new DownLoadManager(GlobalClass.mainContext, nomineeFormURL, false).startDownload();
        } else if (view.getId() == (physicallySignBtn.getId())) {
            sendPhysicalSignRequest();
        } else if (view.getId() == (nsdlbioapp.getId())) {
            new DownLoadManager(GlobalClass.mainContext, "http://" + Config.BC_IP + ":51527/APK/NSDL_eGov_ESP.apk", false).startDownload();
        }
    }

    /**
     * Request 144. processData has no branch for this code, so its reply is only checked for
     * errorcode 112 before the progress dialog closes.
     */
    private void sendSignedPDFInMail() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                    this, 144, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Request 142, sent without the consent check that signing requests use. The full client code
     * is the prefix plus the trimmed text.
     */
    private void sendPhysicalSignRequest() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.CLIENT_CODE, (preclientcode + clientCodeET.getText().toString().trim()));
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                    this, 142, formJsonData.getByteArr(), progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void performESignUsingBios() {
        // The reset button lets the user reset the biometric device
        biometricResetBtn.setVisibility(View.VISIBLE);
        // The consent box must be checked before any biometric capture starts.
        if (!consentCB.isChecked()) {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.CONSENT_NOT_SELECTED);
        } else {
            initBioMetricProcess();
        }
    }

    /**
     * Request 109 with the trimmed Aadhaar number. Only consent is checked, so a number of any
     * length is sent.
     */
    private void sendReqForOTP() {
        try {
            biometricResetBtn.setVisibility(View.GONE);
            String aadharNum = aadharNumberET.getText().toString().trim();
            if (!consentCB.isChecked()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext,
                        Msg.CONSENT_NOT_SELECTED);
            } else {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.AADHAR, aadharNum);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                        this, 109, formJsonData.getByteArr(), progressDialog);
                sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The labels map to server segments: NON_COMMODITY to SEGMENT_EQUITY and COMMODITY to
     * SEGMENT_COMM. Any other value, such as Consts.KRA, is sent unchanged. ESIGNAPILL skips the
     * consent and client-code checks and sends request 305. Every other vendor needs consent and,
     * when the client-code field is visible, at least 3 trimmed characters.
     */
    private void sendReqForEsign(int isOtp, String segment) {
        try {
            if (segment.equalsIgnoreCase(NON_COMMODITY)) {
                segment = Consts.SEGMENT_EQUITY;
            } else if (segment.equalsIgnoreCase(COMMODITY)) {
                segment = Consts.SEGMENT_COMM;
            }
            if (eSignVendor == ESIGNAPILL) {
                GlobalClass.Segment = segment;
                FormJsonData form = new FormJsonData();
                form.add(JSONKeys.SEGMENT, segment);
                form.add(JSONKeys.PAN, GlobalClass.Pan);
                form.add(JSONKeys.IS_OTP, isOtp);
                new SendDataToServer(GlobalClass.mainContext, this, this, 305, form.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (!consentCB.isChecked()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext,
                            Msg.CONSENT_NOT_SELECTED);
                } else {
                    // Example: a visible field holding " AB " trims to length 2, so
                    // INVALID_CLIENT_CODE is shown and nothing is sent.
                    if (clientCodeET.getVisibility() == View.VISIBLE) {
                        if (clientCodeET.getText().toString().trim().length() < 3) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.INVALID_CLIENT_CODE);
                            return;
                        }
                    }
                    if (eSignVendor == EMUDRA) {
                        eSignResponse = false;
                    }

                    ArrayList<BasicNameValuePair> params = new ArrayList<>();
                    // The web-view request sends empty AADHAR and CLIENT_CODE values. Only
                    // sendRequestForEsign sends the typed Aadhaar number and client code.
                    params.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
                    params.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
                    params.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
                    params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                    params.add(new BasicNameValuePair(JSONKeys.IS_OTP, isOtp + ""));
                    params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
                    params.add(new BasicNameValuePair("reqfrom","tab"));
                    params.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE,""));
                    if(eSignVendor == NSDL ){
                        // The NSDL web view is used for OTP, or when USE_NSDL_ESIGN_APP is 0.
                        // Biometric signing with that flag set to any other value posts directly
                        // through sendRequestForEsign instead.
                        if(GlobalClass.USE_NSDL_ESIGN_APP == 0 || isOtp == 1) {
                            params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
                            String reqData = ReadTaskPost.getReqData(params);
                            Intent i = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
                            i.putExtra("reqdata", reqData);
                            i.putExtra(JSONKeys.SEGMENT, segment);
                            startActivityForResult(i, Consts.UIDAI_SUBAUA_REQCODE.value);
                        }else
                            sendRequestForEsign(isOtp,segment);

                    }else {
                        // Every vendor other than NSDL reaching this point, EMUDRA included, is
                        // sent as Consts.CDSL through the same web view. The result comes back
                        // under UIDAI_SUBAUA_REQCODE.
                        params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.CDSL));
                        String reqData = ReadTaskPost.getReqData(params);
                        Intent i = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
                        i.putExtra("reqdata", reqData);
                        i.putExtra(JSONKeys.SEGMENT, segment);
                        startActivityForResult(i, Consts.UIDAI_SUBAUA_REQCODE.value);

                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Runs on every resume, including the return from each signing activity. A non-empty
     * GlobalClass.pdfUrl shows the download and new-client buttons and makes both sign buttons
     * unclickable. A null pdfUrl throws, and the catch reports it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!GlobalClass.pdfUrl.isEmpty()) {
                download.setVisibility(View.VISIBLE);
                newform.setVisibility(View.VISIBLE);
                eSignBtn.setClickable(false);
                bioeSignBtn.setClickable(false);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

    }

    /**
     * The biometric helper is built and asked for device info only once per fragment, so later
     * taps on the capture button do nothing here beyond the consent check.
     */
    private void initBioMetricProcess() {
        try {
            if (biometricAuthNew == null) {
                biometricAuthNew = new BiometricAuthNew(GlobalClass.mainContext,
                        rootView, this);
                biometricAuthNew.getDeviceInfo();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Request 309 with the current segment. Its object reply goes through the 137/309 branch of
     * processData.
     */
    private void updatesignstatus() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.SEGMENT, segment);
            SendDataToServer sendDataToServer = new SendDataToServer(GlobalClass.mainContext, this,
                    this, 309, formJsonData.getByteArr(),
                    progressDialog);
            sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Remembers the last OTP or biometric choice, so signNextDoc signs each following document the
     * same way.
     */
    private boolean eSignUsingOTP = true;

    @Override
    public void reqSent(int reqCode) {

    }

    /**
     * For ESIGN_REQ_CODE with formCompleted 0: a pending KRA file comes first, then two URLs mean
     * COMMODITY, and a single URL containing "_C" means COMMODITY, otherwise NON_COMMODITY. For
     * example, ["x_C.pdf"] gives COMMODITY and ["x.pdf"] gives NON_COMMODITY. Codes 201 and 301
     * use the same rule without the KRA check, 2 signs NON_COMMODITY, and any other value sends
     * nothing.
     */
    @Override
    public void onOKClickListener(int rqsCode) {
        if (rqsCode == ESIGN_REQ_CODE) {
            eSignUsingOTP = true;
            // rawPdfURL is assigned only in displayData's non-final branches, so these choices
            // depend on a displayed 204 reply.
            if (formCompleted == 0) {
                if (signKraFile == 1) {
                    sendReqForEsign(1, Consts.KRA);
                } else if (rawPdfURL.length == 2) {
                    sendReqForEsign(1, COMMODITY);
                } else {
                    if (rawPdfURL[0].contains("_C")) {
                        sendReqForEsign(1, COMMODITY);
                    } else {
                        sendReqForEsign(1, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 201 || formCompleted == 301) {
                if (rawPdfURL.length == 2) {
                    sendReqForEsign(1, COMMODITY);
                } else {
                    if (rawPdfURL[0].contains("_C")) {
                        sendReqForEsign(1, COMMODITY);
                    } else {
                        sendReqForEsign(1, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 2) {
                sendReqForEsign(1, NON_COMMODITY);
            }
        } else if (rqsCode == VIEWPDF_REQ_CODE) {
            // OK on the download choice (EQ_FORM) fetches key 1, which the signing replies fill
            // with the non-commodity form.
            new DownLoadManager(GlobalClass.mainContext, pdfUrlHM.get(1), false).startDownload();
        } else if (rqsCode == ESIGN_RES_CODE) {
            // The user accepted the name mismatch. The stored segment and TransID, with tag "Y",
            // are posted to WEBAPI_HTTP_URL_POST_ESIGN. This request uses execute, so AsyncTask
            // runs it on its serial executor, unlike the thread-pool requests elsewhere.
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair(JSONKeys.ROID, GlobalClass.ROId));
            params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            params.add(new BasicNameValuePair(JSONKeys.REQ_FORM, "tab"));
            params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
            params.add(new BasicNameValuePair("tag", "Y"));
            params.add(new BasicNameValuePair(JSONKeys.TRANSID, TransID));
            new ReadTaskPost(GlobalClass.mainContext, this, params, 0).execute(Config.WEBAPI_HTTP_URL_POST_ESIGN);
        } else if (rqsCode == 111) {
            // The consent box and client code are locked while request 405 runs. Its reply
            // re-enables the consent box and decides whether the field stays locked.
            consentCB.setEnabled(false);
            clientCodeET.setEnabled(false);
            insertClientCode(clientCodeET.getText().toString());

        }
    }

    /**
     * Mirrors onOKClickListener with isOtp 2 for biometric signing and the same document choice.
     * Cancel on the download choice fetches key 2, the commodity form. Cancel on code 111 unchecks
     * consent, which re-enables the client code through the checkbox listener.
     */
    @Override
    public void onCancelClickListener(int rqsCode) {
        if (rqsCode == ESIGN_REQ_CODE) {
            eSignUsingOTP = false;
            if (formCompleted == 0) {
                if (signKraFile == 1) {
                    sendReqForEsign(2, Consts.KRA);
                } else if (rawPdfURL.length == 2) {
                    sendReqForEsign(2, COMMODITY);
                } else {
                    if (rawPdfURL[0].contains("_C")) {
                        sendReqForEsign(2, COMMODITY);
                    } else {
                        sendReqForEsign(2, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 201 || formCompleted == 301) {
                if (rawPdfURL.length == 2) {
                    sendReqForEsign(2, COMMODITY);
                } else {
                    if (rawPdfURL[0].contains("_C")) {
                        sendReqForEsign(2, COMMODITY);
                    } else {
                        sendReqForEsign(2, NON_COMMODITY);
                    }
                }
            } else if (formCompleted == 2) {
                sendReqForEsign(2, NON_COMMODITY);
            }
        } else if (rqsCode == VIEWPDF_REQ_CODE) {
            new DownLoadManager(GlobalClass.mainContext, pdfUrlHM.get(2), false).startDownload();
        } else if (rqsCode == 111) {
            consentCB.setEnabled(true);
            consentCB.setChecked(false);
        }
    }

    /**
     * The progress dialog is closed first for every result. OTP or biometric results from the
     * Leegality_API flow are forwarded with the fields kept from the 305 reply, and then the
     * method returns. Other results are handled by the branches below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            if ((requestCode == Leegality_API.REQUEST_CODE_OTP) || (requestCode == Leegality_API.REQUEST_CODE_BIO)) {
                if (leegality_api != null) {
                    leegality_api.onActivityResult(requestCode, resultCode, data, outputpdf, auacode, documenturl);
                }
                return;
            }
            // A stored CDSL response is handled once, as msgCode 137. eSignResponse is forced true
            // so that the branch reads the signed PDF URL.
            if (!GlobalClass.cdslResponse.isEmpty()) {
                eSignResponse = true;
                processData(GlobalClass.cdslResponse, 137);
                GlobalClass.cdslResponse = "";
            } else if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a stored CDSL response is read as the NSDL app's answer, and
                // "signedResponse" is posted to EsignSDKResponse with the Aadhaar number, PAN and
                // RO id. A null data intent throws here and is reported by the catch. A non-OK
                // result does nothing.
                String response = data.getStringExtra("signedResponse");
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
                params.add(new BasicNameValuePair("msg", response));
                params.add(new BasicNameValuePair("obj", GlobalClass.aadharNum));
                params.add(new BasicNameValuePair("pan", "" + GlobalClass.Pan));
                params.add(new BasicNameValuePair("roId", GlobalClass.ROId.trim()));
                new ReadTaskPost(GlobalClass.mainContext, this, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "EsignSDKResponse");
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Biometric request for the NSDL app path. It sends the typed Aadhaar number, the full client
     * code and the USE_NSDL_ESIGN_APP flag to ESignerWeb, where sendReqForEsign's web-view path
     * sends those fields empty.
     */
    private void sendRequestForEsign(int isOtp, String segment) {
        try {
            String aadharNum = aadharNumberET.getText().toString().trim();

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
            params.add(new BasicNameValuePair(JSONKeys.AADHAR, aadharNum));
            params.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
            params.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            params.add(new BasicNameValuePair(JSONKeys.IS_OTP, isOtp + ""));
            params.add(new BasicNameValuePair("reqfrom", "tab"));
            params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
            params.add(new BasicNameValuePair(JSONKeys.USE_NSDL_ESIGN_APP,""+ GlobalClass.USE_NSDL_ESIGN_APP));
            params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
            params.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE,(preclientcode+clientCodeET.getText().toString().trim())));
            new ReadTaskPost(GlobalClass.mainContext, this, params, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "ESignerWeb");
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
}
