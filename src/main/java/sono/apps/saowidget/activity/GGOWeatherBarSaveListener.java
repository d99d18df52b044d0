/*
 * Saves the GGO weather bar settings when clicked, writing the temperature unit, location text,
 * two checkbox flags and background alpha under the widget's prefix, then commits. It then returns
 * RESULT_OK with the widget id, starts WidgetUpdateService, launches a WeatherFetchTask for the
 * widget and finishes the activity.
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
import sono.apps.saowidget.base.WeatherFetchTask;

class GGOWeatherBarSaveListener implements View.OnClickListener {
		
		final GGOWeatherBarWidgetConfigure configure;
		
		GGOWeatherBarSaveListener(GGOWeatherBarWidgetConfigure configure) {
			this.configure = configure;
		}

		@Override
		public void onClick(View v) {
			Context ctx = configure;
			SharedPreferences.Editor prefsEditor = ctx.
					getSharedPreferences("sono.apps.saowidget", 
							Context.MODE_MULTI_PROCESS).edit();
			
			String unit = String.valueOf(
	    			configure.unitSpinner.getSelectedItem());
	    	// Celsius is the starting value, so a label matching neither choice also saves
	    	// celsius.
	    	String unitVal = "celsius";
			
			if (unit.equals(configure.
					getString(R.string.choiceTemperatureUnitCelsius))) {
				unitVal = "celsius";
			}
			else if (unit.equals(configure.
					getString(R.string.choiceTemperatureUnitFahrenheit))) {
				unitVal = "fahrenheit";
			}		
			
			prefsEditor.putString(
					configure.getPrefix() + "temperature_unit", 
					unitVal);
			
			// The location is saved exactly as typed, even when empty or when use_current_location
			// is checked.
			prefsEditor.putString(
					configure.getPrefix() + "location", 
					configure.locationEdit.getText().toString());
			
			prefsEditor.putBoolean(
					configure.getPrefix() + "show_humidity", 
					configure.showHumidityCheckbox.isChecked());
			
			prefsEditor.putBoolean(
					configure.getPrefix() + "use_current_location",  
					configure.useLocationCheckbox.isChecked());

			int bgAlpha = configure.alphaSeekbar.getProgress();
			// Saved as progress plus one, so progress 99 becomes "100".
			bgAlpha++;

			prefsEditor.putString(
					configure.getPrefix() + "bg_alpha", 
					String.valueOf(bgAlpha));

			prefsEditor.commit();				

			Intent result = new Intent();
			result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
					configure.appWidgetId);
			configure.setResult(Activity.RESULT_OK, result);
			ctx.startService(new Intent(ctx, 
					WidgetUpdateService.class));					
			// Created only after the commit, so the values written above are already stored when
			// the task starts.
			new WeatherFetchTask(configure, configure.appWidgetId)
				.execute(new Void[0]);
			configure.finish();
		}	
	}
