package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs in a web view: posts the signing request (extra reqdata, form fields) to ESignerWeb and
 * shows the signing page the server returns. When signing ends the page goes to
 * ESignerWeb?result=...; that result (the server's JSON) is left in GlobalClass.cdslResponse for
 * the screen that started this, which reads it as message 137.
 */
public class EsignerNSDLWebView extends Activity implements NetProcess {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("eSign " + getIntent().getStringExtra(JSONKeys.SEGMENT));
        webView = signingView(this);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (String field : getIntent().getStringExtra("reqdata").split("&")) {
                String[] pair = field.split("=", 2);
                params.add(new BasicNameValuePair(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8")));
            }
            new ReadTaskPost(this, this, params, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "ESignerWeb");
        } catch (Exception e) {
            GlobalClass.error(e);
            finish();
        }
    }

    /**
     * Shows the web view that a signing activity signs in. It starts with cdslResponse empty; a
     * page with a "result" parameter leaves that result in cdslResponse and ends the activity.
     */
    static WebView signingView(final Activity activity) {
        GlobalClass.cdslResponse = "";
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = Uri.parse(url).getQueryParameter("result");
                if (result == null) {
                    return false;
                }
                GlobalClass.cdslResponse = result;
                activity.setResult(RESULT_OK);
                activity.finish();
                return true;
            }
        });
        activity.setContentView(webView);
        return webView;
    }

    @Override
    public void process(String result, int msgCode) {
        if (result.isEmpty()) {
            finish();
        } else {
            webView.loadDataWithBaseURL(Config.WEBAPI_HTTP_URL, result, "text/html", "UTF-8", null);
        }
    }
}
