/*
 * TextView that applies the app font in both its code and layout constructors; its package-private
 * appFont also serves the other font-bearing controls and the adapter.
 */
package sono.apps.saowidget.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font
 */
public class SAOWidgetTextView extends TextView {

	public SAOWidgetTextView(Context context) {
		super(context);
		setTypeface(appFont(context));
	}

	public SAOWidgetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(appFont(context));
	}

	/**
	 * The app's font, assets/fonts/GothamNights.ttf
	 */
	static Typeface appFont(Context context) {
		// Reads through the application context's assets, so any activity or view context yields
		// the same asset file.
		return Typeface.createFromAsset(context.getApplicationContext().getAssets(),
				"fonts/GothamNights.ttf");
	}
}
