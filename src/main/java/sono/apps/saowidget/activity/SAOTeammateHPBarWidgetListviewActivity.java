/*
 * Action list for a teammate HP bar widget. populateItems always adds an edit row, then reads the
 * widget's present_for preference to set presentMode; for storage, or for an available power-usage
 * screen, it adds a second row. handleAction uses key 1 to open SAOTeammateHPBarWidgetConfigure
 * for this widget and key 2 to open the storage or power-usage system settings matching
 * presentMode, finishing the list after either launch.
 */
package sono.apps.saowidget.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import sono.apps.saowidget.R;
import sono.apps.saowidget.base.SaoListActivity;
import sono.apps.saowidget.base.WidgetPrefix;

public class SAOTeammateHPBarWidgetListviewActivity extends SaoListActivity {
	
	private final int configureItem = 1;
	private final int openSettingsItem = 2;
	
	private final int powerUsageMode = 1;
	private final int storageMode = 2;
	private final int memoryMode = 3;
	
	/**
	 * Remains -1 until populateItems runs; when it is -1 or memory mode, key 2 starts nothing and
	 * the list does not finish.
	 */
	private int presentMode = -1;
	
	@Override
	protected void handleAction(int key) {
		super.handleAction(key);
		
		switch (key) {
			
			case configureItem:
				
				Intent configureIntent = new Intent(this,
						SAOTeammateHPBarWidgetConfigure.class);
				configureIntent.setAction(
						AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// Hands this list's widgetId to the configure screen under the standard app widget
				// id extra.
				configureIntent.putExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				startActivity(configureIntent);			    	
				finish();
				break;
			
			case openSettingsItem:
				if (presentMode == storageMode) {
					startActivity(new Intent(
	                        android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS));
					finish();
				}
				else if (presentMode == powerUsageMode) {
					startActivity(new Intent(
	                        Intent.ACTION_POWER_USAGE_SUMMARY));
					finish();
				}
				else if (presentMode == memoryMode) {
					// no settings screen is opened for memory
				}
				break;
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void populateItems() {
		
		items.add(createRow(getString(R.string.editWidget),
				R.drawable.btn_option));
		
		SharedPreferences prefs = getSharedPreferences(
                "sono.apps.saowidget", Context.MODE_MULTI_PROCESS);
		
		if (prefs != null) {
			   
			String presentFor = prefs.getString(WidgetPrefix.keyPrefix(
		    		widgetId) + "present_for", "battery");
			
			if (presentFor.equals("storage")) {
				presentMode = storageMode;
				items.add(createRow(getString(R.string.openStorage),
						R.drawable.btn_storage));
			}
			else if (presentFor.equals("memory")) {
				// No second row is added for memory mode.
				presentMode = memoryMode;
			}
			else {
				presentMode = powerUsageMode;
				// The power-usage row appears only if an activity resolves
				// ACTION_POWER_USAGE_SUMMARY, but presentMode becomes power mode in both cases.
				if (getPackageManager().resolveActivity(
						new Intent(Intent.ACTION_POWER_USAGE_SUMMARY),
							0) != null) {							
					items.add(createRow(getString(
							R.string.openPowerUsage),
							R.drawable.btn_power));
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
