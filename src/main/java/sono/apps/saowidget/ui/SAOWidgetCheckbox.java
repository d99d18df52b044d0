/*
 * CheckBox inflated from layouts that gets the font from SAOWidgetTextView.appFont as it is
 * constructed.
 */
package sono.apps.saowidget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox in the app's font
 */
public class SAOWidgetCheckbox extends CheckBox {

	public SAOWidgetCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(SAOWidgetTextView.appFont(context));
	}
}
