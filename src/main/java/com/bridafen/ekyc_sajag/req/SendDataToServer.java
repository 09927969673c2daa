/*
 * Runs one send on an AsyncTask. onPreExecute may show a progress dialog. doInBackground splits
 * data with RespJSONProcessing.getParts and writes each part through the client's connector.
 * onPostExecute then passes the message code to reqSent, or closes the dialog and shows a toast.
 * On success the dialog is left open for later code to close.
 */
package com.bridafen.ekyc_sajag.req;

import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.TCPClient;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

/**
 * Sends one request to the server through ObjectHolder.client, in parts as
 * RespJSONProcessing.getParts makes them; the server joins them.
 */
public class SendDataToServer extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final ReqSent reqSent;
    private final NetProcess netProcess;
    private final int msgCode;
    private final byte[] data;
    /**
     * When this is null, no dialog is shown or closed.
     */
    private final CustomProgressDialog progressDialog;

    public SendDataToServer(Context context, ReqSent reqSent, NetProcess netProcess, int msgCode, byte[] data, CustomProgressDialog progressDialog) {
        this.context = context;
        this.reqSent = reqSent;
        this.netProcess = netProcess;
        this.msgCode = msgCode;
        this.data = data;
        this.progressDialog = progressDialog;
    }

    public SendDataToServer(Context context, ReqSent reqSent, int msgCode, byte[] data, boolean showProgress) {
        // No NetProcess is passed, so the client keeps its current receiver; a true showProgress
        // makes a new dialog.
        this(context, reqSent, null, msgCode, data, showProgress ? new CustomProgressDialog() : null);
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.showProgressDialog(context);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        TCPClient client = ObjectHolder.client;
        // With no client or no underlying connector, nothing is sent and onPostExecute reports the
        // failure.
        if (client == null || client.client == null) {
            return false;
        }
        if (netProcess != null) {
            // This is assigned before any part goes out; a null netProcess leaves the client's
            // earlier receiver in place.
            client.netProcess = netProcess;
        }
        // Parts go out in order; 70000 bytes become parts of 32000, 32000 and 6000 data bytes, and
        // only the last carries dc 1.
        for (byte[] part : RespJSONProcessing.getParts(msgCode, data)) {
            client.client.sendData(part);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // This runs on the UI thread, and reqSent must be non-null here.
        if (sent) {
            reqSent.reqSent(msgCode);
        } else {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            GlobalClass.showCustomToast(context, "Not connected to the server. Please try again.");
        }
    }
}
