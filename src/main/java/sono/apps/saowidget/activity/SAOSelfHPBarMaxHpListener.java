/*
 * Clicking opens the self HP bar configure activity's seekbar editor on maxHpSeekbar, passing 1
 * and the tvPlayerMaxHp string as title.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class SAOSelfHPBarMaxHpListener implements View.OnClickListener {
		
		final SAOSelfHPBarWidgetConfigure configure;
		
		SAOSelfHPBarMaxHpListener(SAOSelfHPBarWidgetConfigure configure) {

			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {			
			configure.showSeekbarEditor(configure.maxHpSeekbar, 1,
					configure.getString(R.string.tvPlayerMaxHp));		
		}	
	}
