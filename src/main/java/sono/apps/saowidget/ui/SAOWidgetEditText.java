/*
 * EditText inflated from layouts that gets the font from SAOWidgetTextView.appFont as it is
 * constructed.
 */
package sono.apps.saowidget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the app's font
 */
public class SAOWidgetEditText extends EditText {

	public SAOWidgetEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SAOWidgetTextView.appFont(context));
	}
}
