/*
 * The whole content is a single WebView made in code, with no layout resource. It loads whatever
 * URL the starting intent carries under privacy_url.
 */
package net.quavitix.android.xmlparser;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy notice found at the "privacy_url" extra.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("privacy_url"));
    }
}
