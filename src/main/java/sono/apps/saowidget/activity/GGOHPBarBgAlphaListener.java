/*
 * Clicking opens the configure activity's seekbar editor on its background-alpha seekbar, passing
 * 1 and the tvBgAlpha string as the editor's other arguments.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class GGOHPBarBgAlphaListener implements View.OnClickListener {
		
		final GGOHPBarWidgetConfigure configure;
		
		GGOHPBarBgAlphaListener(GGOHPBarWidgetConfigure configure) {
			this.configure = configure;
		}
		
		@Override
		public void onClick(View v) {
			configure.showSeekbarEditor(
				configure.alphaSeekbar, 1, 
				configure.getString(R.string.tvBgAlpha));		
		}	
	}
