/*
 * Stand-in for the Leegality SDK's signing activity, which is not served: it shows the signing
 * page of extra "url" and lets the signer sign or decline. It returns extra "message" when the
 * document is signed and extra "error" when the signer declines.
 */
package com.leegality.leegality;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class Leegality extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView page = new WebView(this);
        page.loadUrl(url);
        layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button("Sign", "message", "Document signed"));
        layout.addView(button("Decline", "error", "The signer declined to sign the document"));
        setContentView(layout);
    }

    private Button button(String label, final String extra, final String text) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent().putExtra(extra, text));
                finish();
            }
        });
        return button;
    }
}
