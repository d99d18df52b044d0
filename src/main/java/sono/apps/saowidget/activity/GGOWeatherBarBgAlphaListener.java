/*
 * Clicking opens the GGO weather bar configure activity's seekbar editor on its background-alpha
 * seekbar, passing 1 and the tvBgAlpha string title.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class GGOWeatherBarBgAlphaListener implements View.OnClickListener {
		
		final GGOWeatherBarWidgetConfigure configure;
		
		GGOWeatherBarBgAlphaListener(GGOWeatherBarWidgetConfigure configure) {
			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {
			configure.showSeekbarEditor(
				configure.alphaSeekbar, 1, 
				configure.getString(R.string.tvBgAlpha));		
		}	
	}
