/*
 * Saves the GGO HP bar settings when clicked. It reads each control of the configure activity,
 * turns spinner labels into fixed values, and writes every key under the widget's getPrefix()
 * prefix in the sono.apps.saowidget preferences. After the commit it stores the player icon unless
 * noIcon is set, returns RESULT_OK carrying the widget id, starts WidgetUpdateService and finishes
 * the activity.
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

class GGOHPBarSaveListener implements View.OnClickListener {
		
		final GGOHPBarWidgetConfigure configure;
		
		GGOHPBarSaveListener(GGOHPBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			Context ctx = configure;
			SharedPreferences.Editor prefsEditor = ctx.
					getSharedPreferences("sono.apps.saowidget", 
							Context.MODE_MULTI_PROCESS).edit();

			String display = String.valueOf(
					configure.presentForSpinner.getSelectedItem());
			// Any label other than the storage or memory choice is saved as battery.
			String displayMode = "battery";

			if (display.equals(configure.getString(R.string.choiceStorage))) {
				displayMode = "storage";
			}
			else if (display.equals(configure.getString(R.string.choiceMemory))) {
				displayMode = "memory";
			}

			prefsEditor.putString(
					configure.getPrefix() + "present_for", displayMode);

			String color = String.valueOf(
					configure.colorSpinner.getSelectedItem());
			// Only the white-only choice saves white; every other label saves multicolor.
			String choiceColor = "multicolor";

			if (color.equals(configure.getString(R.string.choiceWhiteOnly))) {
				choiceColor = "white";
			}

			prefsEditor.putString(configure.getPrefix() + 
					"hp_bar_color", choiceColor);

			prefsEditor.putBoolean(
					configure.getPrefix() + "reverse", 
					configure.reverseCheckbox.isChecked());

			// All spaces are removed, not just trimmed, so "a b" becomes "ab"; an empty or
			// all-space name is saved as Player.
			String name_text = configure.playerNameEdit.getText().
					toString().replace(" ", "");

			if (name_text.equals("")) {
				name_text = "Player";
			}

			prefsEditor.putString(
					configure.getPrefix() + "player_name", name_text);

			int bgAlpha = configure.alphaSeekbar.getProgress();
			// The saved value is progress plus one: progress 0 is saved as "1", and progress 124
			// as "125".
			bgAlpha++;

			prefsEditor.putString(
					configure.getPrefix() + "bg_alpha", 
					String.valueOf(bgAlpha));

			prefsEditor.commit();

			if (!configure.noIcon) {
				configure.saveIcon(configure.playerIcon, 
						configure.getPrefix() + "playerIcon");
			}		
			
			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
					configure.appWidgetId);
			configure.setResult(Activity.RESULT_OK, result);
			ctx.startService(new Intent(ctx, 
					WidgetUpdateService.class));
			configure.finish();
		}	
	}
