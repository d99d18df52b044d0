/*
 * Clicking opens the SAO clock bar configure activity's seekbar editor on its background-alpha
 * seekbar, passing 1 and the tvBgAlpha string title.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class SAOClockBarBgAlphaListener implements View.OnClickListener {
		
		final SAOClockBarWidgetConfigure configure;
		
		SAOClockBarBgAlphaListener(SAOClockBarWidgetConfigure configure) {
			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {
			configure.showSeekbarEditor(
				configure.alphaSeekbar, 1, 
				configure.getString(R.string.tvBgAlpha));		
		}	
	}
