/*
 * Saves the inputs from the self-widget configure screen and closes it. It reads the spinner, the
 * checkbox, the name field and three seek bars from the configure activity. Each value goes into
 * one shared preference file under that activity's key prefix, and the file is committed. The
 * guild icon is stored only when its row is shown. The activity then returns the widget id as
 * RESULT_OK, starts the update service and finishes.
 */
package sono.apps.saowidget.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import sono.apps.saowidget.R;
import sono.apps.saowidget.WidgetUpdateService;

class SaveSelfSettingsListener implements View.OnClickListener {
	final SAOSelfHPBarWidgetConfigure configure;

	SaveSelfSettingsListener(SAOSelfHPBarWidgetConfigure configure) {
		this.configure = configure;
	}

	@Override
	public void onClick(View v) {
		Context context = configure;
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				"sono.apps.saowidget", Context.MODE_MULTI_PROCESS).edit();
		// The spinner text is matched against the localized labels, and any other choice is stored
		// as battery.
		String value = String.valueOf(configure.presentForSpinner.getSelectedItem());
		if (value.equals(configure.getString(R.string.choiceStorage))) {
			value = "storage";
		} else if (value.equals(configure.getString(R.string.choiceMemory))) {
			value = "memory";
		} else {
			value = "battery";
		}
		prefs.putString(configure.getPrefix() + "present_for", value);
		prefs.putBoolean(configure.getPrefix() + "reverse",
				configure.reverseCheckbox.isChecked());

		// All spaces are stripped, so a name made only of spaces also becomes Player.
		value = configure.playerNameEdit.getText().toString().replace(" ", "");
		if (value.equals("")) {
			value = "Player";
		}
		prefs.putString(configure.getPrefix() + "player_name", value);

		// Seek bars start at zero, so each value is shifted by one: progress 0 stores level 1, and
		// progress 99 stores 100.
		int nLevel = configure.levelSeekbar.getProgress() + 1;
		prefs.putString(configure.getPrefix() + "player_level", String.valueOf(nLevel));

		int nMaxHP = configure.maxHpSeekbar.getProgress() + 1;
		prefs.putString(configure.getPrefix() + "player_max_hp", String.valueOf(nMaxHP));

		int bgAlpha = configure.bgAlphaSeekbar.getProgress() + 1;
		prefs.putString(configure.getPrefix() + "bg_alpha", String.valueOf(bgAlpha));

		// commit writes synchronously, so the values are saved before the update service is
		// started below.
		prefs.commit();

		if (!configure.guildHidden) {
			configure.saveIcon(configure.guildIconView, configure.getPrefix()
					+ "guild");
		}

		// The result carries the widget id back to the caller that launched this configure screen.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
		configure.setResult(Activity.RESULT_OK, resultValue);

		context.startService(new Intent(context,
				WidgetUpdateService.class));
		configure.finish();
	}
}
