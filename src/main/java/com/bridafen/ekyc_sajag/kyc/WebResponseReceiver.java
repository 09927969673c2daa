package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

/**
 * Opens the eSign request URL of extra JSONKeys.URL in EsignerNSDLWebView's signing view, which
 * leaves the signing's result in GlobalClass.cdslResponse for the screen that started this.
 */
public class WebResponseReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = EsignerNSDLWebView.signingView(this);
        webView.loadUrl(getIntent().getStringExtra(JSONKeys.URL));
    }
}
