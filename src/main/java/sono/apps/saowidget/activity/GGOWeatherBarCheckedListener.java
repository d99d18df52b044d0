/*
 * When the watched checkbox turns checked, the configure activity's location text field is hidden
 * with GONE; unchecking it makes the field visible again.
 */
package sono.apps.saowidget.activity;

import android.view.View;
import android.widget.CompoundButton;

class GGOWeatherBarCheckedListener implements 
		CompoundButton.OnCheckedChangeListener {
	
	final GGOWeatherBarWidgetConfigure configure;
	
	GGOWeatherBarCheckedListener(GGOWeatherBarWidgetConfigure configure) {
		this.configure = configure;
	}

	@Override	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		configure.locationEdit.setVisibility(isChecked ? 
		View.GONE : View.VISIBLE);
	}
}
