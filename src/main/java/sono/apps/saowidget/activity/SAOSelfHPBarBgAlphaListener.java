/*
 * Clicking opens the SAO self HP bar configure activity's seekbar editor on bgAlphaSeekbar,
 * passing 1 and the tvBgAlpha string as title.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class SAOSelfHPBarBgAlphaListener implements View.OnClickListener {
		
		final SAOSelfHPBarWidgetConfigure configure;
		
		SAOSelfHPBarBgAlphaListener(SAOSelfHPBarWidgetConfigure configure) {
			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {
			configure.showSeekbarEditor(configure.bgAlphaSeekbar, 1, 
					configure.getString(R.string.tvBgAlpha));		
		}	
	}
