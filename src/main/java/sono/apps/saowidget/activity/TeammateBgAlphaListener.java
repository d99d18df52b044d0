/*
 * Click handler that opens the seek-bar editor of the teammate configure activity for the
 * background alpha bar, passing 1 and the localized background-alpha label.
 */
package sono.apps.saowidget.activity;

import android.view.View;

import sono.apps.saowidget.R;

class TeammateBgAlphaListener implements View.OnClickListener{
	final SAOTeammateHPBarWidgetConfigure configure;
	TeammateBgAlphaListener(SAOTeammateHPBarWidgetConfigure configure){
		this.configure=configure;
	}
	@Override
	public void onClick(View v) {
		configure.showSeekbarEditor(configure.bgAlphaSeekbar,1, configure.getString(R.string.tvBgAlpha));
	}
}
