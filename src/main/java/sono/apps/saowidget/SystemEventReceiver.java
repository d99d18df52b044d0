package sono.apps.saowidget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Receive System Events and forward to the Service
 */
public class SystemEventReceiver extends BroadcastReceiver {
	 
    final WidgetUpdateService service;

    /**
     * Constructor
     * @param service
     */
    public SystemEventReceiver(WidgetUpdateService service) {
         super();
         
         this.service = service;
    }
    
    /** 
     * Receives the event and processes it
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public void onReceive(final Context context, final Intent intent) {
    	// Detect intent
		final String action = intent.getAction();
		
		long totalMemory = 0;
		
		// Count the batteries etc as needed based on the current status values.
		service.storageStats.restat(service.dataDir.getPath());
		if (Build.VERSION.SDK_INT >= 18) {
			// API 18 onwards
			service.availableBlocks = service.storageStats.getAvailableBlocksLong();
			service.totalBlocks = service.storageStats.getBlockCountLong();
		}else{
			// Deprecated at API 18
			service.availableBlocks = service.storageStats.getAvailableBlocks();
			service.totalBlocks = service.storageStats.getBlockCount();
		}		
		// Example: 2,500 of 10,000 blocks gives 25.0. Float division means a zero block count
		// yields NaN or infinity instead of throwing.
		float storagePercent = service.availableBlocks * 100.0F / service.totalBlocks;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) service.getSystemService(WidgetUpdateService.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // get real memory
        totalMemory = service.getTotalMemory();

		float memoryPercent = 0;
		// Leaves memoryPercent at 0 when total memory is unknown (0) or below the available
		// figure. Example: 512 MB available of 2,048 MB gives 25.0.
		if(totalMemory >= mi.availMem){
			memoryPercent = (float)mi.availMem * 100 / totalMemory;
		}
		
		// Get battery percentage
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int levelNew = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scaleNew = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int pluggedNew = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			// Nothing changed, skip this event
			if (levelNew == service.batteryLevel  
					&& scaleNew == service.batteryScale 
					&& pluggedNew == service.batteryPlugged) {
				return;
			}
			service.batteryLevel = levelNew;
			service.batteryScale = scaleNew;
			// Example: level 149 on scale 200 gives 74.5.
			service.batteryPower = ((float)levelNew * 100) / scaleNew;

			service.batteryPlugged = pluggedNew;
			// Only AC and USB count as charging. Any other plugged value, including 0 and the -1
			// default, does not.
			service.charging = service.batteryPlugged == BatteryManager.BATTERY_PLUGGED_AC 
					|| service.batteryPlugged == BatteryManager.BATTERY_PLUGGED_USB;
		}

		// Track Screen orientation etc changes 
		if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)
				||action.equals(Intent.ACTION_USER_PRESENT) 
				||action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			service.markWidgetsDirty();
		}

		// Flag a render when main data changes
		if (memoryPercent != service.memoryPercent 
				|| storagePercent != service.storagePercent
				|| action.equals(Intent.ACTION_BATTERY_CHANGED) 
				|| action.equals(Intent.ACTION_POWER_CONNECTED) 
				|| action.equals(Intent.ACTION_PACKAGE_REPLACED) 
				|| action.equals(Intent.ACTION_PACKAGE_RESTARTED) 
				|| action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			service.selfHpBarRenderer.dirty = true;
			service.teammateHpBarRenderer.dirty = true;				
			service.hpBarRenderer.dirty = true;				
		}

		// Remember these for next Intent run
		service.memoryPercent = memoryPercent;
		service.storagePercent = storagePercent;	
		
		// Code path for time updates
		if (action.equals(Intent.ACTION_TIME_TICK)
				|| action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_DATE_CHANGED)
				|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			service.clockBarRenderer.dirty = true;
		}
    }
}
