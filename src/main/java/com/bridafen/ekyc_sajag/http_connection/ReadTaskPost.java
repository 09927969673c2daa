/*
 * Runs one form POST per task. onPreExecute may show a progress dialog, doInBackground sends the
 * URL-encoded fields and reads the reply as UTF-8, and onPostExecute closes the dialog and calls
 * the NetProcess. Any failure in the request yields an empty string, which is still passed to
 * process after a toast, so every caller must cope with an empty reply. Only the public
 * constructor that takes a message can show a dialog.
 */
package com.bridafen.ekyc_sajag.http_connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts form fields to a servlet and hands the reply text to the NetProcess under the request's
 * tag; a request made without a tag answers under 200. The URL is execute's first argument.
 */
public class ReadTaskPost extends AsyncTask<String, Void, String> {
    private static final int DEFAULT_TIMEOUT = 60000;

    private final int tag;
    private final Context context;
    private final NetProcess netProcess;
    private final List<? extends NameValuePair> params;
    private final String message;
    private final int timeout;
    private ProgressDialog progressDialog;

    public ReadTaskPost(int tag, Context context, NetProcess netProcess, List<? extends NameValuePair> params, String message) {
        this(tag, context, netProcess, params, message, DEFAULT_TIMEOUT);
    }

    public ReadTaskPost(int tag, Context context, NetProcess netProcess, List<? extends NameValuePair> params) {
        this(tag, context, netProcess, params, null, DEFAULT_TIMEOUT);
    }

    public ReadTaskPost(Context context, NetProcess netProcess, List<? extends NameValuePair> params) {
        // Without a tag the reply comes back under 200, with the default 60-second read timeout.
        this(200, context, netProcess, params, null, DEFAULT_TIMEOUT);
    }

    /** timeout: how long to wait for the reply in milliseconds, 0 for as long as it takes. */
    public ReadTaskPost(Context context, NetProcess netProcess, List<? extends NameValuePair> params, int timeout) {
        this(200, context, netProcess, params, null, timeout);
    }

    private ReadTaskPost(int tag, Context context, NetProcess netProcess, List<? extends NameValuePair> params, String message, int timeout) {
        this.tag = tag;
        this.context = context;
        this.netProcess = netProcess;
        this.params = params;
        this.message = message;
        this.timeout = timeout;
    }

    /** The fields as an application/x-www-form-urlencoded body. */
    public static String getReqData(List<? extends NameValuePair> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                // The '&' goes only between pairs, so an empty list gives an empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are encoded as UTF-8, so pan=AB CD and x=a&b become
                // pan=AB+CD&x=a%26b.
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return body.toString();
    }

    @Override
    protected void onPreExecute() {
        if (message != null) {
            // The dialog is indeterminate and not cancelable, so it stays until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(context, "", message, true, false);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connecting is always limited to 60 seconds; only the read timeout follows the
            // constructor, and 0 means no read limit.
            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(getReqData(params).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // For an HTTP error status getInputStream throws, so such replies also end as an empty
            // string.
            try (InputStream in = connection.getInputStream()) {
                StaticMethods.copy(in, reply);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            GlobalClass.onError("ReadTaskPost " + urls[0], e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // An empty result means the request failed; the toast is shown and process is still called
        // with the empty text.
        if (result.isEmpty()) {
            GlobalClass.showCustomToast(context, "Could not reach the server. Please check your connection.");
        }
        netProcess.process(result, tag);
    }
}
