package sono.apps.saowidget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sono.apps.saowidget.renderers.ClockBarRenderer;
import sono.apps.saowidget.renderers.HpBarRenderer;
import sono.apps.saowidget.renderers.SelfHpBarRenderer;
import sono.apps.saowidget.renderers.TeammateHpBarRenderer;
import sono.apps.saowidget.renderers.WeatherBarRenderer;

/**
 * The background service which updates widgets periodically. 
 */
public class WidgetUpdateService extends Service {
	/**
	 * A map used to hold the cache 
	 */
	private Map cache;

	/**
	 * broadcast receiver of the events
	 */
	private SystemEventReceiver receiver;
	
	/**
	 * Handler running the ticker
	 */
	Handler handler = new Handler();
	
	/**
	 * The ticker instance, try to run each second
	 */
	private Runnable ticker = new UpdateTicker(this);

	/**
	 * Renderer marked dirty on time changes
	 */
	ClockBarRenderer clockBarRenderer;
	
	/**
	 * Renderer updated with the status data
	 */
	SelfHpBarRenderer selfHpBarRenderer;
	
	/**
	 * Renderer updated with the status data
	 */
	TeammateHpBarRenderer teammateHpBarRenderer;
	
	/**
	 * Renderer refreshed on each tick
	 */
	private WeatherBarRenderer weatherBarRenderer;

	/**
	 * Renderer which receives the status data
	 */
	HpBarRenderer hpBarRenderer;

	/**
	 * current battery scale
	 */
	int batteryScale;
	
	/**
	 * current battery level
	 */
	int batteryLevel;
	
	/**
	 * Current battery power percentage (eg. 74.5)
	 */
	float batteryPower;

	/**
	 * Are we charging / charged?
	 */
	boolean charging;

	/**
	 * How are we plugged?
	 */
	int batteryPlugged;

	/**
	 * Stats of the data partition
	 */
	StatFs storageStats;
	
	/** 
	 * Current available blocks on disk 
	 */
	long availableBlocks;

	/** 
	 * Total blocks on disk 
	 */
	long totalBlocks;
	
	/**
	 * Currently available disk space (0-100)
	 */
	float storagePercent;

	/**
	 * Currently available memory (0-100)
	 */
	float memoryPercent;
	
	/**
	 * The list of packages which are launcher application
	 */
	private ArrayList homePackages;

	/**
	 * Data directory(used to return correct info using StatFS)
	 */
	File dataDir;

	/**
	 * Recursively remove an directory
	 * @param fileOrDirectory
	 * @return True / False
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null) {
			if (fileOrDirectory.isDirectory()) {
				String[] children = fileOrDirectory.list();
				for (int i = 0; i < children.length; i++) {
					if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
						return false;
					}
				}
			}
			return fileOrDirectory.delete();
		}
		
		return false;
	}
	
	/**
	 * Register receiver to listen to Android system events
	 */
	private void registerEventReceiver() {
		// The receiver is registered in code, so these events arrive only while the service is
		// alive.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction(Intent.ACTION_USER_PRESENT);		

		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);

		// Package broadcasts carry a package: URI, so they match only a filter with that scheme
		final IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED); // Catch upgrades etc		
		packageFilter.addDataScheme("package");

		// Create the receiver object
		receiver = new SystemEventReceiver(this);
		registerReceiver(receiver, filter);
		registerReceiver(receiver, packageFilter);
	}
	
	/**
	 * Is home currently the foreground Activity?
	 * @return boolean
	 */
	final boolean isHomeForeground() {
		// The launcher package list is built once and cached, so a launcher installed later is not
		// recognised until the service restarts.
		if(homePackages==null) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            homePackages = new ArrayList();
            for (ResolveInfo r: getPackageManager().queryIntentActivities(intent, 0)) {
                homePackages.add(r.activityInfo.packageName);
            }
		}
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the top task is requested, and it counts as home when its base activity belongs to
		// any launcher package.
		for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(1)) {
			// Only the top task is checked
		    if (taskInfo !=null && taskInfo.numRunning >0) {
		    	ComponentName componentInfo = taskInfo.baseActivity; 
		        if(componentInfo!=null && homePackages.contains(componentInfo.getPackageName())){
		        	return true;
		        }
		    }
		}
		return false;
	}
	
	/** 
	 * @see android.app.Service#onBind(android.content.Intent) 
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Service startup.
	 * 
	 * @see android.app.Service#onCreate()
	 */
	public void onCreate() {
		
		// Fields are created lazily here and again in onStartCommand, so whichever callback runs
		// first leaves them ready.
		if(cache == null){
			cache = new HashMap();
		}
		
		// Create a instance pointing to internal device memory
		if(dataDir == null){
			dataDir = Environment.getDataDirectory();
		}
		if (storageStats == null) {
			storageStats = new StatFs(dataDir.getPath());
		}

		// instantiate the widget render objects
		if(clockBarRenderer == null){
			clockBarRenderer = new ClockBarRenderer(getApplicationContext());			
		}
		if(selfHpBarRenderer == null){
			selfHpBarRenderer = new SelfHpBarRenderer(getApplicationContext());			
		}
		if (teammateHpBarRenderer == null) {
			teammateHpBarRenderer = new TeammateHpBarRenderer(getApplicationContext());
		}
		if(weatherBarRenderer == null){
			weatherBarRenderer = new WeatherBarRenderer(getApplicationContext());
		}
		
		if (hpBarRenderer == null) {
			hpBarRenderer = new HpBarRenderer(getApplicationContext());
		}
		
		// Status data
		batteryPower = 0;
		// The initial battery values are replaced as soon as the sticky battery broadcast arrives
		// after registration, unless that broadcast matches them exactly.
		batteryScale = 100;
		batteryLevel = 0;
		charging = false;
		batteryPlugged = -1;

		
		// Listen for system events
		if (receiver == null) {
			// Registration happens only once, because the receiver field stays set afterwards.
			registerEventReceiver();
		}		
	}
	
    /**
	 * Main run loop. 
	 * 
	 * @param intent
	 * @param flags
	 * @param startId
	 * @return START_STICKY
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {    
		// The intent is never read, so the null intent that START_STICKY can pass on a restart is
		// harmless.
		if(receiver == null){
			registerEventReceiver();
		}		
		if(cache == null) {
			cache = new HashMap();
		}
		
		// Create a instance pointing to internal device memory
		if(dataDir == null){
			dataDir = Environment.getDataDirectory();
		}
		if (storageStats == null) {
			storageStats = new StatFs(dataDir.getPath());
		}

		// Mark dirty
		markWidgetsDirty();		
		// Start the ticker now, so we can register control updates
		scheduleTicks();
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Service shutdown: stops listening for events and stops the ticker.
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	public void onDestroy() {
		unregisterReceiver(receiver);
		handler.removeCallbacks(ticker);
	}

	/**
	 * Return total memory of this device in bytes
	 */
	@SuppressLint("NewApi")
	final long getTotalMemory() {
        long ret = 0;
        // On API 16 and later, MemoryInfo.totalMem gives the total memory directly.
        if (Build.VERSION.SDK_INT >= 16){
            ActivityManager activityManager = (ActivityManager) getSystemService(WidgetUpdateService.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();                        
            activityManager.getMemoryInfo(memory);            
            ret = memory.totalMem;
        }else{
	        try {
	            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
	            // Older devices fall back to the first line of /proc/meminfo, which has the form
	            // "MemTotal: N kB". Field 1 is N in kB, and multiplying by 1024 gives bytes. Any
	            // failure returns 0.
	            String line = reader.readLine();
	            String[] array = line.split("\\s+");
	            ret = Long.parseLong(array[1]) * 1024;
	            reader.close();
	        } catch (Exception e) {
	            ret = 0;
	        }
        }
        return ret;
	}	
	
	/**
	 * Mark all the widgets dirty
	 */
	final void markWidgetsDirty(){
		// Marks every renderer for a full rebuild on its next refresh.
		clockBarRenderer.dirty = true;
		selfHpBarRenderer.dirty = true;
		teammateHpBarRenderer.dirty = true;
		weatherBarRenderer.dirty = true;
		hpBarRenderer.dirty = true;
	}
	
	/**
	 * Start the ticks
	 */
	private void scheduleTicks() {
		handler.removeCallbacks(ticker);
		// Posts the first tick, after which the ticker keeps rescheduling itself.
		handler.post(ticker);
	}
	
	/**
	 * Called each tick, pushes the latest status data to the widgets while the screen is on
	 */	
	public void refreshWidgets() {
		// The cache directory is emptied on every tick. Failures are ignored so the refresh still
		// happens.
		try {
			clearCache();
		} catch (Exception e) {			
		}
		
		PowerManager pm
		    = (PowerManager)getSystemService(POWER_SERVICE);
		    // While the screen is off, nothing is pushed. Status data still accumulates from the
		    // receiver.
		    if(pm.isScreenOn()){
				// Populate an object with the latest data
				final Bundle data = new Bundle();
				// Keys read by the renderers. Percentages are on a 0-100 scale.
				data.putBoolean("BatteryIsCharging", charging);
				data.putFloat("BatteryPower", batteryPower);
				data.putFloat("StorageAvailablePercentage", storagePercent);
				data.putFloat("MemoryAvailablePercentage", memoryPercent);
				
				// Pass to the widget(s)
				selfHpBarRenderer.updateFromBundle(data);
				teammateHpBarRenderer.updateFromBundle(data);
				clockBarRenderer.refreshWidgets();
				hpBarRenderer.setStatusData(data);
				weatherBarRenderer.refreshWidgets();
			}
			
	}
	
	/**
	 * Delete the application's cache directory
	 */
	private void clearCache() {
		// The cache directory itself is removed along with its contents.
		try {
			Context context = getApplicationContext();
			File cacheDir = context.getCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				deleteRecursive(cacheDir);
			}
		} catch (Exception e) {
		
		}		
	}

}
