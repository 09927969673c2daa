/*
 * Shows a read-only summary of a customer's KYC application and drives the closing actions on it:
 * submitting it for approval, e-signing, downloading the generated or signed PDF, and viewing or
 * capturing the IPV recording. Every visit starts in onResume, which posts request 135 through
 * SendDataToServer. Replies come back through process(), which moves to the UI thread and calls
 * processData. processData dispatches on the message code, and for 135 it calls displayData, which
 * fills every section and sets the state fields (approvalStatus, sendForApproval, pdfUrl,
 * eSignURL, isDocSigned, reason, url) that the button listeners read later. E-sign results come
 * back either through onActivityResult or through the two-button dialog callbacks, and both paths
 * lead to further server requests.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Leegality.Leegality_API;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bridafen.ekyc_sajag.GlobalClass.error;
import static com.bridafen.ekyc_sajag.GlobalClass.getDeviceIMEI;
import static com.bridafen.ekyc_sajag.GlobalClass.mainContext;
import static com.bridafen.ekyc_sajag.GlobalClass.onError;
import static com.bridafen.ekyc_sajag.GlobalClass.pkgName;
import static com.bridafen.ekyc_sajag.GlobalClass.showAlertDialogWithInterface;

/**
 * One instance serves as the callback for every network task, dialog and started activity it
 * launches: network replies reach process(), the two-button dialogs call onOKClickListener or
 * onCancelClickListener, and activity results reach onActivityResult.
 */
public class Review extends Fragment implements NetProcess, ReqSent, ActivityResult, OnDialogueDismiss {

    /**
     * Intent action used by redirectToNSDLEsignApp to launch an external eSign app by action
     * rather than by component, so any installed app that handles this action can answer.
     */
    private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";

    /**
     * Rejection reason from the latest 135 reply, or "" when the key is absent. It stays null
     * until displayData has run once, and the button row that reads it is only made visible after
     * displayData has assigned it.
     */
    String reason;
    /**
     * Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER, so
     * the value survives when the system re-creates the fragment.
     */
    public static  Review newInstance(int sectionNumber) {
        Review fragment = new Review();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private Button ipvButton;
    Button viewipv;
    private Leegality_API leegality_api;
    private TextView guardianselected, nonomineeselected;
    private Button eSign, downloadBtn, rmesignbtn;
    private CustomProgressDialog progressDialog;
    private  LinearLayout btnLayout;
    /**
     * The eSign button's text also acts as its mode: the click handler compares the current text
     * with ESIGN_TXT to choose between starting an e-sign and submitting for approval.
     */
    private final String SEND_FOR_APPROVAL_TXT = "Send For Approval", ESIGN_TXT = "E-Sign", DOWNLOAD_SIGNED_PDF = "Download Signed PDF";
    /**
     * pdfUrl holds the comma-split PDF_URL from the latest 135 reply, or the pair that displayPDF
     * was last asked to offer. pdfUrlafterpdfgen is filled by a successful 204 reply; once it is
     * non-null, the download button reuses it instead of asking the server to generate the PDF
     * again.
     */
    private String[] pdfUrl = null, pdfUrlafterpdfgen=null;
    /**
     * Carries over between refreshes, because displayData reads ESIGN_URL with this value as the
     * fallback; it stays "" until some reply supplies a link.
     */
    private String eSignURL = "";

    /**
     * Every assignment after this initial value sets it to true (formComplete 1, or approvalStatus
     * 8), so once the document is seen as signed it stays signed for the life of the fragment.
     */
    private boolean isDocSigned = false;
    private String signedDocURL = "";
    /**
     * Reset to these defaults at the start of each displayData call and then overwritten only when
     * the reply contains the key.
     */
    private int sendForApproval = 2;
    private int approvalStatus = 1;
    private int enableDisableTabs = 1;
    /**
     * Request code attached to the OTP/biometric dialog. Both dialog callbacks compare against it,
     * and any other code (displayPDF uses 1) means the user was choosing between two PDFs.
     */
    private int ESIGN_REQ_CODE = 100;
    /**
     * eSignResponse gates the success-message handling in the 200 branch of processData.
     * sendReqForEsign clears it for the EMUDRA vendor, and onActivityResult sets it again when a
     * stored response is replayed.
     */
    private boolean eSignUsingOTP = true, eSignResponse = true;
    /**
     * eSignVendor starts as EMUDRA and is replaced in onCreateView by one of the codes below. Only
     * the NSDL value leads to a request in sendReqForEsign.
     */
    private int ESIGNAPILL = 4, eSignVendor = 2;
    private int CDSL = 1, EMUDRA = 2, NSDL = 3;
    private String NON_COMMODITY = "Non Commodity";
    EditText clientCodeET;
    TextView ClientPrefix;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            progressDialog = new CustomProgressDialog();

            rootView = inflater.inflate(R.layout.review_details, container, false);
            // Puts this instance in a static field of MainActivity. Whatever reads that field
            // reaches this fragment, and a later Review replaces it.
            MainActivity.activityResult = this;

            rmesignbtn = rootView.findViewById(R.id.rmesignbtn);
            // Text view that setPersonalDetails fills with the client code, or with "-1" when the
            // reply has none.
            clientCode_navia = rootView.findViewById(R.id.clientCode_navia);

            // Vendor table. An empty ESIGN_VENDOR means NSDL when AUA_SUBAUA equals
            // Consts.AADHAR_BRIDGE, otherwise CDSL with the RM button hidden. A non-empty value
            // maps ESIGNAPI to ESIGNAPILL, NSDL to NSDL, and anything else to CDSL. This runs once
            // per view; displayData later overwrites GlobalClass.ESIGN_VENDOR but does not
            // recompute eSignVendor.
            if (GlobalClass.ESIGN_VENDOR.trim().isEmpty()) {
                if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE)) {
                    eSignVendor = NSDL;
                } else {
                    eSignVendor = CDSL;
                    rmesignbtn.setVisibility(View.GONE);
                }
            } else {
                if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)) {
                    eSignVendor = ESIGNAPILL;
                } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL)) {
                    eSignVendor = NSDL;
                } else {
                    eSignVendor = CDSL;
                }
            }

            downloadBtn = rootView.findViewById(R.id.download);
            eSign = rootView.findViewById(R.id.eSign);
            clientCodeET = rootView.findViewById(R.id.clientCode);
            ipvButton = rootView.findViewById(R.id.ipvButton);
            btnLayout = rootView.findViewById(R.id.btnLayout);
            // Hidden until the last step of displayData, so the listeners below only run after
            // reason, url, pdfUrl and the approval fields hold server values.
            btnLayout.setVisibility(View.GONE);

            // Opens an "eSign using" dialog tagged with ESIGN_REQ_CODE. The OK choice
            // (Consts.OTP_SIGN) leads to sendReqForEsign(1, "RM") and the cancel choice
            // (Consts.BIO_SIGN) to sendReqForEsign(2, "RM").
            rmesignbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalClass.showAlertDialogWithInterface(mainContext, "eSign using",
                            Consts.OTP_SIGN, Consts.BIO_SIGN, Review.this, ESIGN_REQ_CODE);

                }
            });

            //ipv button
            viewipv = rootView.findViewById(R.id.viewipv);
            // Starts CameraActivity without expecting a result; when the user comes back, onResume
            // refetches the state.
            ipvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Review.this.getActivity(), CameraActivity.class);
                    startActivity(intent);
                }
            });

            // What "view IPV" does depends on markers in the package name. Two builds download a
            // .webm named after the PAN from a fixed host, one build opens url (the viewipvlink
            // from the last 135 reply) in an external viewer, and every other build plays the
            // video in a full-screen dialog with a WebView.
            viewipv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (pkgName.contains("ekyc_smifs")) {
                        // The path is IPV/<PAN>/<PAN>.webm; with Pan "X1" the request ends in
                        // /IPV/X1/X1.webm. The third argument differs from the true that
                        // displayPDF passes for single PDFs.
                        new DownLoadManager(mainContext,"https://ekyc.broker-alpha.example/IPV/"+GlobalClass.Pan+"/"+GlobalClass.Pan+".webm",false).startDownload();
                    } else if (pkgName.contains("ekyc_navia")) {
                        new DownLoadManager(mainContext,"https://ekyc.broker-beta.example:8000/IPV/"+GlobalClass.Pan+"/"+GlobalClass.Pan+".webm",false).startDownload();
                    } else if (pkgName.contains("ekyc_madrashstockexachange")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // url is "" when the last 135 reply had no viewipvlink, and then the
                        // parsed Uri is empty.
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        // The dialog cannot be cancelled with back or an outside tap. It closes
                        // through the OK button, or on its own 10 seconds after the fallback image
                        // also fails to load.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.webviewpopup);
                        dialog.setCancelable(false);
                        dialog.show();
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        dialog.getWindow().setAttributes(layoutParams);
                        // A transparent window background, so only the popup layout's own drawing
                        // is visible around the player.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        final WebView webview=dialog.findViewById(R.id.webview);
                        webview.setVisibility(View.VISIBLE);
                        final ImageView imageView = dialog.findViewById(R.id.ipvimageview);
                        imageView.setVisibility(View.GONE);
                        Button okBtn = dialog.findViewById(R.id.ipvOKBtn);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Scripts and window opening are enabled so that a player page loaded in
                        // the WebView can run.
                        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
                        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webview.getSettings().setSupportMultipleWindows(true);

                        webview.setWebChromeClient(new WebChromeClient());
                        webview.getSettings().setLoadsImagesAutomatically(true);
                        // onReceivedHttpError can fire once for every failing resource the page
                        // requests. errorCount limits the toast to the first failure, while the
                        // image fallback below is attempted on each one.
                        webview.setWebViewClient(new WebViewClient() {
                            // Starts at 1 and is incremented after the first toast, so the test
                            // above is true only once per dialog.
                            private int errorCount = 1;
                            @Override
                            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                                if(errorCount == 1){
                                    Toast.makeText(view.getContext(), "IPV Video "+errorResponse.getReasonPhrase(), Toast.LENGTH_SHORT).show();
                                    errorCount++;
                                }

                                // fall back to the IPV image when the video is not available
                                String ipvImageUrl ="";
                                // The fallback image uses the same IPV/<PAN>/<PAN> path as the
                                // video with .jpg in place of .webm. It exists for only two build
                                // markers; for every other build the URL stays "" and no fallback
                                // is attempted.
                                if(pkgName.contains("ekyc_lakshmishree")){
                                    ipvImageUrl = "http://"+ Config.BC_IP+":8000/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan+ ".jpg";
                                } else if (pkgName.contains("ekyc_marfatia")){
                                    ipvImageUrl = "https://ekyc.broker-gamma.example:8443/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan+ ".jpg";
                                }

                                if(!ipvImageUrl.equalsIgnoreCase("")){
                                    // On load, the WebView is swapped for an ImageView showing the
                                    // bitmap. On failure, the user is told and the dialog is
                                    // dismissed after 10*1000 ms, that is 10 seconds.
                                    Picasso.with(getContext()).load(ipvImageUrl).into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            webview.setVisibility(View.GONE);
                                            imageView.setVisibility(View.VISIBLE);
                                            imageView.setImageBitmap(bitmap);
                                            Toast.makeText(getContext(), "This is IPV Image", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                            Toast.makeText(getContext(), "IPV Image also not available", Toast.LENGTH_SHORT).show();
                                            // A Handler created without a looper binds to the
                                            // current thread. Picasso delivers Target callbacks on
                                            // the main thread, so the dismiss also runs there.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();
                                                }
                                            }, 10*1000);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                                }

                            }
                        });
                        // Lets the video start without the user tapping play.
                        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
                        // These two builds overwrite the field with a fixed-host video URL. Other
                        // builds keep the viewipvlink value from the last 135 reply, so the
                        // WebView loads "" when none was sent.
                        if(pkgName.contains("ekyc_lakshmishree")){
                            url = "http://"+ Config.BC_IP+":8000/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan+".webm";
                        } else if (pkgName.contains("ekyc_marfatia")){
                            url = "https://ekyc.broker-gamma.example:8443/IPV/" + GlobalClass.Pan + "/" + GlobalClass.Pan+".webm";
                        }
                        webview.loadUrl(url);
                    }
                }
            });

            // First choice is pdfUrlafterpdfgen, once a 204 generation has succeeded. Without it,
            // an unsigned document is generated first (the 204 reply opens the result), while a
            // signed one is mailed via request 144 and the PDF_URL list from the last 135 reply is
            // shown; a null list there falls back to generation inside displayPDF.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pdfUrlafterpdfgen == null) {
                        if (!isDocSigned) {
                            generatePdf();
                        } else {
                            sendSignedPDFInMail();
                            displayPDF(pdfUrl);
                        }
                    } else {
                        displayPDF(pdfUrlafterpdfgen);
                    }
                }
            });

            // With the "E-Sign" label, one build opens a web landing page, the NSDL, empty or
            // ESIGNAPI vendor values switch to form 15, and other vendors open eSignURL in a
            // browser. With any other label ("Send For Approval"), the application is submitted
            // with request 207.
            eSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eSign.getText().toString().equalsIgnoreCase(ESIGN_TXT)) {
                        if(pkgName.contains("ekyc_navia")){
                            // The PAN is passed as the panno query parameter of the landing page.
                            String copiedURL = "https://ekyc.broker-beta.example:8000/esignlanding.aspx?panno="+GlobalClass.Pan;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(copiedURL));
                            startActivity(browserIntent);
                        } else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL) ||
                                GlobalClass.ESIGN_VENDOR.equalsIgnoreCase("") ||
                                GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)) {

                            // Hands control to the form at index 15 in the host; the e-sign itself
                            // happens there rather than in this fragment.
                            GlobalClass.displayForm(15, mainContext);

                        } else {

                            // An empty eSignURL makes the tap do nothing, because no earlier reply
                            // supplied a link.
                            if (!eSignURL.isEmpty()) {
                                Uri uri = Uri.parse(eSignURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The intent is first pinned to a single browser package. If that
                                // package is missing, startActivity throws
                                // ActivityNotFoundException and the catch clears the package so
                                // the system picks a handler. Only the first path hides the eSign
                                // button.
                                intent.setPackage("com.android.chrome");
                                try {
                                    startActivity(intent);
                                    eSign.setVisibility(View.GONE);
                                    if (pkgName.contains("ekyc_basan")) {
                                        downloadBtn.setVisibility(View.GONE);
                                    }
                                } catch (ActivityNotFoundException ex) {
                                    intent.setPackage(null);
                                    startActivity(intent);
                                }
                            }

                        }
                    }else {
                        // A nonzero isUploadSaveClicked together with a non-empty rejection reason
                        // blocks submission and only shows the reason.
                        if (GlobalClass.isUploadSaveClicked != 0 && !reason.equalsIgnoreCase("")) {
                            if (!reason.equalsIgnoreCase("")) {
                                GlobalClass.showCustomToast(getActivity(), "Rejected By admin..\n Reason : " + reason);
                            }
                        } else {
                            // Every build except one marker also requests PDF generation (204)
                            // alongside the submission, and that reply opens the PDF.
                            if (!pkgName.contains("ekyc_bnr")) {
                                generatePdf();
                            }

                            FormJsonData formJsonData = new FormJsonData();
                            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                            // Approval status 2 is sent as 3 and every other value as -1; for
                            // example, a reply with approval status 1 submits -1.
                            formJsonData.add(JSONKeys.APPROVAL_STATUS, approvalStatus == 2 ? 3 : -1);
                            // The empty check returns only when the client-code field is visible,
                            // and setPersonalDetails shows it for just one build that has a code.
                            // Other builds continue and send no clientcode key.
                            if (clientCodeET.getText().toString().equalsIgnoreCase("")) {
                                GlobalClass.showCustomToast(getActivity(), "Please Enter ClientCode");
                                // a build that shows the field waits for the code
                                if (clientCodeET.getVisibility() == View.VISIBLE) {
                                    return;
                                }
                            } else {
                                // ClientPrefix is bound only in setPersonalDetails. The code is
                                // prefix plus digits: prefix "AB" and field "123" submit "AB123".
                                formJsonData.add("clientcode", ClientPrefix.getText().toString() + clientCodeET.getText().toString());

                            }
                            formJsonData.add(JSONKeys.IMEI, getDeviceIMEI(mainContext));
                            // Name, email and live-photo URL are sent only when the last 135 reply
                            // carried emaillivephotourl. clientname and clientemailid come from
                            // setPersonalDetails.
                            if(!livephotourl.equalsIgnoreCase("")) {
                                formJsonData.add(JSONKeys.NAME, clientname);
                                formJsonData.add(JSONKeys.EMAIL, clientemailid);
                                formJsonData.add(JSONKeys.EMAIL_LIVE_PHOTO_URL, livephotourl);
                            }

                            // Its reply is handled in the 207 branch of processData. The dialog
                            // passed here is closed in process() after that handling.
                            new SendDataToServer(mainContext, Review.this, Review.this, 207, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }

        return rootView;
    }

    /**
     * Sends request 144 with PAN, ROID and IMEI. processData has no branch for 144, so the reply
     * is parsed as an array and otherwise ignored, apart from process() closing the progress
     * dialog.
     */
    private void sendSignedPDFInMail() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, getDeviceIMEI(mainContext));

            new SendDataToServer(mainContext, this, this, 144, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Refetches on every resume, including returns from CameraActivity, the browser or the e-sign
     * screens, so the buttons reflect any server-side change.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchDataFromServer();
    }

    /**
     * IS_DOWNLOAD 1 asks for a PDF. The 204 reply stores the comma-split URLs in pdfUrlafterpdfgen
     * and opens them through displayPDF. No progress dialog is passed.
     */
    private void generatePdf() {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, getDeviceIMEI(mainContext));
        formJsonData.add(JSONKeys.IS_DOWNLOAD, 1);

        new SendDataToServer(mainContext, this, this, 204, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Request 135. Its reply drives displayData, which sets all view state and the fields the
     * button handlers rely on.
     */
    private void fetchDataFromServer() {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, getDeviceIMEI(mainContext));

        new SendDataToServer(mainContext, this, this, 135, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            onError("", e);
        }
    }

    /**
     * Code 200 replies, whose shape is read from reqType, are handled differently from the
     * numbered request replies, which are read as a JSON array whose first element is the payload.
     */
    public void processData(String result, int msgCode) {
        if (msgCode == 200) {
            try {
                // First pass: read the reply as an array and check element 0 (the loop runs once)
                // for errorcode "112", showing errmsg if found. When the reply is an object, the
                // array constructor throws and the pass is skipped, so either shape is tolerated.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < 1; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                }

                String errorcode = jsonObject.optString("errorcode");
                String errmsg = jsonObject.optString("errmsg");

                if (errorcode.equalsIgnoreCase("112")) {
                    GlobalClass.showAlertDialog(mainContext, errmsg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Second pass: read the reply as an object. A missing reqType defaults to 2.
                // reqType 1 carries a pdfString for the external eSign app; anything else carries
                // a message to show.
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                int requestCode = 2;
                if (jsonObject.has("reqType")) {
                    requestCode = jsonObject.getInt("reqType");
                }
                if (requestCode == 1) {
                    String error = jsonObject.getString("error");
                    String pdfString = jsonObject.getString("pdfString");
                    redirectToNSDLEsignApp(pdfString);
                } else {

                    String message = jsonObject.getString(JSONKeys.MESSAGE);

                    // On success with eSignResponse set, a blank message becomes "<segment>
                    // Document signed successfully"; for segment "RM" that is "RM Document signed
                    // successfully". The message is shown whatever the status.
                    if (status == Consts.SUCCESS.value) {
                        if (eSignResponse) {
                            String pdfURL = jsonObject.getString(JSONKeys.PDF_URL);
                            String segment = "";
                            if (jsonObject.has(JSONKeys.SEGMENT)) {
                                segment = jsonObject.getString(JSONKeys.SEGMENT);
                            }

                            if (message.trim().isEmpty()) {
                                message = segment + " Document signed successfully";
                            }
                        }
                    }

                    GlobalClass.showAlertDialog(mainContext, message);
                }
            } catch (Exception e) {
                onError("", e);
            }

        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // 135: a non-blank message is shown whatever the status, but only a success status
                // fills the screen through displayData.
                if (msgCode == 135) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(mainContext, message);
                    }

                    if (status == Consts.SUCCESS.value) {
                        displayData(jsonObject);
                    }
                } else if (msgCode == 204) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(mainContext, message);
                    }

                    if (status == Consts.SUCCESS.value) {

                        String pdfURL = jsonObject.getString(JSONKeys.PDF_URL);
                        pdfUrlafterpdfgen = pdfURL.split(",");
                        displayPDF(pdfUrlafterpdfgen);
                    }
                } else if (msgCode == 207) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(mainContext, message);
                    }

                    if (status == Consts.SUCCESS.value) {
                        eSign.setEnabled(false);
                        clientCodeET.setEnabled(false);
                        downloadBtn.setVisibility(View.VISIBLE);

                        ((MainActivity) mainContext).enableDisableTabs(false);
                    } else if (status == 1) {
                        GlobalClass.showCustomToast(getContext(), message);
                    }


                } else if (msgCode == 137) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);

                    if (status == Consts.SUCCESS.value) {
                        fetchDataFromServer();
                        GlobalClass.showAlertDialog(mainContext, "Document signed successfully");
                    } else {
                        GlobalClass.showAlertDialog(mainContext, message);
                    }
                }
            } catch (Exception e) {
                GlobalClass.onError("", e);
            }
        }
    }

    /**
     * A null array triggers generation; the 204 reply then comes back here with URLs. One URL is
     * downloaded, two are stored in the field and offered in a chooser tagged 1, and any other
     * length does nothing. The parameter shadows the pdfUrl field.
     */
    private void displayPDF(String[] pdfUrl) {
        try {
            if (pdfUrl != null) {
                if (pdfUrl.length == 1) {
                    new DownLoadManager(mainContext, pdfUrl[0], true).startDownload();
                } else if (pdfUrl.length == 2) {
                    // the chooser's buttons download from the field
                    this.pdfUrl = pdfUrl;
                    showAlertDialogWithInterface(mainContext, Consts.VIEW_STR, Consts.EQ_FORM, Consts.COMM_FORM, Review.this, 1);
                }
            } else {
                generatePdf();
            }
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * The visibility rules run in sequence and later ones override earlier ones. For example,
     * sendForApproval 1 with approvalStatus 1 first labels the button "Send For Approval", hides
     * the download button, then relabels it "E-Sign", shows download and disables tabs.
     * sendForApproval 1 with approvalStatus 0 keeps "Send For Approval" with download hidden.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            int aadharAvailable = jsonObject.getInt("aadharavailable");
            int formComplete = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
            // Defaults to 2, which leaves the client-code field enabled when the reply has no
            // editable key.
            int editable = 2;
            if (jsonObject.has("editable")) {
                editable = jsonObject.getInt("editable");
            }

            sendForApproval = 2;
            if (jsonObject.has(JSONKeys.SEND_FOR_APPROVAL)) {
                sendForApproval = jsonObject.getInt(JSONKeys.SEND_FOR_APPROVAL);
            }

            approvalStatus = 1;
            if (jsonObject.has(JSONKeys.APPROVAL_STATUS)) {
                approvalStatus = jsonObject.getInt(JSONKeys.APPROVAL_STATUS);
            }

            // Overwrites the shared vendor value on every refresh, "" when absent. The eSign click
            // handler reads this value, but eSignVendor chosen in onCreateView is not recomputed.
            GlobalClass.ESIGN_VENDOR = "";
            if (jsonObject.has(JSONKeys.ESIGN_VENDOR)) {
                GlobalClass.ESIGN_VENDOR = jsonObject.getString(JSONKeys.ESIGN_VENDOR);
            }

            int VERIFICATION_STATUS = -1;
            if (jsonObject.has(JSONKeys.VERI_STATUS)) {
                VERIFICATION_STATUS = jsonObject.getInt(JSONKeys.VERI_STATUS);
            }

            if(jsonObject.has("reason")) {
                reason = jsonObject.getString("reason");
            }else{
                reason="";
            }
            // GlobalClass.isReason is set only for a non-blank reason and is not cleared when a
            // later reply has none.
            if (!reason.trim().equalsIgnoreCase("")) {
                GlobalClass.isReason = reason;
            }

            int ipv=0;
            if (jsonObject.has("ipv")) {
                ipv =jsonObject.optInt("ipv");
            }
            // url and livephotourl are reset before each read, so a reply without the key clears
            // the value from the previous refresh.
            url="";
            if (jsonObject.has("viewipvlink")) {
                url = jsonObject.getString("viewipvlink");
            }
            livephotourl="";
            if (jsonObject.has("emaillivephotourl")) {
                livephotourl = jsonObject.getString("emaillivephotourl");
            }
            if (sendForApproval == 1) {
                eSign.setText(SEND_FOR_APPROVAL_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
                if (pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            } else {
                eSign.setText(ESIGN_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
            }

            eSign.setEnabled(true);
            // Approval status -1 or 3 hides and disables the eSign button and shows download,
            // except in one build. Every other status hides download here, though later rules may
            // show it again.
            if (approvalStatus == -1 || approvalStatus == 3) {
                eSign.setEnabled(false);
                downloadBtn.setVisibility(View.VISIBLE);
                eSign.setVisibility(View.GONE);
                if (pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            } else {
                downloadBtn.setVisibility(View.GONE);
            }

            // An editable value of 1 locks the client-code field.
            if (editable == 1) {
                clientCodeET.setEnabled(false);
            } else {
                clientCodeET.setEnabled(true);
            }

            if (approvalStatus == 1 && sendForApproval == 1) {
                eSign.setVisibility(View.VISIBLE);
                eSign.setText(ESIGN_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
                clientCodeET.setEnabled(false);
            }

            // Tabs are locked once a document has been sent for approval, unless the status is 0
            // or 2. Status 2 with alleditableafterrej equal to 2 uses the reject-specific lock,
            // and every other case unlocks the tabs.
            if (sendForApproval == 1 && approvalStatus != 0 && approvalStatus != 2) {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
            } else if (approvalStatus == 2 && GlobalClass.alleditableafterrej == 2) {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs_reject(false);
            } else {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);

            }

            // A missing PDF_URL throws JSONException, which is swallowed here, so the previous
            // signedDocURL and pdfUrl are kept.
            try {
                signedDocURL = jsonObject.getString(JSONKeys.PDF_URL);
                pdfUrl = jsonObject.getString(JSONKeys.PDF_URL).split(",");
            } catch (JSONException je) {
            }
            // The current eSignURL is the fallback, so a reply without the key keeps the last
            // known link.
            eSignURL = jsonObject.optString(JSONKeys.ESIGN_URL, eSignURL);

            // formComplete 1 marks the document signed, which switches the download button to
            // mailing and showing the signed PDF and relabels it.
            if (formComplete == 1) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
                downloadBtn.setText(DOWNLOAD_SIGNED_PDF);
            }

            // With no Aadhaar data the eSign button is hidden, whatever the approval rules above
            // decided.
            if (aadharAvailable == 0) {
                eSign.setVisibility(View.GONE);
            }

            if (sendForApproval == 1 && approvalStatus == 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
            }

            // Status 8 is treated as signed. The RM e-sign button appears only in one build and is
            // hidden for every other status.
            if (approvalStatus == 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
                if (pkgName.contains("ekyc_smifs")){
                    rmesignbtn.setVisibility(View.VISIBLE);
                } else {
                    rmesignbtn.setVisibility(View.GONE);
                }
            } else {
                rmesignbtn.setVisibility(View.GONE);
            }

            // Three builds have no IPV capture button.
            if (pkgName.contains("ekyc_bnr") || pkgName.contains("ekyc_profitmart") || pkgName.contains("ekyc_shilpa")) {
                ipvButton.setVisibility(View.GONE);
            } else {
                ipvButton.setVisibility(View.VISIBLE);
            }
            // "View IPV" is shown only when the reply's ipv value is nonzero, and never in one
            // build.
            if(ipv!=0 && !pkgName.contains("ekyc_profitmart"))
            {
                viewipv.setVisibility(View.VISIBLE);
            } else {
                viewipv.setVisibility(View.GONE);
            }

// setting various details to their respective views
            setPersonalDetails(jsonObject);
            // Each section helper catches its own exceptions, so a missing key or short pipe-split
            // array stops only that section and the later ones still run.
            setAddressDetails(jsonObject);
            setNomineeDetails(jsonObject);
            setGuardianDetails(jsonObject);
            setBankDetails(jsonObject);
            setAdditionalBankDetails(jsonObject);
            setTradePrefDetails(jsonObject);
            setDPPlanScheme(jsonObject);
            setRegulatoryInfo(jsonObject);
            // Only a value of exactly 1 shows the rejection here, while the click handler blocks
            // submission for any nonzero value.
            if (GlobalClass.isUploadSaveClicked == 1 && !reason.equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(getActivity(), "Rejected By admin..\n Reason : " + reason);
            }
            // Reached only when nothing above threw (the getInt calls for aadharavailable and
            // FORMCOMPLETE throw when the keys are missing), so the buttons appear only for a
            // usable reply.
            btnLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Filled by setPersonalDetails and displayData, and read by the approval submission when a
     * live-photo URL exists.
     */
    private String clientname="",clientemailid="",livephotourl="";
    private TextView clientCode_navia;

    /**
     * Pipe-separated name parts are shown with spaces: "A|B|C" becomes "A B C". The regex needs
     * the escaped bar because an unescaped | means alternation. Missing keys throw and leave the
     * rest of the section unfilled.
     */
    private void setPersonalDetails(JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("name");
            String maritalStatus = jsonObject.getString("maritalstatus");
            String emailId = jsonObject.getString("emailid");
            String email = emailId.substring(Math.max(emailId.length() - 1, 0));
            clientname=name;
            clientemailid=emailId;
            String gender = jsonObject.getString("gender");
            String mobile = jsonObject.getString("mobile");
            String smobile = mobile.substring(Math.max(mobile.length() - 1, 0));
            String birthcity = jsonObject.getString("birthcity");
            String father = jsonObject.getString("father");
            String birthCountry = jsonObject.getString("birthcountry");
            String motherName = jsonObject.getString("mothersname");
            String motherMaidenName = jsonObject.getString("mothersmaidenname");
            String dob = jsonObject.getString("birthdate");
            String pan = jsonObject.getString("panno");
            String adhaar = jsonObject.getString("aadharno");
            String instaId = "";
            String cid = "";
            if (jsonObject.has("tradingid")) {
                instaId = jsonObject.getString("tradingid");
            }
            // Missing client-code keys become "-1", which the client-code field check below treats
            // as "no code".
            if (jsonObject.has(JSONKeys.CLIENT_CODE)) {
                cid = jsonObject.getString(JSONKeys.CLIENT_CODE);
            } else {
                cid = "-1";
            }

            String preclientcode = "";
            if (jsonObject.has(JSONKeys.PRE_CLIENT_CODE)) {
                preclientcode = jsonObject.getString(JSONKeys.PRE_CLIENT_CODE);
            } else {
                preclientcode = "-1";
            }

            View personalDetailsView = rootView.findViewById(R.id.pd);
            TextView nameET = personalDetailsView.findViewById(R.id.middleName);
            TextView emailET = personalDetailsView.findViewById(R.id.email);
            TextView semailET = personalDetailsView.findViewById(R.id.semail);
            TextView mobileET = personalDetailsView.findViewById(R.id.mobile);
            TextView smobileET = personalDetailsView.findViewById(R.id.smobile);
            TextView fatherNameET = personalDetailsView.findViewById(R.id.father);
            TextView motherNameET = personalDetailsView.findViewById(R.id.mother);
            TextView motherMaidenNameET = personalDetailsView.findViewById(R.id.motherMaidenName);
            TextView dobET = personalDetailsView.findViewById(R.id.dob);
            TextView maritalStatusRG = personalDetailsView.findViewById(R.id.maritalStatusRG);
            TextView genderRG = personalDetailsView.findViewById(R.id.genderRG);
            TextView birthcityET = personalDetailsView.findViewById(R.id.bithPlace);
            TextView birthcountryET = personalDetailsView.findViewById(R.id.birthCountry);
            TextView panNoET = personalDetailsView.findViewById(R.id.panNo);
            TextView adharNoET = personalDetailsView.findViewById(R.id.aadharNumber);

            Button editPersonalDetails = personalDetailsView.findViewById(R.id.editpersonal);
            EditText etInstaBO = rootView.findViewById(R.id.InstaBO);
            ClientPrefix = rootView.findViewById(R.id.clientprefix);
            LinearLayout clientinsta = rootView.findViewById(R.id.clientinsta);
            // The edit buttons in every section get empty listeners, so tapping them does nothing
            // on this screen.
            editPersonalDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The maiden-name row is hidden only for "MALE" in any case; any other value,
            // including an empty one, shows it.
            if (gender.equalsIgnoreCase("MALE")) {
                motherMaidenNameET.setVisibility(View.GONE);
                TextView maidenNameLabel = personalDetailsView.findViewById(R.id.MaidenNameLabel);
                maidenNameLabel.setVisibility(View.GONE);
            } else {
                motherMaidenNameET.setVisibility(View.VISIBLE);
                TextView maidenNameLabel = personalDetailsView.findViewById(R.id.MaidenNameLabel);
                maidenNameLabel.setVisibility(View.VISIBLE);
            }
            name = name.replaceAll("\\|", " ");
            father = father.replaceAll("\\|", " ");
            motherName = motherName.replaceAll("\\|", " ");
            motherMaidenName = motherMaidenName.replaceAll("\\|", " ");

            nameET.setText(name);
            emailET.setText(emailId);
            semailET.setText(null);
            mobileET.setText(mobile);
            smobileET.setText(null);
            if (pkgName.contains("ekyc_navia")) {
                clientCode_navia.setText(cid);
            }

            clientCode_navia.setText(cid);

            // In one build the client code is split for editing: with code "AB123" and prefix
            // "AB", non-digits are stripped so the field shows "123", and submission rejoins them
            // as "AB123". Every other build hides these views, so the empty-code check on
            // submission does not return.
            if (pkgName.contains("ekyc_pcs")) {
                etInstaBO.setText(instaId);
                if (!cid.equalsIgnoreCase("-1")) {
                    clientCodeET.setVisibility(View.VISIBLE);

                    cid = cid.replaceAll("[^0-9]", "");
                    clientCodeET.setText(cid);

                }
                ClientPrefix.setText(preclientcode);

            } else {
                clientinsta.setVisibility(View.GONE);
                etInstaBO.setVisibility(View.GONE);
                clientCodeET.setVisibility(View.GONE);
                ClientPrefix.setVisibility(View.GONE);
            }
            fatherNameET.setText(father);
            motherNameET.setText(motherName);
            motherMaidenNameET.setText(motherMaidenName);
            dobET.setText(dob);
            maritalStatusRG.setText(maritalStatus.toUpperCase());
            genderRG.setText(gender.toUpperCase());
            birthcityET.setText(birthcity);
            birthcountryET.setText(birthCountry);
            panNoET.setText(pan);
            adharNoET.setText(adhaar);

        } catch (Exception e) {
            error(e);
        }

    }

    /**
     * Addresses are pipe-separated: parts 0 to 2 are lines, 3 the city, 4 the PIN, 5 the state, 6
     * the country and 7 the district. String.split drops trailing empty parts, so an address
     * ending in empty fields gives a shorter array; the index error is then caught and the section
     * is left partly filled.
     */
    private void setAddressDetails(JSONObject jsonObject) {
        try {
            String correspondenceAddress = jsonObject.getString("corraddress");
            String[] correspondenceAddressArray = correspondenceAddress.split("\\|");
            String residenceType = jsonObject.getString("restype");
            String residencePhone = jsonObject.getString("resphone");
            String[] residencePhoneArray = residencePhone.split("\\|");
            String officePhone = jsonObject.getString("officephone");
            String[] officePhoneArray = officePhone.split("\\|");
            String perManentAddress = jsonObject.getString("permaddress");
            String[] perManentAddressArray = perManentAddress.split("\\|");


            View rviewCA = rootView.findViewById(R.id.ca);
            TextView address1 = rviewCA.findViewById(R.id.address1);
            TextView pinCode = rviewCA.findViewById(R.id.pinCode);
            TextView cityET = rviewCA.findViewById(R.id.city);
            TextView stateET = rviewCA.findViewById(R.id.state);
            TextView districtET = rviewCA.findViewById(R.id.district);
            TextView countryvET = rviewCA.findViewById(R.id.country);
            TextView resDetRG = rviewCA.findViewById(R.id.resDetRG);
            TextView officePhNo = rviewCA.findViewById(R.id.officePhNo);
            TextView resPhNo = rviewCA.findViewById(R.id.resPhNo);

            Button caBtn = rviewCA.findViewById(R.id.editcorrespondence);
            caBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            address1.setText(getAddressString(correspondenceAddressArray));
            cityET.setText(correspondenceAddressArray[3]);
            pinCode.setText(correspondenceAddressArray[4]);
            stateET.setText(correspondenceAddressArray[5]);
            districtET.setText(correspondenceAddressArray[7]);
            countryvET.setText(correspondenceAddressArray[6]);
            resDetRG.setText(residenceType);
            // A phone needs at least three parts, joined without separators: "022|555|1234" shows
            // as "0225551234". Fewer parts show an empty field.
            if (residencePhoneArray.length < 3) {
                resPhNo.setText("");
            } else {
                resPhNo.setText(residencePhoneArray[0] + residencePhoneArray[1] + residencePhoneArray[2]);
            }
            if (officePhoneArray.length < 3) {
                officePhNo.setText("");
            } else {
                officePhNo.setText(officePhoneArray[0] + officePhoneArray[1] + officePhoneArray[2]);
            }


            View rViewPA = rootView.findViewById(R.id.pa);
            TextView address1PA = rViewPA.findViewById(R.id.address1);
            TextView pinCodePA = rViewPA.findViewById(R.id.pinCode);
            TextView cityPA = rViewPA.findViewById(R.id.city);
            TextView statePA = rViewPA.findViewById(R.id.state);
            TextView districtPA = rViewPA.findViewById(R.id.district);
            TextView countryPA = rViewPA.findViewById(R.id.country);

            Button paBtn = rViewPA.findViewById(R.id.editpermanentadd);

            String perManentAddressString = getAddressString(perManentAddressArray);

            paBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            address1PA.setText(perManentAddressString);
            cityPA.setText(perManentAddressArray[3]);
            pinCodePA.setText(perManentAddressArray[4]);
            statePA.setText(perManentAddressArray[5]);
            districtPA.setText(perManentAddressArray[7]);
            countryPA.setText(perManentAddressArray[6]);
            // The permanent address views are filled but the whole block is hidden.
            GlobalClass.setViewVisibility(rViewPA, View.GONE);
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * The nominee section is hidden when the name is blank or the text "null", which getString
     * returns for a JSON null. The endsWith check stops repeated refreshes from appending the note
     * more than once.
     */
    private void setNomineeDetails(JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("nname");
            String dob = jsonObject.getString("nbirthdate");
            String pan = jsonObject.getString("npan");
            String gaurdianrelation = jsonObject.getString("ndajingrelation");
            String nomAddStr = jsonObject.getString("naddrress").trim();
            String[] addressArray = nomAddStr.split("\\|");

            View viewND = rootView.findViewById(R.id.nd);
            TextView nonomineeselected = rootView.findViewById(R.id.nomineeLabel);
            View hideview = viewND.findViewById(R.id.gaurdianDetails);
            TextView nameET = viewND.findViewById(R.id.name);
            TextView dobET = viewND.findViewById(R.id.dob);
            TextView panET = viewND.findViewById(R.id.panNo);
            TextView pinCode = viewND.findViewById(R.id.pinCode);
            TextView cityET = viewND.findViewById(R.id.city);
            TextView stateET = viewND.findViewById(R.id.state);
            TextView districtET = viewND.findViewById(R.id.district);
            TextView countryET = viewND.findViewById(R.id.country);
            Button editNominee = viewND.findViewById(R.id.editnominee);
            editNominee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            if (name.equalsIgnoreCase("null") || name.trim().length() == 0) {
                hideview.setVisibility(View.GONE);
                editNominee.setVisibility(View.GONE);
                TextView nomineeLabel = rootView.findViewById(R.id.nomineeLabel);
                nomineeLabel.setVisibility(View.VISIBLE);
                if (!nomineeLabel.getText().toString().endsWith("\nNo Nominee Selected")) {
                    nomineeLabel.setText(nomineeLabel.getText().toString() + "\nNo Nominee Selected");
                }
                nomineeLabel.setTextColor(getResources().getColor(R.color.shilpa_blue));

            } else {
                getAddressString(addressArray);

                name = name.replaceAll("\\|", " ");
                nameET.setText(name);
                dobET.setText(dob);
                panET.setText(pan);
                cityET.setText(addressArray[3]);
                pinCode.setText(addressArray[4]);
                stateET.setText(addressArray[5]);
                districtET.setText(addressArray[6]);
                countryET.setText(addressArray[7]);
            }
        } catch (Exception e) {
            error(e);
        }

    }

    /**
     * Same pattern as the nominee section, with its own label and note text.
     */
    private void setGuardianDetails(JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("gname");
            String dob = jsonObject.getString("gbirthdate");
            String pan = jsonObject.getString("gpan");
            String gaurdianrelation = jsonObject.getString("gdajingrelation");
            String gaurdianAddStr = jsonObject.getString("gaddrress").trim();
            String[] addressArray = gaurdianAddStr.split("\\|");

            View viewND = rootView.findViewById(R.id.guardianedit);
            View hideview = viewND.findViewById(R.id.guardianDetails);
            TextView nameET = viewND.findViewById(R.id.name);
            TextView dobET = viewND.findViewById(R.id.dob);
            TextView panET = viewND.findViewById(R.id.panNo);
            TextView pinCode = viewND.findViewById(R.id.pinCode);
            TextView cityET = viewND.findViewById(R.id.city);
            TextView stateET = viewND.findViewById(R.id.state);
            TextView districtET = viewND.findViewById(R.id.district);
            TextView countryET = viewND.findViewById(R.id.country);

            Button editGuardian = viewND.findViewById(R.id.editguardian);
            editGuardian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            if (name.equalsIgnoreCase("null") || name.trim().length() == 0) {
                hideview.setVisibility(View.GONE);
                editGuardian.setVisibility(View.GONE);
                TextView guardianLabel = rootView.findViewById(R.id.guardianlabel);
                guardianLabel.setVisibility(View.VISIBLE);

                if (!guardianLabel.getText().toString().endsWith("\nNo Guardian Required")) {
                    guardianLabel.setText(guardianLabel.getText().toString() + "\nNo Guardian Required");
                }
                guardianLabel.setTextColor(getResources().getColor(R.color.shilpa_blue));
            } else {
                getAddressString(addressArray);

                name = name.replaceAll("\\|", " ");
                nameET.setText(name);
                dobET.setText(dob);
                panET.setText(pan);
                cityET.setText(addressArray[3]);
                pinCode.setText(addressArray[4]);
                stateET.setText(addressArray[5]);
                districtET.setText(addressArray[6]);
                countryET.setText(addressArray[7]);
            }

        } catch (Exception e) {
            error(e);
        }

    }

    /**
     * The PEP and action detail rows and their labels are hidden when the detail text is empty.
     * Occupation and PEP status are shown in upper case.
     */
    private void setRegulatoryInfo(JSONObject jsonObject) {
        try {
            String ocupation = jsonObject.getString("occupation");
            String incomeslab = jsonObject.getString("annualincome");
            String expslab = jsonObject.getString("yearsofexperience");
            String pepstatuschk = jsonObject.getString("pepstatus");
            String actionchk = jsonObject.getString("action");
            String occupationdetails = jsonObject.getString("occupdet");
            String pepdetails = jsonObject.getString("pepdetails");
            String actiondetails = jsonObject.getString("actiontext");

            View viewRD = rootView.findViewById(R.id.rd);
            TextView pepstatusdetails = viewRD.findViewById(R.id.pepstatusdetail);
            TextView actiondetailsET = viewRD.findViewById(R.id.resDetRG);
            TextView labelpepstatusdetails = viewRD.findViewById(R.id.labelpepstatusdetail);
            TextView labelactiondetailsET = viewRD.findViewById(R.id.labelspecifydetails);

            Button rEditButtn = viewRD.findViewById(R.id.editregulatory);
            rEditButtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            if (!pepdetails.equalsIgnoreCase("")) {
                pepstatusdetails.setVisibility(View.VISIBLE);
                pepstatusdetails.setText(pepdetails);
            } else {
                pepstatusdetails.setVisibility(View.GONE);
                labelpepstatusdetails.setVisibility(View.GONE);
            }
            if (!actiondetails.equalsIgnoreCase("")) {
                actiondetailsET.setVisibility(View.VISIBLE);
                actiondetailsET.setText(actiondetails);
            } else {
                actiondetailsET.setVisibility(View.GONE);
                labelactiondetailsET.setVisibility(View.GONE);
            }
            TextView tvoccupation = viewRD.findViewById(R.id.occupation);
            TextView tvannualincome = viewRD.findViewById(R.id.income);
            TextView tvyearsofexperience = viewRD.findViewById(R.id.tradingExp);
            TextView tvpepstat = viewRD.findViewById(R.id.pepStatus);
            TextView tvaction = viewRD.findViewById(R.id.actionRG);
            TextView tvoccupationdetail = viewRD.findViewById(R.id.occupDet);

            tvoccupation.setText(ocupation.toUpperCase());
            tvannualincome.setText(incomeslab);
            tvyearsofexperience.setText(expslab);
            tvpepstat.setText(pepstatuschk.toUpperCase());
            tvaction.setText(actionchk);
            tvoccupationdetail.setText(occupationdetails);

        } catch (Exception e) {
            error(e);
        }

    }

    /**
     * Joins the first three address parts, adding ", " only after a non-empty part. For ["12 Main
     * St", " ", "Area"], val1 is "12 Main St, ", val2 is "" and the result is "12 Main St, Area".
     * An array shorter than three is caught and gives "".
     */
    String getAddressString(String[] address) {
        try {
            String val1 = address[0].trim().length() > 0 ? address[0].trim() + ", " : address[0].trim();
            String val2 = address[1].trim().length() > 0 ? address[1].trim() + ", " : address[1].trim();
            String val3 = address[2].trim();
            return val1 + val2 + val3;
        } catch (Exception e) {
            error(e);
        }
        return "";
    }

    /**
     * IFSC, MICR and account type are optional and default to "". bankverified defaults to "No",
     * and the same key is also shown for the additional bank.
     */
    private void setBankDetails(JSONObject jsonObject) {
        try {
            String ifsc = "";
            if (jsonObject.has("pifsc")) {
                ifsc = jsonObject.getString("pifsc");
            }

            String micr = "";
            if (jsonObject.has("pmicr")) {
                micr = jsonObject.getString("pmicr");
            }

            String bankName = jsonObject.getString("pbankname");
            String bankAddress = jsonObject.getString("pbankaddress");
            String[] bankAddressArray = bankAddress.trim().split("\\|");
            String accountType = "";
            if (jsonObject.has("pbankacctype")) {
                accountType = jsonObject.getString("pbankacctype");
            }

            String accountNumber = jsonObject.getString("pbankactno");

            View viewPB = rootView.findViewById(R.id.pb);
            TextView ifscCode = viewPB.findViewById(R.id.ifscCode);
            TextView micrCode = viewPB.findViewById(R.id.micrCode);
            TextView bankNameET = viewPB.findViewById(R.id.bankName);
            TextView accNumber = viewPB.findViewById(R.id.accNumber);
            TextView etAccType = viewPB.findViewById(R.id.accounttype);
            Button pbEditBtn = viewPB.findViewById(R.id.editprimarybank);
            pbEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            ifscCode.setText(ifsc);
            micrCode.setText(micr);
            bankNameET.setText(bankName);
            etAccType.setText(accountType);
            accNumber.setText(accountNumber);

            String bankverify = "No";
            if (jsonObject.has("bankverified")) {
                bankverify = jsonObject.optString("bankverified");
            }

            LinearLayout linearLayout = viewPB.findViewById(R.id.verified_layout);
            linearLayout.setVisibility(View.VISIBLE);
            TextView isVerified = viewPB.findViewById(R.id.isverified);
            isVerified.setText(bankverify);
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Only the first pipe-separated part of the cheque field, the cheque number, is shown.
     */
    private void setTradePrefDetails(JSONObject jsonObject) {
        try {
            String segmentNames = jsonObject.getString("segmentnames");
            String branchCity = jsonObject.getString("branchcity");
            String paymentMode = jsonObject.getString("paymentmode");
            String investAmt = jsonObject.getString("investamt");
            String chequeDetail = jsonObject.getString("cheque");
            String[] chequeDetailArray = chequeDetail.split("\\|");

            View viewTP = rootView.findViewById(R.id.tp);
            TextView segmentOpted = viewTP.findViewById(R.id.segmentOpted);
            TextView branchCityET = viewTP.findViewById(R.id.branchCity);
            TextView investAmtET = viewTP.findViewById(R.id.investAmt);
            TextView paymentModeET = viewTP.findViewById(R.id.paymentMode);
            TextView chequeNumber = viewTP.findViewById(R.id.cheque);


            segmentOpted.setText(segmentNames);
            branchCityET.setText(branchCity);
            investAmtET.setText(investAmt);
            paymentModeET.setText(paymentMode);
            if (chequeDetailArray.length >= 1) {
                chequeNumber.setText(chequeDetailArray[0]);
            }

        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * A blank bank name hides the whole additional-bank block, and a blank IFSC swaps the details
     * for the "no additional bank" message.
     */
    private void setAdditionalBankDetails(JSONObject jsonObject) {
        try {
            String ifsc = "";
            if (jsonObject.has("aifsc")) {
                ifsc = jsonObject.getString("aifsc");
            }

            String micr = "";
            if (jsonObject.has("amicr")) {
                micr = jsonObject.getString("amicr");
            }

            String bankName = jsonObject.getString("abankname");
            String accountType = "";
            if (jsonObject.has("abankacctype")) {
                accountType = jsonObject.getString("abankacctype");
            }

            String accountNumber = jsonObject.getString("abankactno");

            if (bankName.trim().isEmpty()) {
                rootView.findViewById(R.id.ab).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ab).setVisibility(View.VISIBLE);
            }

            View rview = rootView.findViewById(R.id.additionalbankheading);
            TextView hidelabel = rview.findViewById(R.id.addBankLabel);
            TextView noaddBank = rview.findViewById(R.id.NoaddBank);
            View viewAB = rootView.findViewById(R.id.addtionalBankDetails);
            TextView ifscCode = viewAB.findViewById(R.id.ifscCode);
            TextView micrCode = viewAB.findViewById(R.id.micrCode);
            TextView bankNameET = viewAB.findViewById(R.id.bankName);
            TextView accNumber = viewAB.findViewById(R.id.accNumber);
            TextView etAccType = viewAB.findViewById(R.id.accounttype);

            if (ifsc.equalsIgnoreCase("") || ifsc.trim().length() == 0) {
                noaddBank.setVisibility(View.VISIBLE);
                viewAB.setVisibility(View.GONE);
                hidelabel.setVisibility(View.GONE);
            }

            ifscCode.setText(ifsc);
            micrCode.setText(micr);
            bankNameET.setText(bankName);
            accNumber.setText(accountNumber);
            etAccType.setText(accountType);

            String bankverify = "No";
            if (jsonObject.has("bankverified")) {
                bankverify = jsonObject.optString("bankverified");
            }

            LinearLayout linearLayout = rview.findViewById(R.id.verified_layout);
            linearLayout.setVisibility(View.VISIBLE);
            TextView isVerified = rview.findViewById(R.id.isverified);
            isVerified.setText(bankverify);

        } catch (Exception e) {
            error(e);
        }
    }


    /**
     * Closes any open progress dialog before filling the DP section. The visibility test reads as
     * (one build) or (blank BO client ID and scheme 0), because && binds tighter than ||.
     */
    private void setDPPlanScheme(JSONObject jsonObject) {
        if (progressDialog != null) {
            progressDialog.closeProgressDialog();
        }

        try {
            String dpName = jsonObject.getString("dpname");
            String boClientId = jsonObject.getString("boclientid");
            String dpId = "";
            if (jsonObject.has("dpid")) {
                dpId = jsonObject.getString("dpid");
            }

            // The selected scheme is a zero-based index into the comma list: "Basic,Gold,Premium"
            // with selectedscheme 1 shows "Gold". An out-of-range index or missing list is printed
            // and leaves the scheme blank.
            int selectedScheme = 1;
            if (jsonObject.has("selectedscheme")) {
                selectedScheme = jsonObject.getInt("selectedscheme");
            }

            String dpschemeslist = "";
            if (jsonObject.has("dpschemeslist")) {
                dpschemeslist = jsonObject.getString("dpschemeslist");
            }


            View viewDP = rootView.findViewById(R.id.dpbrk);
            if (pkgName.contains("ekyc_profitmart") || boClientId.trim().isEmpty() && selectedScheme == 0) {
                viewDP.setVisibility(View.GONE);
            } else {
                viewDP.setVisibility(View.VISIBLE);
            }
            TextView dpNameET = viewDP.findViewById(R.id.dpName);
            TextView boClientIdET = viewDP.findViewById(R.id.boclientId);
            TextView dpIdET = viewDP.findViewById(R.id.dpid);
            TextView dpScheme = viewDP.findViewById(R.id.dpscheme);
            String dpData = "";
            try {
                String[] dpSchemeArray = dpschemeslist.split(",");
                dpData = dpSchemeArray[selectedScheme];
            } catch (Exception e) {
                e.printStackTrace();
            }
            dpNameET.setText(dpName);
            boClientIdET.setText(boClientId);
            dpIdET.setText(dpId);
            dpScheme.setText(dpData);

        } catch (Exception e) {
            error(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            if (!GlobalClass.cdslResponse.isEmpty()) {
                eSignResponse = true;
                processData(GlobalClass.cdslResponse, 137);
                GlobalClass.cdslResponse = "";
            } else if (resultCode == Activity.RESULT_OK) {
                String signedFormData = data.getStringExtra("signedResponse");
                // The signed payload from the e-sign screen goes to the EsignSDKResponse endpoint
                // with the Aadhaar number, PAN and trimmed ROID, and the reply arrives through
                // process().
                String eSignResponseURL = Config.WEBAPI_HTTP_URL + "EsignSDKResponse";

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("msg", signedFormData));
                nameValuePairs.add(new BasicNameValuePair("obj", GlobalClass.aadharNum));
                nameValuePairs.add(new BasicNameValuePair("pan", "" + GlobalClass.Pan));
                nameValuePairs.add(new BasicNameValuePair("roId", "" + GlobalClass.ROId.trim()));

                new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eSignResponseURL);
            }

        } catch (Exception e) {
            error(e);
        }
    }

    @Override
    public void reqSent(int reqCode) {

    }

    @Override
    public void onOKClickListener(int reqCode) {
        if (reqCode == ESIGN_REQ_CODE) {
            sendReqForEsign(1, "RM");
        } else {
            new DownLoadManager(mainContext, pdfUrl[0], false).startDownload();
        }
    }

    @Override
    public void onCancelClickListener(int reqCode) {
        if (reqCode == ESIGN_REQ_CODE) {
            sendReqForEsign(2, "RM");

        } else {
            new DownLoadManager(mainContext, pdfUrl[1], false).startDownload();
        }
    }

    /**
     * Only the NSDL vendor sends anything. It opens EsignerNSDLWebView when the NSDL app is turned
     * off (USE_NSDL_ESIGN_APP 0) or OTP was chosen, and otherwise asks the server for a payload
     * for the external app. The EMUDRA vendor only clears eSignResponse.
     */
    private void sendReqForEsign(int isOtp, String segment) {
        try {
            if (eSignVendor == EMUDRA) {
                eSignResponse = false;
            }

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENT, "abc"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOtp));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
            nameValuePairs.add(new BasicNameValuePair("reqfrom", "tab"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, ""));

            if (eSignVendor == NSDL) {
                if (GlobalClass.USE_NSDL_ESIGN_APP == 0 || isOtp == 1) {
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));


                    // The pairs are encoded into one request string for the WebView screen. Its
                    // result returns to onActivityResult under Consts.UIDAI_SUBAUA_REQCODE.
                    String reqData = ReadTaskPost.getReqData(nameValuePairs);
                    Intent intent = new Intent(mainContext, EsignerNSDLWebView.class);
                    intent.putExtra("reqdata", reqData);
                    intent.putExtra(JSONKeys.SEGMENT, segment);
                    startActivityForResult(intent, Consts.UIDAI_SUBAUA_REQCODE.value);
                } else {
                    sendRequestForEsign(isOtp, segment);
                }
            }


        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Posts the e-sign request to ESignerWeb, including the USE_NSDL_ESIGN_APP flag. A reply with
     * reqType 1 is handled in processData, which passes its pdfString to redirectToNSDLEsignApp.
     */
    private void sendRequestForEsign(int isOtp, String segment) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENT, "abc"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOtp));
            nameValuePairs.add(new BasicNameValuePair("reqfrom", "tab"));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.USE_NSDL_ESIGN_APP, "" + GlobalClass.USE_NSDL_ESIGN_APP));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
            nameValuePairs.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, ""));

            String esignUrl = Config.WEBAPI_HTTP_URL + "ESignerWeb";
            new ReadTaskPost(mainContext, this, nameValuePairs, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, esignUrl);
        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Same value as ESIGN_REQ_CODE. onActivityResult does not tell the codes apart, so the
     * external app's answer takes the same path as any other result.
     */
    private int REQUEST_CODE = 100;

    /**
     * Launches whichever app handles ACTION_ESIGNRESPONSE, passing the server's payload, the
     * environment and this app's package name for the return. If no app handles the action, the
     * exception is caught by the processData try block that called this method.
     */
    private void redirectToNSDLEsignApp(String pdfString) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ESIGNRESPONSE);
        intent.putExtra("msg", pdfString);

        //Specify the environment for Prod or Pre-Prod
        intent.putExtra("env", "PROD");

        //Specify the return URL passed to the eSign app
        intent.putExtra("returnUrl", MobileInfo.getPackageName(mainContext));
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Holds the viewipvlink from the last 135 reply, or a build-specific video URL once the
     * WebView dialog has been opened; the view-IPV listeners in onCreateView read it.
     */
    private String url="";

}
