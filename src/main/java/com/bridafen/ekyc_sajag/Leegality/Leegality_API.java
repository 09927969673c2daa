/*
 * Drives Leegality eSigning for one document: it starts the signing activity with the sign URL,
 * reads the result when the host forwards onActivityResult, and reports the outcome to the server.
 * A signed result sends a PDF status update (code 308) and a log record (code 306); an error sends
 * only the log, with status 0. Server replies come back to process, which moves to the UI thread
 * and hands them to processData. There, a successful log reply tells the Esigner either to sign
 * its next document or to refresh its screen.
 */
package com.bridafen.ekyc_sajag.Leegality;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.leegality.leegality.Leegality;
import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leegality_API implements ReqSent, NetProcess {

    /**
     * Request codes for startActivityForResult. The host activity must pass its result to
     * onActivityResult with the same code, or the result is not handled.
     */
    public static int REQUEST_CODE_OTP = 201,REQUEST_CODE_BIO = 202;
    private CustomProgressDialog progressDialog;
    private ProgressDialog progressBar;
    public Esigner esigner;
    private Context context;
    /**
     * message holds the success text from the OTP path and is shown as a toast after a successful
     * log reply.
     */
    private String documentid,signUrl,message="";

    public Leegality_API(Context context,String documentid,String signUrl,CustomProgressDialog progressDialog,Esigner esigner){
        this.context=context;
        this.documentid=documentid;
        this.signUrl=signUrl;
        this.progressDialog=progressDialog;
        this.esigner=esigner;
    }

    public void requestForEsignOTP()
    {
        try {
            // Launches the Leegality class directly with the sign URL. context must be an
            // Activity, or the cast fails and the exception is only printed.
            Intent esignIntent = new Intent(context, Leegality.class);
            esignIntent.putExtra("url", signUrl);
            ((Activity)context).startActivityForResult(esignIntent, REQUEST_CODE_OTP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestForEsignBIO()
    {
        try {
            // The biometric path starts the activity by an action string instead of a class, so it
            // needs an installed app that answers that action; if none does, the exception is only
            // printed.
            Intent esignIntent = new Intent("com.gspl.leegalityhelper.Leegality");
            esignIntent.putExtra("url", signUrl);
            ((Activity)context).startActivityForResult(esignIntent, REQUEST_CODE_BIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * kyc_pdf, aua and documentUrl are only passed through to the log record. An error extra takes
     * precedence over a message; with neither extra, nothing is sent. A null data intent throws,
     * and the exception is only printed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,String kyc_pdf,String aua,String documentUrl) {
        try {
            if(requestCode == REQUEST_CODE_OTP)
            {
                String error=data.hasExtra("error") ? data.getExtras().getString("error") : null;
                String message=data.hasExtra("message") ? data.getExtras().getString("message") : null;
                // Only the OTP path stores the message ("" with none). After a biometric success,
                // the toast uses the earlier value, which is empty at first.
                this.message=message != null ? message : "";
                if(error!=null){
                    //Error while signing
                    saveesignlogsandpdf(0,error,kyc_pdf,aua,documentUrl);
                }else if(message!=null){
                    //Document is signed with Success message
                    updatepdfstatus(GlobalClass.Pan,GlobalClass.Segment);
                    // updatepdfstatus and this log send both run on the thread pool, so their
                    // replies can arrive in either order.
                    saveesignlogsandpdf(1,this.message,kyc_pdf,aua,documentUrl);
                }
            }
            else if(requestCode == REQUEST_CODE_BIO)
            {
                String error=data.hasExtra("error") ? data.getExtras().getString("error") : null;
                String message=data.hasExtra("message") ? data.getExtras().getString("message") : null;
                if(error!=null){
                    //Error while signing
                    saveesignlogsandpdf(0,error,kyc_pdf,aua,documentUrl);
                }else if(message!=null){
                    //Document is signed with Success message
                    updatepdfstatus(GlobalClass.Pan,GlobalClass.Segment);
                    saveesignlogsandpdf(1,message,kyc_pdf,aua,documentUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the PAN and segment with code 308; its reply only closes the progress dialog.
     */
    public void updatepdfstatus(String pan,String segment)
    {
        try {
            FormJsonData data = new FormJsonData();
            data.add(JSONKeys.PAN, pan);
            data.add(JSONKeys.SEGMENT, segment);
            new SendDataToServer(context, this, this, 308, data.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * status is 1 for a signed document and 0 for an error. The shared progress dialog is handed
     * to the request, and process closes it once the 306 reply is handled.
     */
    public void saveesignlogsandpdf(int status,String msg,String kyc_pdf,String aua,String documentUrl)
    {
        try {
            FormJsonData data = new FormJsonData();
            // PAN comes from GlobalClass.Pan.
            data.add(JSONKeys.PAN, GlobalClass.Pan);
            data.add(JSONKeys.DOCUMENT_ID,documentid);
            data.add(JSONKeys.ESIGN_URL,signUrl);
            data.add(JSONKeys.STATUS,status);
            data.add(JSONKeys.MESSAGE,msg);
            data.add(JSONKeys.OUTPUT_PDF,kyc_pdf);
            data.add(JSONKeys.AUA_CODE,aua);
            data.add(JSONKeys.DOCUMENT_URL,documentUrl);
            new SendDataToServer(context, this, this, 306,data.getByteArr(),progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void process(final String result, final int msg_code)
    {
        try {
            ((Activity)GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result,msg_code);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Only replies 306 and 308 are acted on. Any other code is parsed and then ignored, and a
     * reply that can't be parsed goes to GlobalClass.onError.
     */
    public void processData(String result, int msg_code) {
        try {
            JSONArray array = new JSONArray(result);
            if(msg_code == 306)
            {
                if(array.length()>0)
                {
                    JSONObject obj = array.getJSONObject(0);
                    int status = obj.getInt(JSONKeys.STATUS);
                    String msg = obj.getString(JSONKeys.MESSAGE);
                    if (status == Consts.SUCCESS.value ) {
                        if (progressDialog != null) {
                            progressDialog.closeProgressDialog();
                        }
                        // signKraFile 1 means the KRA file was just signed. It is set to 2 before
                        // signNextDoc so that the next success takes the other branch. Example:
                        // the first success, with 1, moves on to the next document; the following
                        // success, with 2, shows the toast and calls setdata.
                        if(esigner.signKraFile==1)
                        {
                            esigner.signKraFile=2;
                            esigner.signNextDoc();
                        }
                        else{
                            if (!message.equalsIgnoreCase("")) {
                                GlobalClass.showCustomToast(context, message);
                            }
                            esigner.setdata();
                        }
                    } else {
                        // A failed log leaves the Esigner where it is and shows the server's text,
                        // unless that text is blank.
                        if (msg.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                        }
                    }
                }
                else {
                    // An empty reply array is treated as done: the Esigner refreshes without any
                    // status check.
                    esigner.setdata();
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            }
            else if(msg_code == 308)
            {
                if (progressDialog != null) {
                    progressDialog.closeProgressDialog();
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void reqSent(int msg_code) {

    }
}
