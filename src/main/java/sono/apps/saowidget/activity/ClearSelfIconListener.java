/*
 * Click handler that empties the guild icon preview on the self-widget configure screen by setting
 * its bitmap to null.
 */
package sono.apps.saowidget.activity;

import android.view.View;

class ClearSelfIconListener implements View.OnClickListener {
	final SAOSelfHPBarWidgetConfigure configure;

	ClearSelfIconListener(SAOSelfHPBarWidgetConfigure configure) {
		this.configure = configure;
	}

	@Override
	public void onClick(View v) {
		configure.guildIconView.setImageBitmap(null);
	}
}
