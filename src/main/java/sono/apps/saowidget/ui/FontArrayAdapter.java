/*
 * Adapter over a String array whose row and drop-down views, built by ArrayAdapter, get the app
 * font when they are TextViews.
 */
package sono.apps.saowidget.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter whose rows and drop-down rows use the app's font
 */
public class FontArrayAdapter extends ArrayAdapter<String> {

	/**
	 * Loaded once per adapter and null after clearTypeface; from then on, recycled rows keep
	 * whatever font they already had.
	 */
	private Typeface typeface;

	public FontArrayAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		typeface = SAOWidgetTextView.appFont(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return applyFont(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return applyFont(super.getDropDownView(position, convertView, parent));
	}

	private View applyFont(View view) {
		// A row whose root view is not a TextView is returned unchanged.
		if (typeface != null && view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
		return view;
	}

	/**
	 * Release the font when the screen closes
	 */
	public void clearTypeface() {
		typeface = null;
	}
}
