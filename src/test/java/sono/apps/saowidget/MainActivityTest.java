/*
 * Checks that MainActivity loads its bundled help page from the assets' html folder and that the
 * page exists in the assets. It also checks that a pause and resume loads the same page again
 * after the WebView was pointed elsewhere.
 */
package sono.apps.saowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheBundledHelpPageAndReloadsItOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        String file = activity.getString(R.string.filename_html_main);
        assertEquals("file:///android_asset/html/" + file, shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("html/" + file)) {
            assertNotNull(page);
        }

        // Loading a different page first makes the later check prove that resuming loads the help
        // page again, not that the first load lingered.
        webView.loadUrl("about:blank");
        controller.pause().resume();
        assertEquals("file:///android_asset/html/" + file, shadowOf(webView).getLastLoadedUrl());
    }
}
