package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.JSONKeys;

/**
 * Opens the eSign request URL of extra JSONKeys.URL. As in EsignerNSDLWebView, the signing ends
 * on a page with a "result" parameter (the server's JSON), which is left in
 * GlobalClass.cdslResponse for the screen that started this.
 */
public class WebResponseReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalClass.cdslResponse = "";
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = Uri.parse(url).getQueryParameter("result");
                if (result == null) {
                    return false;
                }
                GlobalClass.cdslResponse = result;
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(JSONKeys.URL));
    }
}
