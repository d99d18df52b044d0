package sono.apps.saowidget.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar of the configure screens; it holds the app's font like the other controls
 */
public class SAOWidgetSeekbar extends SeekBar {

	private Typeface typeface;

	public SAOWidgetSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = SAOWidgetTextView.appFont(context);
	}

	/**
	 * Release the font when the screen closes
	 */
	public void clearTypeface() {
		typeface = null;
	}
}
