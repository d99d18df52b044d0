/*
 * Clicking clears the GGO HP bar configure screen's player icon preview by setting its bitmap to
 * null; nothing is saved here.
 */
package sono.apps.saowidget.activity;

import android.view.View;

class GGOHPBarIconClearListener implements View.OnClickListener {
		
		final GGOHPBarWidgetConfigure configure;
		
		GGOHPBarIconClearListener(GGOHPBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			configure.playerIcon.setImageBitmap(null);			
		}	
	}
