/*
 * Checks that PrivacyActivity loads the URL given in its privacy_url extra into a WebView, and
 * that this URL names a bundled asset whose text contains a privacy policy.
 */
package net.quavitix.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.quavitix.assemble.TuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void privacyScreenShowsTheShippedNotice() throws Exception {
        // The URL comes from the application class, so the test follows whichever notice it points
        // to.
        String url = new TuApplication().getPrivacyUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("privacy_url", url);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is expected as the first child of the content frame.
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Cutting off the asset prefix turns the URL into an asset path; opening fails if that
        // notice isn't shipped.
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes()).contains("Privacy Policy"));
        }
    }
}
