/*
 * Clicking starts the self HP bar configure activity's icon-picking intent with request code 0,
 * which its onActivityResult treats as a picked image.
 */
package sono.apps.saowidget.activity;

import android.content.Intent;
import android.view.View;

class SAOSelfHPBarIconPickListener implements View.OnClickListener {
		
		final SAOSelfHPBarWidgetConfigure configure;
		
		SAOSelfHPBarIconPickListener(SAOSelfHPBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			Intent iconPickIntent = configure.createIconPickIntent();
			configure.startActivityForResult(iconPickIntent, 0);			
		}	
	}
