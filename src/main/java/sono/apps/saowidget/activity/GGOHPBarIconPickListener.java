/*
 * Clicking starts the configure activity's icon-picking intent for a result with request code 0,
 * which that activity's onActivityResult receives.
 */
package sono.apps.saowidget.activity;

import android.content.Intent;
import android.view.View;

class GGOHPBarIconPickListener implements View.OnClickListener {
		
		final GGOHPBarWidgetConfigure configure;
		
		GGOHPBarIconPickListener(GGOHPBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			Intent iconPickIntent = configure.createIconPickIntent();
			configure.startActivityForResult(iconPickIntent, 0);			
		}	
	}
