/*
 * Click handler that gets an icon-pick intent from the teammate configure activity and launches it
 * with request code 0, so the result returns to that activity.
 */
package sono.apps.saowidget.activity;

import android.content.Intent;
import android.view.View;

class TeammateIconPickListener implements View.OnClickListener {
	final SAOTeammateHPBarWidgetConfigure configure;

	TeammateIconPickListener(SAOTeammateHPBarWidgetConfigure configure) {
		this.configure = configure;
	}

	@Override
	public void onClick(View v) {
		Intent intent = configure.createIconPickIntent();
		configure.startActivityForResult(intent, 0);
	}
}
