/*
 * Clicking opens the self HP bar configure activity's seekbar editor on levelSeekbar, passing 1
 * and the tvPlayerLevel string as title.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class SAOSelfHPBarLevelListener implements View.OnClickListener {
		
		final SAOSelfHPBarWidgetConfigure configure;
		
		SAOSelfHPBarLevelListener(SAOSelfHPBarWidgetConfigure configure) {

			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {						
			configure.showSeekbarEditor(configure.levelSeekbar, 1, 
					configure.getString(R.string.tvPlayerLevel));		
		}	
	}
