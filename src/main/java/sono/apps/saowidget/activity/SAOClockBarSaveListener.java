/*
 * Saves the SAO clock bar settings when clicked. The weekday-language spinner label becomes a
 * fixed value and is written, together with the AM/PM flag and background alpha, under the
 * widget's prefix. After the commit it returns RESULT_OK with the widget id, starts
 * WidgetUpdateService and finishes.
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

class SAOClockBarSaveListener implements View.OnClickListener {
		
		final SAOClockBarWidgetConfigure configure;
		
		SAOClockBarSaveListener(SAOClockBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			Context ctx = configure;
			SharedPreferences.Editor prefsEditor = ctx.
					getSharedPreferences("sono.apps.saowidget", 
							Context.MODE_MULTI_PROCESS).edit();

			String week = String.valueOf(
					configure.weekSpinner.getSelectedItem());
			// A label matching none of the English, Japanese or Chinese choices saves none.
			String weekVal = "none";

			if (week.equals(configure.
					getString(R.string.choiceWeekLangEnglish))) {
				weekVal = "english";
			}
			else if (week.equals(configure.
					getString(R.string.choiceWeekLangJapanese))) {
				weekVal = "japanese";
			}
			else if (week.equals(configure.
					getString(R.string.choiceWeekLangChinese))) {
				weekVal = "chinese";
			}

			prefsEditor.putString(
					configure.getPrefix() + "show_week", weekVal);

			prefsEditor.putBoolean(
					configure.getPrefix() + "show_am_pm", 
					configure.showAmPmCheckbox.isChecked());

			int bgAlpha = configure.alphaSeekbar.getProgress();
			// Progress plus one is saved, so progress 124 becomes "125".
			bgAlpha++;

			prefsEditor.putString(
					configure.getPrefix() + "bg_alpha", 
					String.valueOf(bgAlpha));	

			// The update service below starts only after this synchronous commit has written the
			// values.
			prefsEditor.commit();				

			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
					configure.appWidgetId);
			configure.setResult(Activity.RESULT_OK, result);
			ctx.startService(new Intent(ctx, 
					WidgetUpdateService.class));
			configure.finish();
		}	
	}
