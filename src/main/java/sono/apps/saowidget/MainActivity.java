/*
 * Shows the app's main screen, a WebView that loads a bundled HTML page from the assets folder,
 * and calls the base class's refreshViews after creation and again on every resume.
 */
package sono.apps.saowidget;

import android.os.Bundle;
import android.webkit.WebView;

import sono.apps.saowidget.base.WidgetBaseActivity;

public class MainActivity extends WidgetBaseActivity {
	
	private WebView webView;

	@Override
	protected void bindViews() {
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void loadWebPage() {
		// The page name comes from a string resource, and the path points into the app's packaged
		// assets.
		webView.loadUrl("file:///android_asset/html/" + getString(R.string.filename_html_main));
	}

	@Override
	protected void setLayout() {
		// Set the main UI layout
		setContentView(R.layout.main);
	}

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
		refreshViews();
	}
    
    @Override
    protected void onResume(){
    	super.onResume();
		refreshViews();
    }

}
